/*
 * Entry page shown to users who are not logged in. Its single button, IdRes.ii, calls
 * PageUtils.openPage. It waits for the "kt.loginregister.finish" event and then opens ChatHomePage
 * through the shared PanelController widget. The observer and the controller are both set in the
 * constructor, so the event is handled even before the view is ready.
 */
package com.elmetia.chat.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

public class LoginRegisterPage extends BasePage {
	public LoginRegisterPage(Context context) {
		super(context);
		NotificationCenter.addObserver(this, "kt.loginregister.finish");
		setController(PanelController.getWidget());
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message = context.getString(StringRes.A);
		return DialogBuilder.buildView(context,this, options);
	}
	
	@Override
	protected boolean isTransparent(){
		return true;
	}
	
	@Override
	public int[] getClickableIds() {
		return new int[] { IdRes.ii };
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.aE;
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		
		((TextView)contentView.findViewById(IdRes.iM)).setText(StringRes.B);
		showContent();
	}

	@Override
	public void onContentClick(View view) {
		if(view.getId() == IdRes.ii){
			// Only the button id declared in getClickableIds is acted on; other views are ignored.
			PageUtils.openPage(this);
		}
	}

	@Override
	protected void onNotification(AppEvent notification) {
		if(notification.matches("kt.loginregister.finish")){
			ChatHomePage page = new ChatHomePage(AppContext.getContext(),null);
			PanelController.getWidget().openPage(AppContext.getContext(),page,null,null);
		}
	}
}
