// Stand-in for the Qhad ad SDK (not in the tree): records the calls and shows no ad.
package com.qhad.ads.sdk.adcore;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public final class Qhad {
	/** The calls made, e.g. "showInterstitial key". */
	public static final List<String> calls = new ArrayList<>();

	public static void showInterstitial(Activity activity, String adSpaceKey, boolean fullScreen) {
		calls.add("showInterstitial " + adSpaceKey);
	}

	public static void closeInterstitial(Activity activity) {
		calls.add("closeInterstitial");
	}
}
