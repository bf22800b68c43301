package com.elmetia.core;

import com.lanvotec.notification.NotificationCenter;

/**
 * The badge states the panel shows: the friend-request badge and the state kept per signed-in
 * user.
 */
public class ServiceManager {
	public static class BadgeService {
		/** Off once the friend requests have been seen. */
		public void setEnabled(boolean enabled) {
			UserStats.setFlag(4, enabled);
			NotificationCenter.postNotification("kt.newmsgstatus.changed");
		}
	}

	public static class SyncManager {
		/** loggedIn false: the signed-out user's badges are cleared. */
		public void sync(boolean loggedIn) {
			if (!loggedIn) {
				UserStats.setFlag(-1, false);
				NotificationCenter.postNotification("kt.newmsgstatus.changed");
			}
		}
	}

	private static final BadgeService badges = new BadgeService();
	private static final SyncManager sync = new SyncManager();

	public static BadgeService getBadgeService() {
		return badges;
	}

	public static SyncManager getSyncManager() {
		return sync;
	}
}
