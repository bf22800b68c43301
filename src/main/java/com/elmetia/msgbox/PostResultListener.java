/*
 * Applies the reply to a message page request from MsgBoxListPage.showProgress: it stores the next
 * cursor, appends or replaces list items, marks unread messages read and then ends the load.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.elmetia.open.KTError;
import com.elmetia.model.FriendListResponse;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;

class PostResultListener implements KTNetRequestListener {
    final MsgBoxListPage page;

    PostResultListener(MsgBoxListPage page) {
        this.page = page;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        if (page.isDestroyed()) return;
        // The count is read before any new item is added, and updateList uses it to choose between
        // a new adapter and appending.
        final int count = page.getItemCount();
        page.hideLoading();
        page.getPullRefreshView().onRefreshComplete();
        FriendListResponse pagination = null;
        int pageCount = 15;
        if(success)
        {
           pagination = (FriendListResponse)data;
            if(pagination!=null)
            {
                ArrayList list = pagination.getItems();
                // nextCursor must be a decimal integer, or Integer.parseInt throws; the next fetch
                // asks for that page.
                page.page = Integer.parseInt(pagination.nextCursor);
                page.updateList(page.toItemModels(list), count);
                page.markRead(list);
            }
            page.showContent();
        }
        else
        {
            KTError err = (KTError)error;
            KTLog.d("YpMsgBoxListPage", "postRequestStoreData failed, errorCode = " + err.code);
            Toaster.show(err.description);
            page.showPageContent();
        }
        // Reached on both outcomes, with null on failure, so a finished request clears the page's
        // loading flag; 15 matches the requested page size.
        page.onLoadResult(pagination, !success, pageCount);
    }
        
}
