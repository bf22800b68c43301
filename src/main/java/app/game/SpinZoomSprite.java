/*
 * Image with a countdown. update lowers angle from duration by 0.022 per frame, and on reaching 0
 * it sets finished and starts a zoom from 1.1 down to 1. startZoom instead grows scale from 0.85
 * to 1.
 */
package app.game;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class SpinZoomSprite {
	private int posX;
	private int posY;
	private int width;
	private int height;

	private float angle;
	private float duration;

	private float scale;
	private float scaleStep = 0.015f;

	private boolean finished;

	private v image;

	public SpinZoomSprite(String name, int x, int y, int duration) {
		image = new v("assets/" + name);
		this.posX = x;
		this.posY = y;
		width = image.c();
		height = image.d();
		this.duration = duration;
		angle = duration;
	}

	public void startZoom() {
		scale = 0.85f;
		scaleStep = -0.015f;
	}

	public void draw(i g) {
		try {
			g.a(image, posX - (width >> 1) * (scale - 1), posY - (height >> 1)
					* (scale - 1), null, 0, null, scale, null);
			if (!finished) {
				// countdown overlay, clipped to the sprite bounds
				g.a(posX, posY, width, height);
				g.a(0.65f);
				g.c(c_2.C);
				// The two angles passed are 270 - angle * 360 / duration and 270; duration 10 with
				// angle 5 gives 90 and 270.
				g.a(posX + 5, posY + 5, width - 10, height - 10, 270f - angle
						* 360f / duration, 270f);
				g.a(1f);
				g.a(0, 0, 800, 480);
			}
		} catch (Exception e) {
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void restart() {
		angle = duration;
		finished = false;
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void dispose() {
		image.a();
		image = null;
	}

	public void update() {
		// scale moves toward 1 by scaleStep and clamps there; a new sprite starts at scale 0, so
		// its first update lands on 1.
		if (scale != 1) {
			scale -= scaleStep;
			if (scaleStep > 0) {
				if (scale < 1) {
					scale = 1;
				}
			} else {
				if (scale > 1) {
					scale = 1;
				}
			}
		}

		if (!finished) {
			// At 0.022 per frame, a duration of 10 runs out after about 455 frames.
			angle -= 0.022f;
			if (angle <= 0) {
				angle = 0;
				finished = true;
				scale = 1.1f;
				scaleStep = 0.015f;
			}
		}
	}
}
