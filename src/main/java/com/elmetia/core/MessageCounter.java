package com.elmetia.core;

import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * Keeps the message box's "new messages" state from the server's last-message query
 * ({data: {count, last_msg_id}}): the newest id seen and the badge.
 */
public class MessageCounter {
	private static final MessageCounter instance = new MessageCounter();

	public static MessageCounter getInstance() {
		return instance;
	}

	public void onQueryResult(boolean success, Object result, Object error) {
		JSONObject data = success && result instanceof JSONObject ? ((JSONObject) result).optJSONObject("data") : null;
		if (data == null) {
			return;
		}
		String last = data.optString("last_msg_id", "");
		if (last.length() > 0) {
			PreferenceUtil.putString(AppContext.getContext(), "kt_query_last_msgid", last);
		}
		UserStats.setFlag(1, data.optInt("count") > 0);
		NotificationCenter.postNotification("kt.newmsgstatus.changed");
	}
}
