/*
 * Reads one message-box entry; fields that may be absent fall back to null, while status and
 * readState fall back to the same defaults the fields start with.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * A message-box message: "reward", "notification" or "invite"; status/readState "0" once read.
 */
public class Message extends FriendItem {

    public String id;
    public String type;
    public String title;
    public String content;
    public String imageUrl;
    public String link;
    public long topicId;
    /** Seconds. */
    public long time;
    public String status = "1";
    public String readState = "0";
    /**
     * Not read from JSON: expanded and maxLines hold display state, starting collapsed at 10
     * lines, and live only on this instance.
     */
    public boolean expanded;
    public int maxLines = 10;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        id = o.optString("msg_id", null);
        type = o.optString("type");
        title = o.optString("title");
        content = o.optString("content");
        imageUrl = o.optString("image_url", null);
        link = o.optString("link", null);
        topicId = o.optLong("topic_id");
        time = o.optLong("time");
        status = o.optString("status", "1");
        readState = o.optString("read_state", "0");
    }

    @Override
    public String getKey() {
        return id;
    }
}
