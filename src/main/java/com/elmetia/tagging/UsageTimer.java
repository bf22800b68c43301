/*
 * Measures wall-clock time from a start mark and adds it up in totalTime. save() writes the total
 * to preferences under prefKey, so a later timer built with the same key resumes from it. stop()
 * returns the total plus the current interval and resets both, without writing anything.
 */
package com.elmetia.tagging;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvotec.util.PreferenceUtil;

class UsageTimer {
	public long totalTime;
	public boolean running;
	long startTime;
	public String prefKey;
	public Context context;

	public UsageTimer(Context context, long time, String key) {
		running = true;
		this.context = context;
		startTime = time;
		prefKey = key;
		SharedPreferences prefs = PreferenceUtil.getPreferences(context);
    	
    	// With no stored value, totalTime stays 0.
    	if (prefs.contains(prefKey)) {
    		totalTime = prefs.getLong(prefKey, 0);
    	}
	}

	/**
	 * This timer has no context, key or running flag, so save() does nothing for it.
	 */
	public UsageTimer() {
		startTime = System.currentTimeMillis();
	}

	public long elapsed() {
		return elapsedSince(System.currentTimeMillis());
	}

	public long elapsedSince(long time) {
		return time - startTime;
	}

	public void save() {
		
		if (running) {
			long now = System.currentTimeMillis();
			// Example: with the mark at 1000, a total of 500 and a save at 4000, the total becomes
			// 3500 and the mark moves to 4000, so the same time is never counted twice.
			totalTime += elapsedSince(now);
			startTime = now;
			SharedPreferences.Editor editor = PreferenceUtil.getEditor(context);
			editor.putLong(prefKey, totalTime);
	        PreferenceUtil.commit(editor);
		}
	}
	
	public void restart() {
		startTime = System.currentTimeMillis();
	}

	public long stop() {
		long total = totalTime + elapsed();
		
		totalTime = 0;
		startTime = System.currentTimeMillis();
		
		return total;
	}
}
