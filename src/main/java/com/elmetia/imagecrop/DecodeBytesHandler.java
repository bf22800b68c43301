package com.elmetia.imagecrop;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main looper; returning false lets the Handler continue its own handling.
 */
class DecodeBytesHandler implements Handler.Callback {
	final DecodeBytesTask decodeTask;

	DecodeBytesHandler(DecodeBytesTask decodeBytesTask) {
		this.decodeTask = decodeBytesTask;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap)msg.obj;
		this.decodeTask.page.showBitmap(bitmap);
		return false;
	}
}
