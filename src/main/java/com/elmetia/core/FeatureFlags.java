package com.elmetia.core;

/**
 * Feature bits the portal configuration switches; all on until it says otherwise.
 */
public class FeatureFlags {
	private static long flags = -1L;

	public static void setFlags(long value) {
		flags = value;
	}

	public static boolean isEnabled(long bit) {
		return (flags & bit) != 0;
	}
}
