package com.lanvotec.analytics;

import android.content.Context;

import com.lanvotec.util.KTLog;

import java.util.HashMap;
import java.util.Map;

// Keeps one session per app key and logs its events with their session's age.
public class AnalyticsSdk {
    private static final HashMap<String, Long> sessions = new HashMap<String, Long>();

    public static synchronized void startSession(Context context, String appKey) {
        if (!sessions.containsKey(appKey)) {
            sessions.put(appKey, System.currentTimeMillis());
            KTLog.d("AnalyticsSdk", "session start " + appKey);
        }
    }

    public static synchronized void endSession(Context context, String appKey) {
        Long start = sessions.remove(appKey);
        if (start != null) {
            KTLog.d("AnalyticsSdk", "session end " + appKey + " after " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static synchronized void logEvent(Context context, String appKey, String event, Map attributes) {
        Long start = sessions.get(appKey);
        KTLog.d("AnalyticsSdk", "event " + event + " " + attributes + " key " + appKey
                + (start == null ? " (no session)" : " at " + (System.currentTimeMillis() - start) + " ms"));
    }
}
