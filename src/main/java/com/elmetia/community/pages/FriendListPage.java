/*
 * Shows the signed-in user's friend list, with a "new friends" row above it that carries a count
 * badge and a small gallery of requester avatars. Loading goes through the page Handler.
 * loadFriendList either replays a response handed in by the constructor or fetches one, and posts
 * it as message 0. Message 0 stores the items in dataCache and then requests friend requests.
 * Message 2 rebuilds the list and badge from that second response, and message 4 hides the loading
 * indicator. Observed events hide the badge or remove a deleted friend from the cached list.
 */
package com.elmetia.community.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.community.FriendsManager;
import com.elmetia.friend.FriendRequests;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendItem;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.User;
import com.elmetia.page.BasePage;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Tools;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.LoginPanel;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FriendListPage extends BasePage implements TextWatcher, EventListener {
    /**
     * Keys into dataCache: friendListKey holds the friend items from the last response, and
     * searchKey is read by buildFriendItems only when it is asked for search results.
     */
    private final String         friendListKey     = "friendlist";
    private final String         searchKey         = "search";

    private LinearLayout         headerLayout;
    private RelativeLayout       requestBadgeLayout;
    private TextView             requestCountText;
    /**
     * Total from the last friend-request response, or the cached count adopted in onEnter; it is
     * compared with the cached count from Tools to decide whether the badge shows.
     */
    private int                  pendingRequestCount;

    private ListView             friendListView;
    /**
     * Replaced by a fresh map on each loadFriendList call; refreshList and removeFriend both read
     * the friend items from it.
     */
    private HashMap              dataCache;
    private ArrayList            friendItems;
    private ChatAdapter          galleryAdapter;
    /**
     * Upper bound on avatar cells in the request gallery; the constructor sets it to 5.
     */
    private int                  maxGalleryItems;
    /**
     * Prefetched response given to the constructor; loadFriendList uses it once and then clears
     * it, so later loads go to the network.
     */
    private FriendListResponse   pagination;

    /**
     * data may be null. The "pagination" entry is taken only while FriendsManager is not pending;
     * otherwise the page fetches its own list.
     */
    public FriendListPage(Context context, Intent action, HashMap data) {
        super(context, action);

        // Each of these event names is matched in onNotification.
        NotificationCenter.addObserver(this, "kt.friend.requests.clear");
        NotificationCenter.addObserver(this, "kt.friend.delete");
        NotificationCenter.addObserver(this, "kt.newmsgstatus.changed");

        // 取缓存内的好友数据
        if ( !FriendsManager.isPending()) {
            if (data != null) {
                pagination = (FriendListResponse) data.get("pagination");
            }
        }

        Activity activity = (Activity) AppContext.getContext();
        int orit = activity.getResources().getConfiguration().orientation;// 获取屏幕方向
        maxGalleryItems = 5;
        // Sets the controller to the panel widget, as the other pages in this package do in their
        // constructors.
        setController(PanelController.getWidget());
    }

    /**
     * Stores the current pending count as the cached count before opening the requests page, so
     * the requests count as seen. Example: pending 7 is stored, the next response reports 7, and
     * updateRequests hides the badge and shows the plain row.
     */
    final void openRequests() {
        Tools.setCachedRequestCount(getContext(), pendingRequestCount);

        FriendRequestsFragment page = new FriendRequestsFragment(AppContext.getContext(), new Intent());
        openPage(AppContext.getContext(), page);
    }

    /**
     * Fetches friend requests with the arguments 0, 20 and 0L, and registers the request tag with
     * the page. The callback always queues message 4 after 2 ms to hide loading. On success it
     * also queues the response as message 2 after 10 ms, so updateRequests runs from
     * handleMessage.
     */
    private void requestFriendRequests() {
        addRequestTag(FriendRequests.listRequests(0, 20, 0L, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest httpRequest, boolean success, Object returnValue, Object errorValue) {
                Handler handler = getHandler();
                String logTag = "YpMyFirendsPage";
                // Queued before the destroyed check; handleMessage drops the message if the page
                // is gone by then.
                handler.sendEmptyMessageDelayed(4, 2);
                KTLog.v(logTag, "get friendrequest complete");
                // After the page is destroyed the response is ignored apart from the hide-loading
                // message.
                if ( !isDestroyed()) {
                    if (success) {
                        KTLog.v(logTag, "get friendrequest success");
                        FriendListResponse result = (FriendListResponse) returnValue;
                        handler.sendMessageDelayed(handler.obtainMessage(2, result), 10);
                        showContent();

                    } else {
                        PageUtils.showError(errorValue);
                        showPageContent();
                    }
                }
            }
        }));
    }

    /**
     * Returns null when there is no root view. Otherwise it wraps each FriendItem under the chosen
     * key in a cell; a missing or empty list gives an empty result. In friend-list mode an empty
     * list also writes "0" to the DataCache entry keyed by the signed-in user's id, which needs a
     * logged-in user.
     */
    private ArrayList buildFriendItems(HashMap arg, boolean isSearchResult) {
        if (getRootView() == null) {
            return null;
        }
        ArrayList feedsList = new ArrayList();
        if (isSearchResult) {
            ArrayList list = (ArrayList) arg.get(searchKey);
            if (list != null && list.size() != 0) {
                // Each FriendItem is cast to User, so the list must hold User instances.
                for (FriendItem item : (ArrayList<FriendItem>) list) {
                    com.elmetia.cell.FriendItem chatItem = new com.elmetia.cell.FriendItem(this, (User) item);
                    feedsList.add(chatItem);
                }
            }
        } else {
            ArrayList list = (ArrayList) arg.get(friendListKey);
            if (list == null || list.size() == 0) {
                com.lanvotec.util.DataCache.put(getContext(), "rms_community_datacache_type",
                        "rms_community_datacache_name_friendship_request_count" + KTLoginManager.getLoginUser().userId, "0");
            }

            if (list != null && list.size() != 0) {
                for (FriendItem item : (ArrayList<FriendItem>) list) {
                    com.elmetia.cell.FriendItem chatItem = new com.elmetia.cell.FriendItem(this, (User) item);
                    feedsList.add(chatItem);
                }
            }
        }
        return feedsList;
    }

    /**
     * Only stores the items. The list view is rebuilt later, when updateRequests calls
     * refreshList, so friends appear after the request response arrives.
     */
    private void updateFriendList(FriendListResponse result) {
        KTLog.v("YpMyFirendsPage", "updateView4FriendList");
        // set list

        dataCache.put(friendListKey, result.getItems());
    }

    /**
     * Copies the cached items into a User list, drops every entry whose userId equals the given id
     * (so duplicates all go), then stores the list back and rebuilds the view. userId must be
     * non-null because equals is called on it.
     */
    private void removeFriend(String userId) {
        ArrayList<User> users = new ArrayList();
        if (dataCache.get(friendListKey) != null) {
            for (FriendItem item : (ArrayList<FriendItem>) dataCache.get(friendListKey)) {
                User user = (User) item;
                users.add(user);
            }
        }

        // 找到需要删除的好友，进行删除
        Iterator<User> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (userId.equals(iterator.next().userId)) {
                iterator.remove();
            }
        }

        dataCache.put(friendListKey, users);
        refreshList(dataCache, false);
    }

    /**
     * Builds at most maxGalleryItems avatar cells; with 8 users and a cap of 5 it shows 5, and a
     * null list gives none. A new adapter replaces the old one on every call.
     */
    private void showRequestGallery(ArrayList data) {
        if (getRootView() == null) {
            return;
        }

        ArrayList adapterData = new ArrayList();
        int maxCount = data == null ? 0 : data.size();
        maxCount = maxCount > maxGalleryItems ? maxGalleryItems : maxCount;

        for (int i = 0; i < maxCount; i++) {
            com.elmetia.cell.ImageCell2 imageCell = new com.elmetia.cell.ImageCell2((User) data.get(i));
            adapterData.add(imageCell);
        }
        HorizontalListView gallery = (HorizontalListView) getRootView().findViewById(R.id.request_list_item_gallery);
        galleryAdapter = new ChatAdapter(getContext(), gallery, adapterData);
        gallery.setAdapter(galleryAdapter);
        gallery.setSelection(0);

        galleryAdapter.notifyDataSetChanged();
        galleryAdapter.refresh();
        KTLog.d("YpMyFirendsPage", "setFriendRequestGallery" + " size=" + data.size());
    }

    private void onEmptyChanged(boolean isEmpty) {

    }

    /**
     * First rebuilds the friend list from dataCache, then drives the badge from the response total
     * against the cached count. Examples: total 12 and cached 9 show "3" with up to 3 avatars.
     * Total 12 and cached 15 give -3, which falls back to 12 with 5 avatars. A total of 100 or
     * more shows "N". A total equal to the cached count hides the badge and shows the clickable
     * row, and a total of 0 hides both.
     */
    private void updateRequests(FriendListResponse result) {
        String logTag = "YpMyFirendsPage";
        KTLog.v(logTag, "updateView4FriendRequests");
        refreshList(dataCache, false);

        pendingRequestCount = result.getTotal();
        if (pendingRequestCount > 0) {
            int cachedRequestCount = Tools.getCachedRequestCount(getContext());
            if (pendingRequestCount != cachedRequestCount) {
                int requestCount = pendingRequestCount - cachedRequestCount;
                // When the cached count is larger than the current total, the whole total is shown
                // instead of a negative number.
                requestCount = requestCount < 0 ? pendingRequestCount : requestCount;
                int num = result.getTotal();
                String text = String.valueOf(requestCount);
                // The 100 threshold is checked against the full total, not against the new-request
                // difference.
                if (num >= 100) {
                    text = "N";
                }
                requestCountText.setText(text);
                requestBadgeLayout.setVisibility(View.VISIBLE);

                ArrayList<FriendItem> fullList = result.getItems();
                ArrayList<User> briefList = new ArrayList();

                // Caps the avatars at 5 and at the number of new requests; for example, 3 new
                // requests give 3 avatars.
                int requestLimit = requestCount < 5 ? requestCount : 5;
                int index = 0;
                // Each item must be a FriendRequest. Only its user's headUrl is copied into a new
                // User, and the item is added before the limit check, so the loop stops right
                // after the requestLimit-th entry.
                for (FriendItem item : fullList) {
                    User user = new User();
                    user.headUrl = ((FriendRequest) item).user.headUrl;
                    briefList.add(user);

                    index++;
                    if (index >= requestLimit) {
                        break;
                    }
                }

                showRequestGallery(briefList);
            } else {
                // 隐藏红点
                requestBadgeLayout.setVisibility(View.GONE);
                // 显示"新的好友"列表项
                if (getRootView() == null) {
                    // Returning here leaves the badge hidden but the row's visibility unchanged.
                    return;
                }
                View itemLayout = getRootView().findViewById(R.id.request_list_item_layout);
                itemLayout.setVisibility(View.VISIBLE);

                itemLayout.setOnClickListener(new ClickListener() {
                    @Override
                    public void onClicked(View v) {
                        FriendRequestsFragment page = new FriendRequestsFragment(AppContext.getContext(), new Intent());
                        openPage(AppContext.getContext(), page);
                    }
                });

                // Attaches a TouchBlocker to the row, the same way bindRequestListeners does for
                // the badge.
                itemLayout.setOnTouchListener(new TouchBlocker());
            }
        } else {
            // 隐藏红点
            requestBadgeLayout.setVisibility(View.GONE);
            if (getRootView() == null) {
                return;
            }
            // 隐藏"新的好友"列表项
            getRootView().findViewById(R.id.request_list_item_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new ChatAdapter on every call instead of updating the current one. isParsed
     * selects the search key when true and the friend-list key when false.
     */
    private void refreshList(HashMap data, boolean isParsed) {
        ArrayList feedsList = buildFriendItems(data, isParsed);
        ChatAdapter adapter = new ChatAdapter(getContext(), friendListView, feedsList);
        friendListView.setAdapter(adapter);
    }

    /**
     * The badge is hidden whatever the argument. true hides the "new friends" row and false shows
     * it, and onNotification passes event.arg1 > 0.
     */
    private void setRequestBadgeVisible(boolean hidden) {
        requestBadgeLayout.setVisibility(View.GONE);
        getRootView().findViewById(R.id.request_list_item_layout).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * When FriendsManager's pending flag is set, clears it, pushes AddFriendPage and returns true,
     * which makes onEnter stop.
     */
    private boolean promptLoginIfNeeded() {
        if (FriendsManager.isPending()) {
            FriendsManager.clearPending();
            AddFriendPage view = new AddFriendPage(AppContext.getContext(), new Intent());
            pushPage(view);
            return true;
        }
        return false;
    }

    /**
     * The order matters: findViews must fill friendListView and requestBadgeLayout before loading
     * starts and before bindRequestListeners uses the badge.
     */
    private void initViews() {
        findViews();
        flushPendingNotifications();
        bindRequestListeners();
    }

    /* ******************************* View Implementation ************************ */

    @Override
    protected View createHeaderView(Context context) {
        // Builds the header with the friends title, a confirm button and an add-friend item; the
        // item logs a stats event and opens AddFriendPage.
        Options options = new Options();
        options.message = context.getString(R.string.elmetia_myfriends);
        options.showConfirmButton = true;

        options.addItem(R.drawable.lanvotec_dialog_friends_add, new ClickListener() {
            @Override
            public void onClicked(View v) {
                Context context = getContext();
                // 事件统计
                StatsTracker.logPrimaryEvent(getContext(), "elmetia_community_friend_click_add", null);
                AddFriendPage page = new AddFriendPage(context, null);
                openPage(context, page);
            }
        });

        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        // When logged in, opens UserGridPage in the panel and removes this page from it; otherwise
        // calls restartPage.
        view.findViewById(R.id.tab_friend).setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (KTLoginManager.isLoggedIn()) {
                    UserGridPage page = new UserGridPage(AppContext.getContext(), new Intent());
                    LoginPanel panel = getPanel();
                    panel.openPage(getContext(), page, null, null);
                    panel.removePage(getContext(), FriendListPage.this);
                } else {
                    restartPage(getContext());
                }
            }
        });

        // Runs after super.onViewReady so the root view exists for findViews.
        initViews();
    }

    @Override
    public void onContentClick(View v) {
        int vid = v.getId();
        // Only request_list_item_button is routed here, because getClickableIds lists just that
        // id.
        if (R.id.request_list_item_button == vid) {
            openRequests();
        }
    }

    @Override
    protected void onNotification(AppEvent event) {
        super.onNotification(event);
        // arg1 above 0 hides the row as well as the badge; arg1 of 0 hides only the badge.
        if (event.matches("kt.friend.requests.clear")) {
            setRequestBadgeVisible(event.arg1 > 0);
        } else if (event.matches("kt.friend.delete")) {
            // event.data must be a User; its userId selects the friend to remove.
            User user = (User) event.data;
            String delUserId = user.userId;
            removeFriend(delUserId);

        } else if (event.matches("kt.newmsgstatus.changed") && event.arg1 == 4) {
            int unread = event.arg2;
        }
    }

    @Override
    public void onItemAction(ChatItem chatItem, int action, Object userData) {
        // Action 1 opens the model page for userData; other actions do nothing.
        switch (action) {
            case 1: {
                PageUtils.openModelPage(this, userData);
            } break;
        }

    }

    @Override
    public int[] getClickableIds() {
        int[] ids = { R.id.request_list_item_button };
        return ids;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lanvotec_layout_my_friends_list;
    }

    @Override
    public void onDestroyView(Context context) {
        // Drops every view and data reference and clears FriendsManager's pending flag before base
        // teardown.
        pagination = null;
        galleryAdapter = null;
        friendItems = null;
        dataCache = null;
        friendListView = null;
        headerLayout = null;
        requestBadgeLayout = null;
        requestCountText = null;
        FriendsManager.clearPending();
        super.onDestroyView(context);

    }

    @Override
    public int[] getListIds() {
        int[] ids = new int[] { R.id.firend_list };
        return ids;
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
        if (promptLoginIfNeeded()) {
            return;

        } else if (pendingRequestCount == 0) {
            return;
        }

        int requestCount = Tools.getCachedRequestCount(context);
        if (pendingRequestCount != requestCount) {
            pendingRequestCount = requestCount;
            // Reloads the friend list, which in turn requests friend requests again.
            flushPendingNotifications();
        }
    }

    /**
     * Needs the root view, so it can only run from onViewReady onwards.
     */
    public void findViews() {

        friendListView = (ListView) getRootView().findViewById(R.id.firend_list);
        PageUtils.attachScrollListener(friendListView);
        headerLayout = (LinearLayout) getRootView().findViewById(R.id.message_user_select_header_layout);
        requestBadgeLayout = (RelativeLayout) getRootView().findViewById(R.id.request_list_item_red_point_layout);
        requestCountText = (TextView) getRootView().findViewById(R.id.request_list_item_red_point_value_text);
    }

    public void flushPendingNotifications() {
        loadFriendList();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (isDestroyed())
            return false;

        switch (msg.what) {
            case 0: {
                FriendListResponse result = (FriendListResponse) msg.obj;
                updateFriendList(result);
                // Friend requests are fetched only while FriendsManager is not pending.
                if ( !FriendsManager.isPending()) {
                    requestFriendRequests();
                }
            } break;

            case 2: {
                FriendListResponse result = (FriendListResponse) msg.obj;
                updateRequests(result);
            } break;

            case 4: {
                hideLoading();
            } break;

        }
        return super.handleMessage(msg);
    }

    /**
     * The "new friends" row and the badge share one listener that opens the requests page. The
     * TouchBlocker keeps badge touches from reaching the views behind it.
     */
    public void bindRequestListeners() {
        Context context = getContext();

        ClickListener clickListener = new ClickListener() {
            @Override
            public void onClicked(View v) {
                openRequests();
            }
        };

        getRootView().findViewById(R.id.request_list_item_layout).setOnClickListener(clickListener);

        // / 打开新的好友列表
        requestBadgeLayout.setOnClickListener(clickListener);
        requestBadgeLayout.setOnTouchListener(new TouchBlocker());
    }

    /**
     * The prefetched path posts message 0 at once and clears pagination. Otherwise it fetches only
     * when tryOpenLogin returns true. The callback ignores late results, hides loading, posts
     * message 0 on success and shows the error on failure.
     */
    protected void loadFriendList() {
        dataCache = new HashMap();
        if (pagination != null) {
            getHandler().obtainMessage(0, pagination).sendToTarget();
            pagination = null;
            return;
        }
        if (PageUtils.tryOpenLogin(this)) {
            KTLog.v("YpMyFirendsPage", "getListData");
            showLoading();
            int request = FriendRequests.getFriends(new KTNetRequestListener() {
                @Override
                public void onNetRequestComplete(KTNetRequest httpRequest, boolean success, Object returnValue, Object errorValue) {
                    if (isDestroyed()) {
                        return;
                    }
                    hideLoading();
                    Handler handler = FriendListPage.this.getHandler();
                    if (success) {
                        handler.sendMessage(handler.obtainMessage(0, (FriendListResponse) returnValue));
                    } else {
                        PageUtils.showError(errorValue);
                    }
                }
            });
            addRequestTag(request);
        }
    }

    /* *************************** Implement *****************************/

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
