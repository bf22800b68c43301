/*
 * Shows a paged grid of users and, when the community feature is on, a second grid of popular
 * users. onViewReady sets the column count and then calls flushPendingNotifications, which
 * requests the user list. When that request succeeds, appendPage fills userGrid. If community is
 * enabled, the community grid is then looked up from the root view and showProgress requests
 * popular users into it. Like notifications call showProgress again. A message-status notification
 * with arg1 4 toggles the tip on the header item with id 999. onDestroyView detaches both
 * adapters, and each network callback checks isDestroyed before touching views.
 */
package com.elmetia.community.pages;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.cell.AvatarCell2;
import com.elmetia.cell.SingleImageCell;
import com.elmetia.community.FriendsManager;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.ModelFlags;
import com.elmetia.model.User;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Tools;
import com.elmetia.topic.api.TopicApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class UserGridPage extends LoadMorePage implements	EventListener
{
	/**
	 * Stays null until a user-list request succeeds with community enabled, and showProgress skips
	 * its fetch while it is null.
	 */
	GridView           communityGrid;
	private GridView   userGrid;
	/**
	 * Reset to 0 on each flushPendingNotifications, then passed to the list request and to
	 * onLoadResult.
	 */
	int                page;
	/**
	 * 7 in landscape and 5 otherwise, as chosen in onViewReady.
	 */
	private int        columns;
	
	/**
	 * Observers are registered only for the features enabled in Config, and onNotification handles
	 * the same three event names.
	 */
	public UserGridPage(Context context, Intent intent)
	{
		super(context, intent);
		
		this.setController(PanelController.getWidget());
		
		if(Config.communityEnabled == true)
		{
			NotificationCenter.addObserver(this, "kt.likedreply");//点赞
			NotificationCenter.addObserver(this, "kt.likedtopic");
		}
		
		if(Config.messageNotifyEnabled == true)
		{
			NotificationCenter.addObserver(this, "kt.newmsgstatus.changed");
		}
	}

	/**
	 * Builds one SingleImageCell per user, passing its position. A null or empty list leaves items
	 * null for the adapter. This grid is fixed at 5 columns whatever the orientation, unlike
	 * userGrid.
	 */
	private void fillGrid(ArrayList<User> userList)
	{
		final int modelCount = userList != null ? userList.size() : 0;
		ArrayList<ChatItem> items = null;
		if(modelCount > 0)
		{
			items = new ArrayList<ChatItem>();
			for(int i = 0; i < modelCount; i++)
			{
				User model = userList.get(i);
				SingleImageCell cell = new SingleImageCell(UserGridPage.this, model, i);
				items.add(cell);
			}
		}
		
		this.communityGrid.setNumColumns(5);
		
		ChatAdapter adapter = new ChatAdapter(this.getContext(), this.communityGrid, items);
		this.communityGrid.setAdapter(adapter);
	}	

	/**
	 * Builds one AvatarCell2 per user. A null or empty list gives null items, which go either to
	 * addItems or to a new adapter.
	 */
	private void appendPage(ArrayList<User> userList, int pageIndex, int totalCount)
	{
		int modelCount = userList != null ? userList.size() : 0;
		ArrayList<ChatItem> items = null;
		if(modelCount > 0)
		{
			items = new ArrayList<ChatItem>();
			for(int i = 0; i < modelCount; i++)
			{
				User model = userList.get(i);
				AvatarCell2 cell = new AvatarCell2(UserGridPage.this, model);
				items.add(cell);
			}
		}
		
		// pageIndex is the item count taken when the request started. When hasNoItems is true, a
		// new adapter is set. Otherwise the items are appended to the existing adapter and refreshed.
		if(this.hasNoItems(pageIndex) == false)
		{
			ChatAdapter adapter = (ChatAdapter)this.userGrid.getAdapter();
			adapter.addItems(items);
			adapter.refresh();
		}
		else
		{
			ChatAdapter adapter = new ChatAdapter(this.getContext(), this.userGrid, items);
			this.userGrid.setAdapter(adapter);
		}
	}
	
	/**
	 * Requests popular users from TopicApi and fills communityGrid from the response. The request
	 * tag is registered with addRequestTag.
	 */
	final void showProgress()
	{
		{
			// Popular users are fetched only once the community grid is assigned and while it has no
			// children, so repeated like events do not refetch once it is filled.
			if(communityGrid != null && communityGrid.getChildCount() <= 0)
			{
				KTNetRequestListener requestListener = new KTNetRequestListener()
				{			
					@SuppressWarnings("unchecked")
					@Override		
					public void onNetRequestComplete(KTNetRequest request, boolean success, Object response, Object extra)
					{
						// The response can arrive after onDestroyView has nulled communityGrid, so
						// results are dropped once the page is destroyed.
						if(UserGridPage.this.isDestroyed() == false)
						{
							UserGridPage.this.hideLoading();
							ArrayList<User> userList = null;
							if(success == true)
							{
								FriendListResponse r = (FriendListResponse)response;
								// A successful but null response still shows content and leaves
								// the grid unfilled.
								if(r != null)
								{
									userList = r.getItems();
									fillGrid(userList);
								}
								
								UserGridPage.this.showContent();
							}
							else
							{
								PageUtils.showError(extra);
								showPageContent();
							}
						}
					}
				};
				
				int reqTag = TopicApi.getPopularUsers(requestListener);
				this.addRequestTag(reqTag);
			}
		}
	}
	
	@Override
	protected void onLoadStart()
	{
		super.onLoadStart();
	}
	
	/**
	 * The friends icon gets id 999, the same id passed to setTipVisible in onViewReady and
	 * onNotification. The tip therefore marks this icon. Without messageNotifyEnabled, the icon is
	 * not added and those tip calls are not reached.
	 */
	@Override
	protected View createHeaderView(Context context)
	{
		Options options = new Options();
		options.message = context.getString(StringRes.user_grid_title);
		
		if(Config.messageNotifyEnabled == true)
		{
			options.addItemWithState(DrawableRes.friend_panel_icon, new ClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FriendsManager.get(getPanel()).open();
				}
			}, 999, false);
		}
		
		return DialogBuilder.buildView(context, this, options);
	}
	
	@Override
	protected void onViewReady(Context context, View contentView)
	{
		super.onViewReady(context, contentView);
		
		this.userGrid = (GridView)contentView.findViewById(IdRes.user_grid);
		
		// Orientation is read once, when the view is built. For example, landscape gives 7 columns
		// and portrait gives 5.
		Configuration configuration = AppContext.getContext().getResources().getConfiguration();
		if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			this.columns = 7;
		}
		else
		{
			this.columns = 5;
		}
		
		this.userGrid.setNumColumns(this.columns);
		this.setupLoader(this.userGrid);
		
		// With community disabled, the gallery title is hidden and the grid container's bottom
		// margin is set to 6. LayoutParams margins are in pixels.
		if(Config.communityEnabled == false)
		{
			View gelleryTitle = contentView.findViewById(IdRes.gallery_title);
			gelleryTitle.setVisibility(View.GONE);
			
			View gridContainer = contentView.findViewById(IdRes.grid_container);
			RelativeLayout.LayoutParams containerLayout = (RelativeLayout.LayoutParams)gridContainer.getLayoutParams();
			containerLayout.bottomMargin = 6;
			gridContainer.setLayoutParams(containerLayout);
		}
		
		if(Config.messageNotifyEnabled == true)
		{
			// The initial tip state comes from UserStats flag 4, the same value that
			// onNotification matches in arg1.
			PageUtils.setTipVisible(this, 999, UserStats.hasFlag(4));
		}
		
		// Starts the first user-list load as soon as the views exist.
		this.flushPendingNotifications();
	}
	
	@Override
	public void onContentClick(View v)
	{
		
	}
	
	@Override
	protected void onNotification(AppEvent event)
	{		
		super.onNotification(event);
		
		// Either like event reloads popular users. showProgress fetches only while the community
		// grid has no children.
		if(event.matches("kt.likedreply") == true || event.matches("kt.likedtopic") == true)
		{
			this.showProgress();
		}
		else if(event.matches("kt.newmsgstatus.changed") == true && event.arg1 == 4)
		{
			// arg2 above zero shows the tip, and zero or less hides it.
			PageUtils.setTipVisible(this, 999, event.arg2 > 0);
		}
	}
	
	@Override
	public void onItemAction(ChatItem item, int action, Object value)
	{
		// value is cast to User for every action, so callers must pass a User.
		User model = (User)value;
		switch(action)
		{
			// Actions 0 and 1 both open the profile page with the user under "model". Nothing
			// opens when Tools.isFastClick returns true.
			case 0:
			{
				if(Tools.isFastClick() == false)
				{
					HashMap extra = new HashMap();
					extra.put("model", model);
					ProfilePage2 profilePage = new ProfilePage2(this.getContext(), null, extra);
					openPage(this.getContext(), profilePage);
				}
			}
			break;
		
			case 1:
			{
				if(Tools.isFastClick() == false)
				{
					HashMap extra = new HashMap();
					extra.put("model", model);
					ProfilePage2 profilePage = new ProfilePage2(this.getContext(), null, extra);
					openPage(this.getContext(), profilePage);
				}
			}
			break;
			
		}	
	}
	
	/**
	 * Called from the list request callback. It runs the base handling and then hides the loading
	 * indicator.
	 */
	@Override
	public void onLoadResult(FriendListResponse response, boolean success, int page)
	{
		super.onLoadResult(response, success, page);
		
		this.hideLoading();
	}
	
	@Override
	public int[] getClickableIds()
	{
		return new int[] {IdRes.user_grid_clickable};
	}
	
	@Override
	protected int getLayoutId()
	{
		return LayoutRes.user_grid_page;
	}
	
	/**
	 * Adapters are detached and fields nulled before the base teardown. communityGrid is cleared
	 * only when community is enabled, because that is the only case in which it is assigned.
	 */
	@Override
	public void onDestroyView(Context context)
	{
		if(this.userGrid != null)
		{
			this.userGrid.setAdapter(null);
			this.userGrid = null;
		}
		
		if(Config.communityEnabled == true)
		{
			if(this.communityGrid != null)
			{
				this.communityGrid.setAdapter(null);
				this.communityGrid = null;
			}
		}
		
		super.onDestroyView(context);
	}
	
	@Override
	protected boolean isTransparent()
	{
		return true;
	}

	/**
	 * Both grids are reported, though communityGrid is only looked up when community is enabled.
	 */
	@Override
	public int[] getListIds()
	{
		return new int[]{IdRes.user_grid, IdRes.community_grid};
	}

	@Override
	public void onEnter(Context context)
	{
		super.onEnter(context);
	}

	@Override
	protected void flushPendingNotifications()
	{	
		// The item count is captured before the request. Inside the callback, appendPage uses this
		// captured value to choose between appending and replacing the adapter.
		final int pageIndex = this.getItemCount();
		this.page = 0;
		
		this.showLoading();
		
		// The request carries the captured item count, page 0 and the current offset.
		int reqTag = TopicApi.getUserListDefaultSort(pageIndex, this.page, this.getCurrentOffset(), new KTNetRequestListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onNetRequestComplete(KTNetRequest request, boolean success, Object response, Object extra)
			{			
				if(UserGridPage.this.isDestroyed() == false)
				{
					UserGridPage.this.hideLoading();
					
					FriendListResponse r = null;
					if(success == true)
					{
						r = (FriendListResponse)response;

						ArrayList<User> userList = null;
						if(r != null)
						{
							userList = r.getItems();
							appendPage(userList, pageIndex, r.getTotal());
							
							hasNoItems(pageIndex);
						}
						
						// Popular users are fetched only after the user list succeeds, so the
						// community grid is looked up at that point.
						if(Config.communityEnabled == true)
						{
							communityGrid = (GridView)getRootView().findViewById(IdRes.community_grid);
							showProgress();
						}
						else
						{
							UserGridPage.this.hideLoading();
							UserGridPage.this.showContent();
						}
					}
					else
					{
						PageUtils.showError(extra);
						showPageContent();
					}
					
					// Runs for both outcomes. On failure r is null.
					onLoadResult(r, !success, page);
				}
			}
		});
		
		this.addRequestTag(reqTag);
	}
	
	/**
	 * Runs the base refresh and then onRefresh2.
	 */
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		this.onRefresh2();
	}

	@Override
	protected ListView getController()
	{
		return null;
	}
	
	/**
	 * Returns a table mapping "analytics" to "userlist" only when analytics is enabled and model
	 * flag 1 is on. Otherwise it returns null.
	 */
	@Override
	protected Hashtable getExtraConfig()
	{
		if(Config.analyticsEnabled == true && ModelFlags.isEnabled(1) == true)
		{
			Hashtable hash = new Hashtable();
			hash.put("analytics", ("userlist"));
			
			return hash;
		}
		return null;
	}	
}
