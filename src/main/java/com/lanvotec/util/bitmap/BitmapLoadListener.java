package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onLoadStart(String url);

    // On the UI thread; bitmap is null when the load failed.
    void onLoadComplete(String url, Bitmap bitmap);
}
