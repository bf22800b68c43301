package com.elmetia.core;

/**
 * The host game: its app key and name.
 */
public class GameInfo {
	public static String appKey;
	public static String gameName;
}
