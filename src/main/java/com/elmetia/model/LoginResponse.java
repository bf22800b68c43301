package com.elmetia.model;

import org.json.JSONObject;

/**
 * The reply of the login-notice request: the text to show.
 */
public class LoginResponse extends FriendItem {
    public String data;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        data = o.optString("message");
    }
}
