package com.elmetia.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.cell.ChatSessionCell;
import com.elmetia.chat.ChatSessionManager;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatGroup;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.chat.KTChatUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lists chat sessions with each one's last message and unread count. Rows are drawn only after
 * user details or all group details have arrived.
 */
public class SessionListPage extends BasePage implements EventListener {
	List sessions;
	private ListView listView;
	private int selectedIndex;
	private boolean needsReload;
	private ArrayList groups;
	private ArrayList users;
	private int updatedCount;
	public SessionListPage(Context context, Intent intent) {
		super(context, intent);
		NotificationCenter.addObserver(this, "kt.chat.sessionlist.get.success");
		NotificationCenter.addObserver(this, "kt.chat.sessionlist.get.failed");
		NotificationCenter.addObserver(this, "kt.chat.message.receive_success");
		NotificationCenter.addObserver(this, "kt.friend.delete");
		NotificationCenter.addObserver(this, "kt.chat.session.content.changed");
		NotificationCenter.addObserver(this, "kt.chat.messages.get.success");
		NotificationCenter.addObserver(this, "kt.chat.user.logout.success");
		NotificationCenter.addObserver(this,"kt.chat.groupinfo.request.success");
	}

	/**
	 * Targets with an empty displayName get no row, so a session whose name has not loaded yet
	 * stays hidden. Row order follows the input list.
	 */
	private ArrayList buildSessionItems(List targets) {
		ArrayList items = new ArrayList();
		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			KTChatTarget target = (KTChatTarget) iterator.next();
			if(TextUtils.isEmpty(target.displayName())){
			}
			else{
				ChatItem item = new ChatSessionCell(this, target, KTChat.lastMessage(AppContext.getContext(), target),
						KTChat.unreadMessageCount(AppContext.getContext(), target));
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * For a direct message the row is keyed by the sender, since the receiver is the local side.
	 * For a group message it is keyed by the receiving group. Any other receiver type is ignored.
	 */
	private void onMessageReceived(KTChatMessage message) {
		KTChatTarget targetTarget = message.receiver; 
		if (targetTarget instanceof KTChatUser) {
			targetTarget = message.sender;
		} else if (!(targetTarget instanceof KTChatGroup)) {
			targetTarget = null;
		}
		if (targetTarget != null) {
			refreshSessionItem(targetTarget);
		}
	}

	/**
	 * An existing row is updated in place through handleEvent(2, ...). If no row has this id, the
	 * page is flagged for a full reload, which onNotificationHandled performs.
	 */
	private void refreshSessionItem(KTChatTarget target) {
		String targetId = target.getId();	
		if (TextUtils.isEmpty(targetId) || listView == null || listView.getAdapter() == null)
			return;
		ChatItem item = ((ChatAdapter) listView.getAdapter()).findItem(targetId);
		if (item != null) {
			View view = PageUtils.findChildViewForItem(listView, item);
			item.onEvent(2, 0, view);
		}
		else{
			needsReload = true;
		}
	}

	private void showItems(ArrayList items) {
		ChatAdapter adapter = new ChatAdapter(getContext(), listView, items);
		listView.setAdapter(adapter);
		// Restores the row last acted on. Index 0 is already the top, so setSelection is skipped.
		if (selectedIndex != 0)
			listView.setSelection(selectedIndex);
	}

	private void setupViews() {
		findListView();
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { IdRes.aH };
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.O;
	}

	private void findListView() {
		listView = (ListView) getRootView().findViewById(IdRes.L);
	}

	private void requestSessionList() {
		KTChat.requestSessionList(getContext());
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message =  context.getString(StringRes.A);
		options.addItem(DrawableRes.I, new ClickListener() {
			@Override
			public void onClick(View view) {
				NewChatPage page = new NewChatPage(AppContext.getContext(), new Intent());
				openPage(AppContext.getContext(), page);
			}
		});
		return DialogBuilder.buildView(context,this, options);
	}
	
	@Override
	protected boolean isTransparent(){
		return true;
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		findListView();
	}

	@Override
	public void onContentClick(View view) {
	}

	@Override
	public void onNotification(AppEvent notification) {
		if (notification.matches("kt.chat.sessionlist.get.success")) {
			// Sessions are split into groups and users. Both lists are reused and cleared so
			// entries from an earlier load do not linger.
			sessions = (List) notification.data;
			if(sessions != null){
				if(groups == null){
					groups = new ArrayList();
				}else{
					groups.clear();
				}
				if(users == null){
					users = new ArrayList();
				}else{
					users.clear();
				}
				for(int i=0;i<sessions.size();i++){
					KTChatTarget target = (KTChatTarget) sessions.get(i);
					if(target instanceof KTChatGroup){
						KTChatGroup group = (KTChatGroup) target;
						groups.add(group);
					}
					else if(target instanceof KTChatUser){
						users.add(target);
					}
				}
				for(int i=0;i<groups.size();i++){
					String groupid = ((KTChatGroup)groups.get(i)).getId();
					// Each reply arrives as kt.chat.groupinfo.request.success and is merged below.
					KTChat.requestGroupInfo(getContext(), groupid, true);
				}
			}
			// Rows are drawn by whichever finishes: the user-info callback with what 3, or the
			// last group reply.
			if (users != null && users.size() > 0) {
				Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						hideLoading();
						// 3: user info loaded, 4: loading failed
						switch (msg.what) {
						case 3:
							showItems(buildSessionItems(sessions));
							showContent();
							break;
						case 4:
							KTError error = (KTError) msg.obj;
							Toaster.show(error.description);
							showPageContent();
							break;
						default:
							break;
						}
						return false;
					}
				});
				showLoading();
				addRequestTag(ChatSessionManager.loadTargetInfo(users, handler));
			}
		} else if ((notification.matches("kt.chat.sessionlist.get.failed"))) {
			// On failure the panel falls back to ChatHomePage.
			ChatHomePage page = new ChatHomePage(AppContext.getContext(),null);
			getPanel().openPage(getContext(),page,null,null);
		} else if (notification.matches("kt.chat.message.receive_success")) {
			onMessageReceived((KTChatMessage) notification.data);
		} else if ((notification.matches("kt.friend.delete"))) {
		} else if (notification.matches("kt.chat.session.content.changed")) {
			refreshSessionItem((KTChatTarget) notification.data);
		} else if (notification.matches("kt.chat.messages.get.success")) {
			// Defers the reload so onNotificationHandled requests the list once.
			needsReload = true;
		} 
		else if(notification.matches("kt.chat.user.logout.success")){
			LoginRegisterPage page = new LoginRegisterPage(getContext());
			openPage(getContext(),page);
		}
		else if(notification.matches("kt.chat.groupinfo.request.success")){
			KTChatGroup group = (KTChatGroup) notification.data;
			// Copies icon, info and name onto the matching entry in groups. That entry is the same
			// object held in sessions, so rows built from sessions show the new values.
			int i=0;
			int size = groups.size();
			while(i<size){
				KTChatGroup chatGroup = (KTChatGroup) groups.get(i);
				if(chatGroup.getId().equals(group.getId())){
					updatedCount++;
					chatGroup.setGroupIconPath(group.getGroupIconPath());
					chatGroup.setGroupInfo(group.getGroupInfo());
					chatGroup.setGroupName(group.getGroupName());
					break;
				}else{
					i++;
				}
			}
			// Rows are rebuilt once matched replies equal the number of groups; with 3 groups the
			// third match triggers it. The counter is then reset for the next load.
			if(updatedCount != 0 && updatedCount == groups.size()){
				showItems(buildSessionItems(sessions));
				showContent();
				updatedCount = 0;
			}
				
		}
	}

	@Override
	public void onItemAction(final ChatItem item, int actionType, Object data) {
		// Recorded for every action so the next showItems scrolls back to this row.
		selectedIndex = item.getPosition();
		switch (actionType) {
		// Action 2 opens a chat page with chatType 1 for a user and 2 for a group.
		case 2:
			HashMap<String,Object> params = new HashMap<String, Object>();
			params.put("target", data);
			if(data instanceof KTChatUser){
				params.put("chatType", 1);
				KTChatController chatPage = new KTChatController(getContext(), null, params);
				pushPage(chatPage);
			}
			else if(data instanceof KTChatGroup){
				params.put("chatType", 2);
				KTChatController chatPage = new KTChatController(getContext(), null, params);
				pushPage(chatPage);
			}
			break;
		// Action 3 shows a popup menu for the row. Its delete item removes the session, syncs
		// sessions and requests the list again.
		case 3:
			PopupMenuParams menuParams = new PopupMenuParams();
			menuParams.listener = new PopupActionListener() {
				@Override
				public void onDismiss(MenuPopup popup) {
				}
				@Override
				public void onItemSelected(MenuPopup popup, MenuItem menuItem) {
					if (menuItem.getItemId() == IdRes.cZ){
						KTChat.deleteSession(getContext(), (KTChatTarget) data, true);
						ChatSessionManager.syncSessions(getContext());
						KTChat.requestSessionList(getContext());
					}
				}
			};
			menuParams.menuRes = MenuRes.d;
			captureAnchorRect(menuParams);
			PopupMenuHelper.showMenuForItem(getContext(), listView, item, menuParams);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEnter(Context activityContext) {
		super.onEnter(activityContext);
		// Each time the page is entered a fresh session list is requested.
		KTChat.requestSessionList(getContext());
	}

	@Override
	public void onPause(Context activityContext) {
		super.onPause(activityContext);
	}

	@Override
	public void onNotificationHandled() {
		if (needsReload) {
			needsReload = false;
			KTChat.requestSessionList(getContext());
		}
	}

}
