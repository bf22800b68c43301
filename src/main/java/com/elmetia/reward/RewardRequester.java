/*
 * Requests a reward for the logged-in user, checks the response signature against the reward id,
 * hands the verified items to the reward dispatcher and can show a success alert. The caller's
 * listener is called last, with a success flag that has already been through the signature check.
 */
package com.elmetia.reward;

import android.content.Context;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.core.RewardDispatcher;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.open.KTRewardItem;
import com.elmetia.page.BasePage;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.resources.StringRes;
import com.elmetia.ui.DialogHelper;

import java.util.ArrayList;

public class RewardRequester {

	/**
	 * 通欢领取奖励
	 *
	 * @param presenter
	 *            请求页面
	 * @param rewardId
	 *            奖励ID
	 * @param showReceiveAlert
	 *            领取成功后是否提示奖励领取成功
	 * @param listener
	 *            网络请求监听器
	 */
	public static void requestReward(final BasePage presenter, final String rewardId, final boolean showReceiveAlert,
			final KTNetRequestListener listener) {

		// 该接口请求也需要保证用户已登录
		if (PageUtils.tryOpenLogin(presenter)) {
			// The request only starts once tryOpenLogin reports a logged-in user; otherwise
			// nothing is sent and the listener is never called.
			presenter.showLoading();
			RewardManager.requestRewards(rewardId, new KTNetRequestListener() {
				@Override
				public void onNetRequestComplete(KTNetRequest request, boolean success, Object response, Object error) {
					// The page may have been destroyed while the request was running, so the
					// loading indicator is hidden only if the page still exists.
					if (!presenter.isDestroyed()) {
						presenter.hideLoading();
					}
					if (success) {
						GameRewardsPagination rewardPagination = (GameRewardsPagination) response;
						// A response that fails verifySignature is treated as a failure: the local
						// success flag is set to false, so nothing is dispatched and the caller
						// sees false. No error message is shown for this case, because showError
						// runs only when the request itself failed.
						if (!rewardPagination.verifySignature(rewardId)) {
							success = false;
						} else {
							//将请求返回的奖励更新到缓存
							ArrayList<KTRewardItem> currRewards = new ArrayList<KTRewardItem>();
							if (rewardPagination != null) {
								for (int rewardIndex=0; rewardIndex<rewardPagination.getItems().size(); rewardIndex++) {
									currRewards.add((KTRewardItem)rewardPagination.getItems().get(rewardIndex));
								}
							}
							// Rewards are handed to the game before the alert and before the caller's listener
							// runs.
							RewardDispatcher.getInstance().dispatchRewards(currRewards);
							
							Context context = AppContext.getContext();
							if (showReceiveAlert) {
								DialogHelper.showAlertDialog(context, null, context.getString(StringRes.reward_received), StringRes.alert_positive, StringRes.alert_negative, null, false);
							}
						}
					} else {
						//显示网络请求错误信息
						PageUtils.showError(error);
					}
					
					// The listener gets the original response and error objects, with the success
					// flag as set by the signature check.
					if (listener != null) {
						listener.onNetRequestComplete(request, success, response, error);
					}
				}
			});
		}
	}
}
