package com.elmetia.core;

import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

/**
 * Rewards the user claimed in the SDK (message box, topics): each claim goes on to the game
 * through the RewardDispatcher.
 */
public class RewardCache {
	private static final RewardCache instance = new RewardCache();

	public static RewardCache getInstance() {
		return instance;
	}

	public void addRewards(ArrayList rewards) {
		RewardDispatcher.getInstance().dispatchRewards((ArrayList<KTRewardItem>) rewards);
	}
}
