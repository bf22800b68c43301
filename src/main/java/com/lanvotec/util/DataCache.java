/*
 * Stores a string under name in a private preferences file named by type, writing it
 * synchronously.
 */
package com.lanvotec.util;

import android.content.Context;

public class DataCache {
    public static void put(Context context, String type, String name, String value) {
        context.getSharedPreferences(type, Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }
}
