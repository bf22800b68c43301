package com.elmetia.model;

import java.util.ArrayList;

/**
 * An album: a cover and its images.
 */
public class ImageSet extends FriendItem {
    private String coverUrl;
    private ArrayList images = new ArrayList();

    public String getCoverUrl() {
        return coverUrl;
    }

    public ArrayList getImages() {
        return images;
    }
}
