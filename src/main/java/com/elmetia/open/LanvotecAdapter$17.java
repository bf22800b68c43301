/*
 * Relays a change in availability to a Unity object or to the native layer. On Unity, it sends
 * what 4 with the flag, e.g. false gives {"what":4,"params":{"isEnabled":false}}, but only when
 * both callback names are set. Otherwise, a Runnable on the UI thread passes the flag as event 4.
 */
package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

final class LanvotecAdapter$17 implements ElmeTia.OnAvailabilityChangedListener {
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$17(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Forwards the availability flag to the Unity callback, or to the
	 * native layer on the UI thread.
	 */
	@Override
	public final void onAvailabilityChanged(boolean isEnabled) {
		if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter onAvailabilityChanged, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = "
							+ this.callbackMethod);
			if (this.callbackObj != null && this.callbackMethod != null) {
				KTLog.d("LanvotecAdapter",
						"onAvailabilityChanged dispatch isEnabled=" + isEnabled);
				JSONObject message = new JSONObject();
				try {
					// Event 4 is the same number the native Runnable sends.
					message.put("what", 4);
					JSONObject params = new JSONObject();
					params.put("isEnabled", isEnabled);
					message.put("params", params);
				} catch (JSONException ex) {
					KTLog.e("LanvotecAdapter",
							"onAvailabilityChanged failed", ex);
				}
				// This still runs if a put threw, sending whatever was built.
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						message.toString());
			} else {
				KTLog.w("LanvotecAdapter", "enter onAvailabilityChanged, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter onAvailabilityChanged, C++ Platform");
			// The context must be an Activity, or the cast throws ClassCastException.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$17$1(this, isEnabled));
		}
	}
}
