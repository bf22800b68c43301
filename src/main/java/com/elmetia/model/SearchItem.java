package com.elmetia.model;

import org.json.JSONObject;

/**
 * A search suggestion: a keyword from the history or from game/keyword/tips.
 */
public class SearchItem extends FriendItem {
    public String keyword;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        keyword = o.optString("keyword");
    }

    @Override
    public String getKey() {
        return keyword;
    }
}
