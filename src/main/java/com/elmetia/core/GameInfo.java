package com.elmetia.core;

/**
 * The host game: its app key and name; its page and icon (gameUrl, iconUrl) for sharing.
 */
public class GameInfo {
	public static String appKey;
	public static String gameName;
	public static String gameUrl;
	public static String iconUrl;
}
