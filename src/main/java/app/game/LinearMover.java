/*
 * Moves a point in a straight line to the package target, with steps that grow each update. update
 * adds speed to progress, moves the longer axis by progress and the shorter axis by progress times
 * the distance ratio, then snaps to the target and finishes once either coordinate passes it. left
 * and up, fixed in the constructor, pick the sign of each step.
 */
package app.game;

public final class LinearMover {
	private float posX;
	private float posY;
	private float packageX;
	private float packageY;

	private float progress;
	private float speed;

	private float distX;
	private float distY;

	private boolean left;
	private boolean up;
	private boolean finished;

	private float stepX;
	private float stepY;

	public LinearMover(float posX, float posY, float packageX, float packageY,
			float progress, float speed) {
		if (posX > packageX) {
			left = true;
			distX = posX - packageX;
		} else {
			left = false;
			distX = packageX - posX;
		}

		if (packageY < posY) {
			up = true;
			distY = posY - packageY;
		} else {
			up = false;
			distY = packageY - posY;
		}

		this.posX = posX;
		this.posY = posY;
		this.packageX = packageX;
		this.packageY = packageY;

		// When both distances are zero, distY becomes 1 so the ratio in update never divides by zero.
		if (distX == 0 && distY == 0) distY = 1;

		this.progress = progress;
		this.speed = speed;
		this.finished = false;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public boolean isFinished() {
		return finished;
	}

	public void update() {
		progress += speed;

		// For example, distX 300, distY 100 and progress 6 give stepX 6 and stepY 2, which keeps
		// the 3:1 direction.
		if (distX > distY) {
			stepX = progress;
			stepY = progress * (distY / distX);
		} else {
			stepY = progress;
			stepX = progress * (distX / distY);
		}

		if (left) {
			if (up) {
				posX -= stepX;
				posY -= stepY;
				// The comparisons are strict, so a point landing exactly on the target finishes
				// only on the next step, when it passes and is snapped back.
				if (posX < packageX || posY < packageY) {
					posX = packageX;
					posY = packageY;
					finished = true;
				}
			} else {
				posX -= stepX;
				posY += stepY;
				if (posX < packageX || posY > packageY) {
					posX = packageX;
					posY = packageY;
					finished = true;
				}
			}
		} else {
			if (up) {
				posX += stepX;
				posY -= stepY;
				if (posX > packageX || posY < packageY) {
					posX = packageX;
					posY = packageY;
					finished = true;
				}
			} else {
				posX += stepX;
				posY += stepY;
				if (posX > packageX || posY > packageY) {
					posX = packageX;
					posY = packageY;
					finished = true;
				}
			}
		}
	}
}
