/*
 * Lists a user's topics in pages and opens replies or a single-image preview when a row asks for
 * one. loadTopics requests a page from TopicApi using the current item count, a limit of 10 and
 * the loader's offset, and TopicsRequestListener returns the result through toTopicItems and
 * showTopics. onRefresh sets the resumed flag and the listener clears it, so a pull refresh does
 * not also show the full loading view. The page observes "kt.deletedtopic" and reloads when it
 * arrives. When the is_myprofile extra is set, the page gives its cells a stored per-user offset,
 * and on teardown it clears a UserStats flag and sets ProfilePage2.sNeedRefresh.
 */
package com.elmetia.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.cell.FeedCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.Feed;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.post.ReplyListFragment;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.topic.api.TopicApi;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人页面帖子
 */
public class ProfileTopicsPage extends LoadMorePage implements EventListener {
    /**
     * User taken from the "model" entry of params; its userId keys every topic request.
     */
    User userModel;
    ArrayList topics;
    /**
     * Read from the is_myprofile intent extra. It chooses the hint text, whether the stored offset
     * is read and saved, the cell mode and the extra teardown steps.
     */
    boolean isMyProfile;
    /**
     * True while a pull refresh is in flight. loadTopics then skips showLoading, and the listener
     * resets the flag instead of hiding the loading view.
     */
    boolean resumed;

    public ProfileTopicsPage(Context context, Intent data, HashMap params) {
        super(context, data);
        userModel = (User) params.get("model");
        isMyProfile = data.getBooleanExtra("is_myprofile", false);
        // The observer is registered in the constructor, so deletions are delivered for the page's
        // whole life.
        NotificationCenter.addObserver(this, "kt.deletedtopic");
    }

    private void onPrepare() {
        // nothing
    }

    /**
     * The adapter must exist before the loader is set up on the list. resetLoader runs before
     * loadTopics so that the first request reads the count and offset after the reset.
     */
    private void initViews() {
        setupAdapter();
        setupLoader(listView);
        getContext();
        resetLoader();
        loadTopics();
    }

    private void setupAdapter() {
        // Starts with an empty adapter so the list has one before any data arrives; later pages
        // are appended to it.
        ChatAdapter chatAdapter = new ChatAdapter(getContext(), listView, null);
        listView.setAdapter(chatAdapter);
    }

    private void loadTopics() {
        // The item count is sent as the page value and also stored in the listener, which later
        // uses it to choose between replacing and appending.
        int page = getItemCount();
        long offset = getCurrentOffset();
        int limit = 10;
        // A pull refresh shows its own indicator, so the full loading view appears only for other
        // loads.
        if (!resumed) {
            showLoading();
        }
        int requestTag = TopicApi.getFollowedTopicsDefaultSort(userModel.userId, page, limit, offset,
                new TopicsRequestListener(this, page));
        addRequestTag(requestTag);
    }

    /**
     * Wraps each Topic in a Feed and a FeedCell. On one's own profile, each cell gets the offset
     * stored under "kt_query_user_topics" plus the signed-in user's id, or 0 if nothing is stored.
     * For other profiles 0 is passed. A null list yields no cells.
     */
    ArrayList toTopicItems(ArrayList topicModels) {
        int size = topicModels == null ? 0 : topicModels.size();
        ArrayList items = new ArrayList();
        long offset = 0L;
        if (isMyProfile) {
            SharedPreferences pf = PreferenceUtil.getPreferences(getContext());
            String uid = KTLoginManager.getLoginUser().userId;
            offset = pf.getLong("kt_query_user_topics" + uid, 0L);
        }
        for (int i = 0; i < size; i++) {
            Feed feed = new Feed();
            feed.topic = (Topic) topicModels.get(i);
            FeedCell cell = new FeedCell(feed, this, offset,
                    isMyProfile);
            items.add(cell);
        }
        return items;
    }

    void showTopics(ArrayList items, int page) {
        ListView listView = this.listView;
        if (hasNoItems(page)) {
            // An empty first page first clears and redraws the old adapter, if there is one, and
            // then a new adapter over the same list replaces it.
            if (items == null || items.size() == 0) {
                ChatAdapter chatAdapter = ChatAdapter.from(listView);
                if (chatAdapter != null) {
                    chatAdapter.clear();
                    chatAdapter.notifyDataSetChanged();
                }
            }
            ChatAdapter chatAdapter = new ChatAdapter(getContext(), listView, items);
            listView.setAdapter(chatAdapter);
        } else {
            // Later pages are added to the adapter already set on the list.
            ChatAdapter chatAdapter = ChatAdapter.from(listView);
            chatAdapter.addItems(items);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set by findListView in onViewReady and cleared in onDestroyView, so code that uses it must
     * run between the two.
     */
    private ListView listView;

    private void findListView() {
        View rootView = getRootView();
        listView = (ListView) rootView.findViewById(IdRes.listView);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = AppContext.getContext().getString(
                StringRes.noTopicsMessage);
        return DialogBuilder.buildView(AppContext.getContext(), this, options);
    }

    @Override
    protected void onViewReady(Context context, View rootView) {
        super.onViewReady(context, rootView);
        findListView();
        initViews();
    }

    @Override
    public void onContentClick(View view) {

    }

    @Override
    protected void onNotification(AppEvent event) {
        // A topic deleted elsewhere triggers a reload of this list.
        if (event.matches("kt.deletedtopic")) {
            onRefresh2();
        }
    }

    @Override
    public void onItemAction(ChatItem item, int evt, Object extras) {
        // Event 1 opens the reply list with extras stored under "model". Event 2 previews a single
        // image whose URL string arrives as extras. Other event codes are ignored.
        switch (evt) {
            case 1: {
                Context context = AppContext.getContext();
                HashMap params = new HashMap();
                params.put("model", extras);
                ReplyListFragment page = new ReplyListFragment(context, new Intent(),
                        params);
                openPage(context, page);
            }
            break;
            case 2: {
                PhotoInfo photo = new PhotoInfo();
                photo.url = (String) extras;
                Intent data = new Intent();
                HashMap params = new HashMap();
                data.putExtra("image_isPreview", true);
                params.put("image_single_url", photo);
                PageUtils.openImagePreview(data, params, this);
            }
            break;
        }
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.profileTopics;
    }

    @Override
    public void onDestroyView(Context context) {
        listView = null;
        userModel = null;
        topics = null;
        // Leaving one's own topics page clears UserStats flag 8 and sets ProfilePage2's static
        // sNeedRefresh flag.
        if(isMyProfile){
            UserStats.setFlag(8, false);
            ProfilePage2.sNeedRefresh=true;
        }
        super.onDestroyView(context);
    }

    @Override
    public int[] getListIds() {
        return new int[] {
                IdRes.listView
        };
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

    @Override
    protected int[] applyOptions() {
        // The title comes first, followed by the hint chosen by isMyProfile.
        int[] options = {
                StringRes.topicsTitle, 0
        };
        options[1] = isMyProfile ? StringRes.myTopicsHint
                : StringRes.otherTopicsHint;
        return options;
    }

    @Override
    protected void flushPendingNotifications() {
        // Pending work for this page is simply a topic load at the loader's current count and
        // offset.
        loadTopics();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The flag is set before loadTopics, so loadTopics skips showLoading and the listener
        // skips hideLoading. The loader is reset so the list reloads from its start.
        resumed = true;
        resetLoader();
        loadTopics();
    }

    @Override
    protected ListView getController() {
        return listView;
    }
}
