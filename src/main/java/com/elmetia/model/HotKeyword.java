/*
 * Reads a popular keyword and its count; the keyword itself is the list key, so two rows with the
 * same keyword share a key.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * A popular search keyword (game/keyword/hots).
 */
public class HotKeyword extends FriendItem {
    public String keyword;
    public int count;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        keyword = o.optString("keyword");
        count = o.optInt("count");
    }

    @Override
    public String getKey() {
        return keyword;
    }
}
