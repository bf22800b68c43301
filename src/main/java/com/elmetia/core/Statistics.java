package com.elmetia.core;

import com.elmetia.analytics.StatsTracker;

import java.util.HashMap;

/**
 * Usage figures of the SDK sent through its analytics: sign-ins per platform.
 */
public class Statistics {
	private static final Statistics instance = new Statistics();

	public static Statistics getInstance() {
		return instance;
	}

	public void recordLogin(Object user, String platform) {
		HashMap<String, String> attributes = new HashMap<String, String>();
		attributes.put("platform", platform);
		StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_login", attributes);
	}
}
