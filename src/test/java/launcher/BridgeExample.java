package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.LanvotecAdapter;
import com.unity3d.player.UnityPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.SdkServer;

/**
 * A Unity host's part with LanvotecAdapter: Robolectric stands in for the device, stubs' UnityPlayer for Unity
 * (it prints each message it receives) and the replacement server for the SDK's. The host's activity starts the
 * SDK and becomes Unity's current activity and the adapter's owner; then it signs a game user in, reports a
 * score, asks for the global leaderboard and opens the community panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElmeTia.startWithAppKey(activity, "example-key", "example-secret");
        UnityPlayer.currentActivity = activity;
        LanvotecAdapter.setOwnerActivity(activity);

        LanvotecAdapter.loginWithGameUser("player-1", "SdkHost", "OnLogin");
        answers(1);
        LanvotecAdapter.reportScore(1200, "100", "level-1", "SdkHost", "OnReportScore");
        answers(2);
        LanvotecAdapter.globalLeaderboard("100", 0, 10, "SdkHost", "OnLeaderboard");
        answers(3);
        LanvotecAdapter.setOnAppearListener("SdkHost", "OnAppear");
        LanvotecAdapter.showLanvotecView();
        answers(4);
        System.out.println("panel showing: " + LanvotecAdapter.isShowing());
        server.stop();
    }

    /** Runs the main looper until Unity has received n messages (the SDK's replies come on other threads). */
    private static void answers(int n) throws InterruptedException {
        for (int i = 0; i < 500 && UnityPlayer.messages.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
