package com.elmetia.model;

import com.lanvotec.plugin.KTPlugin;

/**
 * An SNS sign-in choice: the plug-in behind it.
 */
public class SnsProvider extends FriendItem {
    public KTPlugin plugin;
}
