/*
 * Posts a status to an SNS platform once a bitmap finishes loading. Every share detail is fixed at
 * construction, so the post uses exactly the values captured then, with the loaded bitmap as the
 * picture.
 */
package com.elmetia.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.page.BasePage;

final class ShareBitmapCallback implements BitmapLoadListener {
	
	final Activity activity;
	final BasePage session;
	final String action;
	final String platform;
	final String title;
	final String text;
	final String link;
	final KTPluginExecutor.Callback callback;

	ShareBitmapCallback(Activity activity, BasePage session, String action,
			String platform, String title, String text, String link, 
			KTPluginExecutor.Callback callback) {
		this.activity = activity;
		this.session = session;
		this.action = action;
		this.platform = platform;
		this.title = title;
		this.text = text;
		this.link = link;
		this.callback = callback;
	}
	
	@Override
	public void onLoadComplete(String url, Bitmap bitmap) {
		// A failed or empty load still shares, using the app icon as the picture instead.
		if (null == bitmap) {
			bitmap = SysUtils.loadAppIcon(activity);
		}
		// The post is skipped when the page is null or destroyed, so no loading indicator or share
		// UI is driven from a dead page.
		if (null != session && !session.isDestroyed()) {
			session.hideLoading();
			KTSNS.postStatus(activity, action, platform, title, text, 
					bitmap, link, callback);
		}
	}

	@Override
	public void onLoadStart(String url) {
	}
}
