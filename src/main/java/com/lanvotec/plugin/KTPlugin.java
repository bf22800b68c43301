package com.lanvotec.plugin;

import android.content.Context;

import java.util.HashMap;

// A provider of named actions, found by KTPluginManager and run through KTPluginExecutor.
public abstract class KTPlugin {
    public String getName(Context context) {
        return getClass().getName();
    }

    public int getPriority(Context context) {
        return 0;
    }

    public abstract boolean isActionSupported(String action);

    // Answers through the callback exactly once.
    public abstract void execute(Context context, String action, HashMap<String, Object> params,
                                 KTPluginExecutor.Callback callback);
}
