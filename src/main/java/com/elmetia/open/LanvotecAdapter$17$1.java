/*
 * Runnable that passes the availability flag to the native layer as ElmeTia event 4, with null
 * payloads.
 */
package com.elmetia.open;

class LanvotecAdapter$17$1 implements Runnable {
	final LanvotecAdapter$17 adapter;
	final boolean isEnabled;

	LanvotecAdapter$17$1(LanvotecAdapter$17 adapter, boolean isEnabled) {
		this.adapter = adapter;
		this.isEnabled = isEnabled;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4ElmeTia(4, this.isEnabled, null,
				null);
	}
}
