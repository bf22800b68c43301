/*
 * Shows the current user's blocked contacts and lets them unblock one or open a contact's profile.
 * onViewReady looks up the views, subscribes to the block-list events and asks KTChat for the
 * list. When the list arrives, onNotification switches between the list and the empty view, then
 * loads full target info through ChatSessionManager. A main-thread Handler builds the sorted cells
 * from that info. Unblock events are subscribed in the constructor; a successful unblock fetches
 * the list again, so the list always reflects the server's answer rather than a local edit.
 */
package com.elmetia.chat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.cell.ChatTargetCell;
import com.elmetia.chat.ChatSessionManager;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.chat.KTChatUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.StringHelper;
import com.elmetia.tools.Toaster;
import com.elmetia.ui.DialogHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class BlockListPage extends BasePage implements EventListener {
	private ListView listView;
	private LinearLayout emptyView;
	private ImageView emptyImage;
	public BlockListPage(Context activityContext, Intent intent) {
		super(activityContext, intent);
		NotificationCenter.addObserver(this, "kt.chat.user.unblock.success");
		NotificationCenter.addObserver(this, "kt.chat.user.unblock.failed");
	}

	/**
	 * Sorts the caller's list in place, so the same list object keeps the new order, then wraps
	 * each target in a ChatTargetCell with this page as its action listener.
	 */
	private ArrayList buildItems(List targets) {
		ArrayList items = new ArrayList();
		sortByNickname(targets);
		for (Iterator iterator = targets.iterator(); iterator.hasNext();) {
			KTChatTarget target = (KTChatTarget) iterator.next();
			ChatItem item = new ChatTargetCell(this, target);
			items.add(item);
		}
		return items;
	}

	/**
	 * A new adapter is made on every call and replaces whatever the list view showed before.
	 */
	private void showItems(ArrayList items) {
		ChatAdapter adapter = new ChatAdapter(getContext(), listView, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Orders by the nickname's sort key, or by username when toSortKey returns null, using the
	 * default-locale Collator. For example, if one user's key is null, that user's username is
	 * compared against the other user's key.
	 */
	private void sortByNickname(List targets) {
 		final Collator collator = Collator.getInstance();
		Collections.sort(targets, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				// Each element must be castable to both KTChatUser and User, or Collections.sort
				// throws ClassCastException.
				String leftLetter = StringHelper.toSortKey(((KTChatUser) lhs).nickname);
				String rightLetter = StringHelper.toSortKey(((KTChatUser) rhs).nickname);
				String left = leftLetter != null ? leftLetter : ((User) lhs).username;
				String right = rightLetter != null ? rightLetter : ((User) rhs).username;
				return collator.compare(left, right);
			}
		});
	}

	@Override
	protected View createHeaderView(Context context) {
		Options options = new Options();
		options.message = context.getString(StringRes.p);
		options.showConfirmButton = true;
		return DialogBuilder.buildView(context, this, options);
	}

	@Override
	protected void onViewReady(Context context, View contentView) {
		super.onViewReady(context, contentView);
		// The views must be found before loadBlockedList runs, because the notification handler
		// reads these fields.
		listView = (ListView) getRootView().findViewById(IdRes.v);
		PageUtils.attachScrollListener(listView);
		emptyView = (LinearLayout) getRootView().findViewById(IdRes.ak);
		emptyImage = (ImageView) getRootView().findViewById(IdRes.u);
		// These observers are added only once the view exists, unlike the unblock observers added
		// in the constructor.
		NotificationCenter.addObserver(this, "kt.chat.blocklist.get.success");
		NotificationCenter.addObserver(this, "kt.chat.blocklist.get.failed");
		loadBlockedList();

	}

	@Override
	protected void onNotification(AppEvent notification) {
		super.onNotification(notification);
		if (notification.matches("kt.chat.blocklist.get.success")) {
			final List blockedUsers = (List) notification.data;
			// Visibility is set before the info request: a non-empty list shows the list view,
			// while a null or empty list shows the empty view and its image.
			if (listView != null && blockedUsers != null && !blockedUsers.isEmpty()) {
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				emptyImage.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyImage.setVisibility(View.VISIBLE);
			}
			// Bound to the main looper so the callback can touch views whatever thread
			// loadTargetInfo replies on.
			Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// The loading indicator is hidden for every message code, including unknown
					// ones.
					hideLoading();
					// 3: user info loaded, 4: loading failed
					switch (msg.what) {
					case 3:
						// Uses the same captured list that was passed to loadTargetInfo.
						showItems(buildItems(blockedUsers));
						showContent();
						break;
					case 4:
						KTError error = (KTError) msg.obj;
						Toaster.show(error.description);
						break;
					default:
						break;
					}
					// Returning false lets the Handler's own handleMessage run as well.
					return false;
				}
			});
			showLoading();
			// The request tag is registered with the page.
			addRequestTag(ChatSessionManager.loadTargetInfo(blockedUsers, handler));
		} else if (notification.matches("kt.chat.blocklist.get.failed")) {
			// On failure the empty view is shown without its image, unlike the empty-list case
			// above.
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyImage.setVisibility(View.GONE);
			showPageContent();
		} else if (notification.matches("kt.chat.user.unblock.success")) {
		    // Fetches the list again so the unblocked user disappears once the success event
		    // arrives.
		    loadBlockedList();
		}
		else if(notification.matches("kt.chat.user.unblock.failed")){
			Toaster.show(StringRes.gz);
		}
	}

	/**
	 * Action 1 asks for confirmation before unblocking, and action 2 opens the target's profile.
	 */
	@Override
	public void onItemAction(ChatItem item, int actionType, Object data) {
		switch (actionType) {
		case 1:
			KTChatTarget target = (KTChatTarget) data;
			String message =  AppContext.getContext().getString(StringRes.hh);
			// Fills the target's display name into the message format.
			final String content = Toaster.format(message, new Object[] { target.displayName() });
			DialogHelper.showAlertDialog(getContext(), AppContext.getContext().getString(StringRes.gx), content, StringRes.L, StringRes.u,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The unblock runs only when the dialog's confirm button is pressed;
							// its outcome comes back as the unblock notifications.
							KTChat.unblockUser(getContext(), (KTChatUser) data);
						}
					}, true);
			break;
		case 2:
			User user = new User();
			// Only the id is set on the User passed to the profile page.
			user.userId = ((KTChatTarget) data).getId();
			PageUtils.openModelPage(this, user);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.K;
	}

	@Override
	public void onDestroyView(Context activityContext) {
		listView = null;
		emptyImage = null;
		super.onDestroyView(activityContext);
	}

	@Override
	public int[] getListIds() {
		return new int[] { IdRes.bz };
	}

	/**
	 * The result arrives later as the block-list success or failure notification.
	 */
	protected void loadBlockedList() {
		KTChat.requestBlockedList(getContext());
	}

	@Override
	public void onEnter(Context activityContext) {
		super.onEnter(activityContext);
	}
}
