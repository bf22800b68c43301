/*
 * Holds one promoted game read from a JSON object; parse builds a fresh instance through fromJSON,
 * and getKey gives its app id as the list identity.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * A promoted game (more games, home page games, SMS login picture choices).
 */
public class AppInfo extends FriendItem {

    public String appId;
    public String title;
    public String subtitle;
    public String iconUrl;
    public String downloadUrl;

    /**
     * Passes no stamp, because fromJSON here does not read it.
     */
    public static AppInfo parse(JSONObject o) {
        AppInfo info = new AppInfo();
        info.fromJSON(o, null);
        return info;
    }

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        appId = o.optString("app_id");
        title = o.optString("title");
        subtitle = o.optString("subtitle");
        iconUrl = o.optString("icon_url");
        downloadUrl = o.optString("download_url");
    }

    @Override
    public String getKey() {
        return appId;
    }
}
