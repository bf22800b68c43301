/*
 * Waits for the result of a login attempt. Login success opens ChatHomePage through the shared
 * PanelController widget, and login failure shows a toast. The content is shown as soon as the
 * view is ready, and the page declares no clickable views.
 */
package com.elmetia.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.page.BasePage;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

public class LoginPage extends BasePage {
	
	public LoginPage(Context context, Intent intent) {
		super(context, intent);
		NotificationCenter.addObserver(this, "kt.chat.user.login.success");
		NotificationCenter.addObserver(this, "kt.chat.user.login.failed");
	}

	private void applyOptions() {
	}

	private void flushPendingNotifications() {
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message = context.getString(StringRes.A);
		return DialogBuilder.buildView(context,this, options);
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	public void onEnter(Context activityContext) {
		super.onEnter(activityContext);
	}

	@Override
	public void onNotification(AppEvent notification) {
		if(notification.matches("kt.chat.user.login.success")){
			ChatHomePage page = new ChatHomePage(AppContext.getContext(),null);
			PanelController.getWidget().openPage(AppContext.getContext(),page,null,null);
		}else if(notification.matches("kt.chat.user.login.failed")){
			// Uses the same toast string as a failed unblock on the block list page.
			Toaster.show(StringRes.gz);
		}
	}

	@Override
	protected boolean isTransparent(){
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return LayoutRes.L;
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		// The content is shown at once, with no loading step, because this page loads nothing.
		showContent();
	}

	@Override
	public void onContentClick(View view) {
	}
}
