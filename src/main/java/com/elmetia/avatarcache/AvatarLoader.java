/*
 * Hands out avatar bitmaps from one process-wide ImageCache keyed by URL, and falls back to a
 * bundled default image that is cached under its own key. getCache and getLoader lazily build the
 * shared cache and a single ImageLoader wired to it, so both see the same entries. loadAvatar
 * tries the cache synchronously first and starts a network load only on a miss. It stores the
 * downloaded bitmap back under the requested URL before passing it on. Every entry point is static
 * synchronized on the class.
 */
package com.elmetia.avatarcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.lanvotec.util.bitmap.ImageCache;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.ImageLoader;
import com.elmetia.resources.DrawableRes;

public class AvatarLoader {

    static ImageCache cache;

	private static ImageLoader loader;

	public static synchronized Bitmap getAvatar(Context c, String avatarUrl, boolean asyncFetch, boolean isRound) {

		Bitmap bitmap = null;
		if (avatarUrl != null) {
			bitmap = getCache().get(avatarUrl);
			// On a cache miss with asyncFetch set, this recursive call returns the cached or
			// freshly decoded default avatar instead of null.
			if (bitmap == null && asyncFetch) {
				bitmap = getAvatar(c, null, false, isRound);
			}
		} else {// local default avatar
			// Round and square requests use separate cache keys, but both decode the same drawable
			// resource.
			String noAvatarKey = isRound? "default_avatar_circle": "default_avatar";
			bitmap = getCache().get(noAvatarKey);
			if (bitmap != null) {
				return bitmap;
			}
			Drawable defaultAvatar = c.getResources().getDrawable(DrawableRes.default_avatar);
			bitmap = ((BitmapDrawable) defaultAvatar).getBitmap();
			getCache().put(noAvatarKey, bitmap);
		}
		return bitmap;
	}

	public static synchronized ImageCache getCache() {
		if (cache == null){
			// The constructor arguments for the shared cache are chosen by API level alone.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
				cache = new ImageCache(1024);
			}else{
				cache = new ImageCache(10, 20);
			}
        }
		return cache;
	}

	/** 获得头像 */
	public static synchronized void loadAvatar(Context c, final String avatarUrl, final BitmapLoadListener callback,
			boolean round) {
		Bitmap bitmap = getAvatar(c, avatarUrl, false, round);

		if (bitmap != null) {
			if (callback != null) {
				callback.onLoadComplete(avatarUrl, bitmap);
			}
		} else if (TextUtils.isEmpty(avatarUrl)) {
			if (callback != null) {
				callback.onLoadComplete(avatarUrl, null);
			}
		} else {
            getLoader().load(avatarUrl, new BitmapLoadListener() {
                @Override
                public final void onLoadStart(String virtualUrl) {
                    if (callback != null)
                        callback.onLoadStart(virtualUrl);
                }

                @Override
                public final void onLoadComplete(String url, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // Direct field access works because getAvatar above already went through
                        // getCache, so the field is set. The bitmap is stored under avatarUrl, the
                        // key that was asked for, not under the url the loader reports.
                        AvatarLoader.cache.put(avatarUrl, loadedImage);
                    }
                    if (callback != null)
                        callback.onLoadComplete(url, loadedImage);
                }
            });
		}
	}

	public static synchronized ImageLoader getLoader() {
		if (loader == null) {
			loader = new ImageLoader();
			loader.setCache(getCache());
		}
		return loader;
	}
}
