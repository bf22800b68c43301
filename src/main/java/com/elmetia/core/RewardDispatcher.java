package com.elmetia.core;

import android.os.Handler;
import android.os.Looper;

import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

/**
 * Hands claimed rewards to the game's listener on the main thread. Rewards claimed while no
 * listener is set wait for the next one.
 */
public class RewardDispatcher {
	private static final RewardDispatcher instance = new RewardDispatcher();
	private final ArrayList<KTRewardItem> pending = new ArrayList<KTRewardItem>();
	private ElmeTia.OnDispatchRewardsListener listener;

	public static RewardDispatcher getInstance() {
		return instance;
	}

	public synchronized void setListener(ElmeTia.OnDispatchRewardsListener l) {
		listener = l;
		if (l != null && !pending.isEmpty()) {
			ArrayList<KTRewardItem> items = new ArrayList<KTRewardItem>(pending);
			pending.clear();
			dispatchRewards(items);
		}
	}

	public synchronized void dispatchRewards(final ArrayList<KTRewardItem> items) {
		if (items == null || items.isEmpty()) {
			return;
		}
		final ElmeTia.OnDispatchRewardsListener l = listener;
		if (l == null) {
			pending.addAll(items);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onDispatchRewards(items);
			}
		});
	}
}
