/*
 * Shows a loading screen built from a background and randomly chosen tip, bubble and corner
 * images, and counts ticks until it reports finished. tick advances the count, draw paints the
 * images with three dots, and isFinished turns true after tick has run 151 times.
 */
package app;

import app.game.GameHelper;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class LoadingScreen {
	private int ticks;
	private boolean finished;
	private v background;
	private v tipImage;
	private v dotImage;
	private v bubbleImage;
	private v cornerImage;
	private int dotX;
	private int phase;
	
	public LoadingScreen() {
		background = new v("assets/game/jiazai/bg.jpg");
		tipImage = new v("assets/Vave/MHVave/tishi" + GameHelper.randomInt(1, 4) + ".png");
		dotImage = new v("assets/game/jiazai/dian.png");
		bubbleImage = new v("assets/game/jiazai/b (" + GameHelper.randomInt(1, 13) + ").png");
		cornerImage = new v("assets/game/jiazai/c (" + GameHelper.randomInt(1, 15) + ").png");
		// The first dot starts 340 past the bubble image's c() value, and the three dots are
		// spaced 25 apart.
		dotX = bubbleImage.c() + 340;
	}

	public final int getTicks() {
		return ticks;
	}

	public final void draw(i g) {
		g.a(background, 0.0F, 0.0F);
		g.a(tipImage, 240.0F, 155.0F);
		g.a(bubbleImage, 335.0F, 190.0F);
		g.a(cornerImage, 0.0F, 393.0F);
		g.a(dotImage, dotX + 50, 195.0F);
		g.a(dotImage, dotX + 25, 195.0F);
		g.a(dotImage, dotX, 195.0F);
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void dispose() {
		background.a();
		background = null;
		tipImage.a();
		tipImage = null;
		dotImage.a();
		dotImage = null;
		bubbleImage.a();
		bubbleImage = null;
		cornerImage.a();
		cornerImage = null;
	}

	public final void tick() {
		ticks++;
		// Turns true on the 151st tick and never resets.
		if (ticks > 150) {
			finished = true;
		}
		switch (ticks) {
		case 3:
			phase = 1;
			break;
		case 5:
			phase = 2;
			break;
		case 7:
			phase = 0;
			break;
		default:
			if (ticks > 8) {
				// Past tick 8, ticks % 31 / 15 gives 0 for remainders 0 to 14, 1 for 15 to 29 and
				// 2 for 30.
				phase = ticks % 31 / 15;
			}
			break;
		}
	}
}
