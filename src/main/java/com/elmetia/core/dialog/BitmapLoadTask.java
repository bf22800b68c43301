/*
 * Decodes the preview image for ScreenshotPreviewPage and hands the result to the main looper.
 * imagePath is read as either a file path String or a content Uri, and passed with 1024 by 1024
 * limits to BitmapUtil.optimizeBitmap; the bitmap stays null when the path is neither type.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;

class BitmapLoadTask implements Runnable {
	final Context context;
	final ImageView imageView;
	final ScreenshotPreviewPage outer;
	
	BitmapLoadTask(ScreenshotPreviewPage outer, ImageView view, Context context) {
		this.outer = outer;
		this.imageView = view;
		this.context = context;
	}
	
	@Override
	public void run() {
		Bitmap bitmap = null;
		
		if (outer.imagePath instanceof String) {
			bitmap = BitmapUtil.optimizeBitmap((String)outer.imagePath, 1024, 1024);
		}
		else if (outer.imagePath instanceof Uri) {
			final Uri imageUri  = (Uri)outer.imagePath;
			bitmap = BitmapUtil.optimizeBitmap(outer.contentResolver, imageUri, 1024, 1024);
		}
		
		// change to ui thread
		final BitmapResultHandler callback = new BitmapResultHandler(this);
		// A Handler on the main looper runs BitmapResultHandler on the UI thread, where the
		// ImageView may be touched; ScreenshotPreviewPage runs this task on BitmapUtil's pool
		// instead.
		final Handler handler = new Handler(Looper.getMainLooper(), callback);
		final Message message = handler.obtainMessage(0, bitmap);
		message.sendToTarget();
	}
}
