/*
 * Handles the reply to MsgBoxListPage.openReward: a success hands the returned rewards to the
 * RewardDispatcher singleton, and a failure shows the error description in a toast and logs its
 * code.
 */
package com.elmetia.msgbox;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.elmetia.core.RewardDispatcher;
import com.elmetia.model.RewardResult;
import com.elmetia.open.KTError;
import com.elmetia.open.ElmeTia;
import com.elmetia.tools.Toaster;

class RewardResultListener implements KTNetRequestListener {
    final MsgBoxListPage page;

    RewardResultListener(MsgBoxListPage page) {
        this.page = page;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        if(success)
        {
            // On success, data must be a RewardResult.
            RewardResult reward = (RewardResult)data;
            RewardDispatcher.getInstance().dispatchRewards(reward.rewards);
            
            // Once the rewards are handed to the game, the ElmeTia UI is closed.
            ElmeTia.dismiss();
        }
        else
        {
            // On failure, error must be a KTError.
            KTError err = (KTError)error;
            String desc = err.description;
            int errorCode = err.code;
            Toaster.show(desc);
            KTLog.e("YpMsgBoxListPage", (new StringBuilder()).append("getRewards failed, errorCode = ").append(errorCode).toString());
        }
    }
}
