package com.elmetia.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An image to show or send: a remote url, a local file (path/localPath, uri) or bytes.
 */
public class PhotoInfo extends FriendItem {

    public String id;
    public String url;
    public String path;
    public String localPath;
    public Uri uri;
    public Bitmap bitmap;
    public byte[] imageData;

    @Override
    public String getKey() {
        return id;
    }
}
