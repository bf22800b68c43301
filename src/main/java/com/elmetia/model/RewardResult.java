package com.elmetia.model;

import com.elmetia.open.KTRewardItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The reply of a reward claim: whether something was granted, and the items.
 */
public class RewardResult extends FriendItem {
    public boolean rewarded;
    public ArrayList rewards = new ArrayList();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        rewarded = o.optBoolean("rewarded");
        rewards = parseList(o.optJSONArray("contents"), KTRewardItem.class, stamp);
    }
}
