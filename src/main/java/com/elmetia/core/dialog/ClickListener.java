package com.elmetia.core.dialog;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a repeated tap arriving within getClickInterval of the last one,
 * unless allowRepeatClick says otherwise. Subclasses handle the tap in onClicked.
 */
public abstract class ClickListener implements View.OnClickListener {
	private long lastClickTime = -1;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (!allowRepeatClick() && lastClickTime >= 0 && now - lastClickTime < getClickInterval()) {
			return;
		}
		lastClickTime = now;
		onClicked(v);
	}

	public void onClicked(View v) {
	}

	public boolean allowRepeatClick() {
		return false;
	}

	public long getClickInterval() {
		return 500;
	}
}
