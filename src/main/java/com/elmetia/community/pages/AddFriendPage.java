/*
 * A page that offers two ways to find friends, shown under a header with a title and a confirm
 * button. A search button opens the user grid when the user is logged in and reloads this page
 * otherwise. An add-friend button opens the invite page. The add-friend button reaches
 * onContentClick because its id is listed by getClickableIds.
 */
package com.elmetia.community.pages;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.widget.LoginPanel;

public class AddFriendPage extends BasePage
{
	public AddFriendPage(Context context, Intent extra)
	{
		super(context, extra);
	}
	
	@Override
	protected View createHeaderView(Context context)
	{
		Options options = new Options();
		options.message = context.getString(StringRes.add_friend_title);
		options.showConfirmButton = true;
		return DialogBuilder.buildView(context, this, options);
	}
	
	@Override
	protected void onViewReady(Context context, View contentView)
	{
		super.onViewReady(context, contentView);
		View btnSearch = contentView.findViewById(IdRes.btn_search);
		btnSearch.setOnClickListener(new ClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When logged in, the grid page is opened first and then this page is removed, so
				// the grid takes this page's place in the panel. Otherwise restartPage rebuilds
				// this page.
				if(KTLoginManager.isLoggedIn() == true)
				{
					UserGridPage gridPage = new UserGridPage(AppContext.getContext(), new Intent());
					LoginPanel panel = getPanel();
					panel.openPage(getContext(), gridPage, null, null);
					panel.removePage(getContext(), AddFriendPage.this);
				}
				else
				{
					restartPage(getContext());
				}
			}
		});
		this.showContent();
	}
	
	@Override
	public void onContentClick(View v)
	{
		// btn_add_friend is the only id that getClickableIds returns, so it is the only id checked
		// here.
		if(v.getId() == IdRes.btn_add_friend)
		{
			// The event is logged and the invite page opened only when PageUtils.tryOpenLogin
			// returns true.
			if(PageUtils.tryOpenLogin(this) == true)
			{
				StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_friend_click_add", null);
				InvitePage invitePage = new InvitePage(AppContext.getContext(), new Intent());
				openPage(AppContext.getContext(), invitePage);		
			}
		}
	}
	
	@Override
	public int[] getClickableIds()
	{
		return new int[] {IdRes.btn_add_friend};
	}
	
	@Override
	protected int getLayoutId()
	{
		return LayoutRes.add_friend_page;
	}
}
