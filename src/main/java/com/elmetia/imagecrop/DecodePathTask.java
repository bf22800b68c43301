/*
 * Pool-thread loader that reads the page's imagePath through BitmapUtil.optimizeBitmap with 1024
 * by 1024 arguments. It posts the bitmap, possibly null, to DecodePathHandler on the main looper.
 */
package com.elmetia.imagecrop;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanvotec.util.bitmap.BitmapUtil;

class DecodePathTask implements Runnable {
	final ImageCropPage page;

	DecodePathTask(ImageCropPage page) {
		this.page = page;
	}

	public void run() {
		Bitmap bitmap = BitmapUtil.optimizeBitmap(this.page.imagePath, 1024, 1024);
		Handler handler = new Handler(Looper.getMainLooper(), new DecodePathHandler(this));
		handler.obtainMessage(0, bitmap).sendToTarget();
	}
}
