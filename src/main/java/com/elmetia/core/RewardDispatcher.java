package com.elmetia.core;

import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

/**
 * Hands the rewards the server grants (redeem codes, messages, topics) to the game's
 * OnDispatchRewardsListener, the one set through ElmeTia.setOnDispatchRewardsListener.
 */
public class RewardDispatcher {
    private static final RewardDispatcher instance = new RewardDispatcher();
    private ElmeTia.OnDispatchRewardsListener listener;

    public static RewardDispatcher getInstance() {
        return instance;
    }

    public void setListener(ElmeTia.OnDispatchRewardsListener listener) {
        this.listener = listener;
    }

    /** An empty list, or no listener yet, dispatches nothing. */
    public void dispatchRewards(ArrayList<KTRewardItem> rewards) {
        if (listener != null && rewards != null && !rewards.isEmpty()) {
            listener.onDispatchRewards(rewards);
        }
    }
}
