/*
 * Passes the last-message query result to the MessageCounter singleton, then starts the message
 * page fetch whether or not the query succeeded.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.MessageCounter;

class RefreshResultListener implements KTNetRequestListener {
    final MsgBoxListPage page;

    RefreshResultListener(MsgBoxListPage page) {
        this.page = page;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        MessageCounter.getInstance().onQueryResult(success, data, error);
        page.showProgress();
    }
}
