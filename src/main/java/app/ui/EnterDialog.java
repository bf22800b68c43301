/*
 * Two-button dialog drawn over a full-screen 800 by 480 rectangle and a background image at
 * 197,165. onHover marks the button under a press. onRelease turns that mark into a choice only
 * when the release also lands inside the same button, and plays a sound. Callers poll
 * isFirstChosen and isSecondChosen, and the hover flags stay set until the next onRelease clears
 * both.
 */
package app.ui;

import app.game.ScalableSprite;
import app.game.SoundManager;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class EnterDialog {
	private ScalableSprite[] buttons;
	private v background;
	private boolean hover0;
	private boolean hover1;
	private boolean choseFirst;
	private boolean choseSecond;

	public EnterDialog(v background) {
		buttons = new ScalableSprite[2];
		buttons[0] = new ScalableSprite("vavehero/enterx6.png", 210, 270);
		buttons[1] = new ScalableSprite("vavehero/enterx5.png", 480, 270);
		this.background = background;
	}

	/**
	 * Hit tests are strict on every edge, so a point exactly on a border misses. The first button
	 * is tested first and wins if the two overlap.
	 */
	public void onHover(int x, int y) {
		try {
			if (x > buttons[0].getX() && x < buttons[0].getX() + buttons[0].getWidth() && y > buttons[0].getY()
					&& y < buttons[0].getY() + buttons[0].getHeight()) {
				hover0 = true;
			} else {
				if (x > buttons[1].getX() && x < buttons[1].getX() + buttons[1].getWidth() && y > buttons[1].getY()
						&& y < buttons[1].getY() + buttons[1].getHeight()) {
					hover1 = true;
				}
			}
		} catch (Exception e) {
		}
	}

	public void render(i canvas) {
		canvas.b(170);
		canvas.c(c_2.C);
		canvas.b(0f, 0f, 800f, 480f);
		canvas.b(255);
		canvas.h();
		try {
			canvas.a(background, 197f, 165f);

			if (hover0)
				buttons[0].drawScaled(canvas, 0f, 1.0f);
			else
				buttons[0].draw(canvas);

			if (hover1)
				buttons[1].drawScaled(canvas, 0f, 1.0f);
			else
				buttons[1].draw(canvas);
		} catch (Exception e) {
		}
	}

	public boolean isFirstChosen() {
		return choseFirst;
	}

	/**
	 * Clears only choseFirst; choseSecond is set at one place in this class and is never cleared
	 * here.
	 */
	public void resetChoice() {
		choseFirst = false;
	}

	public void onRelease(int x, int y) {
		try {
			if (hover0 && x > buttons[0].getX() && x < buttons[0].getX() + buttons[0].getWidth() && y > buttons[0].getY()
					&& y < buttons[0].getY() + buttons[0].getHeight()) {
				choseFirst = true;
				SoundManager.playSoundVolume("enter1.ogg", 1.0f);
			} else {
				if (hover1 && x > buttons[1].getX() && x < buttons[1].getX() + buttons[1].getWidth() && y > buttons[1].getY()
						&& y < buttons[1].getY() + buttons[1].getHeight()) {
					choseSecond = true;
					SoundManager.playSoundVolume("enter1.ogg", 1.0f);
				}
			}
			// Both hover flags are cleared on every release, hit or miss, so a new press has to
			// pass through onHover before another choice can be made.
			hover0 = hover1 = false;
		} catch (Exception e) {
		}
	}

	public boolean isSecondChosen() {
		return choseSecond;
	}

	public void dispose() {
		buttons[0].release();
		buttons[0] = null;

		buttons[1].release();
		buttons[1] = null;

		buttons = null;

		background = null;

		System.gc();
	}
}
