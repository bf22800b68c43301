/*
 * Writes the logging switch file that AppRegistry.register reads from external storage and checks
 * that logging is on. It then logs 800 trace lines with TraceLogger and waits for the local
 * SdkServer to hold them as trace entries. The first entry is parsed as JSON to check its module,
 * its verbose text and the format of its time.
 */
package com.elmetia.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.lanvotec.util.KTLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import server.SdkServer;

/**
 * A trace line logged while /sdcard/elmetia/d switches logging on for the app reaches the trace
 * upload paths of the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    private final SdkServer server = new SdkServer();

    @After
    public void stop() {
        // Logging is static state, so it is switched off again for later tests.
        KTLog.setLogOn(false);
        server.stop();
    }

    @Test
    public void traceLineReachesTheUploadPathWhenLoggingIsOn() throws Exception {
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        Context ctx = RuntimeEnvironment.getApplication();
        // External storage is marked mounted so the directory and the switch file can be written
        // and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "elmetia");
        dir.mkdirs();
        // the switch file: one record {package, logging on, name}, every byte inverted
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // DataOutputStream writes the count as four big-endian bytes, each string as a two-byte
        // length followed by modified UTF-8, and the boolean as one byte.
        out.writeInt(1);
        out.writeUTF(ctx.getPackageName());
        out.writeBoolean(true);
        out.writeUTF("game");
        byte[] b = bytes.toByteArray();
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) ~b[i];
        }
        FileOutputStream file = new FileOutputStream(new File(dir, "d"));
        file.write(b);
        file.close();

        AppRegistry.register(ctx);
        assertTrue(AppRegistry.isLogOn());
        // a session's lines go up once 800 have been logged
        for (int i = 0; i < 800; i++) {
            TraceLogger.log(this, "chat", "send", "queued", "message " + i);
        }
        // Waits up to 500 times 10 ms for the first entry; the assertion after the loop expects
        // all 800 by the time any has arrived.
        for (int i = 0; i < 500 && traceEntries() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(800, traceEntries());
        JSONObject entry = new JSONObject(server.traceEntries.get(0));
        assertEquals("chat", entry.getString("module"));
        assertEquals("message 0", entry.getString("verbose"));
        // The pattern requires a four-digit year, two-digit month, day, hour, minute and second,
        // and three-digit milliseconds.
        assertTrue(entry.getString("time"), entry.getString("time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
    }

    private int traceEntries() {
        synchronized (server) {
            return server.traceEntries.size();
        }
    }
}
