/*
 * Lazily creates a plain ImageCache, with no memory cache, on the first load unless setCache
 * supplied one.
 */
package com.lanvotec.util.bitmap;

public class ImageLoader {
    private ImageCache cache;

    public void setCache(ImageCache cache) {
        this.cache = cache;
    }

    public void load(String url, BitmapLoadListener listener) {
        if (cache == null) {
            cache = new ImageCache();
        }
        cache.load(url, listener);
    }
}
