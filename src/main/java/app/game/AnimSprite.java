/*
 * Animates a sprite through frame indices, moves it right by speedBase, and fades it once x
 * reaches limitX. It does this through two separate update/draw pairs. update and render step
 * through an array of whole frames, using one entry per seven indices. updateAnim and draw scroll
 * strip sheets: first six columns of the first sheet, then three of the second. Every draw call
 * subtracts GameState.scrollOffset from x.
 */
package app.game;

public final class AnimSprite {

	private loon.b.c.d.v[] frames;
	private int frameIndex, frameWidth, frameHeight, secondFrameWidth, secondFrameHeight;
	private int y, alpha, id;
	private float limitX, x;
	private boolean finished;
	private Float speedBase;

	public AnimSprite(loon.b.c.d.v firstSheet, loon.b.c.d.v secondSheet, float x, int y, float limitX) {

		this.x = x;
		this.y = y;
		this.frames = new loon.b.c.d.v[4];
		this.frames[0] = firstSheet;
		this.frames[1] = secondSheet;
		// The divisor 6 matches draw's offset frameIndex / 3, which runs 0 to 5 over indices 0–17.
		// The second sheet's 3 matches its offset frameIndex >> 1, which is capped at 2.
		this.frameWidth = this.frames[0].c() / 6;
		this.frameHeight = this.frames[0].d();
		this.secondFrameWidth = this.frames[1].c() / 3;
		this.secondFrameHeight = this.frames[1].d();
		this.limitX = limitX;
		this.alpha = 255;
		this.speedBase = 22.0f;
		this.id = 71;
	}

	public AnimSprite(loon.b.c.d.v[] frames, float x, int y, float limit, int id) {
		this.frames = frames;
		this.x = x;
		this.y = y;
		this.frameWidth = frames[0].c();
		this.frameHeight = frames[0].d();
		this.limitX = limit;
		this.alpha = 255;
		this.speedBase = 16.0f;
		this.id = id;
	}

	public final void render(loon.b.c.d.i p) {

		p.b(this.alpha);
		// Indices 0–6 pick frames[0], 7–13 frames[1], 14–20 frames[2] and 21 frames[3], so this
		// path needs an array of at least four entries.
		if (frameIndex < 21) p.a(this.frames[this.frameIndex / 7], this.x - GameState.scrollOffset, this.y, null, this.frameIndex * 15, new loon.b.b.g(this.frameWidth >> 1, this.frameHeight >> 1), 1.0f, null);
		else p.a(this.frames[this.frameIndex / 7], this.x - GameState.scrollOffset, this.y);
		p.b(255);
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final int getFrameWidth() {
		return this.frameWidth;
	}

	public final void draw(loon.b.c.d.i p) {

		p.b(this.alpha);
		if (this.finished) {
			p.a((int) (this.x - GameState.scrollOffset), this.y + 25, this.secondFrameWidth, this.secondFrameHeight);
			p.a(this.frames[1], this.x - GameState.scrollOffset - (this.frameIndex >> 1) * this.secondFrameWidth, this.y + 25);
			p.a(0, 0, 800, 480);
		}
		else {
			p.a((int) (this.x - GameState.scrollOffset), this.y, this.frameWidth, this.frameHeight);
			p.a(this.frames[0], this.x - GameState.scrollOffset - this.frameIndex / 3 * this.frameWidth, this.y);
			p.a(0, 0, 800, 480);
		}
		p.b(255);
	}

	public final int getId() {
		return this.id;
	}

	public final int getAlpha() {
		return this.alpha;
	}

	public final float getX() {
		return this.x;
	}

	public final void update() {

		if (this.frameIndex == 21) {
			this.x += this.speedBase;
			this.finished = true;
		}
		else frameIndex++;
		if (this.x >= this.limitX) {
			// Past limitX, alpha drops 35 per call: 255, 220, …, 10, then it clamps to 0 on the
			// eighth call.
			this.alpha -= 35;

			if (this.alpha < 0) this.alpha = 0;
		}
	}

	public final void updateAnim() {

		if (this.finished) {
			this.frameIndex++;
			// Movement starts only from the fourth call of the second phase, and the cap at 4
			// holds the last column, since 4 >> 1 = 2.
			if (this.frameIndex > 3) this.x += this.speedBase;
			if (this.frameIndex > 4) this.frameIndex = 4;
			if (this.x >= this.limitX) {
				this.alpha -= 35;
				if (this.alpha < 0) this.alpha = 0;
			}
		}
		else {
			this.frameIndex++;
			// Index 18 ends the first sheet, which has six columns at three calls each. frameIndex
			// restarts at 0 so the second sheet begins at its first column.
			if (this.frameIndex > 17) {
				this.frameIndex = 0;
				this.finished = true;
			}
		}
	}
}
