package com.elmetia.model;

/**
 * The running game as the SDK knows it: its app key (set at start) and, from the portal
 * configuration, its name, page and icon.
 */
public class GameInfo {
    public static String appKey;
    public static String gameName;
    public static String gameUrl;
    public static String iconUrl;
}
