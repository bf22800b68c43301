package com.elmetia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.account.api.AccountApi;
import com.elmetia.community.pages.FriendListPage;
import com.elmetia.community.pages.FriendRequestsFragment;
import com.elmetia.community.pages.FriendsEntryWindow;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.friend.FriendModule;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.FriendListResponse;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.community.pages.UserGridPage;
import com.elmetia.profile.ProfilePage2;
import com.elmetia.profile.ProfileTopicsPage;
import com.elmetia.topic.api.TopicApi;
import com.elmetia.resources.IdRes;
import com.elmetia.tools.Tools;
import com.elmetia.widget.BaseView;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.norvero.two.dimension.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import server.SdkServer;

/**
 * The friends tab and the profile page against the replacement server, as the panel shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
    private static SdkServer server;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
    }

    /** Runs the main looper until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static User signIn(String gameUserId) throws Exception {
        final Object[] user = new Object[1];
        AccountApi.loginGameUser(gameUserId, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                user[0] = result;
            }
        });
        waitFor(() -> user[0] != null);
        return (User) user[0];
    }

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
        LoginPanel panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        FriendModule.setActive(true);
        waitFor(() -> Tools.getCachedRequestCount(activity) == requests);
        new FriendsEntryWindow(panel, panel).onSelected();
        return panel;
    }

    private ProfilePage2 openProfile(LoginPanel panel, User user) {
        HashMap data = new HashMap();
        data.put("model", user);
        ProfilePage2 page = new ProfilePage2(activity, null, data);
        panel.openPage(activity, page, null, null);
        return page;
    }

    /** The ids of the user's friends as the server lists them. */
    static String friendsOf(User user) throws Exception {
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

    private static String friendName(BaseView page, int row) {
        ListView list = (ListView) page.getRootView().findViewById(R.id.firend_list);
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(IdRes.nickname)).getText().toString();
    }

    private static int friendRows(BaseView page) {
        ListView list = (ListView) page.getRootView().findViewById(R.id.firend_list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void requestAcceptedShowsInBothFriendLists() throws Exception {
        User a = signIn("friend-a");
        User b = signIn("friend-b");

        // A sends the request from B's profile.
        KTLoginManager.setLoginUser(a, false);
        LoginPanel panelA = new LoginPanel(activity);
        activity.setContentView(panelA.getView());
        final ProfilePage2 profile = openProfile(panelA, b);
        final View action = profile.getRootView().findViewById(R.id.profile_friend_action);
        waitFor(() -> action.isShown() && activity.getString(R.string.add_friend).equals(((TextView) action).getText().toString()));
        action.performClick();
        waitFor(() -> activity.getString(R.string.friend_request_sent).equals(((TextView) action).getText().toString()));

        // B's tab shows the friend list with the new request, which B accepts.
        KTLoginManager.setLoginUser(b, false);
        final LoginPanel panelB = openFriendsTab(1);
        waitFor(() -> panelB.currentPage() instanceof FriendListPage
                && panelB.currentPage().getRootView().findViewById(R.id.request_list_item_layout).isShown());
        panelB.currentPage().getRootView().findViewById(R.id.request_list_item_layout).performClick();
        waitFor(() -> panelB.currentPage() instanceof FriendRequestsFragment);
        final ListView requests = (ListView) panelB.currentPage().getRootView().findViewById(IdRes.requestsList);
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        View row = requests.getAdapter().getView(0, null, requests);
        row.findViewById(IdRes.action).performClick();
        waitFor(() -> friendsOf(b).contains(a.userId));

        final LoginPanel panelB2 = openFriendsTab(0);
        waitFor(() -> panelB2.currentPage() instanceof FriendListPage && friendRows(panelB2.currentPage()) == 1);
        assertEquals(a.nickname, friendName(panelB2.currentPage(), 0));

        KTLoginManager.setLoginUser(a, false);
        final LoginPanel panelA2 = openFriendsTab(0);
        waitFor(() -> panelA2.currentPage() instanceof FriendListPage && friendRows(panelA2.currentPage()) == 1);
        assertEquals(b.nickname, friendName(panelA2.currentPage(), 0));
    }

    @Test
    public void userGridListsTheServersUsers() throws Exception {
        User c = signIn("grid-c");
        signIn("grid-d");
        KTLoginManager.setLoginUser(c, false);
        LoginPanel panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        final UserGridPage page = new UserGridPage(activity, new Intent());
        panel.openPage(activity, page, null, null);
        final GridView grid = (GridView) page.getRootView().findViewById(IdRes.user_grid);
        final int[] total = new int[1];
        TopicApi.getUserListDefaultSort(0, 100, 0, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                total[0] = ((FriendListResponse) result).getTotal();
            }
        });
        waitFor(() -> total[0] >= 2 && grid.getAdapter() != null && grid.getAdapter().getCount() == total[0]);
        final GridView popular = (GridView) page.getRootView().findViewById(IdRes.community_grid);
        waitFor(() -> popular.getAdapter() != null && popular.getAdapter().getCount() == total[0]);
    }

    @Test
    public void profileShowsCountsAndTopics() throws Exception {
        User e = signIn("profile-e");
        User f = signIn("profile-f");
        KTLoginManager.setLoginUser(e, false);
        final boolean[] posted = new boolean[1];
        TopicApi.createTopic("first topic of e", 0, null, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                posted[0] = success;
            }
        });
        waitFor(() -> posted[0]);

        KTLoginManager.setLoginUser(f, false);
        final LoginPanel panel = new LoginPanel(activity);
        activity.setContentView(panel.getView());
        ProfilePage2 profile = openProfile(panel, e);
        final TextView topics = (TextView) profile.getRootView().findViewById(R.id.profile_topics_label);
        final String label = activity.getString(R.string.topics) + "(1)";
        waitFor(() -> label.equals(topics.getText().toString()));
        profile.getRootView().findViewById(R.id.profile_topics).performClick();
        waitFor(() -> panel.currentPage() instanceof ProfileTopicsPage);
        final ListView list = (ListView) panel.currentPage().getRootView().findViewById(IdRes.listView);
        waitFor(() -> ChatAdapter.from(list) != null && ChatAdapter.from(list).getCount() == 1);
    }
}
