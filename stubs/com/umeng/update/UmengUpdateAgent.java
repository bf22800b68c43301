// Stand-in for Umeng's update SDK (not in the tree): records the check and reports no update.
package com.umeng.update;

import android.content.Context;

public final class UmengUpdateAgent {
	/** How many update checks were asked for. */
	public static int checks;

	/** Checks for an update: there never is one, so nothing is shown. */
	public static void update(Context context) {
		checks++;
	}
}
