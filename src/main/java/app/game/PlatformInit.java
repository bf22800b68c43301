/*
 * Static entry points for the platform SDK: loginGameUser starts a login with LevelData.label and
 * hands the result to LoginResultListener, which then calls the register methods.
 */
package app.game;

import com.elmetia.open.KTAccountManager;
import com.elmetia.open.ElmeTia;

public final class PlatformInit {
	public static String[][] entriesA = new String[50][2];
	public static String[][] entriesB = new String[50][2];
	public static String[][] entriesC = new String[50][2];

	public static void loginGameUser() {
		KTAccountManager.loginWithGameUser(LevelData.label,
				new LoginResultListener());
	}

	public static void registerActivityListener() {
		ElmeTia.setOnActivityStatusChangedListener(new ActivityStatusListener());
	}

	public static void registerRewardListener() {
		ElmeTia.setOnDispatchRewardsListener(new RewardListener());
	}
}
