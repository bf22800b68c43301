/*
 * Stores one login user in shared preferences under "kt_sso_login_user" as Base64 of UTF-8 JSON.
 * saveUser builds the JSON from the fields and writes it, and loadSavedUser decodes and parses it
 * back. Both log exceptions instead of throwing, and loadSavedUser returns null when nothing is
 * stored or parsing fails.
 */
package com.elmetia.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

public class SsoUser {
	public String countryCode;
	
	public String phone;
	
	public String nickname;
	
	public String gameUserId;
	
	public String snsUserId;
	
	public String snsType;
	
	public int loginType;
	
	public String username;
	
	public String password;

	/**
	 * Reads with optInt/optString, so absent keys become 0 or "". For example, stored JSON
	 * {"loginType":2,"nickname":"x"} gives loginType 2, nickname "x" and every other string field
	 * "".
	 */
	public static final SsoUser loadSavedUser(Context context) {
		try {
			String userJson = PreferenceUtil.getPreferences(context).getString("kt_sso_login_user", null);
			if(!TextUtils.isEmpty(userJson)){
				byte[] data = Base64.decode(userJson, Base64.DEFAULT);
				String current = new String(data, "utf-8");
				
				JSONObject jsonObject = new JSONObject(current);
				
				SsoUser ssoUser = new SsoUser();
				ssoUser.loginType = jsonObject.optInt("loginType");
				ssoUser.username = jsonObject.optString("username");
				ssoUser.password = jsonObject.optString("password");
				ssoUser.snsType = jsonObject.optString("snsType");
				ssoUser.snsUserId = jsonObject.optString("snsUserId");
				ssoUser.gameUserId = jsonObject.optString("gameUserId");
				ssoUser.nickname = jsonObject.optString("nickname");
				ssoUser.phone = jsonObject.optString("phone");
				ssoUser.countryCode = jsonObject.optString("countryCode");
				
				return ssoUser;
			}
		} catch (Exception e) {
			KTLog.e(SsoUser.class.getSimpleName(), "", e);
		}
		return null;
	}
	
	/**
	 * A field holding null is dropped from the JSON by put, so loadSavedUser returns it as ""
	 * rather than null.
	 */
	public final void saveUser(Context context) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginType", this.loginType);
			jsonObject.put("username", this.username);
			jsonObject.put("snsType", this.snsType);
			jsonObject.put("snsUserId", this.snsUserId);
			jsonObject.put("gameUserId", this.gameUserId);
			jsonObject.put("nickname", this.nickname);
			jsonObject.put("phone", this.phone);
			jsonObject.put("countryCode", this.countryCode);

			// Base64.DEFAULT may insert line breaks; loadSavedUser decodes with the same flag,
			// which accepts them.
			String jsonUser = Base64.encodeToString(jsonObject.toString().getBytes("utf-8"), Base64.DEFAULT);
			
			PreferenceUtil.putString(context, "kt_sso_login_user", jsonUser);
		} catch (Exception e) {
			KTLog.e(SsoUser.class.getSimpleName(), "", e);
		}
	}
}
