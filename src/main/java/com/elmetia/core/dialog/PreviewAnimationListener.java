/*
 * Closes the screenshot preview when the scale pulse ends by asking the page's panel to go back,
 * unless the page is already destroyed; outer.outer.outer reaches the page through
 * BitmapResultHandler and BitmapLoadTask.
 */
package com.elmetia.core.dialog;

import android.view.animation.Animation;

class PreviewAnimationListener implements Animation.AnimationListener {
	final BitmapResultHandler outer;
	
	PreviewAnimationListener(BitmapResultHandler outer) {
		this.outer = outer;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		if (!outer.outer.outer.isDestroyed()) {
			outer.outer.outer.getPanel().goBack(outer.outer.context);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
