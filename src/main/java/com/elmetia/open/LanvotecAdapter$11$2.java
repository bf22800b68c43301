/*
 * Runnable for the failure side of a nickname change on the native path. It reports event 104 with
 * the success flag, the requested nickname and the captured error.
 */
package com.elmetia.open;

class LanvotecAdapter$11$2 implements Runnable {
	final LanvotecAdapter$11 listener;
	final boolean success;
	final String nickName;
	final KTError error;

	LanvotecAdapter$11$2(LanvotecAdapter$11 listener, boolean success, String nickName, KTError error) {
		this.listener = listener;
		this.success = success;
		this.nickName = nickName;
		this.error = error;
	}

	@Override
	public void run() {
		LanvotecAdapter.dispatchEvent2C4KTAccountmanager(104, this.success,
				this.nickName, this.error);
	}

}
