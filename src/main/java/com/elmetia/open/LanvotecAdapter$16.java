/*
 * Relays whether new activity exists to a Unity object or to the native layer. On Unity, it sends
 * what 3 with the flag, e.g. true gives {"what":3,"params":{"hasNewActivity":true}}, but only when
 * both callback names are set. Otherwise, a Runnable posted to the UI thread passes the flag on as
 * event 3.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$16 implements ElmeTia.OnActivityStatusChangedListener {
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$16(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Forwards the new-activity flag to the Unity callback, or to the
	 * native layer on the UI thread.
	 */
	@Override
	public final void onActivityChanged(boolean hasNewActivity) {
		if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter onActivityChanged, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = "
							+ this.callbackMethod);
			if (this.callbackObj != null && this.callbackMethod != null) {
				KTLog.d("LanvotecAdapter",
						"onActivityChanged dispatch isHasNew=" + hasNewActivity);
				JSONObject message = new JSONObject();
				try {
					// The code 3 matches the event number the native Runnable uses for the same
					// flag.
					message.put("what", 3);
					JSONObject params = new JSONObject();
					params.put("hasNewActivity", hasNewActivity);
					message.put("params", params);
				} catch (JSONException ex) {
					KTLog.e("LanvotecAdapter",
							"onDispatchRewards failed", ex);
				}
				// This is reached even after a JSONException, so a partly filled message is still
				// sent.
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						message.toString());
			} else {
				KTLog.w("LanvotecAdapter", "enter onActivityChanged, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter onActivityChanged, C++ Platform");
			// The cast to Activity throws ClassCastException for any other context.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$16$1(this, hasNewActivity));
		}
	}
}
