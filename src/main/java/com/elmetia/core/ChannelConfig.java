package com.elmetia.core;

/**
 * The distribution channel the host reports.
 */
public class ChannelConfig {
	private static String channelId;

	public static void setChannelId(String id) {
		channelId = id;
	}

	public static String getChannelId() {
		return channelId;
	}
}
