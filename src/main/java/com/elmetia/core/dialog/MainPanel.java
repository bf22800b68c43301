/*
 * Builds and runs the community panel: a transparent full-screen TouchPanelLayout holds the
 * inflated main layout, sized from PanelBounds, with the LoginPanel page stack in its page
 * container. When community is enabled, the panel also has a tab bar whose items carry ids 1000 to
 * 1005, chosen by Config flags. Notifications refresh the profile tab's avatar icon and its
 * badges, and trigger the token-expiry handling. The constructor builds everything at once;
 * createHeaderView tears it down through onEnter, after which fields are null and handler messages
 * are dropped, so PanelController makes a new instance for each open.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.chat.ui.ChatEntryController;
import com.elmetia.core.AppContext;
import com.elmetia.core.CoreState;
import com.elmetia.core.Config;
import com.elmetia.core.FeatureFlags;
import com.elmetia.core.UserStats;
import com.elmetia.crosspromo.YpHotPageProvider;
import com.elmetia.friend.FriendModule;
import com.elmetia.community.pages.FriendsEntryWindow;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.msgbox.MsgBoxListPage;
import com.elmetia.msgbox.MsgBoxPanel;
import com.elmetia.post.ShareSheetPage;
import com.elmetia.profile.ProfileLauncher;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.IntegerRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.LoginPanel;
import com.elmetia.widget.TouchBlocker;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

/**
 * Root view of the community panel. It listens for avatar, token and message-status notifications.
 * handler runs on the main looper, so background work reaches the views only through it.
 */
public class MainPanel implements Handler.Callback, Observer {
    private FrameLayout panelView;
    /**
     * Holds the tab items under the ids set in onPause; it is null after onEnter, which is why
     * addRequestTag and getLayoutId check it.
     */
    private SelectionGroup tabManager;
    /**
     * Time in ms of the last back press checked in onDestroyView; it starts at 0, so the first
     * press always shows the exit toast.
     */
    private long lastBackPressTime;
    LoginPanel widget;
    /**
     * Set by onEnter; once true, handleMessage drops every message, including avatar results still
     * queued from the thread pool.
     */
    private boolean destroyed;
    /**
     * Set by pushPage; createHeaderView tells it onDestroy before the teardown clears it.
     */
    private PanelListener listener;
    Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Observers are added first and onAttach runs last, since onAttach needs widget and tabManager
     * to exist: it places the widget's view and fills the tab bar.
     */
    MainPanel(Context context) {
        this.widget = new LoginPanel(context);
        this.tabManager = new SelectionGroup();
        NotificationCenter.addObserver(this, "kt.avatar.changed");
        NotificationCenter.addObserver(this, "kt.token.expired");
        if (Config.communityEnabled) {
            NotificationCenter.addObserver(this, "kt.newmsgstatus.changed");
        }
        this.onAttach(context);
    }

    /**
     * Rounding the avatar runs on BitmapUtil's pool, off the main thread. The result comes back as
     * message 2 on handler. A null bitmap is ignored.
     */
    private void loadAvatarBitmap(Bitmap bitmap) {
        if (Config.communityEnabled && bitmap != null) {
            AvatarBitmapTask circleBitmap = new AvatarBitmapTask(this, bitmap);
            BitmapUtil.getThreadPool().execute(circleBitmap);
        }
    }

    /**
     * Sizes the profile tab icon to a square of 80% of the smaller tab icon dimension, e.g. 60x50
     * px gives 40x40, then shows either the drawable id or the bitmap.
     */
    private void applyAvatar(ImageView imageView, Bitmap bitmap, int resId) {
        if (Config.communityEnabled) {
            Resources rs = AppContext.getContext().getResources();
            int w = rs.getDimensionPixelSize(DimenRes.tabIconWidth);
            int h = rs.getDimensionPixelSize(DimenRes.tabIconHeight);
            int radius = (int) ((float) Math.min(w, h) * 0.8F);
            FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            if (layout == null) {
                layout = new FrameLayout.LayoutParams(radius, radius);
            } else {
                layout.width = radius;
                layout.height = radius;
            }
            imageView.setLayoutParams(layout);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A non-zero resId comes from the logged-out path of applyOptions; AvatarBitmapTask
            // sends arg1 as 0, so the rounded bitmap is used then.
            if (resId != 0) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Order matters: PanelBounds fields are set before computeLayout reads them, and the layout is
     * inflated and added before onPause and the later lookups search panelView for their views.
     */
    private void onAttach(Context context) {
        Resources rs = context.getResources();
        this.panelView = new TouchPanelLayout(this, context);
        // -1 is MATCH_PARENT for both sides, and color 0 leaves the background transparent.
        this.panelView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.panelView.setBackgroundColor(0);
        // Ratio of two integer resources, e.g. 4 and 3 give 1.333, which computeLayout uses as
        // panel height over width.
        PanelBounds.scale = (float) rs.getInteger(IntegerRes.panelRatioNumerator) / Float.valueOf((float) rs.getInteger(IntegerRes.panelRatioDenominator));
        PanelBounds.inset = rs.getDimensionPixelSize(DimenRes.panelMargin);
        PanelBounds.showTabBar = true;
        PanelBounds.computeLayout(context);
        int innerWidth = PanelBounds.mainRect.width();
        int innerHeight = PanelBounds.mainRect.height();
        // The context must be an Activity, or the cast throws.
        View mainPanel = ((Activity) context).getLayoutInflater().inflate(LayoutRes.mainPanel, null);
        if (!Config.communityEnabled) {
            mainPanel.findViewById(IdRes.tabBar).setVisibility(View.GONE);
        }

        // 17 is Gravity.CENTER, so the layout is centered at the size of PanelBounds.mainRect.
        mainPanel.setLayoutParams(new FrameLayout.LayoutParams(innerWidth, innerHeight, 17));
        this.panelView.addView(mainPanel);
        ViewGroup container = (ViewGroup) this.panelView.findViewById(IdRes.pageContainer);
        container.setLayoutParams(container.getLayoutParams());
        container.addView(this.widget.getView());
        this.onPause(context);
        this.updateHistoryButton(context, false);
        this.getClickableIds();
        this.panelView.findViewById(IdRes.closeButton).setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Fills the tab bar when community is enabled: the first tab is home (1000) or, without home,
     * the message box (1004); topic (1001), chat (1005) and friend (1002) follow by flag, and
     * profile (1003) is always added.
     */
    private void onPause(Context context) {
        if (Config.communityEnabled) {
            ViewGroup footer = (ViewGroup) this.panelView.findViewById(IdRes.tabBar);
            this.tabManager.setContainer(footer);
            if (Config.homeEnabled) {
                YpHotPageProvider homePage = new YpHotPageProvider(this.widget);
                SelectionItem homeTab = new HomeTabItem(this, DrawableRes.tabHome, homePage);
                homeTab.setId(1000);
                this.tabManager.addItem(homeTab);
            } else {
                MsgBoxPanel msgBoxPage = new MsgBoxPanel(this.widget);
                SelectionItem msgBoxTab = new HomeFallbackTabItem(this, DrawableRes.tabMessages, msgBoxPage);
                msgBoxTab.setId(1004);
                this.tabManager.addItem(msgBoxTab);
            }

            if (Config.topicEnabled) {
                ShareSheetPage topicPage = new ShareSheetPage(this.widget);
                SelectionItem topicTab = new TopicTabItem(this, DrawableRes.tabTopic, topicPage);
                topicTab.setId(1001);
                this.tabManager.addItem(topicTab);
            }

            if (Config.chatEnabled) {
                ChatEntryController chatPage = new ChatEntryController(this.widget);
                SelectionItem chatTab = new ChatTabItem(this, DrawableRes.tabChat, chatPage);
                chatTab.setId(1005);
                this.tabManager.addItem(chatTab);
            }

            // The friend tab also appears when only topics are enabled.
            if (Config.friendsEnabled || Config.topicEnabled) {
                FriendsEntryWindow communityPage = new FriendsEntryWindow(this.widget, this.widget);
                SelectionItem friendTab = new FriendTabItem(this, DrawableRes.tabFriend, communityPage);
                friendTab.setId(1002);
                this.tabManager.addItem(friendTab);
            }

            ProfileLauncher profilePage = new ProfileLauncher(this.widget);
            SelectionItem profileTab = new ProfileTabItem(this, DrawableRes.tabProfile, profilePage);
            profileTab.setId(1003);
            this.tabManager.addItem(profileTab);
            // These run after every tab is added because both look tabs up by id; relayout then
            // lays out the bar.
            this.applyOptions();
            this.updateBadges();
            this.tabManager.relayout(context);
        }

    }

    /**
     * Passes one UserStats bit per tab to setSelected: 1 for the first tab, 2 for topic, 4 for
     * friend and 256 for chat; the last three get false while logged out.
     */
    private void updateBadges() {
        if (Config.communityEnabled) {
            SelectionItem profileTab;
            if (Config.homeEnabled) {
                this.tabManager.findById(1000).setSelected(UserStats.hasFlag(1));
            } else {
                this.tabManager.findById(1004).setSelected(UserStats.hasFlag(1));
            }

            if (Config.topicEnabled) {
                profileTab = this.tabManager.findById(1001);
                if (KTLoginManager.isLoggedIn()) {
                    profileTab.setSelected(UserStats.hasFlag(2));
                } else {
                    profileTab.setSelected(false);
                }
            }

            if (Config.friendsEnabled) {
                profileTab = this.tabManager.findById(1002);
                if (KTLoginManager.isLoggedIn()) {
                    profileTab.setSelected(UserStats.hasFlag(4));
                } else {
                    profileTab.setSelected(false);
                }
            }

            if (Config.chatEnabled) {
                profileTab = this.tabManager.findById(1005);
                if (profileTab != null) {
                    if (KTLoginManager.isLoggedIn()) {
                        profileTab.setSelected(UserStats.hasFlag(256));
                    } else {
                        profileTab.setSelected(false);
                    }
                }
            }

        }
    }

    /**
     * Tears the panel down: it clears the open flag, marks the panel destroyed, stops
     * notifications, and destroys and drops the widget and tabs, leaving getView returning null.
     */
    private void onEnter(Context context) {
        CoreState.panelOpen = false;
        this.destroyed = true;
        NotificationCenter.removeObserver(this);
        this.listener = null;
        if (this.widget != null) {
            this.widget.destroy(context);
        }

        this.widget = null;
        if (this.tabManager != null) {
            this.tabManager.removeAll();
        }

        this.tabManager = null;
        this.panelView = null;
        if (Config.friendsEnabled) {
            FriendModule.release();
        }

    }

    /**
     * Refreshes the profile tab icon through handler message 2: a logged-in user's avatar bitmap
     * is rounded first, an empty headUrl falls back to the default avatar, and a headUrl with no
     * bitmap yet posts nothing.
     */
    private void applyOptions() {
        if (Config.communityEnabled) {
            if (KTLoginManager.isLoggedIn()) {
                User user = KTLoginManager.getLoginUser();
                Bitmap avatarBitmap = user.getAvatar();
                if (avatarBitmap != null) {
                    this.loadAvatarBitmap(avatarBitmap);
                } else if (TextUtils.isEmpty(user.headUrl)) {
                    // The default avatar resource must be a BitmapDrawable, or the cast throws.
                    Bitmap defaultBitmap = ((BitmapDrawable) AppContext.getContext().getResources().getDrawable(DrawableRes.defaultAvatar)).getBitmap();
                    this.loadAvatarBitmap(defaultBitmap);
                }
            } else {
                // Logged out, only the plain tab drawable id goes in arg1, with no rounding.
                int drawableId = DrawableRes.tabProfile;
                this.handler.obtainMessage(2, drawableId, 0).sendToTarget();
            }

        }
    }

    /**
     * Shows the test button only when SessionState.mode is 1; otherwise it removes the button from
     * the layout.
     */
    public void getClickableIds() {
        View testButton = this.panelView.findViewById(IdRes.testButton);
        testButton.setVisibility(SessionState.mode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * With community enabled, this selects the tab with the given id if the panel is still alive;
     * otherwise it opens a MsgBoxListPage on the widget, whatever the id.
     */
    public void addRequestTag(int requestCode) {
        if (Config.communityEnabled) {
            if (this.tabManager != null) {
                this.tabManager.selectById(requestCode);
            }
        } else {
            Context context = AppContext.getContext();
            MsgBoxListPage page = new MsgBoxListPage(context, null);
            this.widget.openPage(context, page, null, null);
        }

    }

    /**
     * Teardown entry used by PanelController: the listener hears onDestroy and the shown flag is
     * cleared before onEnter nulls the listener.
     */
    public void createHeaderView(Context context) {
        if (this.listener != null) {
            this.listener.onDestroy(context);
            CoreState.getInstance().setPanelShown(false);
        }

        if (Config.friendsEnabled) {
            FriendModule.setActive(true);
        }

        this.onEnter(context);
    }

    /**
     * The history button shows only if AppContext extras are non-empty and feature bit 16384 is
     * on; showLax hides it even then, and its click goes to ProfileClickListener.
     */
    void updateHistoryButton(Context context, boolean showLax) {
        Hashtable extras = AppContext.getExtras();
        View historyButton = this.panelView.findViewById(IdRes.historyButton);
        if (!extras.isEmpty() && FeatureFlags.isEnabled(16384L)) {
            historyButton.setVisibility(showLax ? View.GONE : View.VISIBLE);
            historyButton.setOnTouchListener(new TouchBlocker());
            historyButton.setOnClickListener(new ProfileClickListener(this, context));
        } else {
            historyButton.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached to the root view before being stored; null just clears the stored
     * one.
     */
    public void pushPage(PanelListener listener) {
        if (listener != null) {
            listener.onAttach(this.getView());
        }

        this.listener = listener;
    }

    public View getView() {
        return this.panelView;
    }

    /**
     * Back-press handling: pages beyond the first are popped; on the first page two presses within
     * 3 s dismiss, e.g. presses at 10000 and 12500 ms dismiss, while presses at 10000 and 14000 ms
     * show the toast twice.
     */
    public void onDestroyView(Context context) {
        if (this.widget.getCount() > 1) {
            this.widget.goBack(context);
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.lastBackPressTime < 3000L) {
                PanelController.refresh();
            } else {
                Toaster.show(StringRes.pressAgainToExit);
            }

            // Recorded on both paths, so each press restarts the 3 s window.
            this.lastBackPressTime = currentTime;
        }

    }

    LoginPanel getWidget() {
        return this.widget;
    }

    /**
     * Called before a page is opened directly, so no tab stays selected.
     */
    void getLayoutId() {
        if (this.tabManager != null) {
            this.tabManager.deselectAll();
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // After teardown tabManager is null, so queued messages must be ignored here.
        if (!this.destroyed) {
            switch (msg.what) {
                case 2:
                    // Either a rounded avatar bitmap in obj or a drawable id in arg1 for the profile tab icon.
                    if (Config.communityEnabled) {
                        SelectionItem tabItem = this.tabManager.findById(1003);
                        if (tabItem != null) {
                            this.applyAvatar(tabItem.getIconView(), (Bitmap) msg.obj, msg.arg1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Token expiry shows a toast, notifies the PanelController callback and switches to the
     * profile tab.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof AppEvent) {
            AppEvent event = (AppEvent) data;
            if (event.matches("kt.avatar.changed")) {
                this.applyOptions();
            } else if (event.matches("kt.token.expired")) {
                Toaster.show(StringRes.tokenExpired);
                PanelController.notifyCallback();
                this.addRequestTag(1003);
            }

            // A separate check, so it is tested for every event, not only after the two above.
            if (Config.communityEnabled && event.matches("kt.newmsgstatus.changed")) {
                this.updateBadges();
            }

        }
    }
}
