/*
 * Recomputes the image alpha on every drawable state change: 128 of 255 (half opacity) while
 * pressed or disabled, full otherwise.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button that dims while pressed or disabled.
 */
public class StateImageView extends ImageView {
	public StateImageView(Context context) {
		super(context);
	}

	public StateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setImageAlpha(isPressed() || !isEnabled() ? 128 : 255);
	}
}
