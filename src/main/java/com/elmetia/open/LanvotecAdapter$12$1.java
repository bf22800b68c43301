package com.elmetia.open;

/**
 * Runs on the UI thread and tells the native layer ElmeTia appeared, as event 0 with no payload.
 */
class LanvotecAdapter$12$1 implements Runnable {
	final LanvotecAdapter$12 adapter;

	LanvotecAdapter$12$1(LanvotecAdapter$12 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4ElmeTia(0, false, null, null);
	}
}
