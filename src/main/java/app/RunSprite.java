/*
 * Plays a 16-frame sheet once. advance counts calls, and after more than 75 of them it moves one
 * frame per call while playing is set, then stops and rewinds. draw shifts the sheet left by frame
 * / 4 times a quarter of the image's c() value, minus GameState.scrollOffset.
 */
package app;

import app.game.GameState;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class RunSprite {
	private v strip;
	private float x;
	private float y;
	private int frame;
	private final int delay = 75;
	private int delayTicks;
	private boolean playing;
	private int columns;
	private int rows = 4;
	private int frameWidth;
	private int frameHeight;

	public RunSprite(v image, float startX) {
		strip = image;
		x = startX;
		y = 110.0F;
		columns = 4;
		frameWidth = image.c() / columns;
		frameHeight = image.d();
	}

	public final float getX() {
		return x;
	}

	public final void setPlaying(boolean val) {
		playing = val;
	}

	public final void draw(i g) {
		g.a((int) x - GameState.scrollOffset, (int) y, frameWidth, frameHeight);
		// Frames 0 to 3 share column 0; frame 9 shifts the sheet by 2 * frameWidth.
		g.a(strip, x - frame / rows * frameWidth - GameState.scrollOffset, y);
		g.a(0, 0, 800, 480);
	}

	public final int getFrame() {
		return frame;
	}

	public final boolean isPlaying() {
		return playing;
	}

	public final void advance() {
		delayTicks++;
		// delayTicks resets only on the wrap, so after the first wait the frames advance on every
		// call.
		if (delayTicks > delay && playing) {
			frame++;
			if (frame > columns * rows - 1) {
				frame = 0;
				delayTicks = 0;
				playing = false;
			}
		}
	}
}
