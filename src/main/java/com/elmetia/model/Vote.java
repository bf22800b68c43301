/*
 * Fills a vote from its JSON object. The flags and total are read with JSONObject's opt getters,
 * which give 0 or false for a missing key, and the option and counter arrays are parsed into
 * VoteOption lists.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The vote of a topic: its options and, once counted, one counter per option.
 */
public class Vote extends FriendItem {

    public long topicId;
    public int type;
    public int mode;
    public boolean multiSelect;
    public boolean voted;
    public int total;
    public ArrayList<VoteOption> options = new ArrayList<VoteOption>();
    public ArrayList<VoteOption> counters;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        topicId = o.optLong("topic_id");
        type = o.optInt("type");
        mode = o.optInt("mode");
        multiSelect = o.optBoolean("multi_select");
        voted = o.optBoolean("voted");
        total = o.optInt("total");
        options = parseList(o.optJSONArray("options"), VoteOption.class, stamp);
        // counters is assigned only when the key is present. Otherwise it stays null, or keeps its
        // earlier list if the object is filled twice.
        if (o.has("counters")) {
            counters = parseList(o.optJSONArray("counters"), VoteOption.class, stamp);
        }
    }
}
