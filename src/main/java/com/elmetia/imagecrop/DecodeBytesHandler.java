/*
 * Main-thread callback for DecodeBytesTask. It shows the decoded bitmap on the page, restarts the
 * page when decoding gave null, and ignores the result once the page reports it is destroyed.
 */
package com.elmetia.imagecrop;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class DecodeBytesHandler implements Handler.Callback {
	final DecodeBytesTask decodeTask;

	DecodeBytesHandler(DecodeBytesTask decodeBytesTask) {
		this.decodeTask = decodeBytesTask;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap)msg.obj;
		if (!this.decodeTask.page.isDestroyed()) {
			if (bitmap == null) {
				this.decodeTask.page.restartPage(this.decodeTask.page.getContext());
			} else {
				this.decodeTask.page.showBitmap(bitmap);
			}
		}
		return false;
	}
}
