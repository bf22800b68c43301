package com.elmetia.tools;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.elmetia.login.SsoUser;
import com.elmetia.resources.StringRes;
import com.lanvotec.util.PreferenceUtil;

/**
 * SDK helpers: times, the repeated-tap guard, the password rule, the stored friend-request count.
 */
public class Tools {
	private static long lastClickTime = -1;
	private static String loginParam;

	public static void runOnUiThread(Activity activity, Runnable r) {
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	/** "5 minutes ago" style for the last week, the date beyond. */
	public static String formatTime(Context context, long millis) {
		return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
				DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
	}

	/** True for a tap within 500 ms of the previous one. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.uptimeMillis();
		boolean fast = lastClickTime >= 0 && now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}

	/** Length with each non-ASCII character counted twice. */
	public static int getTextLength(String text) {
		int n = 0;
		for (int i = 0; text != null && i < text.length(); i++) {
			n += text.charAt(i) > 0x7f ? 2 : 1;
		}
		return n;
	}

	/** A password is 6 to 18 long; otherwise the user is told and false is returned. */
	public static boolean validatePassword(Context context, String password) {
		int len = getTextLength(password);
		if (len < 6 || len > 18) {
			Toaster.show(Toaster.format(context.getString(StringRes.password_length_invalid), 6, 18));
			return false;
		}
		return true;
	}

	/** The number of pending friend requests as last seen. */
	public static int getCachedRequestCount(Context context) {
		return PreferenceUtil.getPreferences(context).getInt("kt_friend_request_count", 0);
	}

	public static void setCachedRequestCount(Context context, int count) {
		PreferenceUtil.commit(PreferenceUtil.getEditor(context).putInt("kt_friend_request_count", Math.max(0, count)));
	}

	/** The SNS the saved account last signed in with, or null. */
	public static String getLastSnsPlatform() {
		SsoUser user = SsoUser.loadSavedUser(com.elmetia.core.AppContext.getContext());
		return user == null ? null : user.snsType;
	}

	/** The SNS account id of the saved account, or null when it signed in without an SNS. */
	public static String getSnsToken() {
		SsoUser user = SsoUser.loadSavedUser(com.elmetia.core.AppContext.getContext());
		return user == null || TextUtils.isEmpty(user.snsType) ? null : user.snsUserId;
	}

	/** A login parameter the host passed: with one, the login dialog skips the saved accounts. */
	public static String getLoginParam() {
		return loginParam;
	}
}
