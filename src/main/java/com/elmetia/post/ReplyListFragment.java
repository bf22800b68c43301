/*
 * Shows one topic as the list header with its replies below, paged in by PAGE_SIZE. onViewReady
 * wires the reply bar, share button and adapter, then loadTopic fetches the topic detail. Only
 * after that succeeds does it build the header and call flushPendingNotifications for the first
 * reply page, the same method that fetches each later page. Row and header actions arrive in
 * onItemAction as numeric event codes, and events posted elsewhere come back through
 * onNotification to keep topic and the rows in step. beginUpdate and endUpdate set a flag that
 * holds back adapter refreshes in notifyChanged.
 */
package com.elmetia.post;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.cell.PostCell;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.PhotoInfo;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.share.ShareParams;
import com.elmetia.share.SnsShare;
import com.elmetia.tools.Toaster;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.ui.DetailHeaderView;
import com.elmetia.ui.DialogHelper;
import com.elmetia.widget.popup.PopupActionListener;
import com.elmetia.widget.popup.PopupMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A topic with its replies: the topic (DetailHeaderView) heads a list of PostCell rows, loaded a
 * page at a time. The topic comes under "model" (possibly with only its id filled in) and is read
 * again from the server. From here the topic is liked, favourited, voted on, reported, deleted or
 * shared for a reward; replies are liked, deleted and answered.
 */
public class ReplyListFragment extends LoadMorePage implements EventListener {
    /**
     * The same value is the request size in flushPendingNotifications and the size given to
     * onLoadResult, so both change together.
     */
    private static final int PAGE_SIZE = 15;

    /**
     * Starts as whatever "model" held and is replaced by the server's copy in loadTopic. Every
     * action handler reads this field, so changes made to it show in the header after refreshView.
     */
    Topic topic;
    View loadingView;
    /**
     * Null until the first successful topic load; click handlers and flushPendingNotifications
     * treat null as topic not loaded yet.
     */
    DetailHeaderView listItem;
    /**
     * Running count of non-null bitmaps passed to loadImages(String[], Bitmap[]); nothing here
     * lowers it.
     */
    int imageIndex;
    private ListView listView;
    /**
     * True between beginUpdate and endUpdate, while notifyChanged leaves the adapter unrefreshed.
     */
    private boolean updating;

    public ReplyListFragment(Context context, Intent intent, HashMap params) {
        super(context, intent, params);
        // A "model" value that is not a Topic fails this cast with ClassCastException. A null
        // params map leaves topic null, which loadTopic reports with a toast instead of a request.
        topic = params == null ? null : (Topic) params.get("model");
        // All six events handled in onNotification are registered before any view exists, so a
        // notification can arrive while topic or listItem is still null; onNotification checks
        // topic and refreshView checks listItem.
        NotificationCenter.addObserver(this, "kt.createdreply");
        NotificationCenter.addObserver(this, "kt.deletedtopic");
        NotificationCenter.addObserver(this, "kt.likedtopic");
        NotificationCenter.addObserver(this, "kt.unlikedtopic");
        NotificationCenter.addObserver(this, "kt.favoritedtopic");
        NotificationCenter.addObserver(this, "kt.unfavoritedtopic");
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.topic_detail;
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(StringRes.topics);
        options.addItem(DrawableRes.ic_favorite, new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Before the detail load finishes the button only toasts; afterwards favorited
                // picks the action, e.g. true sends unfavoriteTopic.
                if (topic == null || listItem == null) {
                    Toaster.show(StringRes.topicNotLoaded);
                } else if (topic.favorited) {
                    TopicActions.unfavoriteTopic(getContext(), topic, ReplyListFragment.this);
                } else {
                    TopicActions.favoriteTopic(getContext(), topic, ReplyListFragment.this);
                }
            }
        });
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        listView = (ListView) view.findViewById(IdRes.list);
        loadingView = view.findViewById(IdRes.loading_view);
        view.findViewById(IdRes.reply_bar).setOnClickListener(new ReplyListFragment$ReplyClickListener(this));
        view.findViewById(IdRes.shareButton).setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                shareForReward();
            }
        });
        // Later code reaches the adapter through ChatAdapter.from(listView), so it is set here
        // before loadTopic starts any request.
        listView.setAdapter(new ChatAdapter(context, listView, null));
        setupLoader(listView);
        // The fade-in starts before the request so it shows while loadTopic waits. Both the
        // failure path and the first reply page's callback call dismissLoading.
        showLoadingView();
        loadTopic();
    }

    /** Reads the topic, then its first page of replies. */
    private void loadTopic() {
        // Without a topic no request is sent; the loading view is taken down at once.
        if (topic == null) {
            dismissLoading();
            Toaster.show(StringRes.topicNotLoaded);
            return;
        }
        addRequestTag(TopicApi.getTopicDetail(topic.topicId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                // A reply that arrives after the page is destroyed is dropped without touching any
                // view.
                if (isDestroyed()) {
                    return;
                }
                // On failure listItem keeps its old value, null on a first load, so reply paging
                // stays blocked until a later load succeeds.
                if (!success || result == null) {
                    dismissLoading();
                    PageUtils.showError(error);
                    showPageContent();
                    return;
                }
                topic = (Topic) result;
                // A reload removes the previous header first, so the list never carries two topic
                // headers.
                if (listItem != null) {
                    listView.removeHeaderView(listItem.getRootView());
                }
                listItem = new DetailHeaderView(topic, ReplyListFragment.this);
                // The false last argument makes the header row unselectable in the ListView.
                listView.addHeaderView(listItem.getRootView(), null, false);
                listItem.refreshImages();
                loadImages();
                // resetLoader runs before the first page fetch, and listItem is already set, so
                // the guard in flushPendingNotifications lets the request through.
                resetLoader();
                flushPendingNotifications();
                showContent();
            }
        }));
    }

    /** Fetches the topic's images; ImageLoadListener puts them in the header. */
    private void loadImages() {
        // A null image list counts as empty and starts no fetch; each entry is cast to String, so
        // the list must hold URL strings.
        int count = topic.images == null ? 0 : topic.images.size();
        if (count > 0) {
            String[] urls = new String[count];
            for (int i = 0; i < count; i++) {
                urls[i] = (String) topic.images.get(i);
            }
            ImageCacheManager.getAvatarCache().load(urls, new ReplyListFragment$ImageLoadListener(this, listView));
        }
    }

    /** The next page of replies. */
    @Override
    protected void flushPendingNotifications() {
        if (topic == null || listItem == null) {
            return;
        }
        // The row count at request time is sent as the page argument and kept final for the
        // callback, e.g. 0 on the first load and 15 after one full page.
        final int page = getItemCount();
        addRequestTag(TopicApi.getReplyList(topic.topicId, page, PAGE_SIZE, 0, 0, getCurrentOffset(), new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                if (isDestroyed()) {
                    return;
                }
                // Every completed request, failed or not, stops the loading view and the
                // pull-to-refresh spinner.
                dismissLoading();
                getPullRefreshView().onRefreshComplete();
                FriendListResponse response = success ? (FriendListResponse) result : null;
                if (response != null) {
                    ChatAdapter adapter = ChatAdapter.from(listView);
                    // Old rows are cleared only when hasNoItems holds for the captured count;
                    // otherwise the new cells append after the existing ones.
                    if (hasNoItems(page)) {
                        adapter.clear();
                    }
                    adapter.addItems(wrapReplies(response.getItems()));
                    notifyChanged();
                } else if (!success) {
                    PageUtils.showError(error);
                }
                // Runs on every completed request, with a null response and true as the failure
                // flag when the call failed.
                onLoadResult(response, !success, PAGE_SIZE);
            }
        }));
    }

    private ArrayList wrapReplies(ArrayList replies) {
        ArrayList cells = new ArrayList();
        // A null list gives an empty result rather than an exception.
        for (int i = 0; replies != null && i < replies.size(); i++) {
            cells.add(new PostCell(this, (Reply) replies.get(i)));
        }
        return cells;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onRefresh2();
    }

    @Override
    protected ListView getController() {
        return listView;
    }

    @Override
    public int[] getListIds() {
        return new int[]{IdRes.list};
    }

    @Override
    public void onItemAction(ChatItem from, int event, Object data) {
        // Codes 3 and 1005 both open the model page for the event's data object; any code not
        // listed falls through and does nothing.
        switch (event) {
            // reply rows (PostCell)
            case 2:
            case 5:
                toggleLike(from, (Reply) data);
                break;
            case 3:
            case 1005:
                PageUtils.openModelPage(this, data);
                break;
            case 6:
                // Delete, the primary item, appears only on the signed-in user's own replies. The
                // secondary item reads unlike when liked is above 0 and like otherwise, e.g. liked
                // 1 gives menu_unlike.
                showMenu(new ReplyListFragment$ReplyMenuListener(this, data, from),
                        ((Reply) data).creator, StringRes.menu_delete, ((Reply) data).liked > 0 ? StringRes.menu_unlike : StringRes.menu_like);
                break;
            // the topic (DetailHeaderView)
            case 1003:
                TopicActions.likeTopic(getContext(), topic, this);
                break;
            case 1004:
                TopicActions.unlikeTopic(getContext(), topic, this);
                break;
            case 1008:
                // With a null owner, report is always the primary item. Delete is passed as 0, and
                // so left out, unless the topic's creator is the signed-in user.
                showMenu(new ReplyListFragment$TopicMenuListener(this, topic), null, StringRes.menu_report,
                        isMine(topic.creator) ? StringRes.menu_delete : 0);
                break;
            case 1009: {
                PhotoInfo photo = new PhotoInfo();
                // The tapped image URL is wrapped in a PhotoInfo and opened in preview mode.
                photo.url = (String) data;
                Intent intent = new Intent();
                intent.putExtra("image_isPreview", true);
                HashMap params = new HashMap();
                params.put("image_single_url", photo);
                PageUtils.openImagePreview(intent, params, this);
                break;
            }
            case 1010:
                // Votes only when tryOpenLogin returns true. The confirm button is disabled before
                // the request goes out, so it can't be pressed again while the vote is pending;
                // here the topic id is sent as a String.
                if (PageUtils.tryOpenLogin(this)) {
                    listItem.confirmButton.setEnabled(false);
                    addRequestTag(TopicApi.voteTopic(String.valueOf(topic.topicId), (String) data,
                            new ReplyListFragment$TopicLikeListener(this)));
                }
                break;
        }
    }

    private static boolean isMine(com.elmetia.model.User user) {
        // False when signed out or when user is null; otherwise the two user ids must match by
        // equals.
        return KTLoginManager.isLoggedIn() && user != null && KTLoginManager.getLoginUser().userId.equals(user.userId);
    }

    /**
     * A popup with a primary and a secondary action (0: none). The primary is left out when
     * owner is given and is not the signed-in user.
     */
    private void showMenu(PopupActionListener listener, com.elmetia.model.User owner, int primary, int secondary) {
        PopupMenu menu = new PopupMenu(getContext());
        // E.g. a reply by someone else gets no delete item, leaving only its like or unlike item.
        if (owner == null || isMine(owner)) {
            menu.add(0, IdRes.popupPrimaryAction, 0, primary);
        }
        if (secondary != 0) {
            menu.add(0, IdRes.popupSecondaryAction, 0, secondary);
        }
        // With neither item added no panel is shown; otherwise it is anchored on the page's root
        // view.
        if (menu.size() > 0) {
            PopupMenuParams params = new PopupMenuParams();
            params.menu = menu;
            params.listener = listener;
            params.anchor = getRootView();
            showPanel(params);
        }
    }

    @Override
    protected void onNotification(AppEvent e) {
        if (e.matches("kt.createdreply")) {
            // Only replies for this topic count, judged by the first reply's topicId. They append
            // at the end and replyCount grows by their number, e.g. one new reply takes 4 to 5.
            FriendListResponse response = (FriendListResponse) e.data;
            ArrayList replies = response == null ? null : response.getItems();
            if (topic != null && replies != null && !replies.isEmpty() && ((Reply) replies.get(0)).topicId == topic.topicId) {
                ChatAdapter.from(listView).addItems(wrapReplies(replies));
                topic.replyCount += replies.size();
                refreshView();
                notifyChanged();
            }
        } else if (e.matches("kt.deletedtopic")) {
            // playTransition runs when the event carries no Topic, when this page has no topic, or
            // when the ids match; another topic's deletion is ignored.
            if (!(e.data instanceof Topic) || topic == null || ((Topic) e.data).topicId == topic.topicId) {
                playTransition(getContext(), null, null);
            }
        } else if (topic != null && e.data instanceof Topic && ((Topic) e.data).topicId == topic.topicId) {
            // liked, unliked, favourited or unfavourited elsewhere
            Topic t = (Topic) e.data;
            // The four like and favourite fields are copied alike for each of the four remaining
            // events, so the header shows the state set elsewhere.
            topic.liked = t.liked;
            topic.likeCount = t.likeCount;
            topic.favorited = t.favorited;
            topic.favoriteCount = t.favoriteCount;
            refreshView();
        }
    }

    /** Shares the topic through the first share service; a done share asks for the topic's reward. */
    void shareForReward() {
        if (topic == null || listItem == null) {
            Toaster.show(StringRes.topicNotLoaded);
            return;
        }
        // Only share services that support the "postStatus" action qualify; with none, a toast
        // ends the attempt before the loading view appears.
        ArrayList<KTPlugin> plugins = KTSNS.pluginsWithActionSupported(getContext(), "postStatus", null, true);
        if (plugins.isEmpty()) {
            Toaster.show(StringRes.shareFailed);
            return;
        }
        showLoadingView();
        // SnsShare hands the topic's first picture to the service in the form it takes (ShareCallback toasts the outcome)
        ShareParams params = new ShareParams();
        params.title = getContext().getString(StringRes.topics);
        params.content = topic.content == null ? "" : topic.content;
        // The first topic image, or null when the list is empty.
        params.imageUrl = topic.images.isEmpty() ? null : (String) topic.images.get(0);
        // Only the failure path is overridden here, to take down the loading view shown above; the
        // rest of the callback is RewardCallback's.
        params.callback = new ReplyListFragment$RewardCallback(this) {
                    @Override
                    public void onExecutionFailure(com.lanvotec.plugin.KTPluginError error) {
                        dismissLoading();
                    }
                };
        KTSNS sns = (KTSNS) plugins.get(0);
        // The share goes to the first plugin's first share target.
        SnsShare.share(this, sns.getName(getContext()), sns.getShareTargets()[0], null, params);
    }

    void openReplyPage() {
        // Login comes first, then a locked topic is refused with a toast. "action" 1 opens
        // PostEditPage for a reply to the topic in "model", where ShareSheetContent passes 0 for a
        // new topic.
        if (PageUtils.tryOpenLogin(this)) {
            if (topic.locked) {
                Toaster.show(StringRes.topic_locked);
                return;
            }
            HashMap params = new HashMap();
            params.put("model", topic);
            Intent intent = new Intent();
            intent.putExtra("action", 1);
            openPage(getContext(), new PostEditPage(getContext(), intent, params));
        }
    }

    void confirmDelete(Reply reply) {
        // The row is looked up by the reply's key before the dialog opens, so the listener
        // receives both the reply and its row.
        ChatItem item = ChatAdapter.from(listView).findItem(reply.getKey());
        DialogHelper.showSimpleAlert(getContext(), null, getContext().getString(StringRes.deleteReplyConfirm),
                new ReplyListFragment$DeleteReplyDialogListener(this, reply, item), true);
    }

    void toggleLike(ChatItem item, Reply reply) {
        if (!PageUtils.tryOpenLogin(this)) {
            return;
        }
        // Unliking shows the page's loading indicator; liking sends without one.
        if (reply.liked > 0) {
            showLoading();
            addRequestTag(TopicApi.unlikeReply(reply.replyId, reply.topicId, new ReplyListFragment$UnlikeReplyListener(this, reply, item)));
        } else {
            addRequestTag(TopicApi.likeReply(reply.replyId, reply.topicId, new ReplyListFragment$LikeReplyListener(this, reply, item)));
        }
    }

    void removeReply(ChatItem item) {
        ChatAdapter.from(listView).removeItem(item);
        // replyCount never drops below 0, e.g. removing a row while it reads 0 leaves it at 0.
        if (topic.replyCount > 0) {
            topic.replyCount--;
        }
        refreshView();
        notifyChanged();
    }

    void refreshView() {
        if (listItem != null) {
            listItem.refreshView(false);
        }
    }

    void beginUpdate() {
        // Callers pair this with endUpdate; changes made in between need a notifyChanged after
        // endUpdate to reach the screen.
        updating = true;
    }

    /** Counts the fetched topic images and lets the header show them. */
    void loadImages(String[] urls, Bitmap[] bitmaps) {
        // A null array counts nothing, but the header still redraws its images.
        for (int i = 0; bitmaps != null && i < bitmaps.length; i++) {
            if (bitmaps[i] != null) {
                imageIndex++;
            }
        }
        listItem.refreshImages();
    }

    void endUpdate() {
        updating = false;
    }

    void notifyChanged() {
        ChatAdapter adapter = ChatAdapter.from(listView);
        // Skipped while updating, and when the list has no ChatAdapter.
        if (!updating && adapter != null) {
            adapter.refresh();
        }
    }

    private void showLoadingView() {
        if (loadingView != null) {
            // A 200 ms fade-in; ShowAnimationListener receives the animation's events.
            Animation show = new AlphaAnimation(0f, 1f);
            show.setDuration(200);
            show.setAnimationListener(new ReplyListFragment$ShowAnimationListener(this));
            loadingView.startAnimation(show);
        }
    }

    /** Hides both the page's loading indicator and the loading view. */
    public void dismissLoading() {
        hideLoading();
        // The fade-out runs only while loadingView is enabled; setFillAfter keeps it at zero
        // opacity once finished.
        if (loadingView != null && loadingView.isEnabled()) {
            Animation hide = new AlphaAnimation(1f, 0f);
            hide.setDuration(200);
            hide.setFillAfter(true);
            hide.setAnimationListener(new ReplyListFragment$HideAnimationListener(this));
            loadingView.startAnimation(hide);
        }
    }
}
