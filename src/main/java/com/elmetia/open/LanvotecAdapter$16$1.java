/*
 * Runnable that reports the new-activity flag to the native layer as ElmeTia event 3, with both
 * payload arguments null.
 */
package com.elmetia.open;

class LanvotecAdapter$16$1 implements Runnable {
	final LanvotecAdapter$16 adapter;
	final boolean hasNewActivity;

	LanvotecAdapter$16$1(LanvotecAdapter$16 adapter, boolean hasNewActivity) {
		this.adapter = adapter;
		this.hasNewActivity = hasNewActivity;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4ElmeTia(3, this.hasNewActivity, null, null);
	}
}
