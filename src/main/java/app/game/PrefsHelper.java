/*
 * Wraps Android SharedPreferences for one shared preferences file, which is fetched anew from
 * MyActivity.instance on every call, so that instance must exist first. Every save commits
 * synchronously, and every load returns 0 or false for a missing key. Arrays are stored as one int
 * per index under prefix + index, so loadIntArray reads back what saveIntArray wrote under the
 * same prefix.
 */
package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.norvero.two.dimension.MyActivity;

public final class PrefsHelper {

	public static void saveLong(long value, String key) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile",
						Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static void saveInt(String key, int value) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile",
						Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Writes the same key as entry index of saveIntArray, so it updates one element of a stored
	 * array.
	 */
	public static void saveIndexedInt(String prefix, int index, int value) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile",
						Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(prefix + index, value);
		editor.commit();
	}

	public static void saveIntArray(String prefix, int[] values, int length) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile",
						Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// A length beyond values.length throws ArrayIndexOutOfBoundsException before commit, so
		// none of the puts are saved.
		for (int i = 0; i < length; ++i) {
			editor.putInt(prefix + i, values[i]);
		}
		editor.commit();
	}

	public static boolean loadBoolean(String key) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	public static int loadInt(String key) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		int defaultValue = 0;
		return prefs.getInt(key, defaultValue);
	}

	public static int[] loadIntArray(String prefix, int length) {
		int[] result = new int[length];
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		for (int i = 0; i < length; ++i) {
			int defaultValue = 0;
			// Indices that were never saved come back as 0, so reading more entries than were
			// stored pads the result with zeros.
			result[i] = prefs.getInt(prefix + i, defaultValue);
		}
		return result;
	}

	public static long loadLong(String key) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		long defaultValue = 0;
		return prefs.getLong(key, defaultValue);
	}

	public static void markFlag(String key) {
		SharedPreferences prefs = MyActivity.instance.
				getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.commit();
	}
}
