package com.elmetia.core.dialog;

import android.content.Context;
import android.view.animation.Animation;

import com.elmetia.core.AppContext;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.widget.BaseView;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The content of one tab of the community panel. When its tab is selected it shows its first
 * page (openInitialPage) in the panel's page stack; the pages it opens stay until another tab
 * is selected.
 */
public abstract class BaseController implements Observer {
	private final LoginPanel panel;
	private final ArrayList<Integer> requestTags = new ArrayList<Integer>();
	private boolean selected;

	public BaseController(LoginPanel panel) {
		this.panel = panel;
	}

	public BaseController(LoginPanel panel, LoginPanel tab) {
		this(panel);
	}

	/** Shows the tab's first page through showPage. */
	protected abstract void openInitialPage();

	protected Context getContext() {
		return AppContext.getContext();
	}

	/** Replaces what the panel shows by this page, while this tab is selected (a late reply doesn't). */
	protected void showPage(BaseView page, Animation enter, Animation exit) {
		if (!selected) {
			return;
		}
		Context context = getContext();
		panel.destroy(context);
		panel.openPage(context, page, enter, exit);
	}

	/** Keeps a request's tag, to cancel it when this controller goes. */
	protected void addRequest(int tag) {
		requestTags.add(tag);
	}

	public void onSelected() {
		selected = true;
		open();
	}

	public void onDeselected() {
		selected = false;
		close();
	}

	/** Follows onSelected in the same selection (SelectionGroup.selectItem), which showed the first page. */
	public void onItemClick() {
	}

	public void open() {
		openInitialPage();
	}

	public void close() {
	}

	/** Shows the first page again while the tab is selected. */
	public void refresh() {
		if (selected) {
			openInitialPage();
		}
	}

	public void reload() {
		refresh();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof AppEvent) {
			onNotification((AppEvent) data);
		}
	}

	protected void onNotification(AppEvent event) {
	}

	public void onDestroy() {
		NotificationCenter.removeObserver(this);
		for (Integer tag : requestTags) {
			RequestFactory.cancelRequest(tag);
		}
		requestTags.clear();
	}

	public void destroy() {
		onDestroy();
	}
}
