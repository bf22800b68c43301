/*
 * Sets the shared GameState.isWin flag when the activity reports active; an inactive report
 * changes nothing.
 */
package app.game;

import com.elmetia.open.ElmeTia.OnActivityStatusChangedListener;

final class ActivityStatusListener implements OnActivityStatusChangedListener {
	@Override
	public void onActivityChanged(boolean isActive) {
		if (isActive) {
			GameState.isWin = true;
		}
	}
}
