/*
 * Posts a status for platforms that need a local image file, once an image download finishes. It
 * polls the image cache for the file path of the 768x1024 resized image, then posts with that path
 * and the text chosen by the reward flag. The post is skipped when the page is null or destroyed.
 */
package com.elmetia.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvotec.image.ImageCache;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.core.GameInfo;
import com.elmetia.page.BasePage;
import com.elmetia.tools.Toaster;

final class ShareUrlImageCallback implements BitmapLoadListener {
	
	final boolean rewardEnabled;
	final String imagePath;
	final BasePage session;
	final Activity activity;
	final String action;
	final String platform;
	final String title;
	final String text;
	final String imageUrl;
	final KTPluginExecutor.Callback callback;
	final String fallbackImage;

	ShareUrlImageCallback(boolean rewardEnabled, String firstImagePath, BasePage page, 
			Activity curActivity, String className, String sns, String title,
			String firstContent, String firstUrl, KTPluginExecutor.Callback callback,
			String alterContent) {
		this.rewardEnabled = rewardEnabled;
		this.imagePath = firstImagePath;
		this.session = page;
		this.activity = curActivity;
		this.action = className;
		this.platform = sns;
		this.title = title;
		this.text = firstContent;
		this.imageUrl = firstUrl;
		this.callback = callback;
		// fallbackImage receives the alterContent argument and is posted as the status text, not
		// as an image.
		this.fallbackImage = alterContent;
	}

	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		// This stays null when no bitmap arrived or the cache never yields a path. The post then
		// goes out with a null image path.
		String success = null;
		if (null != bitmap) {
			// wait for the loaded image to show up in the cache
			for (int i = 0; i < 10 && TextUtils.isEmpty(success); i++) {
				// The cache key is the image path, or the game icon URL when no image path was
				// given, resized to 768x1024. Both sides of the reward condition compute the same
				// key. The loop polls up to 10 times, 500 ms apart, blocking the calling thread
				// for at most about 5 seconds.
				success = ImageCache.getCachedPath(Toaster.resizeUrl(rewardEnabled ? ((imagePath == null) ? GameInfo.iconUrl : imagePath) : 
					(imagePath == null ? GameInfo.iconUrl : imagePath), 768, 1024));
				if (!TextUtils.isEmpty(success)) {
					break;
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
		}
		// Reward shares post text, the plain content. Other shares post fallbackImage as the
		// status text. imageUrl is passed in the link position.
		if (rewardEnabled) {
			if (null != session && !session.isDestroyed()) {
				session.hideLoading();
				KTSNS.postStatus(activity, action, platform, title, text, 
						success, this.imageUrl, callback);
			}
		} else {
			if (null != session && !session.isDestroyed()) {
				session.hideLoading();
				KTSNS.postStatus(activity, action, platform, title, fallbackImage, 
						success, this.imageUrl, callback);
			}
		}
	}

	@Override
	public void onLoadStart(String url) {
	}
}
