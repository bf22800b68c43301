/*
 * Shows the signed-in user's incoming friend requests as a paged list and lets each one be
 * accepted, rejected or opened as a profile, or all of them cleared at once. onViewReady finds the
 * list view and triggers the first page load. Each page result either binds a new ChatAdapter or
 * appends to the existing one. Accept, reject and clear share one pattern: pass the login check,
 * show loading, send the request, register its tag with addRequestTag, then adjust the cached
 * request count and the rows when the server reports success. When the view is destroyed, an event
 * is posted saying whether any requests are left.
 */
package com.elmetia.community.pages;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.cell.UserItem;
import com.elmetia.friend.FriendRequests;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ServiceManager;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.AcceptResult;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.FriendRequest;
import com.elmetia.open.KTError;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.ui.DialogHelper;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendRequestsFragment extends LoadMorePage implements
		EventListener {
	private ListView listView;
	/**
	 * Passed as the cursor argument of every page request, next to the item offset and the page
	 * size of 200.
	 */
	private long cursor;

	public FriendRequestsFragment(Context packageContext, Intent data) {
		super(packageContext, data);
		UserStats.setFlag(4, false);
	}

	@Override
	protected void flushPendingNotifications() {
		// A page is requested only when tryOpenLogin returns true; otherwise nothing is loaded.
		if (!PageUtils.tryOpenLogin(this)) {
			return;
		}
		requestPage();
	}

	private void refresh() {
		flushPendingNotifications();
	}

	private void requestPage() {
		// The offset is the number of rows already shown, captured before the request is sent. It
		// is 0 on the first load, so showList binds a new adapter. After one full page it is 200,
		// so the next page is appended.
		final int idx = getItemCount();
		showLoading();
		int groupTag = FriendRequests.listRequests(idx, 200, cursor,
				new KTNetRequestListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onNetRequestComplete(KTNetRequest request,
							boolean success, Object ret, Object cbData) {
						// Loading is hidden before the destroyed check, so the indicator is
						// cleared even when the page is gone. The early return keeps the callback
						// away from listView, which onDestroyView sets to null.
						hideLoading();
						if (isDestroyed()) {
							return;
						}
						FriendListResponse resp = null;
						ArrayList items;
						if (success) {
							resp = (FriendListResponse) ret;
							items = resp.getItems();
							showList(toItems(items), idx);
							showContent();
						} else {
							Toaster.show(((KTError)cbData).description);
							showPageContent();
						}
						// Reports each result to the LoadMorePage base with the same page size of
						// 200 used in the request. On failure resp stays null and the error flag
						// is true.
						onLoadResult(resp, !success, 200);
					}
				});
		addRequestTag(groupTag);
	}

	/**
	 * Wraps each FriendRequest in a UserItem that has this page as its listener, so row actions
	 * come back through onItemAction. A null list gives an empty result.
	 */
	private ArrayList toItems(ArrayList requests) {
		int count = requests == null ? 0 : requests.size();
		ArrayList requestItems = new ArrayList<ChatItem>();
		for (int i = 0; i < count; i++) {
			FriendRequest request = (FriendRequest) requests.get(i);
			UserItem model = new UserItem(request, this);
			requestItems.add(model);
		}
		return requestItems;
	}

	/**
	 * When there are no items at idx a new adapter is bound. Otherwise the data goes to the
	 * existing adapter through addItems.
	 */
	private void showList(ArrayList data, int idx) {
		if (hasNoItems(idx)) {
			ChatAdapter chatAdapter = new ChatAdapter(getContext(),
					this.listView, data);
			this.listView.setAdapter(chatAdapter);
		} else {
			ChatAdapter chatAdapter = (ChatAdapter) this.listView.getAdapter();
			chatAdapter.addItems(data);
			chatAdapter.refresh();
		}
	}

	private void rejectRequest(final FriendRequest data) {
		if (!PageUtils.tryOpenLogin(this)) {
			return;
		}
		showLoading();
		int groupTag = FriendRequests.reject(data.requestId,
				new KTNetRequestListener() {
					@Override
					public void onNetRequestComplete(KTNetRequest request,
							boolean success, Object ret, Object cbData) {
						hideLoading();
						if (success) {
							Context context = AppContext.getContext();
							// The cached request count drops by one for each rejected request, for
							// example from 5 to 4. It is lowered before the row is removed.
							int originCount = Tools.getCachedRequestCount(context);
							originCount = originCount - 1;
							Tools.setCachedRequestCount(context, originCount);
							removeItem(data);
						} else {
							PageUtils.showError(cbData);
						}
					}
				});
		addRequestTag(groupTag);
	}

	private void acceptRequest(final FriendRequest data) {
		if (!PageUtils.tryOpenLogin(this)) {
			return;
		}
		showLoading();
		// Accepting differs from rejecting only in what follows success: the row is removed, then
		// the AcceptResult returned by the server is posted as the event data.
		int groupTag = FriendRequests.accept(data.requestId,
				new KTNetRequestListener() {
					@Override
					public void onNetRequestComplete(KTNetRequest request,
							boolean success, Object ret, Object cbData) {
						hideLoading();
						if (success) {
							Context context = getContext();
							int originCount = Tools.getCachedRequestCount(context);
							originCount = originCount - 1;
							Tools.setCachedRequestCount(context, originCount);
							removeItem(data);
							AppEvent notification = new AppEvent(
									"kt.friend.accepted");
							AcceptResult acceptResult = (AcceptResult) ret;
							// The server result gets the nickname from the request's user before
							// it is posted, so listeners of the accepted event can show who was
							// added.
							acceptResult.nickname = data.user.nickname;
							notification.data = acceptResult;
							NotificationCenter.postNotification(notification);
						} else {
							PageUtils.showError(cbData);
						}
					}
				});
		addRequestTag(groupTag);
	}

	/**
	 * Must run before any load or removal, because showList and removeItem use listView.
	 * onViewReady calls this before refresh for that reason.
	 */
	private void findViews() {
		this.listView = (ListView) getRootView()
				.findViewById(IdRes.requestsList);
	}

	/**
	 * 创建列表页面的Header
	 * 
	 * @param context 上下文环境
	 * @return 返回创建好的Header View
	 */
	@Override
	protected View createHeaderView(Context context) {
		// The header carries the page title and a clear icon. Clearing asks for confirmation
		// first, then repeats the login check before calling clearRequests.
		Options options = new Options();
		options.showConfirmButton = true;
		options.message = AppContext.getContext().getResources()
				.getString(StringRes.friendRequestsTitle);
		options.addItem(DrawableRes.clearIcon,
				new ClickListener() {

					@Override
					public void onClick(View view) {
						Context context = getContext();
						DialogHelper.showAlertDialog(
								context,
								null,
								context.getString(StringRes.clearRequestsConfirm),
								StringRes.confirm,
								StringRes.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if (!PageUtils
												.tryOpenLogin(FriendRequestsFragment.this)) {
											return;
										}
										showLoading();
										int requestTag = FriendRequests
												.clearRequests(new KTNetRequestListener() {
													@Override
													public void onNetRequestComplete(
															KTNetRequest request,
															boolean success,
															Object ret,
															Object cbData) {
														hideLoading();
														if (success) {
															Context context = AppContext
																	.getContext();
															// All requests were cleared on the server, so the
															// cached count is reset to 0 instead of being
															// decremented.
															Tools.setCachedRequestCount(
																	context, 0);
															playTransition(
																	context,
																	null, null);
														} else {
															Toaster.show(((KTError)cbData).description);
														}
													}
												});
										addRequestTag(requestTag);
									}
								}, true);
					}
				});
		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Completes the pull-to-refresh indicator as soon as super.onRefresh returns, without
		// waiting for any network result.
		getPullRefreshView().onRefreshComplete();
	}

	@Override
	protected ListView getController() {
		return this.listView;
	}

	@Override
	protected void onViewReady(Context packageContext, View rootView) {
		super.onViewReady(packageContext, rootView);
		findViews();
		refresh();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.friendRequestsPage;
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	public void onContentClick(View v) {
	}

	@Override
	public void onItemAction(final ChatItem item, int action, final Object data) {
		// Action 1 accepts the request. Action 3 opens the profile page with the data under the
		// key "model". Action 4 opens a popup menu for the row. Any other code does nothing.
		switch (action) {
		case 1:
			acceptRequest((FriendRequest) data);
			break;
		case 3:
			HashMap props = new HashMap();
			StatsTracker.logPrimaryEvent(AppContext.getContext(),
					"elmetia_cross_active_users_main", null);
			props.put("model", data);
			final ProfilePage2 page = new ProfilePage2(AppContext.getContext(), null,
					props);
			openPage(AppContext.getContext(), page);
			break;
		case 4:
			PopupMenuParams params = new PopupMenuParams();
			// 设置menu资源ID
			params.menuRes = MenuRes.friendRequestMenu;
			// 设置点击监听器
			params.listener = new PopupActionListener() {
				@Override
				public void onShow(MenuPopup menu) {
				}

				@Override
				public void onItemSelected(MenuPopup menu, MenuItem item) {
					// Reject is the only menu item handled; selecting any other item has no
					// effect.
					if (item.getItemId() == IdRes.actionReject) {
						rejectRequest((FriendRequest) data);
					}
				}
			};
			captureAnchorRect(params);
			PopupMenuHelper.showMenuForItem(getContext(), listView, item,
					params);
			break;
		}
	}

	public void removeItem(FriendRequest item) {
		// Returns early once the view has been destroyed or when the request carries no user id,
		// because rows are found by user id.
		if (listView == null || item.getUserId() == null) {
			return;
		}
		ChatAdapter adapter = ChatAdapter.from(this.listView);
		int idx = adapter.indexOf(item.getUserId());
		adapter.removeAt(idx);
		adapter.refresh();
		// When the last row is removed, the page is restarted instead of being left empty.
		if (adapter.getCount() <= 0) {
			restartPage(getContext());
		}
	}

	@Override
	public void onDestroyView(Context context) {
		ChatAdapter adapter = ChatAdapter.from(this.listView);
		// arg1 is 0 while rows remain and 1 when the list is empty or has no adapter. For example,
		// 3 remaining rows give hasRequest true, so arg1 is 0.
		int count = adapter == null ? 0 : adapter.getCount();
		boolean hasRequest = count != 0;
		AppEvent notification = new AppEvent(
				"kt.friend.requests.clear");
		notification.arg1 = hasRequest ? 0 : 1;
		NotificationCenter.postNotification(notification);
		// listView is cleared only after its adapter has been read. Any late callback that reaches
		// removeItem then returns early.
		listView = null;
		ServiceManager.getBadgeService().setEnabled(false);
		super.onDestroyView(context);
	}

	@Override
	public int[] getListIds() {
		return new int[] { IdRes.requestsList };
	}
}
