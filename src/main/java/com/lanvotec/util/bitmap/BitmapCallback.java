package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;

// Hears about a group of images loaded together; failed ones are null in bitmaps.
public interface BitmapCallback {
    void onLoadStart(String[] urls);

    void onLoadComplete(String[] urls, Bitmap[] bitmaps);
}
