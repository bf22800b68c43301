/*
 * Touch interceptor for the image grid that reports every position as not handled.
 */
package com.elmetia.core.dialog;

import com.elmetia.widget.OnEmptyTouchListener;

final class NoOpItemListener implements OnEmptyTouchListener {
	@Override
	public final boolean onTouchAction(int position) {
		return false;
	}
}
