/*
 * Records analytics events such as activation, usage, stages, levels, profile, labels and charges,
 * and batches them for upload. Each public log method checks its inputs against rules that init
 * loads from a raw JSON resource, builds a JSONObject and passes it to queueEvent. queueEvent adds
 * it to the shared pending Vector and, when the event is immediate or shouldSend agrees, drains
 * that Vector into a SendTask on a single-thread executor. sendEvents merges the batch with events
 * cached in a byte-inverted file and calls TaggingApi.sendEvents, or writes everything back
 * through persistEvents. setup must run before applyConfig and before any logging, because it
 * creates the config object and the cache file name they use.
 */
package com.elmetia.tagging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.FileNameUtils;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.ParamValidator;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.SysUtils;
import com.elmetia.tagging.TaggingApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static state: the private constructor prevents instances, so every caller and every
 * executor thread shares the fields below.
 */
public class Tagging {
    /**
     * uploadTag fills this in memory from the tagging_device_id preference whenever it is empty.
     */
    static String deviceId;

    static boolean debugEnabled = false;

    /**
     * sendEvents sets this to false on each path that returns without passing events to
     * TaggingApi.sendEvents, and on failure.
     */
    static boolean sending = false;

    /**
     * setup derives this from its path argument through FileNameUtils.fromKey; reading, writing
     * and deleting the cache all use this name, so they depend on setup having run.
     */
    private static String cacheFileName;

    private static ThreadPoolExecutor executor;

    private static TaggingConfig config;

    /**
     * Becomes true only after the rules load successfully, so a failed load is tried again on the
     * next init.
     */
    private static boolean loaded = false;

    /**
     * 40000 ms, which is 40 seconds; shouldSend compares the lastSendTime timer's elapsed value
     * against it.
     */
    static long sendIntervalMillis = 40000;

    /**
     * addEvent creates this on first use; queueEvent drains it while holding the class lock.
     */
    static Vector pendingEvents;

    /**
     * Raw map from a key ("usage", "levelUp", "stage" or "lastSendTime") to a UsageTimer; the
     * methods below create missing entries on demand.
     */
    static HashMap timers = new HashMap();

    /**
     * Has no rules until init loads them from the raw resource.
     */
    private static ParamValidator validator = ParamValidator
            .create(null);

    private Tagging() {
    }

    /**
     * Loads the validation rules once, makes sure a usage timer exists, calls restart on every
     * timer, then queues an immediate activate event, which starts a send.
     */
    public static void init(Context context) {
        if (!loaded) {
            try {
                Resources res = context.getResources();
                InputStream in = res.openRawResource(res.getIdentifier(
                        "lanvotec_tagging_check", "raw",
                        context.getPackageName()));
                // Sizes the buffer from available() and reads the whole resource in a single call
                // before decoding it as UTF-8 JSON.
                byte[] ret = new byte[in.available()];
                in.read(ret);
                in.close();
                String content = new String(ret, "utf-8");
                JSONArray check = new JSONArray(content);
                validator.loadRules(check);
                loaded = true;
            } catch (Exception e) {
                KTLog.d("", "", e);
            }
        }

        if (timers.containsKey("usage")) {
            timers.get("usage");
        } else {
            UsageTimer t = new UsageTimer();
            timers.put("usage", t);
        }

        // Restarts every timer present, including levelUp and stage if earlier calls created them.
        for (Iterator iter = timers.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            UsageTimer timer = (UsageTimer) timers.get(key);
            timer.restart();
        }
        logActivate(context);
    }

    /**
     * Does nothing for an empty accountId. If no device id is cached, it takes the stored one; if
     * that is also empty, no request is made, and AccountIdListener receives the result of the
     * request.
     */
    public static void uploadTag(Context context, int gender, String accountId) {
        if (!TextUtils.isEmpty(accountId)) {
            SharedPreferences preferences = PreferenceUtil.getPreferences(context);

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = preferences.getString("tagging_device_id", "");
            }

            if (!TextUtils.isEmpty(deviceId)) {
                TaggingApi.uploadTag(deviceId, gender, accountId,
                        SysUtils.getVersionName(context),
                        new AccountIdListener(preferences));
            }
        }
    }

    /**
     * Always queued as immediate, so each usage report also flushes the pending events.
     */
    private static void logUsage(Context ctx, long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("duration", duration);
        } catch (JSONException e) {
            if (debugEnabled)
                KTLog.e("KTTagging", "", e);
        }
        queueEvent(ctx, "usage", params, true);
    }

    /**
     * Ignores a null event; adds under the Vector's own monitor, and queueEvent drains the Vector
     * while holding the class lock.
     */
    private static void addEvent(Context context, TaggingEvent evt) {
        if (evt != null) {
            if (pendingEvents == null) {
                pendingEvents = new Vector();
            }
            synchronized (pendingEvents) {
                pendingEvents.add(evt);
            }
        }
    }

    /**
     * config is created only on the first call, so later calls with another path keep the first
     * path and cache file name. A stored empty tagging_appid disables tagging, removes the levelUp
     * timer and returns. A non-empty one enables tagging. With no stored value, the enabled flag
     * keeps whatever value it already has.
     */
    public static void setup(Context context, String path) {
        if (config == null) {
            config = new TaggingConfig();
            cacheFileName = FileNameUtils.fromKey("elmetia_tagging_" + path);
            config.path = path;
        }
        SharedPreferences preferences = PreferenceUtil.getPreferences(context);
        if (preferences.contains("tagging_appid")) {
            String appId = preferences.getString("tagging_appid", "");
            if (TextUtils.isEmpty(appId)) {
                config.enabled = false;

                timers.remove("levelUp");
                return;
            } else {
                config.enabled = true;
            }
        }

        // The key is suffixed with config.path so each path keeps its own accumulated time; a
        // timer is created here only when nothing has been saved under that key.
        if (!preferences.contains("tagging_levelup_accumtimemillis"
                + config.path)) {
            UsageTimer timer = new UsageTimer(context,
                    System.currentTimeMillis(), "tagging_levelup_accumtimemillis"
                            + config.path);
            timers.put("levelUp", timer);
        }

    }

    /**
     * Cuts the device model to 128 characters before registering; for example, a 140-character
     * model keeps its first 128.
     */
    private static void registerDevice(Context context, String appId,
            String referer, KTNetRequestListener listener) {
        String deviceModel = android.os.Build.MODEL;
        if (!TextUtils.isEmpty(deviceModel) && deviceModel.length() > 128) {
            deviceModel = deviceModel.substring(0, 128);
        }
        TaggingApi.registerDevice(appId, SysUtils.generateDeviceId(context),
                deviceModel, referer, SysUtils.getVersionName(context), listener);
    }

    /**
     * Adds the event first, then flushes if asked. Because of the ||, shouldSend, and with it the
     * reset of the lastSendTime timer, runs only for non-immediate events.
     */
    private static synchronized void queueEvent(Context ctx, String action,
            JSONObject params, boolean immediate) {
        if (debugEnabled) {
            KTLog.v("KTTagging", "logSubmitData,action=" + action + ",params="
                    + params);
        }
        addEvent(ctx, new TaggingEvent(action, params));

        if (immediate || shouldSend()) {
            // Copies into a fresh Vector and clears pending, so the task owns its batch and later
            // events start a new batch.
            Vector evts = new Vector();
            if ((pendingEvents != null) && (pendingEvents.size() > 0)) {
                evts.addAll(pendingEvents);
                pendingEvents.clear();
            }
            try {
                getExecutor().execute(new SendTask(ctx, evts));
            } catch (Exception e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
        }
    }

    /**
     * Sets the global TaggingApi.url. Tagging is enabled only when the enabled flag is true and
     * app_id is non-empty. Tagging.config must already exist from setup.
     */
    public static void applyConfig(Context context, JSONObject config,
            String referer, String extra) {
        TaggingApi.url = config.optString("url");
        Tagging.config.name = config.optString("app_id");
        Tagging.config.enabled = config.optBoolean("enabled")
                && !TextUtils.isEmpty(Tagging.config.name);

        SharedPreferences preferences = PreferenceUtil.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // When disabled, an empty tagging_appid is stored as the marker that setup reads on later
        // launches, and cached and pending events are discarded.
        if (!isEnabled()) {
            editor.putString("tagging_appid", "");
            deleteEventFile(context);

            if ((pendingEvents != null) && (!pendingEvents.isEmpty())) {
                pendingEvents.clear();
            }
            PreferenceUtil.commit(editor);
            return;
        }

        // True only when an earlier applyConfig stored the disabled marker; the levelUp timer is
        // then created if needed and stopped.
        if (preferences.contains("tagging_appid")
                && TextUtils
                        .isEmpty(preferences.getString("tagging_appid", ""))) {
            UsageTimer timer = null;
            if (timers.containsKey("levelUp")) {
                timer = (UsageTimer) timers.get("levelUp");
            } else {
                timer = new UsageTimer(context, System.currentTimeMillis(),
                        "tagging_levelup_accumtimemillis" + Tagging.config.path);
                timers.put("levelUp", timer);
            }
            timer.stop();
        }
        editor.putString("tagging_appid", Tagging.config.name);
        PreferenceUtil.commit(editor);

        // Registers the device when no device id is stored. Otherwise, when no account id is
        // stored, it uploads a tag with gender 0 and the generated device id as the account id.
        if (!preferences.contains("tagging_device_id")) {
            Tagging.registerDevice(context, Tagging.config.name, referer,
                    new DeviceIdListener(preferences, context));
        } else {
            if (!preferences.contains("tagging_account_id")) {
                uploadTag(context, 0, SysUtils.generateDeviceId(context));
            }
        }

    }

    /**
     * Returns the stage validation result, but still queues stage_start whenever tagging is
     * enabled.
     */
    public static boolean startStage(Context context, int stage) {
        boolean ret = false;
        if (isEnabled()) {
            ret = validator.validate("stage", Integer.valueOf(stage));
            UsageTimer timer = null;
            if (timers.containsKey("stage")) {
                timer = (UsageTimer) timers.get("stage");
            } else {
                timer = new UsageTimer(context, System.currentTimeMillis(),
                        "tagging_stage_accumtimemillis" + config.path);
                timers.put("stage", timer);
            }

            int lastStage = 0;
            SharedPreferences preferences = PreferenceUtil.getPreferences(context);
            if (preferences.contains("tagging_last_stage")) {
                lastStage = preferences.getInt("tagging_last_stage", 0);
                // When the same stage is started again and the stage timer holds time, that stage
                // is first completed with score 0; for example, a totalTime of 65000 gives a
                // duration of 65.
                if ((timer.totalTime > 0) && (lastStage == stage)) {
                    completeStage(context, lastStage, 0, timer.totalTime / 1000);
                }
            }
            // Stopped after the check above, so totalTime is read before stop changes the timer.
            timer.stop();

            SharedPreferences.Editor editor = null;
            editor = PreferenceUtil.getEditor(context);
            editor.putInt("tagging_last_stage", stage);
            PreferenceUtil.commit(editor);

            JSONObject params = new JSONObject();
            try {
                params.put("stage", stage);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "stage_start", params, false);
        }
        return ret;
    }

    /**
     * Queues the event even when stage validation fails; the return value only reports that
     * result.
     */
    public static boolean completeStage(Context context, int stage, int score,
            long duration) {
        boolean ret = false;
        if (isEnabled()) {
            ret = validator.validate("stage", Integer.valueOf(stage));

            JSONObject params = new JSONObject();
            UsageTimer timer;
            if (timers.containsKey("stage")) {
                timer = (UsageTimer) timers.get("stage");
            } else {
                timer = new UsageTimer(context, System.currentTimeMillis(),
                        "tagging_stage_accumtimemillis" + config.path);
                timers.put("stage", timer);
            }
            // A duration of 0 means the stage timer is used: stop() / 1000, so 125400 gives 125. A
            // non-zero duration leaves the timer running.
            if (duration == 0) {
                duration = timer.stop() / 1000;
            }
            try {
                params.put("stage", stage);
                params.put("status", score);
                params.put("duration", duration);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "stage_complete", params, false);
        }
        return ret;
    }

    /**
     * Same pattern as completeStage, using the levelUp timer and the level rule.
     */
    public static boolean levelUp(Context context, int level, long duration) {
        boolean ret = false;
        if (isEnabled()) {
            ret = validator.validate("level", Integer.valueOf(level));
            UsageTimer timer;
            if (timers.containsKey("levelUp")) {
                timer = (UsageTimer) timers.get("levelUp");
            } else {
                timer = new UsageTimer(context, System.currentTimeMillis(),
                        "tagging_levelup_accumtimemillis" + config.path);
                timers.put("levelUp", timer);
            }
            if (duration == 0) {
                duration = timer.stop() / 1000;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("duration", duration);
                params.put("level", level);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "level", params, false);
        }
        return ret;
    }

    /**
     * Checks all three fields so each rule runs. Any failure makes the result false, but the
     * profile event is queued anyway.
     */
    public static boolean setProfile(Context context, String name, int age,
            int gender) {
        boolean ret = false;
        if (isEnabled()) {
            ret = true;
            if (!validator.validate("username", name)) {
                ret = false;
            }
            if (!validator.validate("age", Integer.valueOf(age))) {
                ret = false;
            }
            if (!validator.validate("gender", Integer.valueOf(gender))) {
                ret = false;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("name", name);
                params.put("age", age);
                params.put("gender", gender);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "profile", params, false);
        }
        return ret;
    }

    /**
     * The key must be non-empty and pass labelKey; the numeric value is not checked, and the
     * result is true whenever the event is queued.
     */
    public static boolean logNumberLabel(Context context, String key, long value) {
        boolean ret = false;
        if ((isEnabled()) && (!TextUtils.isEmpty(key))
                && (validator.validate("labelKey", key))) {
            JSONObject params = new JSONObject();
            try {
                params.put("key", key);
                params.put("value", value);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "number", params, false);
            ret = true;
        }
        return ret;
    }

    /**
     * Only the key decides whether the event is queued; a value that fails labelValue still gets
     * sent but makes the result false.
     */
    public static boolean logLabel(Context context, String key, String value) {
        boolean ret = false;
        if ((isEnabled()) && (!TextUtils.isEmpty(key))
                && (validator.validate("labelKey", key))) {
            ret = true;
            if (!validator.validate("labelValue", value)) {
                ret = false;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("key", key);
                params.put("value", value);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "label", params, false);
        }
        return ret;
    }

    /**
     * currencyType and orderId decide whether anything happens at all. The result is true only if
     * productId and paymentChannel also pass. The event is sent immediately.
     */
    public static boolean logChargeRequest(Context context, String orderId,
            String currencyType, double amount, String iapItem,
            long iapAmount, String source) {
        boolean ret = false;
        if ((isEnabled()) && (validator.validate("currencyType", currencyType))
                && (validator.validate("orderId", orderId))) {
            boolean channelValid = validator.validate("paymentChannel", source);
            // Nothing is reported when the amount fails validation.
            if (validator.validate("currencyAmount", Double.valueOf(amount))) {
                if (validator.validate("productId", iapItem)) {
                    ret = channelValid;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("order_id", orderId);
                    params.put("currency_type", currencyType);
                    params.put("currency_amount", amount);
                    params.put("iap_type", iapItem);
                    params.put("iap_amount", iapAmount);
                    params.put("source", source);
                } catch (JSONException e) {
                    if (debugEnabled)
                        KTLog.e("KTTagging", "", e);
                }
                queueEvent(context, "charge_request", params, true);
            }
        }
        return ret;
    }

    // Cached events are stored with every byte inverted.
    private static final byte[] invertBytes(byte[] bytes) {
        // Returns a new array and leaves the input unchanged; inverting twice gives back the
        // original bytes, which readEventsFromFile relies on. For example, 0x41 becomes 0xBE.
        byte[] copy = new byte[bytes.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = (byte) (~bytes[i]);
        }
        return copy;
    }

    /**
     * Converts the usage timer's elapsed value to whole seconds, raising 0 to 1 (500 ms is
     * reported as 1). Values of 86400 seconds or more are not logged. Every timer is saved
     * afterwards, whether or not usage was logged.
     */
    public static void reportUsage(Context context) {
        UsageTimer timer;
        if (timers.containsKey("usage")) {
            timer = (UsageTimer) timers.get("usage");
        } else {
            timer = new UsageTimer();
            timers.put("usage", timer);
        }
        long elapsed = timer.elapsed() / 1000;
        if (elapsed < 1) {
            elapsed = 1;
        }
        if (elapsed <= 86399) {
            logUsage(context, elapsed);
        }

        for (Iterator iter = timers.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            UsageTimer t = (UsageTimer) timers.get(key);
            t.save();
        }
    }

    /**
     * For reason 800001 the events are dropped; every other reason writes them to the cache.
     * Reading and writing both lock on Tagging.class so they don't interleave.
     */
    static void persistEvents(Context context, Vector pending,
            int failureReason) {
        if (failureReason == 800001) {
            return;
        }

        synchronized (Tagging.class) {
            writeEventsToFile(context, pending);
        }
    }

    public static boolean logChargeSuccess(Context context, String orderId) {
        boolean ret = false;
        if ((isEnabled()) && (!TextUtils.isEmpty(orderId))
                && (validator.validate("orderId", orderId))) {
            JSONObject params = new JSONObject();
            try {
                params.put("order_id", orderId);
            } catch (JSONException e) {
                if (debugEnabled)
                    KTLog.e("KTTagging", "", e);
            }
            queueEvent(context, "charge_success", params, true);
            ret = true;
        }
        return ret;
    }

    /**
     * File layout: an int count, then each event's JSON as a writeUTF string, with the whole
     * buffer inverted. A string over 65535 encoded bytes makes writeUTF throw, which is logged,
     * and the method returns false.
     */
    private static boolean writeEventsToFile(Context ctx, Vector events) {
        if ((events != null) && (!events.isEmpty())) {
            events = trimEvents(ctx, events);
            try {
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOutputStream);
                int size = events.size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    TaggingEvent event = (TaggingEvent) events.get(i);
                    JSONObject param = event.toJson();
                    out.writeUTF(param.toString());
                }
                byte[] ret = invertBytes(byteOutputStream.toByteArray());

                // Mode 0 is MODE_PRIVATE, which replaces any earlier cache rather than appending
                // to it.
                FileOutputStream fos = ctx.openFileOutput(cacheFileName, 0);
                try {
                    fos.write(ret);
                    fos.flush();
                } finally {
                    fos.close();
                }
                return true;
            } catch (Exception e) {
                KTLog.d("KTTagging", "", e);
            }
        }
        return false;
    }

    /**
     * Reading the cache deletes the file, so the merged list becomes the only copy. Each exit
     * either passes it to TaggingApi with SendResultListener or writes it back with a reason code:
     * 1 for no network, 3 for missing ids, 2 for an exception.
     */
    static void sendEvents(final Context ctx, final Vector pending) {
        Vector events = new Vector();
        try {
            List oldEvents = null;
            synchronized (Tagging.class) {
                oldEvents = readEventsFromFile(ctx);
            }
            if (oldEvents != null) {
                events.addAll(oldEvents);
            }
            if (pending.size() > 0) {
                events.addAll(pending);
            }
            if (events.isEmpty()) {
                sending = false;
                return;
            }
            final Vector finalEvents = events;
            if (!SysUtils.isNetworkAvailable(ctx)) {
                persistEvents(ctx, finalEvents, 1);
                sending = false;
                return;
            }
            SharedPreferences preferences = PreferenceUtil.getPreferences(ctx);
            // Both ids must be stored: the device id and the account id that the device
            // registration and uploadTag listeners handle.
            if ((!preferences.contains("tagging_device_id"))
                    || (!preferences.contains("tagging_account_id"))) {
                persistEvents(ctx, finalEvents, 3);
                sending = false;
                return;
            }
            String id = preferences.getString("tagging_device_id", "");
            String tag = preferences.getString("tagging_account_id", "");
            JSONArray array = new JSONArray();
            for (Iterator iter = events.iterator(); iter
                    .hasNext();) {
                TaggingEvent event = (TaggingEvent) iter.next();
                JSONObject object = new JSONObject();
                object.put("action", event.action);
                object.put("timestamp", event.timestamp);
                object.put("params", event.params);
                array.put(object);
            }
            String msg = array.toString();
            if (debugEnabled)
                KTLog.i("KTTagging", msg);
            TaggingApi.sendEvents(id, tag, SysUtils.getVersionName(ctx), array,
                    new SendResultListener(ctx, finalEvents));
        } catch (Exception e) {
            if (debugEnabled) {
                KTLog.e("KTTagging", "", e);
            }
            persistEvents(ctx, events, 2);
            sending = false;
        }
    }

    /**
     * Returns null when no file exists or reading fails. The file is deleted only after every
     * event has been parsed, so a failed parse leaves it in place.
     */
    private static List readEventsFromFile(Context ctx) {
        List events = null;
        File file = new File(ctx.getFilesDir() + File.separator + cacheFileName);
        if (file.exists()) {
            FileInputStream in = null;
            try {
                in = ctx.openFileInput(cacheFileName);
                byte[] ret = new byte[in.available()];
                in.read(ret);
                ret = invertBytes(ret);
                DataInputStream input = new DataInputStream(
                        new ByteArrayInputStream(ret));
                int size = input.readInt();
                List readEvents = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String content = input.readUTF();
                    TaggingEvent event = new TaggingEvent();
                    event.load(content);
                    readEvents.add(event);
                }
                in.close();
                file.delete();
                events = readEvents;
            } catch (Exception e) {
                KTLog.d("KTTagging", "", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                        KTLog.d("KTTagging", "", e);
                    }
                }
            }
        }
        return events;
    }

    // Drops the oldest events in chunks until the cache fits.
    private static Vector trimEvents(Context ctx, Vector pendingEvents) {
        // Changes the given Vector in place. For example, with batchSize 100 and retryCount 10, a
        // size of 125 goes to 115, then 105, then 95.
        if ((pendingEvents != null) && (pendingEvents.size() > config.batchSize)) {
            while (pendingEvents.size() > config.batchSize) {
                for (int i = 0; i < config.retryCount; i++) {
                    pendingEvents.remove(0);
                }
            }
        }
        return pendingEvents;
    }

    /**
     * False until setup has created config.
     */
    private static boolean isEnabled() {
        return (config != null) && (config.enabled);
    }

    /**
     * Created lazily. It has one thread, a 15-second keep-alive and a 100-task queue; above API 8
     * the core thread may time out so no thread stays idle.
     */
    private static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 15L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue(100));
            if (Build.VERSION.SDK_INT > 8) {
                executor.allowCoreThreadTimeOut(true);
            }
            executor.setThreadFactory(new TaggingThreadFactory());
        }
        return executor;
    }

    /**
     * Used when applyConfig disables tagging, so no cached events survive.
     */
    static void deleteEventFile(Context ctx) {
        File file = new File(ctx.getFilesDir() + File.separator + cacheFileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Queued immediately with empty params, without an isEnabled check, so init always tries to
     * send.
     */
    private static void logActivate(Context context) {
        JSONObject params = new JSONObject();

        queueEvent(context, "activate", params, true);
    }

    /**
     * The first call creates the timer and returns true. After that, it returns true once elapsed
     * exceeds sendIntervalMillis, restarting the interval, or when pending holds more than
     * maxEvents, a count that already includes the event just added.
     */
    private static boolean shouldSend() {
        boolean ret = false;
        UsageTimer timer;
        boolean timeout;
        if (timers.containsKey("lastSendTime")) {
            timer = (UsageTimer) timers.get("lastSendTime");
            timeout = timer.elapsed() > sendIntervalMillis;
        } else {
            timer = new UsageTimer();
            timers.put("lastSendTime", timer);
            timeout = true;
        }
        if (timeout) {
            timer.startTime = System.currentTimeMillis();
        }
        boolean eventsOverflow = (pendingEvents != null)
                && (pendingEvents.size() > config.maxEvents);

        return timeout || eventsOverflow;
    }
}
