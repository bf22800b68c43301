/*
 * Drives the friends tab, profile pages, user grid and SNS invite flow through LoginPanel
 * instances against the server that SdkServerTestBase supplies. Each test logs in several game
 * users and switches the current user with KTLoginManager.setLoginUser before each step. Pages are
 * reached through clicks on views found by id, and the test then waits for the current page or a
 * label to change. Server state is checked directly through FriendRequests and TopicApi calls
 * whose listeners set a small array that waitFor reads. newPanel and select record what they
 * create in two lists, so tearDown can destroy all of it, clear the login user and drain the main
 * looper after every test.
 */
package com.elmetia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.SdkServerTestBase;
import com.elmetia.account.api.AccountApi;
import com.elmetia.community.pages.AddFriendPage;
import com.elmetia.community.pages.FriendListPage;
import com.elmetia.community.pages.FriendsInviteFragment;
import com.elmetia.community.pages.InvitePage;
import com.elmetia.community.pages.LoginRegisterPage;
import com.elmetia.community.pages.FriendRequestsFragment;
import com.elmetia.community.pages.FriendsEntryWindow;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.PopupMenuHelper;
import com.elmetia.friend.FriendModule;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.FriendListResponse;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.community.pages.UserGridPage;
import com.elmetia.model.PortalParams;
import com.elmetia.model.Topic;
import com.elmetia.open.ElmeTia;
import com.elmetia.profile.LikesListPage;
import com.elmetia.profile.ProfileLauncher;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.profile.UnfavoritedTopicListPage;
import com.elmetia.profile.ProfileTopicsPage;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.resources.IdRes;
import com.elmetia.tools.Tools;
import com.elmetia.widget.BaseView;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.plugin.sns.standin.StandInSNS;
import com.lanvotec.util.SysUtils;
import com.lanvotec.net.KTNetRequestListener;
import com.norvero.two.dimension.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

/**
 * The friends tab and the profile page against the replacement server, as the panel shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest extends SdkServerTestBase {
    /**
     * Built fresh in setUp for each test; every panel and page in the test is created against it.
     */
    private Activity activity;

    /**
     * Panels made by newPanel; tearDown destroys each one with the activity.
     */
    private final java.util.ArrayList<LoginPanel> panels = new java.util.ArrayList<LoginPanel>();
    /**
     * Controllers passed through select; tearDown calls onDestroy on each one after all panels are
     * destroyed.
     */
    private final java.util.ArrayList<BaseController> tabs = new java.util.ArrayList<BaseController>();

    /** A panel in the activity, torn down after the test with its pages and tabs. */
    private LoginPanel newPanel() {
        LoginPanel panel = new LoginPanel(activity);
        // Making the panel the activity's content attaches its views, so isShown checks on them
        // can become true; each later newPanel call replaces the content with the new panel's
        // view.
        activity.setContentView(panel.getView());
        panels.add(panel);
        return panel;
    }

    /**
     * Records the controller for teardown before calling onSelected, so it is still destroyed if
     * onSelected or a later wait throws.
     */
    private <T extends BaseController> T select(T tab) {
        tabs.add(tab);
        tab.onSelected();
        return tab;
    }

    /**
     * Runs after every test, whether it passed or failed: panels first, then tabs, then the login
     * user is cleared and the main looper idled, so work posted by these teardowns runs before the
     * next test starts.
     */
    @After
    public void tearDown() {
        for (LoginPanel panel : panels) {
            panel.destroy(activity);
        }
        for (BaseController tab : tabs) {
            tab.onDestroy();
        }
        KTLoginManager.setLoginUser(null, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // AppContext.init must run before any panel or page is built, so every test starts with a
        // set-up activity and a context initialised with the test key and secret.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
    }

    /**
     * Depth-first search for a shown TextView whose text equals text exactly; it returns the first
     * match in child order, or null when there is none.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The friends tab of a panel, opened as MainPanel opens it. */
    private LoginPanel openFriendsTab(final int requests) throws Exception {
        LoginPanel panel = newPanel();
        // The module is activated, and the tab is selected only once the cached request count
        // equals requests; for example, openFriendsTab(1) waits until one pending request has been
        // counted.
        FriendModule.setActive(true);
        waitFor(() -> Tools.getCachedRequestCount(activity) == requests);
        select(new FriendsEntryWindow(panel, panel));
        return panel;
    }

    /**
     * The page receives the user under the "model" key, with a null intent, and is opened on the
     * panel with no further arguments.
     */
    private ProfilePage2 openProfile(LoginPanel panel, User user) {
        HashMap data = new HashMap();
        data.put("model", user);
        ProfilePage2 page = new ProfilePage2(activity, null, data);
        panel.openPage(activity, page, null, null);
        return page;
    }

    /** The ids of the user's friends as the server lists them. */
    static String friendsOf(User user) {
        // The listener appends each friend id followed by a comma and then sets the done flag,
        // which waitFor watches. The result looks like "u1,u2,", or "" when there are no friends;
        // the assertions compare against that empty string.
        final StringBuilder ids = new StringBuilder();
        final boolean[] done = new boolean[1];
        FriendRequests.getFriendList(user.userId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                for (Object u : ((FriendListResponse) result).getItems()) {
                    ids.append(((User) u).userId).append(',');
                }
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return ids.toString();
    }

    /**
     * Builds the row straight from the adapter instead of reading laid-out children, so the row
     * can be read whether or not the list has laid it out, and returns the nickname in that row.
     */
    private static String friendName(BaseView page, int row) {
        ListView list = (ListView) page.getRootView().findViewById(R.id.firend_list);
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(IdRes.nickname)).getText().toString();
    }

    private static int friendRows(BaseView page) {
        ListView list = (ListView) page.getRootView().findViewById(R.id.firend_list);
        // Returns -1 while no adapter is set, so that a wait for 0 or 1 rows cannot pass before
        // the list has been filled.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void requestAcceptedShowsInBothFriendLists() throws Exception {
        User a = loginGameUser("friend-a");
        User b = loginGameUser("friend-b");

        // A sends the request from B's profile.
        KTLoginManager.setLoginUser(a, false);
        // Each user gets a panel of its own; creating a panel replaces the activity's content.
        LoginPanel panelA = newPanel();
        final ProfilePage2 profile = openProfile(panelA, b);
        final View action = profile.getRootView().findViewById(R.id.profile_friend_action);
        // The click is held back until the button is shown and reads add_friend, so it does not
        // fire before the page has loaded B's relation to A.
        waitFor(() -> action.isShown() && activity.getString(R.string.add_friend).equals(((TextView) action).getText().toString()));
        action.performClick();
        waitFor(() -> activity.getString(R.string.friend_request_sent).equals(((TextView) action).getText().toString()));

        // B's tab shows the friend list with the new request, which B accepts.
        KTLoginManager.setLoginUser(b, false);
        // Waits for B's cached request count to reach 1, which is A's request, before selecting
        // the tab.
        final LoginPanel panelB = openFriendsTab(1);
        waitFor(() -> panelB.currentPage() instanceof FriendListPage
                && panelB.currentPage().getRootView().findViewById(R.id.request_list_item_layout).isShown());
        // The request row is clicked only after it is shown on the friend list page.
        panelB.currentPage().getRootView().findViewById(R.id.request_list_item_layout).performClick();
        waitFor(() -> panelB.currentPage() instanceof FriendRequestsFragment);
        final ListView requests = (ListView) panelB.currentPage().getRootView().findViewById(IdRes.requestsList);
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        // The row is built from the adapter and its action view is clicked to accept the request;
        // the test then waits until the server lists A among B's friends.
        View row = requests.getAdapter().getView(0, null, requests);
        row.findViewById(IdRes.action).performClick();
        waitFor(() -> friendsOf(b).contains(a.userId));

        // A fresh tab with zero pending requests, because the accepted request no longer counts;
        // the list must show exactly one friend, and that friend must be A.
        final LoginPanel panelB2 = openFriendsTab(0);
        waitFor(() -> panelB2.currentPage() instanceof FriendListPage && friendRows(panelB2.currentPage()) == 1);
        assertEquals(a.nickname, friendName(panelB2.currentPage(), 0));

        // The same check from A's side confirms that the friendship is stored for both users.
        KTLoginManager.setLoginUser(a, false);
        final LoginPanel panelA2 = openFriendsTab(0);
        waitFor(() -> panelA2.currentPage() instanceof FriendListPage && friendRows(panelA2.currentPage()) == 1);
        assertEquals(b.nickname, friendName(panelA2.currentPage(), 0));
    }

    @Test
    public void twoPendingRequestsCountedAtThePanelsCloseAreReachedFromTheFriendsTab() throws Exception {
        User me = loginGameUser("no-friends-yet");
        // Each sendRequest call logs in the asker, so me has to be logged in again afterwards.
        sendRequest(loginGameUser("asker-1"), me);
        sendRequest(loginGameUser("asker-2"), me);
        KTLoginManager.setLoginUser(me, false);
        // the panel opened and closed: its teardown fetches the count of pending requests
        ElmeTia.show();
        waitFor(ElmeTia::isShowing);
        ElmeTia.dismiss();
        // Two requests were sent, so the count cached when the panel closes must reach 2.
        waitFor(() -> Tools.getCachedRequestCount(activity) == 2);

        ElmeTia.show();
        waitFor(ElmeTia::isShowing);
        // The panel here is the one ElmeTia shows, not a LoginPanel built by this test. The
        // tab-bar view with id 1002 is tapped, and the wait below requires the friend list page to
        // open.
        tap(PanelController.getView().findViewById(IdRes.tabBar).findViewById(1002));
        waitFor(() -> PanelController.getWidget().currentPage() instanceof FriendListPage
                && PanelController.getWidget().currentPage().getRootView().findViewById(R.id.request_list_item_layout).isShown());
        tap(PanelController.getWidget().currentPage().getRootView().findViewById(R.id.request_list_item_layout));
        waitFor(() -> PanelController.getWidget().currentPage() instanceof FriendRequestsFragment);
        final ListView requests = (ListView) PanelController.getWidget().currentPage().getRootView().findViewById(IdRes.requestsList);
        // Both requests must appear in the request list.
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 2);
        // Dismissed here because this panel is not in panels, so tearDown would not destroy it.
        ElmeTia.dismiss();
        idle();
    }

    @Test
    public void userGridListsTheServersUsers() throws Exception {
        User c = loginGameUser("grid-c");
        // A second user, so the server has at least two; the returned user is not needed.
        loginGameUser("grid-d");
        KTLoginManager.setLoginUser(c, false);
        LoginPanel panel = newPanel();
        final UserGridPage page = new UserGridPage(activity, new Intent());
        panel.openPage(activity, page, null, null);
        final GridView grid = (GridView) page.getRootView().findViewById(IdRes.user_grid);
        final int[] total = new int[1];
        // The server's user total, fetched directly, is what both grids must match. total stays 0
        // until the callback runs, so the total[0] >= 2 condition also keeps the wait from passing
        // early.
        TopicApi.getUserListDefaultSort(0, 100, 0, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                total[0] = ((FriendListResponse) result).getTotal();
            }
        });
        waitFor(() -> total[0] >= 2 && grid.getAdapter() != null && grid.getAdapter().getCount() == total[0]);
        final GridView popular = (GridView) page.getRootView().findViewById(IdRes.community_grid);
        // The grid under community_grid must also hold the same number of users.
        waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getCount() == total[0]);
    }

    @Test
    public void profileShowsCountsAndTopics() throws Exception {
        User e = loginGameUser("profile-e");
        User f = loginGameUser("profile-f");
        KTLoginManager.setLoginUser(e, false);
        final boolean[] posted = new boolean[1];
        // e posts one topic, and the test waits for a successful result before switching to f.
        TopicApi.createTopic("first topic of e", 0, null, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                posted[0] = success;
            }
        });
        waitFor(() -> posted[0]);

        KTLoginManager.setLoginUser(f, false);
        final LoginPanel panel = newPanel();
        ProfilePage2 profile = openProfile(panel, e);
        final TextView topics = (TextView) profile.getRootView().findViewById(R.id.profile_topics_label);
        // The expected label is the topics string followed by "(1)", for the one topic posted
        // above.
        final String label = activity.getString(R.string.topics) + "(1)";
        waitFor(() -> label.equals(topics.getText().toString()));
        profile.getRootView().findViewById(R.id.profile_topics).performClick();
        waitFor(() -> panel.currentPage() instanceof ProfileTopicsPage);
        final ListView list = (ListView) panel.currentPage().getRootView().findViewById(IdRes.listView);
        // The adapter is read through ChatAdapter.from, and the wait requires exactly e's one
        // topic.
        waitFor(() -> ChatAdapter.from(list) != null && ChatAdapter.from(list).getCount() == 1);
    }

    @Test
    public void ownProfileStaysOpenThroughALogout() throws Exception {
        User p = loginGameUser("logout-p");
        KTLoginManager.setLoginUser(p, false);
        LoginPanel panel = newPanel();
        Intent intent = new Intent();
        // The intent carries is_myprofile set to true, and the data carries p as the model.
        intent.putExtra("is_myprofile", true);
        HashMap data = new HashMap();
        data.put("model", p);
        ProfilePage2 profile = new ProfilePage2(activity, intent, data);
        panel.openPage(activity, profile, null, null);
        // Pending work is idled both before and after the logout; the assertion checks identity,
        // meaning the very same page object is still current.
        idle();
        KTLoginManager.logout();
        idle();
        assertTrue(panel.currentPage() == profile);
    }

    /** Sends a friend request as from, returning once the server has it. */
    private static void sendRequest(User from, User to) throws Exception {
        // Leaves from as the logged-in user, so callers switch back themselves.
        KTLoginManager.setLoginUser(from, false);
        final boolean[] sent = new boolean[1];
        FriendRequests.sendFriendRequest(to.userId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                // sent is set only on success, so a failed request keeps waitFor waiting.
                sent[0] = success;
            }
        });
        waitFor(() -> sent[0]);
    }

    @Test
    public void requestRejectedAndFriendDeleted() throws Exception {
        User h = loginGameUser("friend-h");
        User i = loginGameUser("friend-i");
        User j = loginGameUser("friend-j");

        // i rejects h's request from the request list's menu.
        sendRequest(h, i);
        KTLoginManager.setLoginUser(i, false);
        final LoginPanel panel = openFriendsTab(1);
        waitFor(() -> panel.currentPage() instanceof FriendListPage
                && panel.currentPage().getRootView().findViewById(R.id.request_list_item_layout).isShown());
        panel.currentPage().getRootView().findViewById(R.id.request_list_item_layout).performClick();
        waitFor(() -> panel.currentPage() instanceof FriendRequestsFragment);
        final ListView requests = (ListView) panel.currentPage().getRootView().findViewById(IdRes.requestsList);
        // This wait uses getChildCount, so it needs the row to be laid out, and the long click
        // then goes to that child view.
        waitFor(() -> requests.getChildCount() == 1);
        requests.getChildAt(0).performLongClick();
        // The popup opened by the long click is read by reflection from PopupMenuHelper's
        // popupWindow field; get(null) works only because that field is static.
        java.lang.reflect.Field shown = PopupMenuHelper.class.getDeclaredField("popupWindow");
        shown.setAccessible(true);
        PopupWindow menu = (PopupWindow) shown.get(null);
        ListView items = (ListView) menu.getContentView().findViewById(IdRes.popup_menu_list);
        // The first menu item is taken as reject. The click goes to its popup_item_layout child
        // when the item has one, and to the item view itself otherwise.
        View reject = items.getAdapter().getView(0, null, items);
        View clickable = reject.findViewById(R.id.popup_item_layout);
        (clickable != null ? clickable : reject).performClick();
        // The last row gone, the request list closes.
        waitFor(() -> panel.currentPage() instanceof FriendListPage);
        // After the rejection, i has no pending requests and no friends.
        assertEquals(0, pendingRequests(i));
        assertEquals("", friendsOf(i));

        // h and j are friends; h deletes j from j's profile.
        sendRequest(h, j);
        KTLoginManager.setLoginUser(j, false);
        final LoginPanel panelJ = openFriendsTab(1);
        waitFor(() -> panelJ.currentPage() instanceof FriendListPage
                && panelJ.currentPage().getRootView().findViewById(R.id.request_list_item_layout).isShown());
        panelJ.currentPage().getRootView().findViewById(R.id.request_list_item_layout).performClick();
        waitFor(() -> panelJ.currentPage() instanceof FriendRequestsFragment);
        final ListView jRequests = (ListView) panelJ.currentPage().getRootView().findViewById(IdRes.requestsList);
        waitFor(() -> jRequests.getAdapter() != null && jRequests.getAdapter().getCount() == 1);
        jRequests.getAdapter().getView(0, null, jRequests).findViewById(IdRes.action).performClick();
        waitFor(() -> friendsOf(h).contains(j.userId));

        KTLoginManager.setLoginUser(h, false);
        LoginPanel panelH = newPanel();
        ProfilePage2 profile = openProfile(panelH, j);
        final View action = profile.getRootView().findViewById(R.id.profile_friend_action);
        waitFor(() -> activity.getString(R.string.delete_friend).equals(((TextView) action).getText().toString()));
        // Deleting asks for confirmation, so the positive button of the latest AlertDialog is
        // clicked, after which the action reads add_friend again.
        action.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.add_friend).equals(((TextView) action).getText().toString()));
        // The deletion is checked from both sides.
        assertEquals("", friendsOf(h));
        assertEquals("", friendsOf(j));
    }

    private static int pendingRequests(User user) throws Exception {
        KTLoginManager.setLoginUser(user, false);
        // total starts at -1, so the wait ends only after the callback has stored the server's
        // total, which can be 0.
        final int[] total = {-1};
        FriendRequests.listRequests(0, 20, 0L, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                total[0] = ((FriendListResponse) result).getTotal();
            }
        });
        waitFor(() -> total[0] >= 0);
        return total[0];
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void addFriendsFromSnsFriendsWhoPlayAndInviteThemToTheGame() throws Exception {
        // the SDK started as the game starts it, with the game's key
        ElmeTia.startWithAppKey(activity, "YOUR_ELMETIA_APP_KEY", SECRET);
        // Waits until PortalParams reports that it is loaded before any user logs in.
        waitFor(PortalParams::isLoaded);
        User k = loginGameUser("invite-k");
        KTLoginManager.setLoginUser(k, false);
        final boolean[] bound = new boolean[1];
        // k binds the standin account sns-k, so that SNS friend can be matched to a game user.
        AccountApi.bindSns(null, "sns-k", "standin", new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                bound[0] = success;
            }
        });
        waitFor(() -> bound[0]);
        User m = loginGameUser("invite-m");
        KTLoginManager.setLoginUser(m, false);
        // m's SNS friends are sns-k, which is bound to k, and sns-nobody, which is not bound; the
        // invite list must end up with exactly one entry.
        StandInSNS.friends.add(new KTSNSUser("standin", "sns-k", "K on SNS", 0, "", null, null));
        StandInSNS.friends.add(new KTSNSUser("standin", "sns-nobody", "Not playing", 0, "", null, null));

        final LoginPanel panel = newPanel();
        AddFriendPage add = new AddFriendPage(activity, new Intent());
        panel.openPage(activity, add, null, null);
        tap(add.getRootView().findViewById(IdRes.btn_add_friend));
        waitFor(() -> panel.currentPage() instanceof InvitePage);
        // Taps the first child of invite_sns_list to choose the network.
        tap(((android.view.ViewGroup) panel.currentPage().getRootView().findViewById(R.id.invite_sns_list)).getChildAt(0));
        waitFor(() -> panel.currentPage() instanceof FriendsInviteFragment);
        final ListView list = (ListView) panel.currentPage().getRootView().findViewById(IdRes.inviteFriendsList);
        waitFor(() -> ChatAdapter.from(list) != null && ChatAdapter.from(list).getCount() == 1);
        // Cleared so that no SNS friends carry over into later tests.
        StandInSNS.friends.clear();

        // the invite shared there names the game
        StandInSNS.posts.clear();
        tap(panel.currentPage().getRootView().findViewById(IdRes.shareButton));
        waitFor(() -> !StandInSNS.posts.isEmpty());
        // The post content is built from the app's name and m's nickname.
        assertEquals("Playing " + SysUtils.getAppName(activity) + " with " + m.nickname, StandInSNS.posts.get(0).get("content"));
    }

    @Test
    public void loggedOutTabAsksToLogIn() throws Exception {
        // With no user logged in, selecting the tab makes LoginRegisterPage current at once, so
        // this is checked without waiting.
        KTLoginManager.setLoginUser(null, false);
        LoginPanel panel = newPanel();
        select(new FriendsEntryWindow(panel, panel));
        assertTrue(panel.currentPage() instanceof LoginRegisterPage);
        TextView prompt = (TextView) panel.currentPage().getRootView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.elmetia_see_my_friends), prompt.getText().toString());
    }

    @Test
    public void profileTabOpensLikesAndFavourites() throws Exception {
        User n = loginGameUser("likes-n");
        User o = loginGameUser("likes-o");
        KTLoginManager.setLoginUser(n, false);
        final boolean[] posted = new boolean[1];
        TopicApi.createTopic("topic to like", 0, null, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                posted[0] = success;
            }
        });
        waitFor(() -> posted[0]);
        final long[] topicId = new long[1];
        // The topic id is taken from the first item of n's followed topics; topicId stays 0 until
        // the callback runs.
        TopicApi.getFollowedTopicsDefaultSort(n.userId, 0, 10, 0, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                topicId[0] = ((Topic) ((FriendListResponse) result).getItems().get(0)).topicId;
            }
        });
        waitFor(() -> topicId[0] != 0);
        KTLoginManager.setLoginUser(o, false);
        final int[] done = new int[1];
        // One listener counts both completions whether they succeed or not, so the wait needs both
        // callbacks to have run.
        KTNetRequestListener count = new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                done[0]++;
            }
        };
        // likeTopic takes the id as a string, while favoriteTopic takes it as a long.
        TopicApi.likeTopic(String.valueOf(topicId[0]), count);
        TopicApi.favoriteTopic(topicId[0], count);
        waitFor(() -> done[0] == 2);

        // n's profile tab: one like, from o
        KTLoginManager.setLoginUser(n, false);
        final LoginPanel panel = newPanel();
        select(new ProfileLauncher(panel));
        // select makes the profile page current right away, so its root is read without waiting.
        final View root = panel.currentPage().getRootView();
        // The likes label must show one like, which came from o.
        final String likes = activity.getString(R.string.likes) + "(1)";
        waitFor(() -> likes.equals(((TextView) root.findViewById(R.id.profile_likes_label)).getText().toString()));
        root.findViewById(R.id.profile_likes).performClick();
        waitFor(() -> panel.currentPage() instanceof LikesListPage);
        // The list under IdRes.hj must hold exactly one liker.
        final ListView likers = (ListView) panel.currentPage().getRootView().findViewById(IdRes.hj);
        waitFor(() -> ChatAdapter.from(likers) != null && ChatAdapter.from(likers).getCount() == 1);

        // o's profile tab: one favourite
        KTLoginManager.setLoginUser(o, false);
        final LoginPanel panelO = newPanel();
        select(new ProfileLauncher(panelO));
        final View rootO = panelO.currentPage().getRootView();
        // o's favourites label must show one favourite, and the list it opens must hold that
        // topic.
        final String favourites = activity.getString(R.string.favorites) + "(1)";
        waitFor(() -> favourites.equals(((TextView) rootO.findViewById(R.id.profile_favorites_label)).getText().toString()));
        rootO.findViewById(R.id.profile_favorites).performClick();
        waitFor(() -> panelO.currentPage() instanceof UnfavoritedTopicListPage);
        final ListView favs = (ListView) panelO.currentPage().getRootView().findViewById(IdRes.topic_list);
        waitFor(() -> ChatAdapter.from(favs) != null && ChatAdapter.from(favs).getCount() == 1);
    }
}
