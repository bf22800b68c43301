/*
 * Handles the login result. Success shows a toast and registers both the reward and
 * activity-status listeners. Failure shows a different toast and registers only the reward
 * listener.
 */
package app.game;

import android.widget.Toast;

import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTAccountManager.KTGameUserLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;

final class LoginResultListener implements KTGameUserLoginListener {
	@Override
	public void onLoginResult(boolean result, String errorInfo, KTUser user,
			KTError error) {
		if (result) {
			GameHelper.showToast(MyActivity.instance, "已登录",
					Toast.LENGTH_SHORT);
			PlatformInit.registerRewardListener();
			PlatformInit.registerActivityListener();
		} else {
			PlatformInit.registerRewardListener();
			GameHelper.showToast(MyActivity.instance, "登录失败，请检查网络",
					Toast.LENGTH_SHORT);
		}
	}
}
