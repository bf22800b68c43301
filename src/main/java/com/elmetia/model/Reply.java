/*
 * Reads one reply to a topic, with its creator parsed through User.parse and its image urls kept
 * as strings.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reply to a topic.
 */
public class Reply extends FriendItem {

    public long replyId;
    public long topicId;
    public String content;
    /** Milliseconds (the server sends seconds). */
    public long createTime;
    public User creator;
    public ArrayList images = new ArrayList();
    public int likeCount;
    /** 1 when the current user likes it. */
    public int liked;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        // A null object leaves every field at its current value.
        if (o == null) {
            return;
        }
        replyId = o.optLong("reply_id");
        topicId = o.optLong("topic_id");
        content = o.optString("content", "");
        // Converts seconds to milliseconds; 90 seconds becomes 90000.
        createTime = o.optLong("create_time") * 1000L;
        JSONObject c = o.optJSONObject("creator");
        creator = c == null ? null : User.parse(c);
        images = strings(o.optJSONArray("images"));
        likeCount = o.optInt("like_count");
        liked = o.optInt("liked");
    }

    @Override
    public String getKey() {
        // A reply without reply_id gets 0, and so the key "0".
        return String.valueOf(replyId);
    }
}
