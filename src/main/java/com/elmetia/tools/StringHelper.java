package com.elmetia.tools;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Sort keys of names: Chinese characters by their pinyin, all in capitals.
 */
public class StringHelper {
	private static Transliterator toLatin;

	public static synchronized String toSortKey(String name) {
		if (name == null) {
			return null;
		}
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return toLatin.transliterate(name).toUpperCase(Locale.US);
	}
}
