/*
 * Reads and writes the SDK's shared preferences. Each put or remove opens its own editor and
 * commits it at once, returning whether the write reached storage.
 */
package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

// The SDK's one preferences file.
public class PreferenceUtil {
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("lanvotec_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * For callers that gather several edits on one editor from getEditor and commit them together.
     */
    public static boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    public static boolean putString(Context context, String key, String value) {
        return getEditor(context).putString(key, value).commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean remove(Context context, String key) {
        return getEditor(context).remove(key).commit();
    }
}
