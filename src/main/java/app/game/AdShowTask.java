/*
 * Runnable that closes the interstitial on MyActivity.instance, then shows a new one for
 * GameState.dataKey, in that order.
 */
package app.game;

import com.norvero.two.dimension.MyActivity;
import com.qhad.ads.sdk.adcore.Qhad;

final class AdShowTask implements Runnable {
	@Override
	public void run() {
		Qhad.closeInterstitial(MyActivity.instance);
		Qhad.showInterstitial(MyActivity.instance, GameState.dataKey, false);
	}
}
