/*
 * Receives the reply to the reward request that MsgBoxListPage.reportItem sends for one item:
 * nothing happens once the page is destroyed or when the request fails, and a success sends event
 * 1 to the item.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ChatItem;

class ActionResultListener implements KTNetRequestListener {
    final MsgBoxListPage page;
    final ChatItem               item;

    ActionResultListener(MsgBoxListPage page, ChatItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        if(page.isDestroyed()) return;
        if (success) {
            item.onEvent(1, 0, null);
        }
    }
}
