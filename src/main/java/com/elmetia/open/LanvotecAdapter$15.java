package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.UnityMessage;
import com.elmetia.tools.Tools;

/**
 * Reports ElmeTia's disappear event to a Unity callback or to the native layer. The callback target
 * is fixed at construction.
 */
final class LanvotecAdapter$15 implements ElmeTia.OnDisappearListener {
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$15(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Notifies the Unity callback or the native layer that ElmeTia disappeared.
	 */
	@Override
	public final void onDisappear() {
		if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter onDisappear, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = "
							+ this.callbackMethod);
			// Both callback parts must be set, or nothing is sent and only a warning is logged.
			if (this.callbackObj != null && this.callbackMethod != null) {
				UnityMessage param = new UnityMessage();
				// 1 is the same event number the native runnable uses for disappear.
				param.what = 1;
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						param.toJson());
			} else {
				KTLog.w("LanvotecAdapter",
						"enter onDisappear, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter onDisappear, C++ Platform");
			// Native delivery is posted to the UI thread of the Activity held by AppContext.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$15$1(this));
		}
	}
}
