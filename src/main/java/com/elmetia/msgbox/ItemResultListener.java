/*
 * Handles the reply to a single-message delete request from MsgBoxListPage.deleteMessage.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.cell.MessageCell;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.PageUtils;

class ItemResultListener implements KTNetRequestListener {
    final MsgBoxListPage page;
    final ChatItem item;

    ItemResultListener( MsgBoxListPage page, ChatItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        page.hideLoading();
        if(success)
        {
            // item must be a MessageCell, as toItemModels builds them; addItem removes it from the
            // adapter and redraws the list.
            page.addItem((MessageCell)item);
        }
        else
        {
            PageUtils.showError(error);
        }
    }
}
