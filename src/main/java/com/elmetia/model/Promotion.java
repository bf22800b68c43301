/*
 * Reads a cross-promoted game's texts, icon, download link and screenshot urls.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A cross-promoted game with screenshots.
 */
public class Promotion extends FriendItem {
    public String title;
    public String summary;
    public String iconUrl;
    public String downloadUrl;
    public ArrayList images = new ArrayList();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        title = o.optString("title");
        summary = o.optString("summary");
        iconUrl = o.optString("icon_url");
        downloadUrl = o.optString("download_url");
        images = strings(o.optJSONArray("images"));
    }

    @Override
    public String getKey() {
        // The download url is the list key, so two promotions with the same link share a key.
        return downloadUrl;
    }
}
