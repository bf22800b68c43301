/*
 * Checks the interstitial calls in the order a game makes them, against a local server started on
 * a port it picks itself. A query for the point "home" returns an InterstitialInfo, and its id and
 * point are then passed to show and to click, each of which must answer with a data count of 1.
 * Result records each listener callback, and await pumps the main looper until that callback
 * arrives.
 */
package com.elmetia.interstial.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetia.core.AppContext;
import com.elmetia.model.InterstitialInfo;
import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SdkServer;

/**
 * An interstitial notice queried for a point of the game, shown and clicked, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialApiTest {

    /**
     * One server per test instance; stop() shuts it after each test.
     */
    private final SdkServer server = new SdkServer();

    /**
     * Holds the outcome of a single request; use a new instance for each call.
     */
    static class Result implements KTNetRequestListener {
        boolean done, success;
        Object value;

        @Override
        public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
            done = true;
            this.success = success;
            value = result;
        }

        /**
         * Polls at most 500 times at 10 ms, about five seconds, draining the main looper each
         * time. It fails the test if no reply came or the reply reported failure, and otherwise
         * returns the result object.
         */
        Object await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(done && success);
            return value;
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void interstitialIsQueriedShownAndClicked() throws Exception {
        // Passing 0 lets the server pick the port it returns, which is built into the base URL in
        // the elmetia.server property before AppContext.init runs.
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        AppContext.init(RuntimeEnvironment.getApplication(), "test-key", "test-secret");

        Result query = new Result();
        InterstitialApi.query("home", query);
        InterstitialInfo info = (InterstitialInfo) query.await();
        assertEquals("home", info.point);

        Result show = new Result();
        InterstitialApi.show(info.interstitialId, info.point, show);
        // A count of 1 for show and again for click means each call was recorded once for this
        // interstitial.
        assertEquals(1, ((JSONObject) show.await()).getJSONObject("data").getInt("count"));
        Result click = new Result();
        InterstitialApi.click(info.interstitialId, info.point, click);
        assertEquals(1, ((JSONObject) click.await()).getJSONObject("data").getInt("count"));
    }
}
