/*
 * Reads a pending request and its sender, and uses the sender's user id as the list key.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * A pending friend request from another user.
 */
public class FriendRequest extends FriendItem {
    public String requestId;
    public User user;
    public String message;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        requestId = o.optString("request_id");
        JSONObject u = o.optJSONObject("user");
        user = u == null ? null : User.parse(u);
        message = o.optString("message");
    }

    public String getUserId() {
        return user == null ? null : user.userId;
    }

    @Override
    public String getKey() {
        // Null when the request carries no user object, so all such rows share a null key.
        return getUserId();
    }
}
