/*
 * Shows a paged list of the favorite topics of the user whose id was passed in, wrapping each
 * Topic in a ReplyItem row of a ChatAdapter. Loading starts in flushPendingNotifications, which
 * onViewReady calls, and each request asks AccountApi for 8 entries. The first page replaces the
 * adapter, later ones append to it, and the LoadMorePage base is told each result through
 * onLoadResult. Row events open the item's model page, open the topic's replies, or show an
 * unfavorite popup menu. The observed "kt.unfavoritedtopic" notification refreshes the affected
 * row.
 */
package com.elmetia.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.account.api.AccountApi;
import com.elmetia.cell.ReplyItem;
import com.elmetia.post.ReplyListFragment;
import com.elmetia.post.TopicActions;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.Topic;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.MenuRes;
import com.elmetia.resources.StringRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UnfavoritedTopicListPage extends LoadMorePage implements EventListener{
	
	private String userId;
    /**
     * Holds the list handed to the adapter for the first page; cleared in onDestroyView.
     */
    private ArrayList topics;
	public UnfavoritedTopicListPage(Context context, Intent data,String uid) {
		super(context, data);
		this.userId = uid;
		// The observer is registered at construction.
		NotificationCenter.addObserver(this, "kt.unfavoritedtopic");
	}
	/**
	 * Returns a new list with one ReplyItem per Topic; a null input gives an empty list.
	 */
	private ArrayList wrapTopics(ArrayList topics) {
		int count = topics == null ? 0 : topics.size();
		ArrayList traceItems = new ArrayList();
		int topicIndex = 0;
		ReplyItem traceItem = null;
		Topic topic = null;
		for (; topicIndex < count; topicIndex++) {
			topic = (Topic) topics.get(topicIndex);
			traceItem = new ReplyItem(this, topic);
			traceItems.add(traceItem);
		}
		return traceItems;
	}
	private void showTopics(ArrayList favorType, int offset) {
		final ListView listView = (ListView) getRootView().findViewById(
				IdRes.topic_list);
		// The first page installs a new adapter over the list. Later pages append their items to the
		// existing adapter.
		if (hasNoItems(offset)) {
			topics = favorType;
		    ChatAdapter adapter = new ChatAdapter(getContext(), listView,topics);
			listView.setAdapter(adapter);
		}else {
			ChatAdapter adapter = ChatAdapter.from(listView);
			adapter.addItems(favorType);
			adapter.refresh();
		}
	}
	private void showProgress() {
		final Context c = getContext();
		
		// The request start is this count times 8. For example, a count of 2 asks for 8 entries
		// starting at 16.
		final int offset = this.getItemCount();
		int req = AccountApi.getFavoriteTopics(userId,offset * 8,8, new KTNetRequestListener() {
			@Override
			public void onNetRequestComplete(KTNetRequest request, boolean ok,
					Object result, Object errorInfo) {
				// Responses that arrive after the page is destroyed are dropped before any view is
				// touched.
				if (isDestroyed()) return;
				hideLoading();
				getPullRefreshView().onRefreshComplete();
				FriendListResponse traceResponse = null;
				if (ok) {
					traceResponse = (FriendListResponse) result;
		            ArrayList favorType=traceResponse.getItems();
					// The offset captured before the request decides in showTopics whether the
					// adapter is replaced or appended to.
					showTopics(wrapTopics(favorType),offset);
					boolean noTopic=hasNoItems(offset);
					showContent();
				} else {
					// On failure the error is shown and the page content is still displayed.
					PageUtils.showError(errorInfo);
					showPageContent();
				}
				// Called on both paths; on failure the response is null and the error flag is
				// true, with 8 as the page size.
				onLoadResult(traceResponse, !ok, 8);

			}
		});
		addRequestTag(req);
	}

	@Override
	protected View createHeaderView(Context context) {
		Options ops = new Options();
		ops.showConfirmButton = true;
		ops.message = AppContext.getContext().getString(StringRes.favorite_topics);
		return DialogBuilder.buildView(context, this, ops);
	}

	@Override
	protected void onViewReady(Context context, View view) {
		super.onViewReady(context, view);
		ListView listView = (ListView) view.findViewById(IdRes.topic_list);
		Context c = getContext();
		// An empty adapter is installed up front so the list has an adapter before the first
		// response arrives.
		ChatAdapter adapter = new ChatAdapter(getContext(), listView, null);
		listView.setAdapter(adapter);
		this.setupLoader(listView);
		// This starts the first load through showProgress. showLoading then covers the page until
		// the response calls hideLoading.
		flushPendingNotifications();
		showLoading();
	}
	
	@Override
	public void onContentClick(View v) {
	}

	@Override
	public void onItemAction(ChatItem item, int eventWhat, final Object eventParam) {
		switch (eventWhat) {
		case 0:
            // Event 0 opens the page for the model object passed as the event parameter.
            PageUtils.openModelPage(this, eventParam);
			break;
		case 1: {
			// Event 1 opens the replies of the topic passed as the event parameter; a null topic
			// is ignored.
			final Topic topicDetail = (Topic) eventParam;
			if (topicDetail != null) {
				HashMap state = new HashMap();
				state.put("model", topicDetail);
				ReplyListFragment page = new ReplyListFragment(AppContext.getContext(), null, state);
				openPage(getContext(), page);
			}
		}
			break;
		case 3:{
			// Event 3 shows the unfavorite menu anchored to the row, and choosing its item
			// unfavorites the topic with this page as listener. Other event codes are ignored.
			PopupMenuParams params = new PopupMenuParams();
			params.menuRes = MenuRes.kt_menu_unfavorite;
			params.listener = new PopupActionListener() {
				@Override
				public void onShow(MenuPopup menu) {
				}
				
				@Override
				public void onItemSelected(MenuPopup menu, MenuItem item) {
					Topic topic = (Topic)eventParam;
					TopicActions.unfavoriteTopic(getContext(), topic, UnfavoritedTopicListPage.this);
				}
			};
			final ListView listView = (ListView) getRootView().findViewById(IdRes.topic_list);
			captureAnchorRect(params);
			PopupMenuHelper.showMenuForItem((Activity)getContext(),listView,item,params);
		}
		break;
		default:
		break;
	}

	}
	
	@Override
	public void onNotification(AppEvent event) {
		super.onNotification(event);
		if (event.matches("kt.unfavoritedtopic")) {
			Topic topic = (Topic)event.data;
			final ListView listView = (ListView) getRootView().findViewById(IdRes.topic_list);
			// The topic from the event is handed to the adapter so its row is updated in place,
			// then the list is redrawn.
			ChatAdapter adapter = ChatAdapter.from(listView);
			adapter.updateTopic(topic);
			adapter.refresh();
		}
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.favorite_topic_list;
	}

	@Override
	public void onDestroyView(Context context) {
		// Drops the list reference before the base class tears down the view.
		topics = null;
		super.onDestroyView(context);
	}

	@Override
	public int[] getListIds() {
		return new int[] { IdRes.topic_list };
	}

	@Override
	protected int[] applyOptions() {
		// Text ids for the empty-list state.
		return new int[]{StringRes.no_favorite_topics,StringRes.no_favorite_topics_tip};
	}

	@Override
	protected void flushPendingNotifications() {
		// This is where each load is issued, both for the first page and whenever the base class
		// flushes.
		showProgress();
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// Runs after the base class refresh.
		onRefresh2();
	}

    @Override
    protected ListView getController() {
        return (ListView) getRootView().findViewById(IdRes.topic_list);
    }
}
