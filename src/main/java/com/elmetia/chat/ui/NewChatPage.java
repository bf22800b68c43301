/*
 * Builds a friend picker for starting a one-to-one chat. The header is a dialog-style bar with the
 * new-chat title and a confirm button. Once the content view is ready, the page shows loading and
 * requests the friend list. On failure it shows a toast and the page content. On success each
 * friend is wrapped as a KTChatUser in a ChatTargetCell, and the cells are shown through a
 * ChatAdapter. A tap reported back through onItemAction pushes a KTChatController for the chosen
 * target.
 */
package com.elmetia.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elmetia.cell.ChatTargetCell;
import com.elmetia.chat.KTChatUser;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.Options;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts a chat: lists the logged-in user's friends; picking one opens the chat with that user.
 */
public class NewChatPage extends BasePage implements EventListener {
	private ListView listView;

	public NewChatPage(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message = context.getString(StringRes.chat_new_title);
		options.showConfirmButton = true;
		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.chat_new_page;
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		listView = (ListView) contentView.findViewById(IdRes.chat_new_list);
		showLoading();
		addRequestTag(FriendRequests.getFriends(new KTNetRequestListener() {
			@Override
			public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
				hideLoading();
				// A successful response whose result is not a FriendListResponse is also treated
				// as a failure. The toast shows the KTError description when the error is one, and
				// otherwise the generic request_failed text.
				if (!success || !(result instanceof FriendListResponse)) {
					Toaster.show(error instanceof KTError ? ((KTError) error).description : getContext().getString(StringRes.request_failed));
					// On this path the list never gets an adapter, and showPageContent is called
					// instead of showContent.
					showPageContent();
					return;
				}
				ArrayList<ChatItem> items = new ArrayList<ChatItem>();
				for (Object o : ((FriendListResponse) result).items) {
					// Every entry is cast to User, so an entry of another type throws
					// ClassCastException and stops the loop.
					User friend = (User) o;
					// Only the id, nickname and head URL are copied into a new KTChatUser, so
					// isBlocked keeps its default of false.
					KTChatUser user = new KTChatUser(friend.userId);
					user.nickname = friend.nickname;
					user.headUrl = friend.headUrl;
					items.add(new ChatTargetCell(NewChatPage.this, user));
				}
				listView.setAdapter(new ChatAdapter(getContext(), listView, items));
				showContent();
			}
		}));
	}

	@Override
	public void onItemAction(ChatItem item, int actionType, Object data) {
		// Action types 1 and 2 both open the chat, and any other action type is ignored.
		if (actionType == 1 || actionType == 2) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("chatType", 1);
			params.put("target", data);
			// The controller gets a null Intent, so chatType and target, the data sent by the
			// cell, reach it through the params map.
			pushPage(new KTChatController(getContext(), null, params));
		}
	}
}
