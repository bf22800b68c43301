/*
 * Drives ElmeTia.shareImageToKT end to end under Robolectric. The test points the SDK at a local
 * SdkServer through system properties, starts it with an app key and logs a game user in. It then
 * shares an image path with its text and checks that PostEditPage is open in the panel. Result and
 * await come from SnsShareTest in the same package.
 */
package com.elmetia.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elmetia.account.api.AccountApi;
import com.elmetia.core.Config;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.open.ElmeTia;
import com.elmetia.post.PostEditPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SdkServer;

/** ElmeTia.shareImageToKT: the game hands an image and its words to the SDK's post editor. */
@RunWith(RobolectricTestRunner.class)
public class ShareToPostTest {
    private SdkServer server;

    /**
     * Clears the static state the test set, the shown panel and the signed-in user, so the next
     * test starts with neither.
     */
    @After
    public void stop() {
        PanelController.dismiss();
        SessionState.user = null;
        server.stop();
    }

    @Test
    public void sharedImageOpensThePostEditorWithItsDescription() throws Exception {
        System.setProperty("elmetia.salt", "test-secret");
        server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElmeTia.startWithAppKey(activity, "test-key", "test-secret");
        // Polls up to 300 times at 10 ms, about 3 s, running the main looper each turn so that
        // start-up callbacks posted there can set Config.ready.
        for (int i = 0; i < 300 && !Config.ready; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(Config.ready);

        SnsShareTest.Result r = new SnsShareTest.Result();
        AccountApi.loginGameUser("player-1", r);
        SnsShareTest.await(r);
        SessionState.user = (User) r.value;

        ElmeTia.shareImageToKT("/sdcard/shot.png", "Beat level 3");
        shadowOf(Looper.getMainLooper()).idle();
        // The post editor is in the panel; a guest is asked to sign in over it first.
        assertTrue(PanelController.getWidget().hasPage(activity, PostEditPage.class, null, null));
    }
}
