/*
 * Runnable that later reports a successful nickname change to the native layer as account event
 * 104, with the user and no error.
 */
package com.elmetia.open;

class LanvotecAdapter$11$1 implements Runnable {
	final LanvotecAdapter$11 listener;
	final boolean success;
	final KTUser user;

	LanvotecAdapter$11$1(LanvotecAdapter$11 listener, boolean success, KTUser user) {
		this.listener = listener;
		this.success = success;
		this.user = user;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4KTAccountmanager(104, this.success,
				this.user, null);
	}
}
