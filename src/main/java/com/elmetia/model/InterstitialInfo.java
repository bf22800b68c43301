/*
 * Reads one interstitial notice for a game point.
 */
package com.elmetia.model;

import org.json.JSONObject;

/**
 * An interstitial notice for a point of the game (game/intersitial/query).
 */
public class InterstitialInfo extends FriendItem {
    public String interstitialId;
    public String point;
    public String imageUrl;
    public String link;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        // Falls back to null rather than an empty string, so getKey returns null when the server
        // omits the id.
        interstitialId = o.optString("intersitial_id", null);
        point = o.optString("point");
        imageUrl = o.optString("image_url");
        link = o.optString("link");
    }

    @Override
    public String getKey() {
        return interstitialId;
    }
}
