/*
 * Mutable holder for one login flow: the pending page, the callbacks, the display flags (all true
 * by default), plus the login type, status and extra data.
 */
package com.elmetia.login;

import com.elmetia.core.dialog.PanelListener;
import com.elmetia.open.KTAccountManager;
import com.elmetia.page.BasePage;

public class LoginSession {
	
	public BasePage pendingTask;

	public PanelListener callback;

	public KTAccountManager.KTLoginListener loginListener;

	public boolean dismissable = true;

	public boolean visible = true;

	public boolean cancelable = true;
	
	public int loginType;

	public int loginStatus;
	
	public Object extra;
	
	public boolean cancelled;
}
