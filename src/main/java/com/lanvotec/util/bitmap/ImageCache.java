/*
 * Runs each load on BitmapUtil's shared pool through loadNow and posts the result to the main
 * thread with a static Handler. loadNow tries the memory cache first, then either a file path or,
 * for http and https URLs, loadCached, a download and cacheImage. It then applies the optional
 * Processor and stores the result in memory under the URL. Size limits, the processor and the
 * memory cache are instance settings that the worker thread reads during each load.
 */
package com.lanvotec.util.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.util.KTLog;

import java.net.HttpURLConnection;
import java.net.URL;

// Loads images from a local path or a URL, keeping them in memory (when given a MemoryCache) and,
// for URLs, in the disk cache com.lanvotec.image.ImageCache. Listeners hear back on the UI thread.
public class ImageCache {
    /**
     * Applied once to each freshly loaded bitmap before it is kept in memory, and its return value
     * replaces the bitmap, so a memory hit skips it.
     */
    public interface Processor {
        Bitmap process(String key, Bitmap bitmap);
    }

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private MemoryCache memoryCache;
    private Processor processor;
    private boolean cacheEnabled = true;
    /**
     * These limits apply when a load passes 0 for width or height.
     */
    private int maxWidth = 1024;
    private int maxHeight = 1024;

    /**
     * Without a memory cache, get always returns null and put does nothing, so every load goes
     * back to the file or network.
     */
    public ImageCache() {
    }

    /**
     * Memory cache bounded by kilobytes of pixel data.
     */
    public ImageCache(int kb) {
        memoryCache = new MemoryCache(kb);
    }

    /**
     * Memory cache bounded by the number of bitmaps, the larger of the two arguments.
     */
    public ImageCache(int count, int maxCount) {
        memoryCache = new MemoryCache(count, maxCount);
    }

    public void setMemoryCache(MemoryCache memoryCache) {
        this.memoryCache = memoryCache;
    }

    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    // Whether loaded URLs are also written to the disk cache.
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public Bitmap get(String key) {
        return memoryCache == null ? null : memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String url) {
        return get(url);
    }

    public void load(String url, BitmapLoadListener listener) {
        load(url, 0, 0, listener);
    }

    public void load(final String url, final int width, final int height, final BitmapLoadListener listener) {
        // onLoadStart runs on the calling thread before the work is queued; with a null listener
        // the load still runs and fills the cache.
        if (listener != null) {
            listener.onLoadStart(url);
        }
        BitmapUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadNow(url, width, height);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoadComplete(url, bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * callback must not be null. All URLs load one after another on a single pool thread, and
     * bitmaps[i] answers urls[i].
     */
    public void load(final String[] urls, final BitmapCallback callback) {
        callback.onLoadStart(urls);
        BitmapUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] bitmaps = new Bitmap[urls.length];
                for (int i = 0; i < urls.length; i++) {
                    bitmaps[i] = loadNow(urls[i], 0, 0);
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoadComplete(urls, bitmaps);
                    }
                });
            }
        });
    }

    public void release() {
        if (memoryCache != null) {
            memoryCache.clear();
        }
        processor = null;
    }

    /**
     * Package-private and blocking. The memory key is the URL alone, so a later load at other
     * sizes gets the first load's bitmap back.
     */
    Bitmap loadNow(String url, int width, int height) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // A width or height of 0 falls back to maxWidth or maxHeight; for example, load(url, 0,
        // 300, l) decodes within 1024x300 by default.
        int w = width > 0 ? width : maxWidth, h = height > 0 ? height : maxHeight;
        try {
            boolean remote = url.startsWith("http://") || url.startsWith("https://");
            if (!remote) {
                bitmap = BitmapUtil.optimizeBitmap(url.startsWith("file://") ? url.substring(7) : url, w, h);
            } else {
                bitmap = com.lanvotec.image.ImageCache.loadCached(url, w, h);
                if (bitmap == null) {
                    bitmap = BitmapUtil.optimizeBitmap(download(url), w, h);
                    // Only newly downloaded bitmaps go to cacheImage, and only while caching is
                    // enabled.
                    if (bitmap != null && cacheEnabled) {
                        com.lanvotec.image.ImageCache.cacheImage(url, bitmap, false);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the load ends as null, which still reaches the listener.
            KTLog.d("KTImageCache", "load " + url, e);
            bitmap = null;
        }
        // Read once into a local so that release() clearing the field on another thread can't null
        // it between the check and the call.
        Processor p = processor;
        if (bitmap != null && p != null) {
            bitmap = p.process(url, bitmap);
        }
        // A null result isn't stored, because MemoryCache.put skips null bitmaps, so a failed URL
        // is tried again next time.
        put(url, bitmap);
        return bitmap;
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status outside 200-299 gives null instead of throwing, and the finally block
            // disconnects in every case.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            return KTNetRequest.readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
