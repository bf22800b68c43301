/*
 * Sends a named action to the plugin that KTPluginManager finds under the given name, and reports
 * the outcome through a Callback. When the plugin is found and supports the action, the plugin's
 * own execute answers the callback.
 */
package com.lanvotec.plugin;

import android.content.Context;

import java.util.HashMap;

public class KTPluginExecutor {
    public interface Callback {
        void onExecutionSuccess(Object result);

        void onExecutionFailure(KTPluginError error);
    }

    private static final Callback NONE = new Callback() {
        public void onExecutionSuccess(Object result) {
        }

        public void onExecutionFailure(KTPluginError error) {
        }
    };

    // A plugin that is missing or lacks the action fails with code 11001.
    public static void execute(Context context, String pluginName, String action, HashMap<String, Object> params,
                               Callback callback) {
        // A null callback is swapped for a no-op one, so neither this code nor the plugin has to
        // check it before calling.
        Callback cb = callback != null ? callback : NONE;
        KTPlugin plugin = KTPluginManager.getPlugin(pluginName);
        if (plugin == null || !plugin.isActionSupported(action)) {
            String reason = pluginName + " can't " + action;
            cb.onExecutionFailure(new KTPluginError(11001, "Plugin unavailable", reason, "Use another sign-in or share service"));
            return;
        }
        // Null params become an empty map, so plugins can read keys without a null check.
        plugin.execute(context, action, params != null ? params : new HashMap<String, Object>(), cb);
    }
}
