/*
 * Runnable that passes a chat group's unread count to the native layer as event 400, with success
 * always true.
 */
package com.elmetia.open;

class LanvotecAdapter$14$1 implements Runnable {
	final LanvotecAdapter$14 listener;
	final String gameCode;
	final int unreadCount;

	LanvotecAdapter$14$1(LanvotecAdapter$14 listener, String gameCode, int unreadCount) {
		this.listener = listener;
		this.gameCode = gameCode;
		this.unreadCount = unreadCount;
	}

	@Override
	public void run() {
		// The count is sent as a decimal string, e.g. 7 becomes "7".
		LanvotecAdapter.dispatchEvent2C4KTChat(400, true, this.gameCode, "" + this.unreadCount, null);
	}
}
