/*
 * Relays the result of a user-info request to a Unity object as a JSON string, or to the native
 * layer through a Runnable posted to the UI thread. The target object and method are captured once
 * in the constructor and reused for every result. Success and failure each branch on
 * LanvotecAdapter.isPlatformUnity(). Unity gets what 101 with the profile fields, or what 1000
 * with the error code and description. Both Unity messages echo the requested userId under
 * requestInfo.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$10 implements KTAccountManager.OnGetUserInfoListener {
	/**
	 * These are the object and method names passed to unitySendMessage. If either is null, the
	 * Unity path logs a warning and sends nothing.
	 */
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$10(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Forwards the user profile result to the Unity callback, or to the
	 * native layer on the UI thread.
	 */
	@Override
	public final void onGetUserInfoResult(boolean success, final String userId,
			final KTUser user, final KTError e) {
		if (success) {
			if (LanvotecAdapter.isPlatformUnity()) {
				KTLog.d("LanvotecAdapter",
						"enter userProfile, Unity Platform, callbackObj = "
								+ this.callbackObj + "; callbackMethod = "
								+ this.callbackMethod);
				if (this.callbackObj != null && this.callbackMethod != null) {
					KTLog.d("LanvotecAdapter",
							"userProfile dispatch paginator");
					JSONObject message = new JSONObject();
					try {
						// The result has this shape, e.g.
						// {"what":101,"params":{"userId":...,"nickname":...},"requestInfo":{"userId":"u1"}}
						// for a request made with "u1".
						message.put("what", 101);
						new JSONObject();
						JSONObject params = new JSONObject();
						// A getter that returns null drops its key, because JSONObject.put with a
						// null value removes the name.
						params.put("userId", user.getUserId());
						params.put("headerUrl",
								user.getHeaderUrl());
						params.put("nickname", user.getNickname());
						params.put("gender", user.getGender());
						params.put("city", user.getCity());
						params.put("score", user.getScore());
						params.put("rank", user.getRank());
						params.put("snsUserId",
								user.getSnsUserId());
						params.put("loginType",
								user.getLoginType());
						params.put("gameUserId",
								user.getGameUserId());
						params.put("needPresentNickname",
								user.getNeedPresentNickname());
						message.put("params", params);

						JSONObject requestInfo = new JSONObject();
						requestInfo.put("userId", userId);
						message.put("requestInfo", requestInfo);

					} catch (JSONException ex) {
						KTLog.e("LanvotecAdapter",
								"onGetUserInfoResult failed", ex);
					}
					// This runs even after a JSONException, so a partly built message is still
					// sent.
					LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
							message.toString());
				} else {
					KTLog.w("LanvotecAdapter",
							"enter userProfile, callback is null");
				}
			} else {
				KTLog.d("LanvotecAdapter",
						"enter userProfile, C++ Platform");
				// The context must be an Activity, or the cast throws ClassCastException. The
				// Runnable keeps the values because it runs later.
				Tools.runOnUiThread((Activity) AppContext.getContext(),
						new LanvotecAdapter$10$1(this, success, user));
			}
		} else if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter userProfile, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = " + this.callbackMethod);
			if ((this.callbackObj != null) && (this.callbackMethod != null)) {
				KTLog.d("LanvotecAdapter",
						"userProfile dispatch paginator");
				JSONObject message = new JSONObject();
				try {
					message.put("what", 1000);
					JSONObject params = new JSONObject();
					params.put("code", e.code);
					params.put("description", e.description);
					message.put("params", params);

					JSONObject requestInfo = new JSONObject();
					requestInfo.put("userId", userId);
					message.put("requestInfo", requestInfo);

				} catch (JSONException ex) {
					KTLog.e("LanvotecAdapter",
							"onDispatchRewards failed", ex);
				}
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						message.toString());
			} else {
				KTLog.w("LanvotecAdapter",
						"enter userProfile, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter userProfile, C++ Platform");
			// On failure, the native Runnable gets the requested userId and the error instead of a
			// user.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$10$2(this, success, userId, e));
		}
	}
}
