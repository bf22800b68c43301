/*
 * Handles the reply to a device-id request. On success it copies data.device_id into the static
 * Tagging.deviceId, persists it under tagging_device_id, and then calls Tagging.uploadTag with 0
 * and a locally generated device id. Parse errors are caught and only logged in debug mode, and a
 * failed request changes nothing.
 */
package com.elmetia.tagging;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

final class DeviceIdListener implements KTNetRequestListener {
	final SharedPreferences preferences;
	final Context context;

	DeviceIdListener(SharedPreferences preferences, Context context) {
		 this.preferences = preferences;
		 this.context = context;
	}

	@Override
	public final void onNetRequestComplete(KTNetRequest request, boolean success, Object responseObj, Object errorObj) {
        if (success) {
        	JSONObject json = (JSONObject) responseObj;
        	
        	try {
				JSONObject data = json.getJSONObject("data");
				Tagging.deviceId = data.getString("device_id");
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("tagging_device_id", Tagging.deviceId);
		        PreferenceUtil.commit(editor);
		        // The upload runs only after the id is stored, so an exception while reading the
		        // reply skips it as well.
		        Tagging.uploadTag(context, 0, SysUtils.generateDeviceId(context));
			} catch (Exception e) {
				if (Tagging.debugEnabled) {
					KTLog.e("KTTagging", "", e);
				}
			}
        }
	}
}
