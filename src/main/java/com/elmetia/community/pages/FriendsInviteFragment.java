/*
 * Lists which of the user's friends on a social network also have accounts on the server, so
 * friend requests can be sent to them, and offers a share action when the network supports
 * posting. The SNS type comes from the intent's "sns-type" extra, and the SNS friends are passed
 * to the constructor. onViewReady runs initPage, which sets up the views and sends the SNS ids to
 * listFriends. Server users are matched back to SNS friends by id and shown as UserCell rows. An
 * empty input, an empty reply or a failed request shows the empty-hint layout instead.
 */
package com.elmetia.community.pages;

import com.elmetia.core.dialog.Options;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.ViewUtils;
import com.elmetia.cell.UserCell;
import com.elmetia.friend.FriendRequests;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ConnectionState;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendListResponse;
import com.elmetia.core.GameInfo;
import com.elmetia.model.User;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.share.ShareParams;
import com.elmetia.share.SnsShare;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;

public class FriendsInviteFragment extends BasePage implements EventListener{
	private ListView listView;
	/**
	 * Holds KTSNSUser entries. It stays null when the intent is null.
	 */
	private ArrayList snsUsers;
	private String snsType;
	private ArrayList friends;
	private final int pageSize = 20;
	/**
	 * Set by bindAdapter. onItemAction refreshes it after a friend request has been sent.
	 */
	ChatAdapter adapter = null;

	public FriendsInviteFragment(Context activityContext, Intent intent,
			ArrayList snsUsers) {
		super(activityContext, intent);
		// snsType and snsUsers are set only when an intent is given. With a null intent,
		// requestFriends sees a count of 0 and shows the empty hint without any request.
		if(intent !=null){
			snsType = intent.getStringExtra("sns-type");
			this.snsUsers = snsUsers;
		}
	}
	@Override
	protected int getLayoutId() {
		return LayoutRes.inviteFriendsPage;
	}
	
	@Override
	public void onDestroyView(Context packageContext) {
		super.onDestroyView(packageContext);
	}
	
	@Override
	public void onPause(Context packageContext) {
		// Hides the soft keyboard before the base class pauses the page.
		ViewUtils.hideSoftInput(getRootView());
		super.onPause(packageContext);
	}
	@Override
	public int[] getListIds() {
		return new int[] { IdRes.inviteFriendsList };
	}
	
	@Override
	public void onEnter(Context packageContext){
		super.onEnter(packageContext);
	}

	public void applyOptions() {
		listView = (ListView) getRootView().findViewById(IdRes.inviteFriendsList);
		// The share button and share view are hidden when the SNS type does not support
		// "postStatus".
		if(!KTSNS.isActionSupported(getContext(), snsType, "postStatus")){
			View root = getRootView();
			root.findViewById(IdRes.shareButton).setVisibility(View.GONE);
			root.findViewById(IdRes.shareView).setVisibility(View.GONE);
		}
	}

	public void reload() {
		requestFriends();
	}
	/**
	 * @param items UserCell 列表
	 * */
	private void bindAdapter(ArrayList items, int idx) {
		View listView = getRootView().findViewById(IdRes.inviteFriendsList);
		adapter = new ChatAdapter(getContext(), this.listView, items);
		this.listView.setAdapter(adapter);
	}
	/**
	 * 按 SNS 用户 ID 把服务器返回的用户与 SNS 好友配对
	 * */
	private ArrayList matchFriends(ArrayList users) {
		// Keeps a server user only if it has an SNS id for snsType and that id equals the id of
		// one of the SNS friends. Each user is checked against the SNS list by linear search.
		// snsUsers cannot be null here, because requestFriends returns before sending a request
		// when it is null or empty.
		int userCount = users == null ? 0 : users.size();
		ArrayList friends = new ArrayList<>();
		for (int i = 0; i < userCount; i++) {
			User user = (User) users.get(i);
			String userId = user.getSnsId(snsType);
			if (userId != null) {
				KTSNSUser match = null;
				for (KTSNSUser snsUser : (ArrayList<KTSNSUser>) snsUsers) {
					if (userId.equals(snsUser.getUserId())) {
						match = snsUser;
						break;
					}
				}
				if (match != null) {
					UserCell userCell = new UserCell(this, user, match);
					friends.add(userCell);
				}
			}
		}
		return friends;
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { IdRes.shareButton, IdRes.shareView };
	}

	public void initData() {
	}

	/**
	 * applyOptions has to run first, because it assigns listView, which the reply handling uses.
	 */
	private void initPage() {
		applyOptions();
		initData();
		reload();
	}
	private void requestFriends(){
		StringBuffer sb = new StringBuffer();
		// The SNS ids are joined with commas and no comma after the last one. For example, ids a,
		// b and c become "a,b,c".
		int count = snsUsers == null ? 0 : snsUsers.size();
		if(count <= 0){
			showContent();
			showEmptyHint();
			return;
		}
		int i = 0;
		for(KTSNSUser user : (ArrayList<KTSNSUser>) snsUsers){
			sb.append(user.getUserId());
			if(i != count -1){
				sb.append(",");
			}
			i++;
		}
		showLoading();
		int groupTag = FriendRequests.listFriends(snsType,sb.toString(),new KTNetRequestListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onNetRequestComplete(KTNetRequest req,
					boolean success, Object result, Object cbData) {
				hideLoading();
				// Content is shown after either outcome. A failed request shows the empty hint
				// rather than an error message.
				showContent();
				if(success){
					FriendListResponse response = (FriendListResponse) result;
					ArrayList friends = response.getItems();
					showFriends(friends);
				}else{
					showEmptyHint();
				}
			}
		});
		addRequestTag(groupTag);
	}
	private void showFriends(ArrayList friends){
		this.friends = friends;
		if(friends != null && !friends.isEmpty()){
			Context context = getContext();
			View root = getRootView();
			// The SNS property "friends_hint_visibility" adds the hint footer only when it equals
			// "visible". showEmptyHint uses the same property to decide whether the hint view is
			// visible.
			String visibility = (String) KTSNS.getProperty(context,snsType,"friends_hint_visibility");
			if(!TextUtils.isEmpty(visibility) && visibility.equals("visible")){
				LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		    	View view = inflater.inflate(LayoutRes.friendsHintFooter, null);
				TextView contentTextView = (TextView) view.findViewById(IdRes.hintText);
				contentTextView.setText(context.getString(StringRes.friendsHintText));
				listView.addFooterView(view);
			}
			root.findViewById(IdRes.emptyLayout).setVisibility(View.GONE);
			root.findViewById(IdRes.contentLayout).setVisibility(View.VISIBLE);
			// The tip text is formatted with the application label returned by createContentView.
			String tipStr = Toaster.format(context.getString(StringRes.inviteTip), new Object[]{createContentView(context)});
			View layout = PageUtils.createTipView(context, tipStr, null);
			// The footer and header are added before bindAdapter sets the adapter. Older ListView
			// versions reject addHeaderView after setAdapter has been called.
			listView.addHeaderView(layout);
			// The adapter can end up with fewer rows than the server returned, because unmatched
			// users are dropped.
			bindAdapter(matchFriends(this.friends),0);
		}else{
			showEmptyHint();
		}
	}
	/**
	 * Formats the no-friends message with the localized SNS name, then swaps the content layout
	 * out for the empty layout.
	 */
	final void showEmptyHint(){
		Context context = getContext();
		String hint = Toaster.format(context.getString(StringRes.noFriendsHint),
				new Object[]{KTSNS.localizedName(context, snsType, null)});
		View root = getRootView();
		String visibility = (String) KTSNS.getProperty(context,snsType,"friends_hint_visibility");
		if(!TextUtils.isEmpty(visibility) && visibility.equals("visible")){
			root.findViewById(IdRes.friendsHint).setVisibility(View.VISIBLE);
		}else{
			root.findViewById(IdRes.friendsHint).setVisibility(View.GONE);
		}
		root.findViewById(IdRes.emptyLayout).setVisibility(View.VISIBLE);
		root.findViewById(IdRes.contentLayout).setVisibility(View.GONE);
		TextView emptyHint = (TextView) root.findViewById(IdRes.emptyHintText);
		emptyHint.setText(hint);
	}
	private String createContentView(Context context) {
		String shareContent = null;
		PackageManager pm = context.getApplicationContext()
				.getPackageManager();
		ApplicationInfo appInfo = context.getApplicationInfo();
		// Returns the application label as a string.
		shareContent = (String) pm.getApplicationLabel(appInfo);
		return shareContent;
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.showConfirmButton = true;
		// A space goes between the SNS name and the title only when ConnectionState.needsSpace()
		// is true. For example, a name N and a title T give "N T" or "NT".
		String space = ConnectionState.needsSpace() ? " " : "";
		options.message = KTSNS.localizedName(context, snsType, null)
				+ space + context.getResources().getString(StringRes.friendsTitle);
		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	protected void onViewReady(Context context, View root) {
		super.onViewReady(context, root);
		initPage();
	}

	@Override
	public void onContentClick(View view) {
		int id = view.getId();
		if (id == IdRes.shareButton || id == IdRes.shareView) {

			ShareParams params = new ShareParams();
			String appName = GameInfo.gameName;
			// The share text is formatted with the game name and the logged-in user's nickname.
			// The event names are set so that the click and a successful share can be logged.
			String content = Toaster
					.format(AppContext
							.getContext()
							.getString(
									StringRes.shareContent),
							new Object[] {
									appName,
									KTLoginManager
											.getLoginUser().nickname });
			params.content = content;
			params.shareEvent = "elmetia_sns_share_click";
			params.successEvent = "elmetia_sns_share_from_addfriends_success";
			SnsShare.share(this, snsType,
					snsType, null, params);
		}
	}

	@Override
	public void onNotification(AppEvent evt) {
		super.onNotification(evt);
	}

	@Override
	public void onItemAction(final ChatItem item, int action, final Object data) {
		switch (action) {
		case 1:
			final User user = (User) data;
			showLoading();
			int requestTag = FriendRequests.sendFriendRequest(user.getUserId(),
					new KTNetRequestListener() {
						@Override
						public void onNetRequestComplete(KTNetRequest req,
								boolean success, Object result, Object cbData) {
							hideLoading();
							if (success) {
								Toaster.show(StringRes.friendRequestSent);
								// The row is told about the sent request, and the adapter is
								// refreshed so that the change is drawn.
								item.onEvent(1,
										0, null);
								adapter.refresh();
							} else {
								PageUtils.showError(cbData);
							}
						}
					});
			addRequestTag(requestTag);
			break;
		case 2:
			// Action 2 opens the page for the row's model data. Codes other than 1 and 2 are
			// ignored.
			PageUtils.openModelPage(this, data);
			break;
		}

	}
}
