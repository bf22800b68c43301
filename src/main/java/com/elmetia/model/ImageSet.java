/*
 * Reads an album's cover url and image urls; a missing images array yields an empty list rather
 * than null, since strings() always returns a new list.
 */
package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An album: a cover and its images.
 */
public class ImageSet extends FriendItem {
    private String coverUrl;
    private ArrayList images = new ArrayList();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        coverUrl = o.optString("cover_url");
        images = strings(o.optJSONArray("images"));
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public ArrayList getImages() {
        return images;
    }
}
