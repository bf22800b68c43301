package com.elmetia.tagging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One queued usage event: its action, when it happened and its parameters. toJson and load give
 * the form the cache file stores.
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
        this.timestamp = System.currentTimeMillis();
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
        action = o.optString("action");
        timestamp = o.optLong("timestamp");
        params = o.optJSONObject("params");
    }
}
