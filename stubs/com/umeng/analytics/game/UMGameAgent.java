// Stand-in for Umeng's game analytics SDK (not in the tree): records each call, sends nothing.
package com.umeng.analytics.game;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class UMGameAgent {
	/** The calls made, e.g. "startLevel 105". */
	public static final List<String> calls = new ArrayList<>();

	public static void setDebugMode(boolean debug) {
		calls.add("setDebugMode " + debug);
	}

	public static void init(Context context) {
		calls.add("init");
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void startLevel(String level) {
		calls.add("startLevel " + level);
	}

	public static void finishLevel(String level) {
		calls.add("finishLevel " + level);
	}

	public static void failLevel(String level) {
		calls.add("failLevel " + level);
	}
}
