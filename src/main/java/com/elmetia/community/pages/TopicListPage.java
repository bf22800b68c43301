/*
 * Paged topic feed in a pull-to-refresh list. Each load asks CommunityApi for pageSize topics
 * starting at pageSize times getItemCount(), and wraps each Feed in a FeedItem. The first page
 * gets a new adapter over topics; later pages are appended to topics on the existing adapter. The
 * result goes to onLoadResult for the LoadMorePage base. Item actions open a profile, a reply list
 * or an image preview.
 */
package com.elmetia.community.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.cell.FeedItem;
import com.elmetia.community.api.CommunityApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.model.Feed;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.model.FriendListResponse;
import com.elmetia.open.KTError;
import com.elmetia.profile.ProfilePage2;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Toaster;
import com.elmetia.post.ReplyListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 话题列表
 * 
 */
public class TopicListPage extends LoadMorePage implements EventListener {

    private ListView            listView;
    /**
     * Backing list of the current adapter; appended items are added to it directly, so the list
     * and adapter stay in step.
     */
    private ArrayList           topics;
    /**
     * Page size and offset step. For example, getItemCount() of 2 requests 30 topics starting at
     * 60.
     */
    private final int           pageSize = 30;
    /**
     * Cleared each time topics are shown; onRefresh reloads only while it is false.
     */
    private boolean             needsReload;

    /**
     * returnData goes straight to LoadMorePage. The login-status observer delivers events to
     * update.
     */
    public TopicListPage(Context context, Intent actionData, HashMap returnData) {
        super(context, actionData, returnData);

        NotificationCenter.addObserver(this, "kt.loginstatus.changed");
        setController(PanelController.getWidget());
    }

    /**
     * A null list gives an empty result; every element must be a Feed.
     */
    private ArrayList toItems(ArrayList feeds) {
        int size = feeds == null ? 0 : feeds.size();
        ArrayList items = new ArrayList();
        for (int i = 0; i < size; i++) {
            Feed feed = (Feed) feeds.get(i);
            FeedItem item = new FeedItem(this, feed);
            items.add(item);
        }
        return items;
    }

    /**
     * offset is the page count captured when the request was made, and hasNoItems(offset) chooses
     * replace or append. When appending, each item is attached to the existing adapter before
     * refresh. If listView is null nothing is shown, but needsReload is still cleared.
     */
    private void showTopics(ArrayList items, int offset) {
        needsReload = false;
        if (listView != null) {
            if (hasNoItems(offset)) {
                topics = items;
                ChatAdapter adapter = new ChatAdapter(getContext(), listView, topics);
                listView.setAdapter(adapter);
            } else {
                ChatAdapter adapter = ChatAdapter.from(listView);

                int count = items == null ? 0 : items.size();

                for (int i = 0; i < count; i++) {
                    ChatItem value = (ChatItem) items.get(i);
                    value.attachAdapter(adapter);
                    topics.add(value);
                }

                adapter.refresh();
            }
        }
    }

    /**
     * Adds a blank View as the list header, then removes it and adds it as the footer, setting an
     * adapter with no data after each step. showTopics later replaces this adapter.
     */
    private void addListHeader(View view) {
        Activity activity = (Activity) getContext();
        ChatAdapter adapter = new ChatAdapter(activity, listView, null);

        View header = new View(AppContext.getContext());

        listView.addHeaderView(header);
        listView.setAdapter(adapter);

        listView.removeFooterView(header);
        listView.addFooterView(header);
        listView.setAdapter(adapter);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(R.string.elmetia_topic_list);
        options.showConfirmButton = true;
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);

        // listView must be set before addListHeader and setupLoader use it.
        listView = (ListView) view.findViewById(R.id.list);

        addListHeader(view);
        setupLoader(listView);
        showLoading();

        // Starts the first page load.
        flushPendingNotifications();
    }

    @Override
    public void onContentClick(View view) {

    }

    @Override
    public void onItemAction(ChatItem item, int action, Object userData) {
        switch (action) {
            // userData must be a User; ProfilePage2 receives it under "model".
            case 0:
                User u = (User) userData;
                HashMap data = new HashMap();
                data.put("model", u);

                ProfilePage2 page = new ProfilePage2(getContext(), null, data);
                openPage(getContext(), page);
                break;

            // userData must be a Topic. It opens ReplyListFragment and logs a stats event only
            // when userData is non-null.
            case 1:
                Topic topic = (Topic) userData;
                if (userData != null) {
                    data = new HashMap();
                    data.put("model", topic);

                    ReplyListFragment pagerView = new ReplyListFragment(AppContext.getContext(), null, data);
                    openPage(getContext(), pagerView);

                    // 事件统计
                    StatsTracker.logPrimaryEvent(AppContext.getContext(), "elmetia_community_topic_detail_click", null);
                }
                break;

            // userData is an image URL string, wrapped in PhotoInfo and opened in preview mode.
            case 2:
                PhotoInfo info = new PhotoInfo();
                info.url = (String) userData;

                Intent intent = new Intent();
                data = new HashMap();
                intent.putExtra("image_isPreview", true);
                data.put("image_single_url", info);

                PageUtils.openImagePreview(intent, data, this);
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lanvotec_layout_topic_list_page;
    }

    @Override
    public int[] getClickableIds() {
        // Returns null because this page has no clickable content ids.
        return null;
    }

    @Override
    public void onDestroyView(Context context) {
        this.topics = null;
        super.onDestroyView(context);
    }

    @Override
    public int[] getListIds() {
        return new int[] { R.id.list };
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

    @Override
    protected int[] applyOptions() {
        // Two string resources returned to the base page as its options.
        return new int[] { R.string.elmetia_title_topic, R.string.elmetia_new_topic };
    }

    @Override
    protected void flushPendingNotifications() {
        showProgress();
    }

    /**
     * The page count is read once and captured, so the callback passes the same value to
     * showTopics. The load-more event is logged only past the first page while topics are shown.
     * The callback always ends the pull refresh and loading. A failure casts errorValue to KTError
     * and shows a toast. onLoadResult gets a null result on failure or an empty response, plus the
     * error flag and pageSize.
     */
    private void showProgress() {
        final Activity activity = (Activity) getContext();
        final int page = getItemCount();
        if (page > 0 && this.topics != null && !this.topics.isEmpty()) {
            // 加载更多统计
            StatsTracker.logPrimaryEvent(activity, "elmetia_community_topic_more", null);
        }
        // Offset and count passed here, for example 90 and 30 for page 3.
        int request = CommunityApi.getTopics(pageSize * page, pageSize, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest netRequest, boolean success, Object returnValue, Object errorValue) {
                getPullRefreshView().onRefreshComplete();
                hideLoading();

                FriendListResponse result = null;

                if (success) {
                    result = (FriendListResponse) returnValue;
                    if (result != null) {
                        ArrayList topics = result.getItems();
                        showTopics(toItems(topics), page);
                    }
                    showContent();

                } else {
                    KTError e = (KTError) errorValue;
                    Toaster.show(e.description);
                    showPageContent();
                }

                onLoadResult(result, !success, pageSize);
            }
        });

        addRequestTag(request);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Runs the base refresh first. It then reloads through onRefresh2 while needsReload is
        // false, and otherwise only closes the refresh indicator.
        super.onRefresh();
        if (!needsReload) {
            // 刷新
            onRefresh2();
        } else {
            // 刷新结束后关闭刷新界面
            getPullRefreshView().onRefreshComplete();
        }
    }

    @Override
    protected ListView getController() {
        return listView;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to AppEvent data.
        if (data != null && data instanceof AppEvent) {
            "kt.loginstatus.changed".equals(((AppEvent) data).name);
        }
    }

}
