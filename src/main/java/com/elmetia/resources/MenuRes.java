/*
 * Exposes the menu resource ids of the imported R class as static int fields, one per menu, for
 * passing to a MenuInflater without naming R.
 */
package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's menu resources, bound to the aapt R. */
public final class MenuRes {
    private MenuRes() {
    }

    public static final int chat_failed_message_menu = R.menu.chat_failed_message_menu;
    public static final int chat_message_menu = R.menu.chat_message_menu;
    public static final int chat_user_menu = R.menu.chat_user_menu;
    public static final int d = R.menu.d;
    /**
     * friendRequestMenu and messageItemMenu read friend_request_menu and message_item_menu; the
     * other fields match their resource names.
     */
    public static final int friendRequestMenu = R.menu.friend_request_menu;
    public static final int gender_menu = R.menu.gender_menu;
    public static final int h = R.menu.h;
    public static final int kt_menu_unfavorite = R.menu.kt_menu_unfavorite;
    public static final int messageItemMenu = R.menu.message_item_menu;
    public static final int topic_more_menu = R.menu.topic_more_menu;
}
