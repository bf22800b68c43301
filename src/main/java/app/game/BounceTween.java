/*
 * Animates a scale value on each drawFrame call. From 0 it grows 0.24 per frame to 1.14, reverses
 * at a third of that speed, and snaps to 1 once it drops below 0.93. After release() it falls 0.36
 * per frame to -1.
 */
package app.game;

import loon.b.c.d.i;

public final class BounceTween {
	private loon.b.b.a_2 matrix;
	private loon.b.b.a_2 offsetMatrix;
	private float scale;
	private float velocity;
	private boolean released;
	private boolean finished;
	private int bounces;
	private final float baseVelocity = 0.24f;

	public BounceTween() {
		matrix = new loon.b.b.a_2();
		offsetMatrix = new loon.b.b.a_2();
		velocity = baseVelocity;
	}

	public float getScale() {
		return scale;
	}

	public void drawFrame(i g) {
		scale += velocity;

		if (!released) {
			if (velocity > 0) {
				if (scale > 1.14f) {
					scale = 1.14f;
					velocity = -velocity / 3;
				}
			} else if (velocity < 0) {
				if (scale < 0.93f) {
					scale = 1f;
					velocity = 0;
				}
			}
		} else {
			// Velocity never changes after release, so every later frame passes -1 again and is
			// counted; the eighth count sets finished.
			if (scale < -1.0f) {
				scale = -1.0f;
				bounces++;
				if (bounces > 7) finished = true;
			}
		}

		// scale around the screen centre
		offsetMatrix.a(400 * (1 - scale), 240 * (1 - scale));
		matrix.b(scale, scale);
		matrix.a(offsetMatrix);
		g.a(matrix);
	}

	public void release() {
		velocity = -0.36f;
		released = true;
	}

	public void drawStill(i g) {
		matrix.b(1.0f, 1.0f);
		g.a(matrix);
	}

	public boolean isFinished() {
		return finished;
	}

	public void reset() {
		velocity = baseVelocity;
		scale = 0.0f;
		released = false;
		finished = false;
		bounces = 0;
	}
}
