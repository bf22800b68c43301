/*
 * Draws the voice-recording meter entirely in onDraw from three ints set through setMode,
 * setVolume and setTime, each of which calls invalidate so the next frame shows the change. One
 * Paint is reused across frames, so onDraw resets the color, stroke and alpha it depends on each
 * time.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The recording meter of voice chat: mode 0 recording (volume bars and seconds), 1 "release to
 * cancel" (a cross), 2 too short (an exclamation mark and the time).
 */
public class ChatVolumeView extends View {
	private static final int BARS = 7;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mode;
	private int volume;
	private int time;

	public ChatVolumeView(Context context) {
		super(context);
	}

	public ChatVolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}

	/** volume: the talking power, 0 to 100. */
	public void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(100, volume));
		invalidate();
	}

	public void setTime(int seconds) {
		this.time = seconds;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		paint.setColor(Color.WHITE);
		// Strokes scale with the width but are never thinner than 2 px.
		paint.setStrokeWidth(Math.max(2, w / 30f));
		if (mode == 1) {
			canvas.drawLine(w * 0.3f, h * 0.3f, w * 0.7f, h * 0.7f, paint);
			canvas.drawLine(w * 0.7f, h * 0.3f, w * 0.3f, h * 0.7f, paint);
			return;
		}
		if (mode == 2) {
			canvas.drawLine(w / 2f, h * 0.2f, w / 2f, h * 0.55f, paint);
			canvas.drawCircle(w / 2f, h * 0.65f, paint.getStrokeWidth(), paint);
		} else {
			// Rounds up: volume 1 lights 1 bar, 50 gives (350 + 99) / 100 = 4, 100 gives 7, and
			// only 0 lights none.
			int lit = (volume * BARS + 99) / 100;
			float bw = w / (BARS * 2f);
			for (int i = 0; i < BARS; i++) {
				paint.setAlpha(i < lit ? 255 : 70);
				// Bar i is (i + 1)/7 of 60% of the height tall, all standing on the line at 70% of
				// the height; bars and gaps are each w/14 wide, leaving half a gap at each side.
				float bh = h * 0.6f * (i + 1) / BARS;
				canvas.drawRect(bw * (2 * i + 0.5f), h * 0.7f - bh, bw * (2 * i + 1.5f), h * 0.7f, paint);
			}
			paint.setAlpha(255);
		}
		// Mode 2 and every mode other than 1 end here with the seconds text, e.g. 12" for 12.
		paint.setTextSize(h / 8f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(time + "\"", w / 2f, h * 0.9f, paint);
	}
}
