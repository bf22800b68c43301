package com.elmetia.core;

/**
 * "Something new" badges of the panel tabs, one bit each (1 messages, 2 replies, 4 friend
 * requests, 8 likes, 16 followers, 256 system).
 */
public class UserStats {
	private static int flags;

	public static synchronized boolean hasFlag(int bit) {
		return (flags & bit) != 0;
	}

	public static synchronized void setFlag(int bit, boolean on) {
		flags = on ? flags | bit : flags & ~bit;
	}
}
