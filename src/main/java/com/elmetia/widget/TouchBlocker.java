package com.elmetia.widget;

import android.view.MotionEvent;
import android.view.View;

import com.elmetia.core.CoreState;

/**
 * Marks a touch on an SDK control as taken, so the game under the panel doesn't act on it, and
 * dims the control while pressed. The view's own click handling still runs.
 */
public class TouchBlocker implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CoreState.touchConsumed = true;
			v.setAlpha(0.6f);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.setAlpha(1f);
			break;
		}
		return false;
	}
}
