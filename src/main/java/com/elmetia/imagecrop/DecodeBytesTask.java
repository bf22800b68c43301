/*
 * Runs on a pool thread. It decodes the page's raw imageData into a bitmap and posts the result,
 * possibly null, to a main-looper Handler whose DecodeBytesHandler updates the page.
 */
package com.elmetia.imagecrop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

class DecodeBytesTask implements Runnable {
	final ImageCropPage page;

	DecodeBytesTask(ImageCropPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		byte[] data = this.page.imageData;
		// With null data nothing is posted, so the page gets neither a bitmap nor a restart.
		if (data == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		Handler handler = new Handler(Looper.getMainLooper(), new DecodeBytesHandler(this));
		handler.obtainMessage(0, bitmap).sendToTarget();
	}
}
