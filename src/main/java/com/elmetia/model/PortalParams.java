package com.elmetia.model;

import com.elmetia.core.Config;
import com.elmetia.core.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The portal configuration of the game (game/portal/config): whether the SDK is switched on,
 * the feature flags, the topic tags, the report reasons and the game's own info.
 */
public class PortalParams {

    private static boolean loaded;
    private static boolean enabled = true;

    public static boolean isLoaded() {
        return loaded;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void apply(JSONObject data) {
        enabled = data.optBoolean("enabled", true);
        ModelFlags.flags = data.optInt("flags");
        // the switches of the more-games button (BasePage's overlay) and of its analytics
        Config.moreGameEnabled = data.optBoolean("more_game", Config.moreGameEnabled);
        Config.analyticsEnabled = data.optBoolean("analytics", Config.analyticsEnabled);
        GameInfo.gameName = data.optString("game_name", GameInfo.gameName);
        GameInfo.gameUrl = data.optString("game_url", GameInfo.gameUrl);
        GameInfo.iconUrl = data.optString("icon_url", GameInfo.iconUrl);
        TagStore.tags.clear();
        JSONArray tags = data.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject t = tags.optJSONObject(i);
            TagStore.tags.add(new LineItem(t.optInt("id"), t.optString("name")));
        }
        ReportReasons.reasons.clear();
        JSONArray reasons = data.optJSONArray("report_reasons");
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            JSONObject r = reasons.optJSONObject(i);
            ReportReasons.reasons.add(new ReportReasons.ReportReason(r.optString("key"), r.optString("text")));
        }
        loaded = true;
    }
}
