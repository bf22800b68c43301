/*
 * Runs when the clear-all confirmation is clicked: it stops if the page is gone, and only when
 * PageUtils.tryOpenLogin returns true does it show loading, send the clear request and register
 * the request id with the page.
 */
package com.elmetia.msgbox;

import android.content.DialogInterface;
import android.widget.ListView;

import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.PageUtils;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final DeleteMenuAction menuAction;
    final ListView         listView;

    DeleteClickListener(DeleteMenuAction menuAction, ListView list) {
        this.menuAction = menuAction;
        this.listView = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (menuAction.page.isDestroyed()) return;
        if (PageUtils.tryOpenLogin(menuAction.page)) {
            menuAction.page.showLoading();
            // The reply handler keeps this listener so it can reach the page and the list view.
            int requestId = RewardManager.clearMessages(new DeleteResultListener(this));
            menuAction.page.addRequestTag(requestId);
        }
    }
}
