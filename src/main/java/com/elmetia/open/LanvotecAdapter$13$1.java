/*
 * Runnable that later reports a successful game-user login to the native layer as account event
 * 103, with the user and no error.
 */
package com.elmetia.open;

class LanvotecAdapter$13$1 implements Runnable {
	final LanvotecAdapter$13 listener;
	final boolean success;
	final KTUser user;

	LanvotecAdapter$13$1(LanvotecAdapter$13 listener, boolean success, KTUser user) {
		this.listener = listener;
		this.success = success;
		this.user = user;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4KTAccountmanager(103, this.success,
				this.user, null);
	}
}
