package com.elmetia.model;

import com.elmetia.open.KTRewardItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A reward offered for a topic: its id, whether it is already granted, and its items.
 */
public class RewardModel extends FriendItem {
    public String rewardId;
    public boolean granted;
    public ArrayList rewards = new ArrayList();

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        rewardId = o.optString("reward_id");
        granted = o.optBoolean("granted");
        rewards = parseList(o.optJSONArray("contents"), KTRewardItem.class, stamp);
    }

    @Override
    public String getKey() {
        return rewardId;
    }
}
