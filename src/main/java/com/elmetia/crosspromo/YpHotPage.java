/*
 * Builds a page with a banner pager of topics, a horizontal topic gallery, and a second gallery
 * that shows either games or users. onViewReady stores the content view, prepares the header
 * indicator, section title and gallery height, and binds the topic gallery's click listener. It
 * then starts a hot-page request whose reply goes to a HotDataListener. When the page's handler
 * gets message 0, getController rebuilds every section from the four lists. Topic and reply
 * notifications restart the request. Message-status notifications update the header tip.
 * onDestroyView drops the lists, adapters and listeners.
 */
package com.elmetia.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elmetia.open.KTError;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.elmetia.cell.AvatarItem;
import com.elmetia.cell.ImageCell3;
import com.elmetia.cell.ProfileCell;
import com.elmetia.cell.TextCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.ItemPagerAdapter;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.api.RewardManager;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.AppInfo;
import com.elmetia.model.ModelFlags;
import com.elmetia.model.Topic;
import com.elmetia.model.User;
import com.elmetia.msgbox.MsgBoxListPage;
import com.elmetia.page.BasePage;
import com.elmetia.post.ReplyListFragment;
import com.norvero.two.dimension.R;
import android.support.v4.view.ViewPager;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class YpHotPage extends BasePage implements EventListener{
    /**
     * The same id links the header message-box button added in createHeaderView to the tip that
     * PageUtils.setTipVisible toggles.
     */
    private static int requestCode = 999;
    protected boolean refreshing;

    private ItemPagerAdapter bannerAdapter;
    /**
     * bannerList, imageList, gameList and userList hold raw data for getController. They are
     * nulled in onDestroyView, which is why getController checks each one for null.
     */
    ArrayList bannerList = new ArrayList();
    private final int maxItems = 5;
    ChatAdapter imageGalleryAdapter;
    ArrayList imageList = new ArrayList();
    ChatAdapter gameGalleryAdapter;
    ArrayList gameList = new ArrayList();
    ChatAdapter userGalleryAdapter;
    ArrayList userList = new ArrayList();

    private boolean imageGalleryLoaded;
    private boolean gamesLoaded;
    private boolean usersLoaded;
    private int pageIndex;
    private AdapterView.OnItemClickListener defaultClickListener, imageClickListener, gameClickListener,
            userClickListener;

    private TextView sectionTitle;
    private View contentView;
    private KTNetRequestListener netListener;

    /**
     * The page subscribes to these five names, and onNotification sorts them into content reloads
     * and tip updates.
     */
    public YpHotPage(Context context) {
        super(context);
        NotificationCenter.addObserver(this, "kt.createdreply");
        NotificationCenter.addObserver(this, "kt.deletedreply");
        NotificationCenter.addObserver(this, "kt.createdtopic");
        NotificationCenter.addObserver(this, "kt.deletedtopic");
        NotificationCenter.addObserver(this, "kt.newmsgstatus.changed");
    }

    /**
     * Each call builds a new TextCell per topic and a new ItemPagerAdapter. The indicator page
     * count equals the topic count, so null topics give zero pages.
     */
    private void showBanners(ArrayList topics) {

        Context context = getContext();

        ArrayList bannerViews = new ArrayList();
        bannerViews.clear();

        int count = 0;
        if (topics != null)
            count = topics.size();

        PageIndicator indicator = (PageIndicator) getRootView().findViewById(R.id.kt_header_indicator);
        indicator.setPageCount(count);
        indicator.setIndicatorGap(context.getResources().getDimensionPixelSize(R.dimen.lanvotec_page_indicator_gap));

        for (int i = 0; i < count; i++) {
            TextCell pi = new TextCell((Topic)topics.get(i),this);
            bannerViews.add(pi);
        }

        ViewPager viewPager = (ViewPager) getRootView().findViewById(R.id.kt_header_pager);

        bannerAdapter = new ItemPagerAdapter(getContext(), bannerViews);
        showContent();
        viewPager.setAdapter(bannerAdapter);
        viewPager.setCurrentItem(0);
        // The page change listener is given the indicator alongside the page.
        viewPager.setOnPageChangeListener(new PageChangeListener(this, indicator));
        bannerAdapter.refreshPages();
    }

    /**
     * The view argument is not read. The call shows the loading state and then sends a fresh
     * request.
     */
    private void refresh(View view) {
        showLoading();
        createContentView(AppContext.getContext());
    }

    /**
     * The adapter is created on the first call only. Later calls clear it and set the new cells,
     * so the gallery keeps the same adapter and click listener.
     */
    private void showImageGallery(ArrayList topics) {
        HorizontalListView imageGallery = (HorizontalListView) getRootView()
                .findViewById(R.id.kt_screenshot_gallery);
        Context context = getContext();

        if (!imageGalleryLoaded) {
            imageGalleryLoaded = true;
        }

        ArrayList items = new ArrayList();
        items.clear();

        int itemCount = topics == null ? 0 : topics.size();
        for (int i = 0; i < itemCount; i++) {
            ProfileCell item = new ProfileCell((Topic)topics.get(i),this,imageGallery);
            items.add(item);
        }
        if (imageGalleryAdapter == null) {
            imageGalleryAdapter = new ChatAdapter(context, imageGallery, items);
            imageGallery.setAdapter(imageGalleryAdapter);
        } else {
            imageGalleryAdapter.clear();
            imageGalleryAdapter.setItems(items);
        }
        // Selecting position 0 puts the gallery back at its first item after the contents change.
        imageGallery.setSelection(0);
        imageGalleryAdapter.notifyDataSetChanged();
        imageGalleryAdapter.refresh();
        KTLog.d("YpHotPage", "setImageGallery size=" + items.size());
    }
    
    /**
     * One GamePromoClickListener is made lazily and reused. The lookup uses the view passed in,
     * which is contentView.
     */
    private void bindGameClickListener(View view){
        if(gameClickListener == null){
            gameClickListener = new GamePromoClickListener(this);
        }
        HorizontalListView gallery = (HorizontalListView) view.findViewById(R.id.kt_menu1_gallery);
        gallery.setOnItemClickListener(gameClickListener);
    }

    private void showGames(ArrayList games) {

        Context context = getContext();

        if (!gamesLoaded) {
            gamesLoaded = true;
        }

        ArrayList gamesCells = new ArrayList();

        int count = games == null ? 0 : games.size();
        for (int i = 0; i < count; i++) {
            ImageCell3 cell = new ImageCell3((AppInfo)games.get(i));
            gamesCells.add(cell);
        }

        HorizontalListView gallery = (HorizontalListView) getRootView().findViewById(
                R.id.kt_menu1_gallery);
        // Unlike the topic gallery, a new adapter is created on every call.
        gameGalleryAdapter = new ChatAdapter(context, gallery, gamesCells);

        gallery.setAdapter(gameGalleryAdapter);
        gallery.setSelection(0);

        // sectionTitle is assigned in flushPendingNotifications, so that method must run before
        // this one.
        sectionTitle.setText(R.string.kt_yp_games);
        
        bindGameClickListener(contentView);
        gameGalleryAdapter.notifyDataSetChanged();
        gameGalleryAdapter.refresh();
        KTLog.d("YpHotPage", "setGamesGallery size=" + games.size());

    }

    /**
     * This uses the same gallery id and section title as showGames. When it runs after showGames,
     * the users replace the games and the games heading.
     */
    private void showUsers(ArrayList users) {

        Context context = getContext();

        if (!usersLoaded) {
            usersLoaded = true;
        }

        ArrayList userCells = new ArrayList();

        int count = users == null ? 0 : users.size();

        for (int i = 0; i < count; i++) {
            AvatarItem cell = new AvatarItem((User) users.get(i));
            userCells.add(cell);
        }

        HorizontalListView userGallery = (HorizontalListView) getRootView().findViewById(
                R.id.kt_menu1_gallery);
        userGalleryAdapter = new ChatAdapter(context, userGallery, userCells);

        userGallery.setAdapter(userGalleryAdapter);
        userGallery.setSelection(0);

        sectionTitle.setText(R.string.kt_yp_followed_who);
        
        bindUserClickListener(contentView);
        userGalleryAdapter.notifyDataSetChanged();
        userGalleryAdapter.refresh();
        KTLog.d("YpHotPage", "setUserGallery size=" + users.size());

    }
    
    private void bindUserClickListener(View view){
        if(userClickListener == null){
            userClickListener = new UserItemClickListener(this);
        }
        HorizontalListView gallery = (HorizontalListView) view.findViewById(R.id.kt_menu1_gallery);
        gallery.setOnItemClickListener(userClickListener);
    }

    /**
     * Despite its name, this method prepares views. It sets the indicator's on and off drawables,
     * caches the section title, sets the header tip, and sizes the topic gallery.
     */
    private void flushPendingNotifications() {
        View view = getRootView();

        PageIndicator pi = (PageIndicator) view.findViewById(R.id.kt_header_indicator);
        pi.setSelectedDrawable(R.drawable.lanvotec_bg_page_indicator_on);
        pi.setNormalDrawable(R.drawable.lanvotec_bg_page_indicator_off);

        view.findViewById(R.id.kt_menu1_gallery);
        sectionTitle = (TextView) view.findViewById(R.id.kt_yp_menu1_section_title);

        // The tip for requestCode is shown when UserStats.hasFlag(1) holds. onNotification repeats
        // this same check.
        PageUtils.setTipVisible(this, requestCode,
                UserStats.hasFlag(1));

        Context ctx = AppContext.getContext();
        Resources r = ctx.getResources();

        // Fit the gallery height to the panel, leaving room for the header (and the game button in portrait)
        HorizontalListView hlv = (HorizontalListView) view.findViewById(R.id.kt_screenshot_gallery);
        ViewGroup.LayoutParams params = hlv.getLayoutParams();
        // Example: a panel 600 px tall with an 80 px header gives a height of 520. In portrait, a
        // 60 px game button then brings it to 460.
        params.height = PanelBounds.mainRect.height()
                - r.getDimensionPixelSize(R.dimen.kt_rec_header_height);
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.height -= r.getDimensionPixelSize(R.dimen.kt_game_button_height);
        }
        hlv.setLayoutParams(params);
    }

    /**
     * Sections are rebuilt in this order: banners, topics, games, then users. Users are drawn only
     * when the list is non-empty, so an empty user list leaves the games in the shared gallery.
     */
    private void getController() {
        if (bannerList != null) {
            showBanners(bannerList);
        }

        if (imageList != null) {
            showImageGallery(imageList);
        }

        if (gameList != null) {
            showGames(gameList);
        }

        if (userList != null && userList.size() > 0) {
            showUsers(userList);
        }
    }

    /**
     * Despite its name, this method binds the topic gallery's click listener, which is created
     * once and reused.
     */
    private void showProgress() {
        if (imageClickListener == null) {
            imageClickListener = new ImageItemClickListener(this);
        }
        ((HorizontalListView) getRootView().findViewById(R.id.kt_screenshot_gallery))
                .setOnItemClickListener(imageClickListener);
    }

    /**
     * Replaces netListener on every call; it fills the lists from the HomeContent reply.
     */
    private KTNetRequestListener createNetListener(){
        netListener = new HotDataListener(this);
        return netListener;
    }

    private void createContentView(Context context) {
        pageIndex = -1;
        // pageIndex is reset before the request. The returned tag is registered with
        // addRequestTag, and each call replaces netListener through createNetListener.
        addRequestTag(RewardManager.requestHotPage(createNetListener()));
    }

    @Override
    protected View createHeaderView(Context context){

        // The cast requires the header to be built with an Activity context.
        Activity act = (Activity)context;
        final Options options = new Options();

        options.message = context.getString(R.string.kt_social_information_title);
        // The button's id is requestCode, which is the same id that setTipVisible targets.
        options.addItemWithState(R.drawable.lanvotec_header_button_msghost_background, new MsgBoxClickListener(this, act),
                requestCode, false);

        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        this.contentView = view;
        flushPendingNotifications();
        showProgress();
        refresh(view);
    }

    @Override
    public void onContentClick(View view) {

    }

    @Override
    protected void onNotification(AppEvent notification) {
        // Any of the four topic or reply events reloads the whole page.
        if (notification.matches("kt.deletedtopic")
                || notification.matches("kt.createdtopic")
                || notification.matches("kt.deletedreply")
                || notification.matches("kt.createdreply")) {
            createContentView(getContext());
        } else if (notification.matches("kt.newmsgstatus.changed")) {
            // Only arg2 == 1 updates the tip. Other message-status changes are ignored.
            if (notification.arg2 == 1) {
                PageUtils.setTipVisible(this, requestCode,
                        UserStats.hasFlag(1));
            }
        }
    }

    @Override
    public void onItemAction(ChatItem item, int what, Object arg) {
    	// Codes 1001 and 2001 open the model page for arg. Code 2002 opens a reply list with arg
    	// under the "model" key. All other codes are ignored.
    	switch (what) {
        case 1001:
        case 2001:
            PageUtils.openModelPage(this, arg);
            break;
        case 2002:
            HashMap params = new HashMap();
            params.put("model", arg);
            ReplyListFragment list = new ReplyListFragment(getContext(), null, params);
            openPage(getContext(), list);
            break;
    }
    }

    @Override
    public int[] getClickableIds() {
        // Nothing is added to ids, so it stays empty and the method returns null.
        ArrayList ids = new ArrayList();

        int[] arr = null;
        if (!ids.isEmpty()) {
            int size = ids.size();
            arr = new int[size];
            for (int i = 0; i < size; i++) {
                arr[i] = (Integer) ids.get(i);
            }
        }
        return arr;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_page_hot_yp_tab;
    }

    @Override
    public void onDestroyView(Context context) {
        // Nulling the lists makes any later getController call skip every section.
        gameList = null;
        imageGalleryAdapter = null;
        imageClickListener = null;
        imageList = null;
        gameGalleryAdapter = null;
        gameClickListener = null;
        bannerAdapter = null;
        defaultClickListener = null;
        bannerList = null;
        userGalleryAdapter = null;
        userClickListener = null;
        userList = null;
        super.onDestroyView(context);
    }

    @Override
    protected boolean isTransparent(){
        return true;
    }

    @Override
    public int[] getListIds() {
        return new int[]{R.id.kt_screenshot_gallery, R.id.kt_menu1_gallery};
    }

    @Override
    public void onEnter(Context context){
        super.onEnter(context);

        // equals is called on the literal, so a missing "action" extra simply does not match. The
        // page is pushed only while that action is not yet marked handled.
        if("action-open-msgbox".equals(PanelController.getPendingIntent().getStringExtra("action"))
                && !PanelController.isActionHandled("action-open-msgbox")){
            pushPage(new MsgBoxListPage(context, null));
        }
    }

    protected void applyOptions(){
        // The friend-list reply goes to a UserListListener, and the request tag is registered like
        // the hot-page request.
        addRequestTag(FriendRequests.requestList(10, new UserListListener(this)));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                boolean refreshing = this.refreshing;
                getController();
                break;
            default:
                break;
        }
        // super.handleMessage runs for every message, including message 0 after getController.
        return super.handleMessage(msg);
    }
    
    @Override
    protected Hashtable getExtraConfig(){
        // Extra config is null unless analytics are enabled and ModelFlags.isEnabled(1) holds. In
        // that case it maps "analytics" to "mainpage".
        Hashtable params = null;
        if(Config.analyticsEnabled && ModelFlags.isEnabled(1)){
            params = new Hashtable();
            params.put("analytics", "mainpage");
        }
        return params;
    }
}
