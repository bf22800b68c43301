/*
 * Posts a status for platforms that take image data once the requested bitmap has loaded. A
 * missing bitmap is replaced by the app icon. The text posted depends on whether the share is a
 * reward share, and the post is skipped when the page is null or destroyed.
 */
package com.elmetia.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.page.BasePage;

final class ShareDataImageCallback implements BitmapLoadListener {
	
	final Activity activity;
	final boolean rewardEnabled;
	final BasePage session;
	final String action;
	final String platform;
	final String title;
	final String fallbackText;
	final String text;
	final String link;
	final KTPluginExecutor.Callback callback;

	ShareDataImageCallback(Activity activity, boolean rewardEnabled, BasePage session,
			String action, String sns, String title, String content,
			String url, KTPluginExecutor.Callback callback, String alterContent) {
		this.activity = activity;
		this.rewardEnabled = rewardEnabled;
		this.session = session;
		this.action = action;
		this.platform = sns;
		this.title = title;
		// The constructor's content argument is stored as fallbackText and alterContent as text.
		// SnsShare passes its plain content and its alternative-aware shareContent in those
		// positions.
		this.fallbackText = content;
		this.text = alterContent;
		this.link = url;
		this.callback = callback;
	}

	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		Bitmap image;
		if (null != bitmap) {
			image = bitmap;
		} else {
			image = SysUtils.loadAppIcon(activity);
		}
		// Reward shares post fallbackText, the plain content. Other shares post text, which
		// prefers the alternative content. Both branches hide the loading indicator before
		// posting.
		if (rewardEnabled) {
			if (null != session && !session.isDestroyed()) {
				session.hideLoading();
				KTSNS.postStatus(activity, action, platform, title, fallbackText, 
						image, link, callback);
			}
		} else {
			if (null != session && !session.isDestroyed()) {
				session.hideLoading();
				KTSNS.postStatus(activity, action, platform, title, 
						text, 
						image, link, callback);
			}
		}
	}

	@Override
	public void onLoadStart(String url) {
	}
}
