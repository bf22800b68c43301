// Stand-in for the globals of the game's obfuscated engine `loon` (not in the tree).
package loon.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class x {
	/** The host activity, set by LGame.onCreate. */
	public static Context l;
	/** Set by the game; the stand-in has no use for it. */
	public static boolean o;
	/** Prefix an asset path may carry before "assets". */
	public static String i = "/";

	/** Runs r on the Android UI thread, after what runs there now. */
	public static void b(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
