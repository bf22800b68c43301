package com.elmetia.model;

import android.content.Context;

import com.elmetia.login.SsoManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A saved SSO account: the user, whether it shows in the account list, and its failed checks
 * (two are allowed; the failure page counts those before it).
 */
public class LoginUserModel extends FriendItem {

    public User user;
    public boolean selected = true;
    public boolean verified;
    public int failedCount;
    private int failures;
    public long lastLoginTime = System.currentTimeMillis();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        JSONObject u = o.optJSONObject("user");
        user = u == null ? null : User.parse(u);
        selected = o.optBoolean("selected", true);
        verified = o.optBoolean("verified");
        failedCount = o.optInt("failed_count");
        failures = o.optInt("failures");
        lastLoginTime = o.optLong("last_login_time");
    }

    public JSONObject toJSON() {
        JSONObject o = new JSONObject();
        try {
            o.put("user", user == null ? null : user.toJson()).put("selected", selected).put("verified", verified)
                    .put("failed_count", failedCount).put("failures", failures)
                    .put("last_login_time", lastLoginTime);
        } catch (JSONException e) {
            // keys are plain strings
        }
        return o;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void refresh() {
        lastLoginTime = System.currentTimeMillis();
    }

    public void markVerified(Context context) {
        verified = true;
        failures = 0;
        SsoManager.addAccount(context, this);
    }

    /** A failed check: the count its page reads is the failures before it; this one joins them for the next. */
    public void clearFailures(Context context) {
        failedCount = failures++;
        SsoManager.addAccount(context, this);
    }

    @Override
    public String getKey() {
        return user == null ? null : user.userId;
    }
}
