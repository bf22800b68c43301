/*
 * Reads one feed entry, parsing its user and topic through their static parse helpers and its
 * reply through fromJSON with the page stamp.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * One entry of the friends' feed: a user's topic, reply or like ("topic", "reply", "like_topic",
 * "like_reply").
 */
public class Feed extends FriendItem {

    public String type;
    /** Seconds. */
    public long time;
    public User user;
    public Topic topic;
    public Reply reply;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        type = o.optString("type");
        time = o.optLong("time");
        JSONObject u = o.optJSONObject("user");
        user = u == null ? null : User.parse(u);
        JSONObject t = o.optJSONObject("topic");
        topic = t == null ? null : Topic.parse(t);
        JSONObject r = o.optJSONObject("reply");
        // When no reply object is present the field keeps its earlier value, which is null on a
        // fresh instance.
        if (r != null) {
            reply = new Reply();
            reply.fromJSON(r, stamp);
        }
    }

    @Override
    public String getKey() {
        // Joins type, time and the nested keys; e.g. a like_topic at time 120 on topic 7 with no
        // reply gives like_topic1207.
        return type + time + (topic == null ? "" : topic.getKey()) + (reply == null ? "" : reply.getKey());
    }
}
