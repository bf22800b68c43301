package com.elmetia.chat;

import com.elmetia.model.User;

import org.json.JSONObject;

/**
 * A chat partner: a community user with the block state seen by the logged-in user.
 */
public class KTChatUser extends User implements KTChatTarget {

    /** True when the logged-in user has blocked this user. */
    public boolean isBlocked;

    public KTChatUser() {
    }

    public KTChatUser(String userId) {
        this.userId = userId;
    }

    /** Takes the fields the chat server sends for a user: user_id, nickname, head_url, is_blocked. */
    void update(JSONObject o) {
        nickname = o.optString("nickname", nickname);
        headUrl = o.optString("head_url", headUrl);
        isBlocked = o.optBoolean("is_blocked", isBlocked);
    }

    @Override
    public String getId() {
        return userId;
    }

    @Override
    public String displayName() {
        return nickname;
    }

    @Override
    public String avatar() {
        return headUrl;
    }
}
