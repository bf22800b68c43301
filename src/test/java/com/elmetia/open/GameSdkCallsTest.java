/*
 * Runs the game's own integration code against a test server: PlatformInit's login, VaveScene's
 * nickname binding, RankScreen's score report and the game's leaderboard listener. Setup builds
 * MyActivity and assigns it to both static fields shown. Teardown dismisses the shared redeem
 * dialog so it cannot carry over into the next test. Results are observed through toasts,
 * GameState fields, PlatformInit's table and the server's own state, all polled with waitFor.
 */
package com.elmetia.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elmetia.account.api.AccountApi;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.core.dialog.SdkPageTestBase;
import com.elmetia.model.User;
import com.elmetia.model.SessionState;
import com.elmetia.redeem.ui.LoadingDialogManager;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.BaseView;
import com.lanvotec.util.KTLog;
import com.norvero.two.dimension.MyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import app.game.GameState;
import app.game.LevelData;
import app.game.PlatformInit;
import app.valmefen.RankScreen;
import app.valmefen.VaveScene;

/**
 * The game's own calls into the SDK (PlatformInit, VaveScene, RankScreen) and its listeners,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkCallsTest extends SdkPageTestBase {

    @Before
    public void startGameActivity() {
        MyActivity.instance = Robolectric.buildActivity(MyActivity.class).get();
        loon.b.x.l = MyActivity.instance;
    }

    @After
    public void closeRedeemView() {
        LoadingDialogManager.dismissAndUnobserve();
    }

    /** Signs a game user in as PlatformInit does, with its LoginResultListener. */
    private static void gameLogin(String deviceId) {
        // PlatformInit.loginGameUser takes its id from LevelData.label, so the label is set first.
        LevelData.label = deviceId;
        PlatformInit.loginGameUser();
        // The login ends in a toast on success and on failure alike, so any toast marks
        // completion.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** The nickname the server holds for a user, read from the profile it serves. */
    private static String nicknameOnServer(String userId) {
        final User[] user = new User[1];
        // The listener records whatever result arrives, and the wait holds until that result is
        // non-null.
        AccountApi.getUserProfile(userId, (request, ok, result, error) -> user[0] = (User) result);
        waitFor(() -> user[0] != null);
        return user[0].nickname;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField only sees fields declared on the object's own class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void gameLoginSignsInAndRegistersTheRewardListener() {
        gameLogin("device-1");
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the SDK's account manager must now report a signed-in account.
        assertTrue(KTAccountManager.isLoggedIn());

        // the listener LoginResultListener registered gets the redeemed reward
        int gold = GameState.screenCount, diamonds = GameState.rank;
        // Redeeming WELCOME delivers the rewards to the listener the game registered at login.
        // That listener adds 100 and 5 to the two GameState counters.
        ElmeTia.showRedemptionView();
        waitFor(() -> LoadingDialogManager.getSharedDialog().currentPage() != null);
        BaseView page = LoadingDialogManager.getSharedDialog().currentPage();
        ((EditText) page.getRootView().findViewById(IdRes.codeInput)).setText("WELCOME");
        page.getRootView().findViewById(IdRes.submitButton).performClick();
        waitFor(() -> GameState.screenCount == gold + 100);
        assertEquals(diamonds + 5, GameState.rank);
    }

    @Test
    public void theSdksOwnEventsReachTheAnalyticsUnderTheAppKey() {
        KTLog.setLogOn(true); // the analytics stand-in writes what it gets to the log
        try {
            signIn("stats-player");
            ElmeTia.show();
            waitFor(ElmeTia::isShowing);
            // Tapping tab 1001 in the tab bar fires the switching-tab event checked below.
            tap(PanelController.getView().findViewById(IdRes.tabBar).findViewById(1001));
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsSdk")) {
                // A single matching log line is enough. It must start with the event name and
                // contain the app key given to AppContext.init.
                logged |= item.msg.startsWith("event elmetia_community_switchingtab_topic ") && item.msg.contains(" key test-key");
            }
            assertTrue(logged);
        } finally {
            // Logging is switched off again in finally, even when the assertion fails.
            KTLog.setLogOn(false);
        }
    }

    @Test
    public void vaveSceneSetsThePlayersNicknameOnTheServer() throws Exception {
        gameLogin("device-2");
        GameState.playerName = "阿明";
        // bindNickname is private, so it is invoked by reflection on a fresh VaveScene. It sends
        // GameState.playerName.
        Method bind = VaveScene.class.getDeclaredMethod("bindNickname");
        bind.setAccessible(true);
        bind.invoke(new VaveScene());
        String me = SessionState.user.userId;
        // The check polls the server's profile rather than local state, so the nickname must
        // actually be stored there.
        waitFor(() -> "阿明".equals(nicknameOnServer(me)));
    }

    @Test
    public void rankScreenReportsScoresAndShowsTheGlobalRank() throws Exception {
        // A rival first scores 99 on board 100. The game user, whose report follows, therefore
        // ranks second.
        signIn("rival");
        final boolean[] reported = new boolean[1];
        KTLeaderboard.reportScore(99, "100", "", (ok, id, score, tag, error) -> reported[0] = ok);
        waitFor(() -> reported[0]);

        gameLogin("device-3");
        String me = KTAccountManager.currentAccount().getNickname();
        GameState.maxLevel = 4;
        RankScreen screen = new RankScreen(); // reports GameState.maxLevel + 1 on board "100"
        waitFor(() -> "全球排名:第 2 名，二次元因你而精彩！".equals(ShadowToast.getTextOfLatestToast()));
        // myRanks is private. Its first entry holds the rank that the toast announces.
        assertEquals(2, ((int[]) field(screen, "myRanks"))[0]);
        // Column 0 of each PlatformInit.entriesA row holds the level text, 99 for the rival and 5
        // for the player. Column 1 holds the nickname prefixed with a bar.
        assertEquals("99关", PlatformInit.entriesA[0][0]);
        assertEquals("5关", PlatformInit.entriesA[1][0]);
        assertEquals("|" + me, PlatformInit.entriesA[1][1]);

        final KTLeaderboardPaginator[] board = new KTLeaderboardPaginator[1];
        KTLeaderboard.globalLeaderboard("100", 0, 50, (ok, id, paginator, error) -> board[0] = paginator);
        waitFor(() -> board[0] != null);
        // Both reports land on board 100, so there are two entries and the player's rank is 2.
        assertEquals(2, board[0].getTotal());
        assertEquals(2, board[0].getMyRank());
    }

    @Test
    public void serverDownReachesTheGamesListenersAsFailures() throws Exception {
        // The current server address is saved and then restored in finally, so later tests reach
        // the server again.
        String up = System.getProperty("elmetia.server");
        int port;
        // Port 0 asks the system for a free port. Once the socket closes, nothing listens there,
        // so the requests fail to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("elmetia.server", "http://127.0.0.1:" + port + "/");
        try {
            gameLogin("device-4");
            assertEquals("登录失败，请检查网络", ShadowToast.getTextOfLatestToast());
            assertFalse(KTAccountManager.isLoggedIn());

            // The game's LeaderboardListener is not public, so its constructor is opened by
            // reflection.
            Constructor<?> c = Class.forName("app.valmefen.LeaderboardListener").getDeclaredConstructor(RankScreen.class);
            c.setAccessible(true);
            KTLeaderboard.OnGetLeaderboardListener game =
                    (KTLeaderboard.OnGetLeaderboardListener) c.newInstance(new RankScreen());
            final Object[] got = new Object[2];
            // The wrapper records the failure and then passes it to the game's listener, which
            // shows the error's description as a toast.
            KTLeaderboard.globalLeaderboard("100", 0, 50, (ok, id, paginator, error) -> {
                got[0] = ok;
                got[1] = error;
                game.onGetLeaderboardResult(ok, id, paginator, error);
            });
            waitFor(() -> got[0] != null);
            assertEquals(false, got[0]);
            assertNotNull(((KTError) got[1]).description);
            assertEquals(((KTError) got[1]).description, ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("elmetia.server", up);
        }
    }
}
