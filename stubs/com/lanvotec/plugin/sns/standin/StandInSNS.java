/*
 * Every action answers synchronously through the callback: authorize makes one user from the first
 * 12 characters of the device id (or "device" without a context) and keeps it statically,
 * requestUserInfo fails with 11005 until then, and any action not named earlier,
 * clearAuthorization among them, signs out.
 */
package com.lanvotec.plugin.sns.standin;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.lanvotec.plugin.sns.KTSNS;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;

// Stand-in for the outside sign-in and share services behind com.lanvotec.plugin.sns: one provider
// that signs this device in as a local user at once and keeps what is shared in memory, each post with
// its image as the SDK's share code offers it to a service that takes image URLs.
public class StandInSNS extends KTSNS {
    public static final ArrayList<HashMap<String, Object>> posts = new ArrayList<HashMap<String, Object>>();
    // The signed-in user's friends on this service (none until added).
    public static final ArrayList<KTSNSUser> friends = new ArrayList<KTSNSUser>();
    private static KTSNSUser user;

    public String getName(Context context) {
        return "standin";
    }

    public String getRegion() {
        return null;
    }

    public String[] getShareTargets() {
        return new String[]{"standin"};
    }

    public String getDisplayName(Context context, String target) {
        return "Stand-in";
    }

    public ShapeDrawable getIcon(Context context, String size, String target) {
        ShapeDrawable icon = new ShapeDrawable(new OvalShape());
        icon.getPaint().setColor(0xFF2E7D32);
        int px = context == null ? 96 : SysUtils.dip2px(context, "size_login".equals(size) ? 60 : 48);
        icon.setIntrinsicWidth(px);
        icon.setIntrinsicHeight(px);
        return icon;
    }

    public Object getProperty(String key) {
        return "image.path.type".equals(key) ? "url" : null;
    }

    public boolean isActionSupported(String action) {
        return "authorize".equals(action) || "requestUserInfo".equals(action) || "postStatus".equals(action)
                || "requestFriends".equals(action) || "clearAuthorization".equals(action);
    }

    public void execute(Context context, String action, HashMap<String, Object> params, KTPluginExecutor.Callback callback) {
        if ("authorize".equals(action)) {
            if (user == null) {
                String id = context == null ? "device" : SysUtils.generateDeviceId(context).substring(0, 12);
                user = new KTSNSUser("standin", "standin-" + id, "Player " + id.substring(0, 4), 0, "", null, null);
            }
            callback.onExecutionSuccess(new KTSNSAccount(user));
        } else if ("requestUserInfo".equals(action)) {
            if (user == null) {
                callback.onExecutionFailure(new KTPluginError(11005, "Not signed in", "Not signed in", "Sign in first"));
            } else {
                callback.onExecutionSuccess(user);
            }
        } else if ("requestFriends".equals(action)) {
            callback.onExecutionSuccess(new ArrayList<KTSNSUser>(friends));
        } else if ("postStatus".equals(action)) {
            posts.add(params);
            KTLog.d("StandInSNS", "shared " + params);
            callback.onExecutionSuccess(params);
        } else {
            user = null;
            callback.onExecutionSuccess(null);
        }
    }
}
