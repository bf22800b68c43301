/*
 * Parses the items array of the tips reply into SearchItem rows through parseList, giving an empty
 * list when the array is missing.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of game/keyword/tips: the suggested keywords.
 */
public class SearchResponse extends FriendItem {
    public ArrayList<SearchItem> items = new ArrayList<SearchItem>();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        items = parseList(o.optJSONArray("items"), SearchItem.class, stamp);
    }
}
