/*
 * Opens the first chat page based on login state and reloads when a login attempt finishes.
 */
package com.elmetia.chat.ui;

import java.util.Observable;
import java.util.Observer;

import com.lanvotec.notification.AppEvent;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.tools.ChatCleaner;
import com.elmetia.widget.LoginPanel;

public class ChatEntryController extends BaseController implements Observer {

	public ChatEntryController(LoginPanel panel) {
		super(panel);
	}

	@Override
	protected void openInitialPage() {
		// A logged-in user starts at ChatHomePage; anyone else starts at LoginRegisterPage.
		if (KTLoginManager.isLoggedIn()) {
			ChatHomePage page = new ChatHomePage(AppContext.getContext(),null);
			showPage(page, null, null);
		} else {
			showPage(new LoginRegisterPage(AppContext.getContext()), null, null);
		}
	}

	@Override
	public void onDestroy() {
		ChatCleaner.clean();
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Ignores payloads that are not AppEvents, and reloads on both login success and login
		// failure.
		if (data != null && data instanceof AppEvent) {
			AppEvent notification = (AppEvent) data;
			if (notification.matches("kt.chat.user.login.success") || notification.matches("kt.chat.user.login.failed")) {
				reload();
			}
		}
	}
}
