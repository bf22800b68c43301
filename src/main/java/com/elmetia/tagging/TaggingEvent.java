package com.elmetia.tagging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One queued tagging event: its action, when it happened and its parameters. The cache file keeps
 * each event as the text of toJson, which load reads back.
 */
class TaggingEvent {
    String action;
    long timestamp;
    JSONObject params;

    TaggingEvent() {
    }

    TaggingEvent(String action, JSONObject params) {
        this.action = action;
        this.params = params;
        timestamp = System.currentTimeMillis();
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("action", action);
        o.put("timestamp", timestamp);
        o.put("params", params);
        return o;
    }

    void load(String content) throws JSONException {
        JSONObject o = new JSONObject(content);
        action = o.getString("action");
        timestamp = o.getLong("timestamp");
        params = o.optJSONObject("params");
    }
}
