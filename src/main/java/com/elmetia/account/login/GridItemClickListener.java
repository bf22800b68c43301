/*
 * Handles a tap on a cell of the SMS verification grid. It sends onEvent(1, 1, null) to the tapped
 * item and onEvent(1, 0, null) to the others, then refreshes the adapter. It then stores the
 * position in the page's selectedIndex and enables its send button.
 */
package com.elmetia.account.login;

import android.view.View;
import android.widget.AdapterView;

import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;

class GridItemClickListener implements AdapterView.OnItemClickListener {
    final SmsVerifyPage outerPage;

    GridItemClickListener(SmsVerifyPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ChatAdapter adapter = (ChatAdapter) this.outerPage.codeGrid.getAdapter();
        // Fixed at 8 to match showCodeItems, which fills the grid with exactly eight items or
        // none.
        for (int i = 0; i < 8; i++) {
            int selected;
            ChatItem item = (ChatItem) adapter.getItem(i);
            if (position == i) {
                selected = 1;
            } else {
                selected = 0;
            }
            item.onEvent(1, selected, null);
        }
        adapter.refresh();
        this.outerPage.selectedIndex = position;
        this.outerPage.sendCodeButton.setEnabled(true);
    }
}
