/*
 * Runnable that forwards a string to the native layer as ElmeTia event 5, with the flag false and
 * the text as the last argument.
 */
package com.elmetia.open;

class LanvotecAdapter$18$1 implements Runnable {
	final LanvotecAdapter$18 adapter;
	final String message;

	LanvotecAdapter$18$1(LanvotecAdapter$18 adapter, String message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4ElmeTia(5, false, null, this.message);
	}
}
