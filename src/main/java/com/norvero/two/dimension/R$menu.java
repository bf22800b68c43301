/*
 * Menu resource IDs: ten constants whose values run consecutively from 2131558400 in alphabetical
 * name order, so the next name alphabetically sits one above its predecessor.
 */
package com.norvero.two.dimension;

public final class R$menu
{
    public static final int lanvotec_menu_addimage = 2131558400;
    public static final int lanvotec_menu_chatitems = 2131558401;
    public static final int lanvotec_menu_chatitems_sent_failed = 2131558402;
    public static final int lanvotec_menu_chatsessions = 2131558403;
    public static final int lanvotec_menu_chatusers = 2131558404;
    public static final int lanvotec_menu_favorited = 2131558405;
    public static final int lanvotec_menu_friendrequests = 2131558406;
    public static final int lanvotec_menu_gender = 2131558407;
    public static final int lanvotec_menu_inbox = 2131558408;
    public static final int lanvotec_menu_topic = 2131558409;
}
