package com.elmetia.open;

/**
 * Runs on the UI thread and tells the native layer ElmeTia disappeared, as event 1 with no payload.
 */
class LanvotecAdapter$15$1 implements Runnable {
	final LanvotecAdapter$15 adapter;

	LanvotecAdapter$15$1(LanvotecAdapter$15 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4ElmeTia(1, false, null, null);
	}
}
