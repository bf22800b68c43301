/*
 * Handles the reply to a share-reward request. On success it casts the response to a reward result
 * and refreshes the core manager only when a reward was actually granted. On failure it only logs.
 */
package com.elmetia.share;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.elmetia.core.CoreManager;
import com.elmetia.model.RewardResult;

final class RewardCallback implements KTNetRequestListener {

	final ShareCallback parent;

	RewardCallback(ShareCallback owner) {
		parent = owner;
	}

	@Override
	public void onNetRequestComplete(KTNetRequest request, boolean success, Object rsp, Object data) {
		if (success) {
			RewardResult rewardResultData = (RewardResult) rsp;
			if (rewardResultData.rewarded) {
				CoreManager.getInstance().refresh();
			}
		} else {
			KTLog.d("KTSNSUtils", "request reward to sns share fail");
		}
	}

}
