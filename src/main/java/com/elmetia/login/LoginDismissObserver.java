/*
 * Keeps the latest login result until the "kt.login.dismiss" notification arrives, then reports it
 * once to the wrapped listener and clears its state.
 */
package com.elmetia.login;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;

import java.util.Observable;
import java.util.Observer;

class LoginDismissObserver implements KTLoginListener, Observer {

	private KTError error;
	private KTUser user;
	private boolean loginSuccess;
	private KTLoginListener listener;
	
	LoginDismissObserver(KTLoginListener listener) {
		this.listener = listener;
		// Registering in the constructor means each instance waits from creation for one
		// notification.
		NotificationCenter.addObserver(this, "kt.login.dismiss");
	}
	
	@Override
	public void onLoginResult(boolean success, KTUser user, KTError error) {
		this.user = user;
		this.loginSuccess = success;
		this.error = error;
	}

	@Override
	public void update(Observable observable, Object data) {
		// It unregisters on the first notification of any name; a notification with another name
		// ends the wait without reporting anything.
		NotificationCenter.removeObserver(this);
		AppEvent event = (AppEvent) data;
		if (event.matches("kt.login.dismiss")) {
			if (listener != null) {
				// Without a recorded success, an existing login still counts as success; a failure
				// with no error is reported as "Cancelled".
				if (!loginSuccess) {
					loginSuccess = KTLoginManager.isLoggedIn();
					if (loginSuccess) {
						user = KTLoginManager.getLoginUser().toKTUser();
					}
				}
				if (!loginSuccess && error == null) {
					error = new KTError("Cancelled",
							"Cancelled", "Cancelled");
				}
				listener.onLoginResult(loginSuccess, user, error);
			}
		}
		loginSuccess = false;
		listener = null;
		user = null;
		error = null;
	}

}
