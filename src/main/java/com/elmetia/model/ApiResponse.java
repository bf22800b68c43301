package com.elmetia.model;

import org.json.JSONObject;

/**
 * A reply that carries only a number: for adding friends, how many were added.
 */
public class ApiResponse extends FriendItem {
    public int code;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        code = o.optInt("code");
    }
}
