package com.elmetia.model;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of the SMS-check request: a challenge code and the pictures to pick from.
 */
public class SmsCodeResult extends FriendItem {
    private String code;
    private ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        code = o.optString("code");
        appInfos = parseList(o.optJSONArray("apps"), AppInfo.class, stamp);
    }

    public String getCode() {
        return code;
    }

    public ArrayList<AppInfo> getAppInfos() {
        return appInfos;
    }
}
