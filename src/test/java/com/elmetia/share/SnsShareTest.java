/*
 * Exercises SnsShare against a local SdkServer. Each test starts with an app context and a
 * logged-in game user, then shares through the StandInSNS provider, either directly with
 * SnsShare.share or by picking it from SnsShare.showSnsPicker. It then checks the posts StandInSNS
 * recorded. Result and await turn the asynchronous KTNetRequest replies into values the test can
 * assert on, and ShareToPostTest reuses both.
 */
package com.elmetia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;

import com.elmetia.account.api.AccountApi;
import com.elmetia.core.AppContext;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.PopupMenuParams;
import com.elmetia.imagecrop.ImageCropPage;
import com.elmetia.model.RewardResult;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.widget.LoginPanel;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.standin.StandInSNS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** A share through the stand-in SNS provider, as ShareMenuListener starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {
    private SdkServer server;
    private Activity activity;

    /**
     * Listener that keeps the latest reply: done marks that one came, and success and value are
     * stored as given, so a caller reads value only after await returns.
     */
    static class Result implements KTNetRequestListener {
        boolean done, success;
        Object value;

        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
            done = true;
            this.success = success;
            value = result;
        }
    }

    @Before
    public void start() throws Exception {
        System.setProperty("elmetia.salt", "test-secret");
        server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity, "test-key", "test-secret");
        Result r = new Result();
        AccountApi.loginGameUser("player-1", r);
        await(r);
        SessionState.user = (User) r.value;
        // StandInSNS.posts is static, so it is emptied before each test and the size checks below
        // count only this test's posts.
        StandInSNS.posts.clear();
    }

    @After
    public void stop() {
        SessionState.user = null;
        server.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each turn because replies
     * are delivered there, and fails with "no reply" if none came.
     */
    static void await(Result r) throws InterruptedException {
        for (int i = 0; i < 500 && !r.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", r.done);
    }

    @Test
    public void shareThroughStandInReportsSuccessAndRequestsTheReward() throws Exception {
        // A one-element array lets the anonymous callback record success while the local reference
        // stays final.
        final boolean[] succeeded = new boolean[1];
        ShareParams params = new ShareParams();
        params.content = "Come and play";
        params.shareEvent = "share_click";
        params.grantReward = true;
        params.rewardTarget = "standin";
        params.callback = new KTPluginExecutor.Callback() {
            public void onExecutionSuccess(Object data) {
                succeeded[0] = true;
            }

            public void onExecutionFailure(KTPluginError error) {
            }
        };
        // SnsShare.share takes the page it is started from; here that is an ImageCropPage opened
        // in a LoginPanel.
        ImageCropPage page = new ImageCropPage(activity, null, null);
        new LoginPanel(activity).openPage(activity, page, null, null);
        SnsShare.share(page, "standin", "standin", null, params);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(succeeded[0]);
        assertEquals(1, StandInSNS.posts.size());
        assertEquals("Come and play", StandInSNS.posts.get(0).get("content"));
        // The share's reward was asked for already: the server grants it once a target.
        Thread.sleep(300);
        Result again = new Result();
        RewardManager.requestShareReward("standin", again);
        await(again);
        assertTrue(again.success);
        assertFalse(((RewardResult) again.value).rewarded);
    }

    @Test
    public void pickerListsTheStandInAndItsItemShares() throws Exception {
        ShareParams params = new ShareParams();
        params.content = "Picked";
        ImageCropPage page = new ImageCropPage(activity, null, null);
        new LoginPanel(activity).openPage(activity, page, null, null);
        PopupMenuParams menuParams = new PopupMenuParams();
        // The picker fills menuParams.menu and menuParams.listener; the test reads both back and
        // selects the item itself, as a tap would.
        menuParams.anchor = page.getRootView();
        SnsShare.showSnsPicker(page, activity, params, menuParams);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, menuParams.menu.size());
        MenuItem item = menuParams.menu.getItem(0);
        assertEquals("Stand-in", item.getTitle().toString());
        menuParams.listener.onItemSelected(null, item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StandInSNS.posts.size());
        assertEquals("Picked", StandInSNS.posts.get(0).get("content"));
    }
}
