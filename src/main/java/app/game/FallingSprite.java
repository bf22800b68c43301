/*
 * Sprite launched from posY 270 with random speeds, advanced by update and shown by draw. Gravity
 * is taken from speedY only while speedY is above -4, which limits the fall speed. While speedY is
 * positive, scale grows 0.0015 per frame up to 1.8; while it is negative, life drops by
 * decelerateY down to 0. draw passes life / 2 as an argument, negated when times is positive.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class FallingSprite {
	private double scale;
	private float scaleStep;
	private float gravity;
	private float speedX;
	private float speedY;
	private float decelerateY;
	private float posX;
	private float posY;
	private int half;
	private int life;
	private v texture;
	private int alpha;
	private int times;

	public FallingSprite(v texture, int x) {
		this.texture = texture;
		this.times = GameHelper.randomInt(-15, 15);
		this.posX = times + x;
		this.posY = 270;
		this.half = (texture.c() >> 1);
		this.scaleStep = 0.0015f;
		this.life = GameHelper.randomInt(350, 400);
		this.scale = GameHelper.randomInt(140, 160) / 100f;
		this.decelerateY = GameHelper.randomInt(42, 80) / 3.8f;

		int px = GameHelper.randomInt(0, 16);

		if (px <= 4) this.speedX = GameHelper.randomInt(40, 60) / 15f;
		else if (px <= 8) this.speedX = GameHelper.randomInt(-40, -60) / 15f;
		else if (px <= 12) this.speedX = GameHelper.randomInt(-30, -5) / 15f;
		else if (px <= 15) this.speedX = GameHelper.randomInt(5, 30) / 15f;

		int mpy = GameHelper.randomInt(0, 10);
		if (mpy <= 5) {
			this.speedY = GameHelper.randomInt(50, 70) / 6f;
		} else if (mpy <= 7) {
			this.speedY = GameHelper.randomInt(40, 50) / 6f;
		} else if (mpy <= 9) {
			this.speedY = GameHelper.randomInt(70, 85) / 6f;
		}
		this.gravity = GameHelper.randomInt(30, 70) / 99f;
		this.alpha = 255;
	}

	public int getLife() {
		return life;
	}

	public void draw(i g) {
		if (times > 0) {
			g.a(texture, (float) (posX - half * scale), posY, null, -(life / 2),
					null, (float) scale, null);
		} else {
			g.a(texture, (float) (posX - half * scale), posY, null, (life / 2),
					null, (float) scale, null);
		}
	}

	public void update() {
		if (speedY < 0) {
			// life is an int, so the compound assignment truncates: 380 - 15.8 gives 364.2, which
			// is stored as 364.
			life -= decelerateY;
			if (life < 0) {
				life = 0;
			}
		}
		// Gravity stops once speedY is at or below -4, so a step of -3.9 - 0.7 leaves it at -4.6
		// from then on.
		if (speedY > -4) {
			speedY -= gravity;
			if (speedY > 0) {
				scale += scaleStep;
				if (scale > 1.8) {
					scale = 1.8f;
				}
			}
		}
		posX += speedX;
		posY -= speedY;
	}
}
