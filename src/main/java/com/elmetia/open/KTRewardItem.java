package com.elmetia.open;

import com.elmetia.model.FriendItem;

import org.json.JSONObject;

/**
 * One reward item (type id and amount) of a redeem code, message or topic reward.
 */
public class KTRewardItem extends FriendItem {
    private String typeId;
    private int value;
    private String name;
    private String icon;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        typeId = o.optString("type_id");
        value = o.optInt("value");
        name = o.optString("name");
        icon = o.optString("icon");
    }

    public String getTypeId() { return typeId; }
    public int getValue() { return value; }
    public String getName() { return name; }
    public String getIcon() { return icon; }
}
