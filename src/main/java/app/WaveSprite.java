/*
 * Works like a run sprite but has 12 frames over 6 columns, waits for more than 225 advance calls,
 * sits at y 280 and starts through play. draw offsets it by GameState.scrollOffset.
 */
package app;

import app.game.GameState;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class WaveSprite {
	private v strip;
	private float x;
	private float y;
	private int frame;
	private int delayTicks;
	private boolean playing;
	private final int delay = 225;
	private int columns;
	private int rows = 2;
	private int frameWidth;
	private int frameHeight;

	public WaveSprite(v image, float startX) {
		strip = image;
		x = startX;
		y = 280.0F;
		columns = 6;
		frameWidth = image.c() / columns;
		frameHeight = image.d();
	}

	public final float getX() {
		return x;
	}

	public final void draw(i g) {
		g.a((int) x - GameState.scrollOffset, (int) y, frameWidth, frameHeight);
		// frame / 2 picks the column, so frame 5 shifts the sheet by 2 * frameWidth.
		g.a(strip, x - frame / rows * frameWidth - GameState.scrollOffset, y);
		g.a(0, 0, 800, 480);
	}

	public final int getFrame() {
		return frame;
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final void play() {
		playing = true;
	}

	public final void advance() {
		delayTicks++;
		if (delayTicks > delay && playing) {
			frame++;
			// After frame 11 it rewinds to 0, clears delayTicks and stops until play is called
			// again.
			if (frame > columns * rows - 1) {
				frame = 0;
				delayTicks = 0;
				playing = false;
			}
		}
	}
}
