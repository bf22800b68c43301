/*
 * Full-screen preview of an image passed in the intent extra "image_path". onViewReady darkens the
 * background, starts a BitmapLoadTask on BitmapUtil's pool when a path exists, and shows the
 * content at once; the loaded bitmap then pulses and the page goes back by itself. onDestroyView
 * drops the resolver and path and releases the thumbnail cache.
 */
package com.elmetia.core.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

import java.util.HashMap;

public class ScreenshotPreviewPage extends BasePage {
	
	/**
	 * Read by BitmapLoadTask off the main thread; a type other than String or Uri still runs the
	 * task, which posts a null bitmap, so the page pulses and closes with no image.
	 */
	Object imagePath; // may String or Uri
	ContentResolver contentResolver;
	
	public ScreenshotPreviewPage(Context context, ContentResolver contentResolver, Intent intent, HashMap results) {
		super(context, intent, results);
		this.contentResolver = contentResolver;
		
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			imagePath = bundle.get("image_path");
		}
	}
	
	@Override
	public void onContentClick(View view) {
	}
	
	@Override
	protected void onViewReady(Context context, View rootView) {
		super.onViewReady(context, rootView);
		// Alpha 0xf5 out of 0xff makes the black backdrop nearly opaque.
		rootView.setBackgroundColor(Color.argb(0xf5, 0, 0, 0));
		ImageView imageView = (ImageView)rootView.findViewById(IdRes.screenshot_image);
		
		// With no path no task starts, so nothing closes the page by itself.
		if (imagePath != null) {
			BitmapUtil.getThreadPool().execute(new BitmapLoadTask(this, imageView, context));
		}
		showContent();
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.screenshot_preview; 
	}

	@Override
	public void onDestroyView(Context context) {
		this.contentResolver = null;
		this.imagePath = null;
		ImageCacheManager.getInstance().releaseThumbCache();
		super.onDestroyView(context);
	}



	@Override
	public int[] getClickableIds() {
		return null;
	}
}
