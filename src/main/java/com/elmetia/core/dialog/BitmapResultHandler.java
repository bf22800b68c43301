/*
 * Runs on the main thread with the decoded bitmap, puts it into the preview ImageView and plays a
 * scale pulse whose end is handled by PreviewAnimationListener. A null bitmap is still set, which
 * empties the view, and the pulse still runs.
 */
package com.elmetia.core.dialog;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.lanvotec.util.KTLog;

class BitmapResultHandler implements Handler.Callback {
	
	final BitmapLoadTask outer;
	
	BitmapResultHandler(BitmapLoadTask outer) {
		this.outer = outer;

	}

	@Override
	public boolean handleMessage(Message msg) {
		final Bitmap bitmap = (Bitmap)msg.obj;
		if (bitmap != null) {
			KTLog.d("LanvotecScreenshot", "Preview screenshot,size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
		}
		outer.imageView.setImageBitmap(bitmap);
		
		// Shrinks to 96% by 97% around the view's center; with one reverse repeat of 500 ms the
		// pulse lasts about a second and ends at full size.
		Animation animation = new ScaleAnimation(
				1.0f, 0.96f,
				1.0f, 0.97f,
				Animation.RELATIVE_TO_SELF, 0.5f,
		        Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		
		animation.setAnimationListener(new PreviewAnimationListener(this));
		outer.imageView.setAnimation(animation);
		animation.startNow();
		return false;
	}
}
