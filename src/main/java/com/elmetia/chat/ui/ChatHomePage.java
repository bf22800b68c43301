/*
 * Serves as the chat landing page and decides whether to show its own content or hand off to the
 * session list or login pages. The constructor subscribes to session-list and message events and
 * attaches the shared PanelController widget. onEnter checks login status and either opens
 * LoginPage or requests the session list. A non-empty session list, a received message or a
 * fetched message batch each open a new SessionListPage through the widget. The header item and
 * the content button both lead to NewChatPage.
 */
package com.elmetia.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.chat.KTChat;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.List;

public class ChatHomePage extends BasePage {
	public ChatHomePage(Context context, Intent intent) {
		super(context, intent);
		NotificationCenter.addObserver(this, "kt.chat.sessionlist.get.success");
		NotificationCenter.addObserver(this, "kt.chat.sessionlist.get.failed");
		NotificationCenter.addObserver(this, "kt.chat.message.receive_success");
		NotificationCenter.addObserver(this, "kt.chat.messages.get.success");
		setController(PanelController.getWidget());
	}	

	private void requestSessionList() {
		KTChat.requestSessionList(getContext());
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message =  context.getString(StringRes.A);
		// The header item opens NewChatPage directly, with no login check, unlike the content
		// click below.
		options.addItem(DrawableRes.I, new ClickListener() {
			@Override
			public void onClick(View view) {
				NewChatPage page = new NewChatPage(AppContext.getContext(), new Intent());
				openPage(AppContext.getContext(), page);
			}
		});
		return DialogBuilder.buildView(context, this,options);
	}

	@Override
	protected boolean isTransparent(){
		return true;
	}
	
	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
	}

	@Override
	public void onContentClick(View view) {
		if (view.getId() == IdRes.aH) {
			// NewChatPage opens only when tryOpenLogin returns true.
			if (PageUtils.tryOpenLogin(this)) {
				NewChatPage page = new NewChatPage(AppContext.getContext(), new Intent());
				openPage(AppContext.getContext(), page);
			}
		}

	}

	@Override
	public void onNotification(AppEvent notification) {
		if (notification.matches("kt.chat.sessionlist.get.success")) {
			List data = (List) notification.data;
			// A null or empty session list keeps this page showing its own content instead of
			// moving to the session list.
			if (data == null || data.isEmpty()) {
				showContent();
			}else{
				SessionListPage page = new SessionListPage(AppContext.getContext(),null);
				PanelController.getWidget().openPage(AppContext.getContext(),page,null,null);
			}
		} else if (notification.matches("kt.chat.sessionlist.get.failed")) {
			showPageContent();
		} else if(notification.matches("kt.chat.message.receive_success") || notification.matches("kt.chat.messages.get.success")){
			SessionListPage page = new SessionListPage(AppContext.getContext(),null);
			PanelController.getWidget().openPage(AppContext.getContext(),page,null,null);
		}
	}
	
	@Override
	public int[] getClickableIds() {
		return new int[] { IdRes.aH };
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.Q;
	}

	@Override
	public void onEnter(Context activityContext) {
		super.onEnter(activityContext);
		// Only status 1 counts as logged in; every other value opens LoginPage.
		if (KTChat.loginStatus(activityContext) != 1) {
				LoginPage pageLogin = new LoginPage(activityContext,null);
				PanelController.getWidget().openPage(activityContext,pageLogin,null,null);
		} else {
			KTChat.requestSessionList(getContext());
		}

	}

}
