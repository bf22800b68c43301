package com.elmetia.model;

import org.json.JSONObject;

/**
 * The relation of the signed-in user to another: 0 none, 1 friends, 2 request sent.
 */
public class RelationResponse extends FriendItem {
    public int state;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        state = o.optInt("state");
    }
}
