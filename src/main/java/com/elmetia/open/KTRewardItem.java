package com.elmetia.open;

import com.elmetia.model.FriendItem;

import org.json.JSONObject;

/**
 * One reward (from a redeem code, a message or a topic): its type id, name, icon and amount.
 */
public class KTRewardItem extends FriendItem {
    private String typeId;
    private String name;
    private String icon;
    private int value;

    @Override
    public void fromJSON(JSONObject data, String stamp) {
        if (data != null) {
            typeId = data.optString("type_id");
            name = data.optString("name");
            icon = data.optString("icon");
            value = data.optInt("value");
        }
    }

    public String getTypeId() {
        return typeId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getValue() {
        return value;
    }
}
