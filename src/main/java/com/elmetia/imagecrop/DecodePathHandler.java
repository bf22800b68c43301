/*
 * Main-thread callback for DecodePathTask. A decoded bitmap is shown on the page, a null result
 * restarts the page, and results that arrive after the page is destroyed are dropped.
 */
package com.elmetia.imagecrop;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class DecodePathHandler implements Handler.Callback {
	final DecodePathTask loadTask;

	DecodePathHandler (DecodePathTask task) {
		this.loadTask = task;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap)msg.obj;
		if (!this.loadTask.page.isDestroyed()) {
			if (bitmap == null) {
				this.loadTask.page.restartPage(this.loadTask.page.getContext());
			} else {
				this.loadTask.page.showBitmap(bitmap);
			}
		}

		return false;
	}
}
