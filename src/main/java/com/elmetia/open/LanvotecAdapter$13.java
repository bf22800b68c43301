/*
 * Relays the result of a game-user login to a Unity object as JSON, or to the native layer through
 * a Runnable on the UI thread. The target object and method are set once in the constructor. On
 * Unity, success sends what 103 with the logged-in user's profile, and failure sends what 1000
 * with the error's code and description. The id that was asked for is echoed under requestInfo.
 * The native path uses event 103 for both outcomes.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$13 implements KTAccountManager.KTGameUserLoginListener {
	/**
	 * If this or callbackMethod is null, the Unity path only logs a warning.
	 */
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$13(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Forwards the game-user login result to the Unity callback, or to the
	 * native layer on the UI thread.
	 */
	@Override
	public final void onLoginResult(boolean success, final String userId,
			final KTUser user,
			final KTError error) {
		if (success) {
			if (LanvotecAdapter.isPlatformUnity()) {
				KTLog.d("LanvotecAdapter",
						"enter loginWithGameUser, Unity Platform, callbackObj = "
								+ this.callbackObj + "; callbackMethod = "
								+ this.callbackMethod);
				if (this.callbackObj != null && this.callbackMethod != null) {
					KTLog.d("LanvotecAdapter",
							"loginWithGameUser dispatch paginator");
					JSONObject message = new JSONObject();
					try {
						// For example, logging in as "g42" gives
						// {"what":103,"params":{...},"requestInfo":{"gameUserId":"g42"}}.
						message.put("what", 103);
						new JSONObject();
						JSONObject params = new JSONObject();
						// The profile userId here is the user's own id. The requested id goes only
						// into requestInfo. Null getter results are dropped, since JSONObject.put
						// with null removes the key.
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
						// The userId argument is sent under the key gameUserId, so the receiver
						// reads it by that name.
						requestInfo.put("gameUserId", userId);
						message.put("requestInfo", requestInfo);

					} catch (JSONException ex) {
						KTLog.e("LanvotecAdapter",
								"loginWithGameUser failed", ex);
					}
					// This is sent even after a JSONException, with whatever keys were added
					// before the failure.
					LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
							message.toString());
				} else {
					KTLog.w("LanvotecAdapter",
							"enter loginWithGameUser, callback is null");
				}
			} else {
				KTLog.d("LanvotecAdapter",
						"enter loginWithGameUser, C++ Platform");
				// A context that is not an Activity throws ClassCastException here. The Runnable
				// keeps the values for when the UI thread runs it.
				Tools.runOnUiThread((Activity) AppContext.getContext(),
						new LanvotecAdapter$13$1(this, success, user));
			}
		} else if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
				"enter loginWithGameUser, Unity Platform, callbackObj = "
						+ this.callbackObj + "; callbackMethod = "
						+ this.callbackMethod);
			if ((this.callbackObj != null) && (this.callbackMethod != null)) {
				KTLog.d("LanvotecAdapter",
						"loginWithGameUser dispatch paginator");
				JSONObject message = new JSONObject();
				try {
					// Failures share what 1000 with the other account callbacks, so
					// requestInfo.gameUserId identifies which login failed.
					message.put("what", 1000);
					JSONObject params = new JSONObject();
					params.put("code", error.code);
					params.put("description", error.description);
					message.put("params", params);

					JSONObject requestInfo = new JSONObject();
					requestInfo.put("gameUserId", userId);
					message.put("requestInfo", requestInfo);

				} catch (JSONException ex) {
					KTLog.e("LanvotecAdapter",
							"loginWithGameUser failed", ex);
				}
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						message.toString());
			} else {
				KTLog.w("LanvotecAdapter",
						"enter loginWithGameUser, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter loginWithGameUser, C++ Platform");
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$13$2(this, success, userId, error));
		}
	}
}
