package com.elmetia.open;

import android.app.Activity;

import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.core.UnityMessage;
import com.elmetia.tools.Tools;

/**
 * Reports ElmeTia's appear event to a Unity callback or to the native layer. The callback target is
 * fixed at construction.
 */
final class LanvotecAdapter$12 implements ElmeTia.OnAppearListener {
	final String callbackObj;
	final String callbackMethod;

	LanvotecAdapter$12(String callbackObj, String callbackMethod) {
		this.callbackObj = callbackObj;
		this.callbackMethod = callbackMethod;
	}

	/**
	 * Notifies the Unity callback or the native layer that ElmeTia appeared.
	 */
	@Override
	public final void onAppear() {
		if (LanvotecAdapter.isPlatformUnity()) {
			KTLog.d("LanvotecAdapter",
					"enter onAppear, Unity Platform, callbackObj = "
							+ this.callbackObj + "; callbackMethod = "
							+ this.callbackMethod);
			// Both callback parts must be set, or nothing is sent and only a warning is logged.
			if (this.callbackObj != null && this.callbackMethod != null) {
				UnityMessage param = new UnityMessage();
				// 0 is the same event number the native runnable uses for appear.
				param.what = 0;
				LanvotecAdapter.unitySendMessage(this.callbackObj, this.callbackMethod,
						param.toJson());
			} else {
				KTLog.w("LanvotecAdapter",
						"enter onAppear, callback is null");
			}
		} else {
			KTLog.d("LanvotecAdapter",
					"enter onAppear, C++ Platform");
			// Native delivery is posted to the UI thread of the Activity held by AppContext.
			Tools.runOnUiThread((Activity) AppContext.getContext(),
					new LanvotecAdapter$12$1(this));
		}
	}
}
