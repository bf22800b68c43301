package com.elmetia.core;

import com.elmetia.core.api.RewardManager;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.PreferenceUtil;

/**
 * Refreshes the SDK's state after something changed on the server (a reward was granted): the
 * message box badge is queried again.
 */
public class CoreManager {
	private static final CoreManager instance = new CoreManager();

	public static CoreManager getInstance() {
		return instance;
	}

	public void refresh() {
		String last = PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_query_last_msgid", "0");
		RewardManager.queryLastMessage(last, new KTNetRequestListener() {
			public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
				MessageCounter.getInstance().onQueryResult(success, result, error);
			}
		});
	}
}
