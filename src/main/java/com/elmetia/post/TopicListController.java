/*
 * Loads topped topics page by page into a list view and fetches their summaries before showing
 * them. loadTopics requests the list, and a non-null result goes to applyToppedTopics. When the
 * page is non-empty, applyToppedTopics asks for summaries of the same ids, copies each matching
 * summary onto its topic, and hands TopicItem cells to showTopicList. Every wrap stores the shown
 * ids in preferences and posts a read notification. Requests are added under the page's request
 * tag, so onPause and onRefresh can cancel them.
 */
package com.elmetia.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.RequestUtils;
import com.elmetia.cell.TopicItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.Topic;
import com.elmetia.model.Topic.TopicState;
import com.elmetia.open.KTError;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.topic.api.TopicApi;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListController extends TopicListPage implements EventListener {

    /**
     * Shared by every instance as the offset for the first load and for reloads in
     * flushPendingNotifications; it starts at 0 and nothing in this class changes it.
     */
    public static int startOffset = 0;

    public TopicListController(Context context, Intent intent,
                                        HashMap state) {
        super(context, intent, state);
    }

    /**
     * Builds one TopicItem per topic and stores the comma-joined ids, e.g. ids 7, 9, 12 give
     * "7,9,12". A null or empty list saves an empty string, and the notification is still posted.
     */
    private ArrayList wrapToppedTopics(ArrayList topics) {
        int size = topics == null ? 0 : topics.size();
        ArrayList cells = new ArrayList();
        String readedTopicIds = "";

        for (int i = 0; i < size; i++) {
            Topic topic = (Topic) topics.get(i);
            TopicItem cell = new TopicItem(this, topic);
            cells.add(cell);
            readedTopicIds += topic.topicId + ",";
        }

        readedTopicIds = readedTopicIds.length() > 0 ? readedTopicIds.substring(0, readedTopicIds.length() - 1) : readedTopicIds;

        saveReadedTopicIds(readedTopicIds);
        NotificationCenter.postNotification(new AppEvent("kt.toppedtopics.read"));
        return cells;
    }

    /**
     * Handles one fetched page of topped topics. An empty page reports the load result at once.
     * Otherwise onLoadResult waits for the summaries callback and is flagged as failed when that
     * request did not succeed.
     */
    private void applyToppedTopics(final FriendListResponse response, final int offset) {
        final int topicCount = response == null ? 0 : response.getItems().size();

        if (topicCount == 0) {
            onLoadResult(response, false, 15);
            showTopicList(wrapToppedTopics(response.getItems()), offset);

        } else {
            // Joins the ids the same way wrapToppedTopics does, so 7, 9, 12 become "7,9,12", and
            // sends them in a single summaries request.
            String ids = "";
            for (int i = 0; i < topicCount; i++) {
                ids += ((Topic) response.getItems().get(i)).topicId + ",";
            }

            ids = ids.length() > 0 ? ids.substring(0, ids.length() - 1) : ids;

            addRequestTag(TopicApi.getTopicSummaries(ids, new KTNetRequestListener() {

                @Override
                public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                    hideLoading();

                    if (success) {
                        FriendListResponse summaries = (FriendListResponse) result;

                        // A null summaries result adds no cells, but the content is still shown
                        // and the load is still reported.
                        if (summaries != null) {
                            ArrayList states = summaries.getItems();

                            // copy each fetched summary onto the topped topic with the same id
                            for (int i = 0; i < topicCount; i++) {
                                Topic topic = (Topic) response.getItems().get(i);
                                int len = states == null ? 0 : states.size();
                                for (int j = 0; j < len; j++) {
                                    // Only the first summary with an equal id is applied; a topic
                                    // with no match keeps the fields it was fetched with.
                                    if (topic.topicId == ((TopicState) (states.get(j))).topicId) {
                                        ((TopicState) (states.get(j))).applyTo(topic);
                                        break;
                                    }
                                }
                            }

                            showTopicList(wrapToppedTopics(response.getItems()), offset);
                        }
                        showContent();

                    } else {
                        // On failure the error is cast to KTError, logged and toasted, and no
                        // cells are shown.
                        KTError err = (KTError) error;
                        KTLog.d("KTTopicListController", "topicSummaries failed, errorCode = " + err.code);
                        Toaster.show(err.description);
                    }

                    // Runs after both outcomes; the second argument is true when the summaries
                    // request failed.
                    onLoadResult(response, !success, 15);
                }
            }));
        }
    }

    /**
     * Static and synchronized, so writes from any instance go through one at a time; each call
     * writes the whole joined string under a single preference key.
     */
    private static synchronized void saveReadedTopicIds(String ids) {
        PreferenceUtil.putString(AppContext.getContext(), "kt_readed_topic_topped_ids", ids);
    }

    /**
     * A null topicListView skips display. When hasNoItems(offset) holds, a new adapter holding
     * just this list replaces the old one. Otherwise the cells are appended to the adapter already
     * on the view, which is then refreshed.
     */
    private void showTopicList(ArrayList list, int offset) {
        if (null != topicListView) {
            if (hasNoItems(offset)) {
                ChatAdapter adapter = new ChatAdapter(this.getContext(), topicListView, list);
                topicListView.setAdapter(adapter);
            } else {
                ChatAdapter adapter = ChatAdapter.from(topicListView);

                int size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    adapter.addItem((ChatItem) list.get(i));
                }
                adapter.refresh();
            }
        }
    }

    private void initAdapter(View rootView) {
        // Attaches an adapter with a null list, so the list view has an adapter before the first
        // load. The context is cast to Activity, so this page must be hosted by one.
        Activity ctx = (Activity) getContext();
        ChatAdapter adapter = new ChatAdapter(ctx, topicListView, null);
        topicListView.setAdapter(adapter);
    }

    /**
     * Fetches one page starting at offset, with getItemCount() as the page size. The
     * pull-to-refresh indicator and the loading view are cleared on either outcome. A null
     * successful result does nothing more, while a failure toasts the error and calls
     * showPageContent.
     */
    private void loadTopics(int offset) {
        final int limit = getItemCount();
        addRequestTag(TopicApi.getToppedTopicList(offset, limit, 15, new KTNetRequestListener() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                getPullRefreshView().onRefreshComplete();
                hideLoading();

                if (success) {
                    FriendListResponse response = (FriendListResponse) result;
                    if (response != null) {
                        applyToppedTopics(response, limit);
                    }

                } else {
                    KTError err = (KTError) error;
                    KTLog.d("KTTopicListController", "getTopicTopped failed, errorCode = " + err.code);
                    Toaster.show(err.description);
                    showPageContent();
                }
            }
        }));
    }

    @Override
    protected View createHeaderView(Context ctx) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = ctx.getString(StringRes.emptyTopicTip);

        return DialogBuilder.buildView(ctx, this, options);
    }

    @Override
    protected void onViewReady(Context ctx, View rootView) {
        super.onViewReady(ctx, rootView);

        getContext();
        // The adapter has to be in place before loadTopics, because its callbacks add cells to the
        // list view.
        initAdapter(rootView);

        showLoading();
        loadTopics(startOffset);
    }

    @Override
    public void onContentClick(View target) {
    }

    @Override
    public void onNotification(AppEvent event) {
        super.onNotification(event);
    }

    @Override
    public void onItemAction(ChatItem item, int animType, Object key) {
        super.onItemAction(item, animType, key);
    }

    @Override
    public int[] getClickableIds() {
        // Ids of the topic item views that are registered as clickable.
        return new int[]{IdRes.topicItemRoot, IdRes.topicItemContent};
    }

    @Override
    public void onPause(Context ctx) {
        // Cancels the requests added under this page's tag before the super class pauses.
        RequestUtils.cancelRequests(getRequestTag());
        super.onPause(ctx);
    }

    @Override
    public void onEnter(Context ctx) {
        super.onEnter(ctx);
    }

    @Override
    protected View createRootView(Context ctx) {
        View rootView = super.createRootView(ctx);
        // The scroll listener is attached only after super.createRootView has run.
        PageUtils.attachScrollListener(topicListView);
        return rootView;
    }

    @Override
    protected void flushPendingNotifications() {
        // Pending notifications are handled with one reload from startOffset rather than by
        // replaying each event.
        loadTopics(startOffset);
    }

    @Override
    public void onRefresh() {
        KTLog.v("KTTopicListController", "TopicList refresh...");

        super.onRefresh();

        // Requests still under this tag are cancelled before the reload starts its own.
        RequestUtils.cancelRequests(getRequestTag());
        onRefresh2();
    }
}
