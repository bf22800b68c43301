/*
 * Receives the outcome of an SNS post. A failure maps the plugin error code to a toast. A success
 * logs the params' success event tagged with the sns, shows a success toast and, when the params
 * ask for it, requests a share reward. In both cases the caller's own callback in the share params
 * is notified last, after the toast.
 */
package com.elmetia.share;

import android.app.Activity;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.api.RewardManager;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

final class ShareCallback implements KTPluginExecutor.Callback {

	final ShareParams params;
	final Activity activity;
	final String platformName;
	final String sns;

	ShareCallback(String sns, ShareParams params, Activity activity, String platformName) {
		this.sns = sns;
		this.params = params;
		this.activity = activity;
		this.platformName = platformName;
	}
	
	@Override
	public final void onExecutionFailure(KTPluginError error) {
		// Code 11001 formats its message with the platform's localized name. Code 11005 and any
		// unlisted code show the generic failure text.
		switch (error.code) {
		case 11001:
			Toaster.show(
					Toaster.format(activity.getString(StringRes.shareErrorCode11001), 
							new Object[] { KTSNS.localizedName(activity, platformName, null) }));

			break;
		case 11008:
			Toaster.show(StringRes.shareErrorCode11008);
			break;
		case 11009:
			Toaster.show(StringRes.shareErrorCode11009);
			break;
		case 11005:
		default:
			Toaster.show(StringRes.shareFailed);
			break;
		}
		if (params.callback != null) {
			params.callback.onExecutionFailure(error);
		}
	}

	@Override
	public final void onExecutionSuccess(Object data) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sns", sns);
		StatsTracker.logPrimaryEvent(AppContext.getContext(), params.successEvent, map);

		Toaster.show(StringRes.shareSucceeded);

		// The reward reply goes to RewardCallback, which refreshes core state only if a reward was
		// granted.
		if (params.grantReward) {
			RewardManager.requestShareReward(params.rewardTarget, new RewardCallback(this));
		}
		if (params.callback != null) {
			params.callback.onExecutionSuccess(data);
		}
	}
}
