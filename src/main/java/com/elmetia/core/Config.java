package com.elmetia.core;

/**
 * The SDK's switches: which parts of the community panel are on, and the analytics keys.
 * ready, online and the primary analytics key (the app key) are set when the SDK is started
 * (AppContext.init).
 */
public class Config {
	public static boolean ready;
	public static boolean online;
	public static boolean enabled = true;
	public static boolean communityEnabled = true;
	public static boolean homeEnabled = true;
	public static boolean topicEnabled = true;
	public static boolean chatEnabled = true;
	public static boolean friendsEnabled = true;
	public static boolean accountEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean messageNotifyEnabled = true;
	public static boolean confirmEnabled = true;
	public static boolean snsInviteEnabled;
	public static boolean moreGameEnabled;
	public static boolean standaloneMode;
	public static boolean analyticsEnabled;
	public static boolean showDetail;
	public static boolean simpleMode;
	public static boolean opaque;
	public static int avatarSize = 100;
	public static int photoSize = 200;
	public static int maxImageColumns = 3;
	public static String primaryAppKey;
	public static String secondaryAppKey;
}
