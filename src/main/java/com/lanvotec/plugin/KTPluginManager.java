package com.lanvotec.plugin;

import android.content.Context;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;

// Plugins are the classes named, comma separated, by the system property "lanvotec.plugins";
// by default the stand-in SNS provider. Names that don't load are skipped.
public class KTPluginManager {
    private static ArrayList<KTPlugin> plugins;

    public static synchronized ArrayList<KTPlugin> getPlugins() {
        if (plugins == null) {
            plugins = new ArrayList<KTPlugin>();
            for (String name : System.getProperty("lanvotec.plugins", "com.lanvotec.plugin.sns.standin.StandInSNS").split(",")) {
                try {
                    plugins.add((KTPlugin) Class.forName(name.trim()).newInstance());
                } catch (Exception e) {
                    KTLog.w("KTPluginManager", "plugin not loaded: " + name, e);
                }
            }
        }
        return plugins;
    }

    public static KTPlugin getPlugin(String name) {
        for (KTPlugin plugin : getPlugins()) {
            if (plugin.getName((Context) null).equals(name)) {
                return plugin;
            }
        }
        return null;
    }
}
