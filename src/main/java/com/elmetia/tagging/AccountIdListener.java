/*
 * Handles the reply to an account-id request: on success it reads data.account_id from the JSON
 * reply, stores it under tagging_account_id, and clears the shared Tagging.timers when a different
 * id was already stored. A missing field or bad reply is caught and only logged when
 * Tagging.debugEnabled is set, and a failed request changes nothing.
 */
package com.elmetia.tagging;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

final class AccountIdListener implements KTNetRequestListener {
	final SharedPreferences preferences;

	AccountIdListener(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onNetRequestComplete(KTNetRequest request, boolean success, Object responseObj, Object errorObj) {
        if (success) {
        	JSONObject json = (JSONObject) responseObj;
        	
        	try {
				JSONObject data = json.getJSONObject("data");
				String accountId = data.getString("account_id");
				String curAccountId = preferences.getString("tagging_account_id", "");
				
				// A first id, with nothing stored yet, keeps the timers; only a switch between two
				// known ids resets them.
				if ((!TextUtils.isEmpty(curAccountId)) && (!TextUtils.equals(curAccountId, accountId))) {
					Tagging.timers.clear();
				}
				
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("tagging_account_id", accountId);
		        PreferenceUtil.commit(editor);
			} catch (Exception e) {
				if (Tagging.debugEnabled) {
					KTLog.e("KTTagging", "", e);
				}
			}
        }
	}
}
