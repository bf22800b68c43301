/*
 * Three-card animation advanced by update and shown by draw. Before reveal() each card wobbles at
 * its own random speed with 0.85 alpha. After reveal() alpha falls 0.03 per frame while the
 * spreads move 5 per frame, until finished stops all drawing. reset(), which the constructor also
 * runs, re-rolls the speeds and clears the state.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class CardSpread {
	private float spreadA;
	private float spreadB;
	private float spreadC;

	private float slideA;
	private float slideB;
	private float slideC;

	private float speedA;
	private float speedB;
	private float speedC;

	private Float alpha;

	private boolean revealed;
	private boolean finished;

	private v[] cards = new v[3];

	public CardSpread(v[] images) {
		// The passed array replaces the default three-slot one, so it must hold at least three
		// entries for draw to index.
		cards = images;
		reset();
	}

	public void draw(i g) {
		if (!finished) {
			if (revealed) {
				g.a(alpha.floatValue());
				g.a(cards[0], 50 + slideA + spreadA, 50 + slideA);
				g.a(cards[1], -slideB + spreadB, 280 - slideB);
				g.a(cards[2], 530 - slideC + spreadC, 90 + slideC);
				g.a(1);
			} else {
				g.a(0.85f);
				g.a(cards[0], 50 + slideA, 50 + slideA);
				g.a(cards[1], -slideB, 280 - slideB);
				g.a(cards[2], 530 - slideC, 90 + slideC);
				g.a(1);
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void finish() {
		finished = true;
	}

	public boolean isRevealed() {
		return revealed;
	}

	public void reveal() {
		revealed = true;
	}

	public void reset() {
		alpha = 0.85f;

		this.speedA = (float) (GameHelper.randomInt(20, 30) / 153.0);
		this.speedB = (float) (GameHelper.randomInt(20, 30) / 154.0);
		this.speedC = (float) (GameHelper.randomInt(20, 30) / 155.0);

		this.spreadA = 0;
		this.spreadB = 0;
		this.spreadC = 0;

		this.slideA = 0;
		this.slideB = 0;
		this.slideC = 0;

		this.revealed = false;
		this.finished = false;
	}

	public void update() {
		if (!finished) {
			if (revealed) {
				alpha += -0.03f;
				if (alpha < 0.0f) alpha = 0.0f;

				spreadA -= 5;
				spreadB -= 5;
				spreadC += 5;

				// spreadA falls 5 per frame from 0, so finishing takes 51 frames; alpha has
				// already reached 0 after 29 frames.
				if (spreadA < -250) {
					finished = true;
				}
			} else {
				// idle wobble within +/-7 pixels
				slideA -= this.speedA;
				slideB -= this.speedB;
				slideC -= this.speedC;

				if (slideA > 7 || slideA < -7) this.speedA = -this.speedA;
				if (slideB > 7 || slideB < -7) this.speedB = -this.speedB;
				if (slideC > 7 || slideC < -7) this.speedC = -this.speedC;
			}
		}
	}
}
