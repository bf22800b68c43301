package com.elmetia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elmetia.account.api.AccountApi;
import com.elmetia.model.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.time.Duration;

import server.SdkServer;

/**
 * The SDK's replacement server on loopback for a test class, signing rewards with the secret the tests
 * start the SDK with, and the main looper run until a reply has arrived.
 */
public abstract class SdkServerTestBase {
    protected static final String SECRET = "test-secret";
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("elmetia.salt", SECRET);
        server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A condition on what the test reads, which may throw. */
    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper, its clock moving on, until the condition holds (replies arrive on other threads). */
    protected static void waitFor(Condition condition) {
        waitFor("timed out", condition);
    }

    protected static void waitFor(String what, Condition condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.holds()) {
                    return;
                }
                Thread.sleep(10);
            }
            fail(what);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap at the middle of the view where it is on screen, through its window's dispatch. */
    protected static void tapAt(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }

    /** The server's user for a game user id, signed in through AccountApi as the SDK does it. */
    protected static User loginGameUser(String gameUserId) {
        final Object[] user = new Object[1];
        AccountApi.loginGameUser(gameUserId, (request, success, result, error) -> user[0] = result);
        waitFor(() -> user[0] != null);
        return (User) user[0];
    }
}
