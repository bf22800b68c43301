package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A StateImageView that takes no taps itself: they go to its parent.
 */
public class NoClickStateImageView extends StateImageView {
	public NoClickStateImageView(Context context) {
		super(context);
		setClickable(false);
		setDuplicateParentStateEnabled(true);
	}

	public NoClickStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(false);
		setDuplicateParentStateEnabled(true);
	}
}
