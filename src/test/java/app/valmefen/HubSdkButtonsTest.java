/*
 * Drives the hub scene through GameTestBase and checks that three of its buttons reach the SDK.
 * One opens the SDK panel, one opens the redeem dialog, and one opens the boards, but the last
 * only once the in-game name is no longer the initial one. A loopback SdkServer is started once
 * for the class, and its address is handed to the SDK through the elmetia.server property. Each
 * test enters the hub through openHub, which waits for the sign-in, and the @After step closes any
 * SDK view a test left open.
 */
package app.valmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameTestBase;
import app.game.GameState;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTAccountManager;
import com.elmetia.redeem.ui.LoadingDialogManager;
import com.elmetia.redeem.ui.RedeemDialogPage;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import server.SdkServer;

/** The hub's community, redeem and rank buttons, with the replacement server on loopback. */
public class HubSdkButtonsTest extends GameTestBase {
    /**
     * Shared by every test in the class; started before the first test and stopped after the last.
     */
    private static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer();
        // start(0) lets the system pick a free port and returns it.
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeSdkViews() {
        // Both SDK views are closed after every test so the next test starts with none showing,
        // and one frame then runs.
        ElmeTia.dismiss();
        LoadingDialogManager.dismissAndUnobserve();
        frames(1);
    }

    /** Runs frames until the condition holds (the server's replies arrive on other threads). */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 300 rounds of one frame plus a 10 ms sleep, about three seconds, and the
        // assert below reports the timeout.
        for (int k = 0; k < 300 && !condition.getAsBoolean(); k++) {
            frames(1);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Enters the hub with its guide steps done, as a player named name; the hub signs the player in. */
    private void openHub(String name) throws InterruptedException {
        prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).putInt("thisguanka", 1)
                .putString("name", name).putBoolean("yindaovave1", true).putBoolean("yindaovave2", true)
                .putBoolean("yindaovave6", true).commit();
        // In-game name is set to the initial name in every test, apart from the saved name; the
        // rank test later changes it to pass the name check.
        GameState.playerName = "玩家";
        startGame();
        loadTitle();
        toScene(2);
        // Sign-in goes to the loopback server on another thread, so frames run until the account
        // manager reports it.
        waitFor(KTAccountManager::isLoggedIn);
    }

    @Test
    public void theCommunityButtonOpensTheSdkPanel() throws Exception {
        openHub("阿明");
        assertFalse(ElmeTia.isShowing());
        // Like the other two button taps, this lands 45 px right of and 22 px below the image
        // corner given in the comment.
        tap(505, 40); // Vave/hougong.png at 460,18
        waitFor(ElmeTia::isShowing);
    }

    @Test
    public void theRedeemButtonOpensTheRedeemDialog() throws Exception {
        openHub("阿明");
        tap(405, 40); // Vave/dama.png at 360,18
        // Shared loading dialog hosts pages; the test passes once its current page is the redeem
        // page.
        waitFor(() -> LoadingDialogManager.getSharedDialog().currentPage() instanceof RedeemDialogPage);
    }

    @Test
    public void theRankButtonOpensTheBoardsOnlyUnderAChosenName() throws Exception {
        openHub("玩家");
        tap(605, 39); // Vave/bang.png at 560,17
        // Under the initial name the tap only shows this toast, and the scene state stays 0, the
        // plain hub.
        assertEquals("不能使用初始名称提交排行榜，请修改用户名", ShadowToast.getTextOfLatestToast());
        assertEquals(0, VaveScene.sceneState);

        GameState.playerName = "阿明";
        tap(605, 39);
        // Now the same tap moves straight to state 4 without waiting on the server.
        assertEquals(4, VaveScene.sceneState);
        frames(20);
        tap(60, 60); // outside the board closes it
        assertEquals(0, VaveScene.sceneState);
    }
}
