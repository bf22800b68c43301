package com.elmetia.community.pages;

/** Set when the signed-in user's profile changed (SettingsPage logout) and pages showing it are stale. */
public class ProfileFlags {
    public static boolean needRefresh;
}
