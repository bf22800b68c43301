/*
 * Adds each dispatched reward's value to GameState: type id "1" goes to screenCount, and every
 * other type goes to rank.
 */
package app.game;

import com.elmetia.open.ElmeTia.OnDispatchRewardsListener;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

final class RewardListener implements OnDispatchRewardsListener {
	@Override
	public void onDispatchRewards(ArrayList rewards) {
		for (KTRewardItem item : (ArrayList<KTRewardItem>) rewards) {
			if (item.getTypeId().equals("1")) {
				GameState.screenCount += item.getValue();
			} else {
				GameState.rank += item.getValue();
			}
		}
	}
}
