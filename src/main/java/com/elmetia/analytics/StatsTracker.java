/*
 * Static helpers that forward analytics calls to AnalyticsSdk under one of two app keys from
 * Config, primary or secondary, skipping any call whose key is null or empty. The static flag
 * enabled gates trackFirstUse so its event is sent once; setEnabled and logPrimaryEvent both
 * change that flag.
 */
package com.elmetia.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.lanvotec.analytics.AnalyticsSdk;
import com.elmetia.core.Config;

import java.util.Map;

public class StatsTracker {
	/**
	 * Starts true. trackFirstUse clears it, and so does any logPrimaryEvent call that finds a
	 * primary key. Only setEnabled sets it back to true.
	 */
	private static boolean enabled = true;

	public static void endPrimarySession(Context context) {
		if (!TextUtils.isEmpty(Config.primaryAppKey)) {
			AnalyticsSdk.endSession(context, Config.primaryAppKey);
		}
	}

	public static void logEvent(Context context, String event) {
	}

	public static void logPrimaryEvent(Context context, String event, Map attributes) {
		if (!TextUtils.isEmpty(Config.primaryAppKey)) {
			// Because the flag is cleared here, any earlier primary event sent through this method
			// also stops a later trackFirstUse from sending its event.
			enabled = false;
			AnalyticsSdk.logEvent(context, Config.primaryAppKey, event, attributes);
		}
	}

	public static void recordPrimaryEvent(Context context, String event, Map attributes) {
		if (!TextUtils.isEmpty(Config.primaryAppKey)) {
			AnalyticsSdk.logEvent(context, Config.primaryAppKey, event, attributes);
		}
	}

	public static void endSecondarySession(Context context) {
		if (!TextUtils.isEmpty(Config.secondaryAppKey)) {
			AnalyticsSdk.endSession(context, Config.secondaryAppKey);
		}
	}

	public static void recordSecondaryEvent(Context context, String event, Map attributes) {
		if (!TextUtils.isEmpty(Config.secondaryAppKey)) {
			AnalyticsSdk.logEvent(context, Config.secondaryAppKey, event, attributes);
		}
	}

	public static void setEnabled(boolean enabled) {
		StatsTracker.enabled = enabled;
	}

	public static void startSecondarySession(Context context) {
		if (!TextUtils.isEmpty(Config.secondaryAppKey)) {
			AnalyticsSdk.startSession(context, Config.secondaryAppKey);
		}
	}

	/**
	 * Sends elmetia_used at most once until setEnabled(true); without a primary key nothing is
	 * sent, yet the flag is still cleared.
	 */
	public static void trackFirstUse(Context context) {
		if (!enabled) {
			return;
		}
		logPrimaryEvent(context, "elmetia_used", null);
		enabled = false;
	}
}
