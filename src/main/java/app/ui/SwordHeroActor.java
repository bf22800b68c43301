/*
 * Draws the hero's standing animation with a sword layer whose image is picked by
 * GameState.roundNumber. nextFrame advances a shared counter, and render draws the matching frame
 * of each strip at the fixed point 100,320.
 */
package app.ui;

import app.game.GameState;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class SwordHeroActor {
	private v standImage;
	private v swordImage;

	private float x;
	private int y;

	private int frame;
	private int frameCount;

	private int standFrameWidth;
	private int standHeight;
	private int swordFrameWidth;

	public SwordHeroActor() {
		standImage = new v("assets/game/hero/stay.png");
		swordImage = new v("assets/game/hero/jian" + GameState.roundNumber + " (2).png");

		frameCount = 8;

		standFrameWidth = standImage.c() / frameCount;
		standHeight = standImage.d();
		swordFrameWidth = swordImage.c() / frameCount;

		this.x = 100.0f;
		this.y = 320;
	}

	/**
	 * Loads the sword strip again for the current GameState.roundNumber, after calling a() on the
	 * old one.
	 */
	public void reloadSword() {
		swordImage.a();
		swordImage = new v("assets/game/hero/jian" + GameState.roundNumber + " (2).png");
	}

	public void render(i canvas) {

		canvas.a((int) x, 0, standFrameWidth, 480);
		// frame / 6 picks the column, 0 to 7, and the strip is shifted left by that many frame
		// widths: column 3 with a width of 64 is drawn at x - 192.
		canvas.a(standImage, (x - ((frame / 6) * standFrameWidth)), (y - standHeight));

		canvas.a((int) (x + 12), 0, swordFrameWidth, 480);
		canvas.a(swordImage, (x - ((frame / 6) * swordFrameWidth)) + 11, (y - swordImage.d()) - 4);

		canvas.a(0, 0, 800, 480);
	}

	public void dispose() {
		standImage.a();
		standImage = null;

		swordImage.a();
		swordImage = null;
	}

	public void nextFrame() {
		frame++;

		// frame runs from 0 to 47, so each column holds for six calls.
		if (frame > (frameCount * 6) - 1) {
			frame = 0;
		}
	}
}
