package com.elmetia.core;

/**
 * Whether a share to an SNS target is under way.
 */
public class ShareStatus {
	private static boolean sharing;

	public static void setSharing(boolean value) {
		sharing = value;
	}

	public static boolean isSharing() {
		return sharing;
	}
}
