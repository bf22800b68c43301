package com.elmetia.core;

/**
 * The user actions of this session, one bit each (1 page opened, 2 topic posted, 4 reply posted).
 */
public class CoreActions {
	private static int actions;

	public static synchronized void record(int action) {
		actions |= action;
	}

	public static synchronized boolean hasDone(int action) {
		return (actions & action) != 0;
	}
}
