package com.elmetia.model;

import org.json.JSONObject;

/**
 * The reply of accepting a friend request: the new friend.
 */
public class AcceptResult extends FriendItem {
    public String userId;
    public String nickname;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        userId = o.optString("user_id");
        nickname = o.optString("nickname");
    }
}
