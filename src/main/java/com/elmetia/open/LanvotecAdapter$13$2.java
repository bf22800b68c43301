/*
 * Runnable for the failure side of a game-user login on the native path. It reports event 103 with
 * the success flag, the requested user id and the error.
 */
package com.elmetia.open;

class LanvotecAdapter$13$2 implements Runnable {
	final LanvotecAdapter$13 listener;
	final boolean success;
	final String userId;
	final KTError error;

	LanvotecAdapter$13$2(LanvotecAdapter$13 listener, boolean success, String userId, KTError error) {
		this.listener = listener;
		this.success = success;
		this.userId = userId;
		this.error = error;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4KTAccountmanager(103, this.success,
				this.userId, this.error);
	}

}
