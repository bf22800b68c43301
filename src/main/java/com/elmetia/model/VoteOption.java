package com.elmetia.model;

import org.json.JSONObject;

/**
 * One option of a vote (desc, icon) or its counter (count).
 */
public class VoteOption extends FriendItem {

    public String id;
    public String desc;
    public String iconUrl;
    public int count;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        id = o.optString("id");
        desc = o.optString("desc");
        iconUrl = o.optString("icon_url");
        count = o.optInt("count");
    }

    @Override
    public String getKey() {
        return id;
    }
}
