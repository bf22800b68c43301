package com.elmetia.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmetia.core.AppContext;
import com.elmetia.open.KTError;
import com.lanvotec.util.Countdown;
import com.lanvotec.util.SysUtils;

import java.text.MessageFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small SDK helpers: toasts, text formatting, sized image URLs, clipboard, links, a worker pool.
 */
public class Toaster {
	private static ExecutorService executor;
	private static Countdown countdown;

	public static void show(final String text) {
		final Context context = AppContext.getContext();
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(int resId) {
		Context context = AppContext.getContext();
		if (context != null) {
			show(context.getString(resId));
		}
	}

	/** Fills the pattern's {0}, {1}... (or %s...) with the values. */
	public static String format(String pattern, Object... values) {
		if (pattern == null) {
			return "";
		}
		return pattern.contains("{0") ? MessageFormat.format(pattern.replace("'", "''"), values)
				: String.format(pattern, values);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Groups the digits of a number in threes: "12345" gives "12,345". */
	public static String formatCount(String number, int group) {
		StringBuilder sb = new StringBuilder(number);
		for (int i = sb.length() - group; i > 0 && Character.isDigit(sb.charAt(i - 1)); i -= group) {
			sb.insert(i, ',');
		}
		return sb.toString();
	}

	/** The URL of the image scaled to width x height by the image server (w and h query values). */
	public static String resizeUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "w=" + width + "&h=" + height;
	}

	public static void copyText(String text) {
		Context context = AppContext.getContext();
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void openUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppContext.getContext().startActivity(intent);
	}

	public static synchronized ExecutorService executor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	public static String getAppName() {
		return SysUtils.getAppName(AppContext.getContext());
	}

	/** The one countdown before an SMS code may be asked again, shared by the login pages. */
	public static synchronized Countdown getCountdown() {
		if (countdown == null) {
			countdown = new Countdown(60);
		}
		return countdown;
	}

	/** The error a call gets while the SDK isn't started. */
	public static KTError createError() {
		return new KTError(-1, "ElmeTia is not started");
	}

	public static KTError createNetworkError() {
		return new KTError(-2, "Network unavailable");
	}
}
