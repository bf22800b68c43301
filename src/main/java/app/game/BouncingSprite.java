/*
 * Sprite with random launch values. Each update subtracts scaleStep from speedY and moves posY by
 * -speedY, so posY first drops and then climbs to floor, a random value between posY + 100 and
 * posY + 130, where it rebounds. draw offsets x by GameState.scrollOffset.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BouncingSprite {
	private float scaleStep;
	private float speedX;
	private float speedY;
	private float posX;
	private float posY;
	private float floor;
	private int bounces;
	private int half;
	private v texture;
	private double scale;

	public BouncingSprite(v texture, int x, int y) {
		this.texture = texture;
		this.posX = GameHelper.randomInt(-15, 15) + x;
		this.posY = y;
		this.half = (texture.c() >> 1);
		this.scale = GameHelper.randomInt(80, 110) / 120f;

		// px picks a speed band. For example, px 3 gives randomInt(15, 25) / 16, about 0.94 to
		// 1.56, and px 17 to 20 give the fastest bands, near 2.5 to 3.1 either way.
		int px = GameHelper.randomInt(0, 21);

		if (px <= 5) this.speedX = GameHelper.randomInt(15, 25) / 16f;
		else if (px <= 10) this.speedX = GameHelper.randomInt(-25, -15) / 16f;
		else if (px <= 13) this.speedX = GameHelper.randomInt(-15, -2) / 16f;
		else if (px <= 16) this.speedX = GameHelper.randomInt(2, 15) / 16f;
		else if (px <= 18) this.speedX = GameHelper.randomInt(40, 50) / 16f;
		else if (px <= 20) this.speedX = GameHelper.randomInt(-50, -40) / 16f;

		this.speedY = GameHelper.randomInt(40, 90) / 6f;
		this.scaleStep = GameHelper.randomInt(30, 70) / 70f;

		this.speedY = Math.round(speedY * 100) / 100f;
		this.speedX = Math.round(speedX * 100) / 100f;
		this.scaleStep = Math.round(scaleStep * 100) / 100f;

		this.floor = GameHelper.randomInt((int) (posY + 100),
				(int) (posY + 130));
	}

	public int getBounces() {
		return bounces;
	}

	public void draw(i g) {
		g.a(texture, (float) (posX - GameState.scrollOffset - half * scale), posY, null,
				(float) (posX * 1.5), null, (float) scale, null);
	}

	public void update() {
		if (posY < floor) {
			speedY -= this.scaleStep;
			posY -= speedY;
		} else {
			// On reaching floor, speedY flips sign and halves: -8 becomes 4, and posY backs off by
			// 8. Each rebound is therefore weaker and is counted.
			speedY = -speedY / 2f;
			posY -= speedY * 2;
			bounces++;
		}
		posX += speedX;
	}
}
