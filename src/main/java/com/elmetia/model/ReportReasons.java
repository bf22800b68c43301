package com.elmetia.model;

import java.util.ArrayList;

/**
 * The reasons a topic or reply can be reported for (from the portal configuration).
 */
public class ReportReasons {

    public static ArrayList<ReportReason> reasons = new ArrayList<ReportReason>();

    /** A row with a check box. */
    public static class CheckItem extends FriendItem {
        public String text;
        public boolean checked;
    }

    public static class ReportReason extends CheckItem {
        public String key;

        public ReportReason(String key, String text) {
            this.key = key;
            this.text = text;
        }

        @Override
        public String getKey() {
            return key;
        }
    }
}
