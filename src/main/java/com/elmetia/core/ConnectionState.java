package com.elmetia.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Which server region the SDK talks to (0 China, 1 international) and whether the network is up.
 */
public class ConnectionState {
	private static int region;

	public static int getRegion() {
		return region;
	}

	public static void setRegion(int r) {
		region = r;
	}

	/** The test server is chosen by the host's "elmetia_test_server" manifest meta-data. */
	public static boolean isTestServer(Context context) {
		try {
			android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					android.content.pm.PackageManager.GET_META_DATA).metaData;
			return meta != null && meta.getBoolean("elmetia_test_server");
		} catch (Exception e) {
			return false;
		}
	}

	/** Texts in the device's language put a space between words, unless it is Chinese, which joins them. */
	public static boolean needsSpace() {
		return !Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
	}

	public static boolean isConnected() {
		Context context = AppContext.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
