/*
 * Checks Tagging's event path from the game's calls to a local SdkServer. start sets the SDK up,
 * points tagging at the server's tagging/ path and waits until an account id is stored; each test
 * then logs events and reads back what the server received. Sends run on Tagging's private
 * executor and their replies on the main looper, so idle drains both, while await polls a
 * condition as it idles the looper. events flattens every batch the server stored into one list in
 * stored order. One test swaps TaggingApi.url to a closed port and then to a second server, to
 * check caching and dropping.
 */
package com.elmetia.tagging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elmetia.core.AppContext;
import com.elmetia.open.KTTagging;
import com.lanvotec.util.FileNameUtils;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import server.SdkServer;

/**
 * Tagging as the SDK's start joins it (setup, init, the portal's tagging settings), against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class TaggingTest {

    private SdkServer server;
    private Context ctx;

    @Before
    public void start() throws Exception {
        server = new SdkServer();
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("elmetia.server", base);
        ctx = RuntimeEnvironment.getApplication();
        AppContext.init(ctx, "test-key", "test-secret");
        Tagging.setup(ctx, "test-key");
        Tagging.init(ctx);
        Tagging.applyConfig(ctx, new JSONObject().put("url", base + "tagging/").put("app_id", "test-key")
                .put("enabled", true), "", null);
        // Waiting for tagging_account_id in preferences means the account request has come back,
        // so each test starts with an account id in place.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceUtil.getPreferences(ctx).contains("tagging_account_id");
            }
        });
        idle();
    }

    @After
    public void stop() throws Exception {
        // Drains pending sends first, so none is still in flight when the server stops.
        idle();
        server.stop();
    }

    @Test
    public void stagePassTaggedByTheGameReachesTheServerWithItsDuration() throws Exception {
        // the rules of raw/lanvotec_tagging_check are loaded: a negative level fails them
        assertFalse(Tagging.levelUp(ctx, -1, 5));
        assertTrue(KTTagging.onStageStart(3));
        // This leaves 1.1 s between start and pass; the duration check accepts 1 or 2, so it holds
        // whether the value is cut down or rounded up.
        Thread.sleep(1100);
        assertTrue(KTTagging.onStagePass(3, 500));
        Tagging.reportUsage(ctx);
        JSONObject pass = awaitEvent(server, "stage_complete");
        assertEquals(3, pass.getJSONObject("params").getInt("stage"));
        assertEquals(1, pass.getJSONObject("params").getInt("status"));
        long duration = pass.getJSONObject("params").getLong("duration");
        assertTrue("duration " + duration, duration >= 1 && duration <= 2);
    }

    @Test
    public void eventsCachedWhileRefusedAreSentLaterAndCode800001DropsThem() throws Exception {
        File cache = new File(ctx.getFilesDir(), FileNameUtils.fromKey("elmetia_tagging_test-key"));
        String live = TaggingApi.url;
        // Binding to port 0 takes a free port; once the socket is closed nothing listens there, so
        // sends to that URL fail and the events are cached in the file above.
        ServerSocket closed = new ServerSocket(0);
        TaggingApi.url = "http://127.0.0.1:" + closed.getLocalPort() + "/tagging/";
        closed.close();
        Tagging.logChargeSuccess(ctx, "order-1");
        idle();
        assertTrue(cache.exists());

        TaggingApi.url = live;
        Tagging.logChargeSuccess(ctx, "order-2");
        idle();
        // With the live URL back, the next send carries the cached order-1 along with order-2, and
        // the cache file is removed.
        assertFalse(cache.exists());
        assertEquals("[order-1, order-2]", orders(server).toString());

        // a tagging server that doesn't know the device answers 800001: the batch is dropped, not cached
        SdkServer other = new SdkServer();
        TaggingApi.url = "http://127.0.0.1:" + other.start(0) + "/tagging/";
        Tagging.logChargeSuccess(ctx, "order-3");
        idle();
        other.stop();
        // order-3 is neither cached nor resent: the main server then receives only order-4 after
        // order-2.
        assertFalse(cache.exists());
        TaggingApi.url = live;
        Tagging.logChargeSuccess(ctx, "order-4");
        idle();
        assertEquals("[order-1, order-2, order-4]", orders(server).toString());
    }

    @Test
    public void theActivateEventCachedBeforeTheAccountIdGoesWithTheNextBatch() throws Exception {
        Tagging.logChargeSuccess(ctx, "order-1");
        idle();
        assertEquals("[order-1]", orders(server).toString());
        awaitEvent(server, "activate");
    }

    /**
     * Collects the order_id of every charge_success event the server holds, in the order events
     * returns them.
     */
    private static List<String> orders(SdkServer server) throws Exception {
        List<String> orders = new ArrayList<String>();
        for (JSONObject e : events(server)) {
            if (e.getString("action").equals("charge_success")) {
                orders.add(e.getJSONObject("params").getString("order_id"));
            }
        }
        return orders;
    }

    /**
     * Runs the main looper until Tagging's queued sends are done and their replies handled. The
     * executor's task counts can't tell: a task its one worker has taken off the queue but not yet
     * begun counts neither as queued nor as running. A marker behind the queued sends can.
     */
    private static void idle() throws Exception {
        // executor is a private static field, read through reflection, hence get(null).
        Field field = Tagging.class.getDeclaredField("executor");
        field.setAccessible(true);
        final Future<?> marker = ((ThreadPoolExecutor) field.get(null)).submit(new Runnable() {
            public void run() {
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return marker.isDone() && !Tagging.sending;
            }
        });
    }

    /**
     * Polls up to 500 times, idling the main looper before each check so replies posted there are
     * handled; it throws after about 5 s in all.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static List<JSONObject> events(SdkServer server) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        // Reads tagEvents while holding the server's monitor; each batch's events value is parsed
        // as a JSON array and its objects are appended in order.
        synchronized (server) {
            for (Map<String, Object> batch : server.tagEvents) {
                JSONArray a = new JSONArray(String.valueOf(batch.get("events")));
                for (int i = 0; i < a.length(); i++) {
                    out.add(a.getJSONObject(i));
                }
            }
        }
        return out;
    }

    private static JSONObject awaitEvent(final SdkServer server, final String action) throws Exception {
        // If several events match, the last one in the scan is kept.
        final JSONObject[] found = new JSONObject[1];
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                for (JSONObject e : events(server)) {
                    if (action.equals(e.getString("action"))) {
                        found[0] = e;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
