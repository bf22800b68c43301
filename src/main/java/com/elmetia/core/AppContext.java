package com.elmetia.core;

import android.content.Context;

import java.util.Hashtable;

/**
 * The host Activity the SDK runs in, with the app key and secret given at start.
 */
public class AppContext {
	private static Context context;
	private static String appKey;
	private static String appSecret;
	private static final Hashtable extras = new Hashtable();

	public static void init(Context activity, String key, String secret) {
		context = activity;
		appKey = key;
		appSecret = secret;
		Config.ready = true;
		Config.online = true;
		Config.primaryAppKey = key;
	}

	public static Context getContext() {
		return context;
	}

	public static String getAppKey() {
		return appKey;
	}

	/** The app secret: the salt of the server's reward signatures. */
	public static String getSignatureSalt() {
		return appSecret;
	}

	/** The host's extra values as the history dialog shows them: one "key: value" line each. */
	public static String getProfileArgs(Context context) {
		StringBuilder sb = new StringBuilder();
		for (Object key : extras.keySet()) {
			sb.append(sb.length() == 0 ? "" : "\n").append(key).append(": ").append(extras.get(key));
		}
		return sb.toString();
	}

	/** Extra values the host passed at start. */
	public static Hashtable getExtras() {
		return extras;
	}
}
