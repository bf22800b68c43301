/*
 * Drifts an image up 1.5 and sideways 2.5 per move call, reversing sideways once it passes 10
 * pixels either side of its start, while alpha falls 15 per call from 330 to 0; draw shifts x by
 * GameState.scrollOffset.
 */
package app.game;

public final class FloatingSprite {

	
	public FloatingSprite(loon.b.c.d.v img, float startX, float startY, int layer) {
		image = img;
		x = startX;
		y = startY;
		alpha = 330;
		speedX = 2.5F;
		speedY = 1.5F;
		maxX = (int) (startX + 10);
		minX = (int) (startX - 10);
		depth = layer;
	}
	
	private loon.b.c.d.v image;
	private float x;
	private float y;
	private int alpha;
	private float speedX;
	private float speedY;
	private int maxX;
	private int minX;
	private int depth;
	
	public final float getY() {
		return y;
	}

	public final void draw(loon.b.c.d.i g) {
		// alpha starts above 255, so the sprite stays fully opaque for the first frames
		if (alpha < 255) {
			g.b(alpha);
		}
		g.a(image, x - GameState.scrollOffset, y);
		g.b(255);
	}

	public final float getX() {
		return x;
	}

	public final int getDepth() {
		return depth;
	}

	public final int getAlpha() {
		return alpha;
	}

	public final void move() {
		y = y - speedY;
		x = x - speedX;
		if (x < minX || x > maxX) {
			speedX = -speedX;
		}
		// From 330, alpha first drops below 255 on the 6th call (240) and reaches 0 on the 22nd.
		alpha -= 15;
		if (alpha < 0) {
			alpha = 0;
		}
	}
}
