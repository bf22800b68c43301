/*
 * Handles the reply to the clear-all request, reaching the page and the list view through the
 * DeleteClickListener that sent it.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.PageUtils;

class DeleteResultListener implements KTNetRequestListener {
    final DeleteClickListener parent;

    DeleteResultListener(DeleteClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        parent.menuAction.page.hideLoading();
        // Loading is hidden first on either outcome; a success empties the adapter and redraws it,
        // and a failure shows the error and leaves the list as it is.
        if(success)
        {
            ChatAdapter adapter = ChatAdapter.from(parent.listView);
            adapter.clear();// clear list items
            adapter.refresh();
        }
        else
        {
            PageUtils.showError(error);
        }
    }
}
