/*
 * Relays a change in a chat group's unread-message count to Unity or to the native layer. On the
 * Unity path it builds what 400 and sends it, e.g. gameId "g1" with 3 unread gives
 * {"what":400,"params":{"unreadCount":3,"gameCode":"g1"}}. Otherwise, a Runnable posted to the UI
 * thread carries the game id and count.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$14 implements KTChat.OnGroupMessageChangedListener {
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$14(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Forwards the group unread count to the Unity callback, or to the
	 * native layer on the UI thread.
	 */
	@Override
	public final void onGroupMessageChanged(final String gameId,
			final int unreadCount) {
		// This is logged before the platform check, so every change is traced on either path.
		KTLog.d("LanvotecAdapter",
			"enter adapter onGroupMessageChanged unreadCount=" + unreadCount);
		if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter addOnGroupMessageChangedListener, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = "
							+ this.callbackMethod);
			JSONObject message = new JSONObject();
			try {

				message.put("what", 400);
				JSONObject params = new JSONObject();
				params.put("unreadCount", unreadCount);
				// The game id goes out under the key gameCode.
				params.put("gameCode", gameId);
				message.put("params", params);
			} catch (JSONException ex) {
				KTLog.e("LanvotecAdapter", "GroupMessageChanged failed", ex);
			}
			// This is sent even if a put threw, so the message may lack params.
			LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
					message.toString());
		} else {
			KTLog.d("LanvotecAdapter",
				"enter addOnGroupMessageChangedListener, C++ Platform, callbackObj = "
					+ this.callbackObj + "; callbackMethod = "
					+ this.callbackMethod);
			// The context must be an Activity for this cast. The Runnable keeps gameId and
			// unreadCount for later.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$14$1(this, gameId, unreadCount));
		}
	}
}
