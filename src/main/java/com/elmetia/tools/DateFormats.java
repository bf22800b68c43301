package com.elmetia.tools;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the SDK.
 */
public class DateFormats {
	/** A time stamp fit for a file name: 20240131_235959. */
	public static String formatTimestamp(Context context, Date date) {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(date);
	}
}
