/*
 * Wraps android.util.Log: verbose, debug and info messages pass only while logging is switched on,
 * and warnings and errors are always written.
 */
package com.lanvotec.util;

import android.util.Log;

public class KTLog {
    /**
     * Off until setLogOn(true) is called; one switch shared by every caller in the process.
     */
    private static boolean logOn;

    public static boolean isLogOn() {
        return logOn;
    }

    public static void setLogOn(boolean on) {
        logOn = on;
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (logOn) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (logOn) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        if (logOn) Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        if (logOn) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
