package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

// Least recently used bitmaps go first: MemoryCache(kb) bounds the pixels' bytes in KB,
// MemoryCache(count, maxCount) the number of bitmaps.
public class MemoryCache {
    private final LruCache<String, Bitmap> cache;

    public MemoryCache(int kb) {
        cache = new LruCache<String, Bitmap>(Math.max(1, kb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public MemoryCache(int count, int maxCount) {
        cache = new LruCache<String, Bitmap>(Math.max(1, Math.max(count, maxCount)));
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
