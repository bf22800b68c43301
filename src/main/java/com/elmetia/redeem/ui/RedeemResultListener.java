/*
 * Handles the checkRedeemCode response for a RedeemDialogPage. It hides loading, then either
 * forwards a successful GameRewardsPagination to the page's handler as message 0 or, on failure,
 * shows a toast with the KTError description.
 */
package com.elmetia.redeem.ui;

import android.os.Message;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.open.KTError;
import com.elmetia.tools.Toaster;

/**
 * 请求兑换码校验结果
 *
 */

class RedeemResultListener implements KTNetRequestListener {
    final RedeemDialogPage owner;

    RedeemResultListener(RedeemDialogPage owner) {
        this.owner = owner;
    }

	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean success, Object response, Object extras) {
        owner.hideLoading();
        if (success) {
            GameRewardsPagination model = (GameRewardsPagination) response;
            // Sending the result through the page's handler means the result page is pushed from
            // RedeemDialogPage.handleMessage, not from this callback.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = model;
            owner.getHandler().sendMessage(msg);
        } else {
            KTError err = (KTError) extras;
            Toaster.show(err.description);
        }
	}
}
