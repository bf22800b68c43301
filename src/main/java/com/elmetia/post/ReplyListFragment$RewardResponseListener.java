/*
 * Handles the reward request started by the reward callback, reaching the fragment through it. A
 * granted reward opens a RewardPage with the model under the key "model" and then tells
 * RewardManager to grant that reward id with no listener. A refused reward shows a toast, and a
 * failed request shows the error through PageUtils. The loading dialog is dismissed on each of
 * these three paths.
 */
package com.elmetia.post;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.RewardModel;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

class ReplyListFragment$RewardResponseListener implements KTNetRequestListener {

    final ReplyListFragment$RewardCallback callback;

    ReplyListFragment$RewardResponseListener(ReplyListFragment$RewardCallback callback) {
        super();
        this.callback = callback;
    }

    public void onNetRequestComplete(KTNetRequest kTNetRequest, boolean success, Object result, Object error) {
        if (success) {
            // On success the result is expected to be a RewardModel, or the cast throws.
            RewardModel model = (RewardModel) result;
            if (model.granted) {
                this.callback.fragment.dismissLoading();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("model", model);
                RewardPage page = new RewardPage(this.callback.fragment.getContext(), null, params);
                this.callback.fragment.openPage(this.callback.fragment.getContext(), page);
                // The grant call runs after the page is opened, and its outcome is not observed.
                RewardManager.grantReward(model.rewardId, null);
            } else {
                Toaster.show(StringRes.rewardNotGranted);
                // Here the toast is shown before loading is dismissed, the reverse of the granted
                // path.
                this.callback.fragment.dismissLoading();
            }
        } else {
            this.callback.fragment.dismissLoading();
            PageUtils.showError(error);
        }
    }
}
