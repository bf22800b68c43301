/*
 * Adds sign-in and share metadata to the plugin contract, plus static helpers that act on a
 * provider chosen by plugin name. The action helpers build their parameters and go through
 * KTPluginExecutor, so a missing provider reaches the callback as an 11001 failure. The lookup
 * helpers use find instead, and fall back to an empty array, null or the given name.
 * pluginsWithActionSupported scans every loaded plugin and keeps the sign-in and share providers
 * that support the action and match the region, sorted by priority on request.
 */
package com.lanvotec.plugin.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.KTPluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

// A sign-in and share service. The statics find the provider by its plugin name. Actions:
// "authorize" (result KTSNSAccount), "requestUserInfo" (KTSNSUser), "postStatus" (params target,
// title, content, image: a path, URL or Bitmap, url), "requestFriends" (ArrayList of KTSNSUser), "clearAuthorization".
public abstract class KTSNS extends KTPlugin {
    // "China", "International", or null for both.
    public abstract String getRegion();

    /**
     * The targets one provider can post to; shareableTargets returns them, or an empty array when
     * no provider has the name.
     */
    public abstract String[] getShareTargets();

    public abstract String getDisplayName(Context context, String target);

    public abstract Drawable getIcon(Context context, String size, String target);

    /**
     * Providers override this to expose extra keyed values; the base class answers null for every
     * key.
     */
    public Object getProperty(String key) {
        return null;
    }

    /**
     * Returns the named plugin only if it is a sign-in and share provider, so a plain plugin with
     * that name counts as missing.
     */
    private static KTSNS find(String name) {
        KTPlugin plugin = KTPluginManager.getPlugin(name);
        return plugin instanceof KTSNS ? (KTSNS) plugin : null;
    }

    public static void authorize(Context context, String name, KTPluginExecutor.Callback callback) {
        KTPluginExecutor.execute(context, name, "authorize", null, callback);
    }

    public static void requestUserInfo(Context context, String name, KTPluginExecutor.Callback callback) {
        KTPluginExecutor.execute(context, name, "requestUserInfo", null, callback);
    }

    /**
     * Packs the post into the map under the keys the postStatus action reads; null arguments are
     * stored too, so the provider sees the key with a null value.
     */
    public static void postStatus(Activity activity, String name, String target, String title, String content,
                                  Object image, String url, KTPluginExecutor.Callback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("target", target);
        params.put("title", title);
        params.put("content", content);
        params.put("image", image);
        params.put("url", url);
        KTPluginExecutor.execute(activity, name, "postStatus", params, callback);
    }

    public static ArrayList<KTPlugin> pluginsWithActionSupported(Context context, String action, String region) {
        return pluginsWithActionSupported(context, action, region, false);
    }

    // ordered: highest priority first.
    public static ArrayList<KTPlugin> pluginsWithActionSupported(final Context context, String action, String region,
                                                                 boolean ordered) {
        ArrayList<KTPlugin> list = new ArrayList<KTPlugin>();
        for (KTPlugin plugin : KTPluginManager.getPlugins()) {
            if (plugin instanceof KTSNS && plugin.isActionSupported(action)) {
                String r = ((KTSNS) plugin).getRegion();
                // A provider with no region serves every region, and a null region asks for all
                // providers; for example, region China keeps China and null-region providers and
                // drops International ones.
                if (r == null || region == null || r.equals(region)) {
                    list.add(plugin);
                }
            }
        }
        if (ordered) {
            Collections.sort(list, new Comparator<KTPlugin>() {
                public int compare(KTPlugin a, KTPlugin b) {
                    // Sorts by descending priority: comparing priority 5 with priority 2 gives 2 -
                    // 5 = -3, so the 5 comes first; Collections.sort is stable, so ties keep their
                    // scan order.
                    return b.getPriority(context) - a.getPriority(context);
                }
            });
        }
        return list;
    }

    public static boolean isActionSupported(Context context, String name, String action) {
        KTSNS sns = find(name);
        return sns != null && sns.isActionSupported(action);
    }

    public static String[] shareableTargets(Context context, String name) {
        KTSNS sns = find(name);
        return sns == null ? new String[0] : sns.getShareTargets();
    }

    public static String localizedName(Context context, String name, String target) {
        KTSNS sns = find(name);
        // An unknown provider name is returned unchanged as its own display name.
        return sns == null ? name : sns.getDisplayName(context, target);
    }

    public static Drawable localizedIcon(Context context, String name, String size, String target) {
        KTSNS sns = find(name);
        return sns == null ? null : sns.getIcon(context, size, target);
    }

    public static Object getProperty(Context context, String name, String key) {
        KTSNS sns = find(name);
        return sns == null ? null : sns.getProperty(key);
    }
}
