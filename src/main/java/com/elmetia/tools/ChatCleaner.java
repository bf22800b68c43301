package com.elmetia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The emoji of the emoji keyboard (Unicode faces, each two chars long) and their key images,
 * drawn from the system's emoji font and kept until clean().
 */
public class ChatCleaner {
	public static final ArrayList<String> emojiCodes = new ArrayList<String>();
	private static final HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	static {
		for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
			emojiCodes.add(new String(Character.toChars(cp)));
		}
	}

	/** Text with emoji as shown in a text view: the platform draws the emoji characters. */
	public static CharSequence emojify(Context context, CharSequence text) {
		return text == null ? "" : text;
	}

	/** The emoji drawn on a square bitmap, 32 dp wide. */
	public static synchronized Bitmap getEmojiBitmap(Context context, String code) {
		Bitmap b = bitmaps.get(code);
		if (b == null) {
			int size = (int) (32 * context.getResources().getDisplayMetrics().density);
			b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(size * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetrics fm = paint.getFontMetrics();
			new Canvas(b).drawText(code, size / 2f, (size - fm.ascent - fm.descent) / 2f, paint);
			bitmaps.put(code, b);
		}
		return b;
	}

	/** Drops the drawn key images (the chat was left). */
	public static synchronized void clean() {
		bitmaps.clear();
	}
}
