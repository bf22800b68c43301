/*
 * Plays a strip animation and finishes it by fading out, by stopping at once, by pulsing its
 * scale, or, in flag mode, by swinging alpha up and down. render does both jobs. Each call
 * advances frame, alpha, position and scale, then hands the current column to p.a. The call rate
 * therefore sets the speed, and isDone tells the caller when the effect has ended.
 */
package app.game;

import loon.b.c.c_2;

public final class FadeEffect {

	private loon.b.c.d.v image;
	private float x;
	private float y;
	private c_2 drawStyle;
	private int frameDelay;
	private int width;
	private int height;
	private boolean done;
	private int alpha;
	private int step;
	private int frameCount;
	private int frame;
	private boolean bounces;
	private int bounceCount;
	private float scale;
	private float vx;
	private float vy;
	private float scaleStep;
	private boolean flag;
	
	public FadeEffect(loon.b.c.d.v image, int frames, float x, float y, int frameDelay, int alpha, int step, boolean bounces) {
		this.image = image;
		this.frameCount = frames;
		this.x = x;
		this.y = y;
		this.step = step;
		this.frameDelay = frameDelay;
		// Each of the frames columns is c() / frames wide, and each is held for frameDelay calls.
		this.width = image.c() / frames;
		this.height = image.d();
		this.drawStyle = null;
		this.vx = 0.0f;
		this.vy = 0.0f;
		this.alpha = alpha;
		this.bounces = bounces;
		this.scale = 1.0f;
		this.scaleStep = 0.04f;
		// 透明度 200、步长 6 时改为透明度往返闪烁
		if (alpha == 200 && step == 6) this.flag = true;
	}

	public final void render(loon.b.c.d.i p) {

		if (!this.done) {
			if (!this.flag) {
				++this.frame;
				// frame is pinned at the last column's final tick, for example 11 for 4 columns
				// with delay 3. A step of 0 then ends the effect at once, while any other step
				// lowers alpha every call until it drops below 0.
				if (this.frame > this.frameCount * this.frameDelay - 1) {
					this.frame = this.frameCount * this.frameDelay - 1;
					if (this.step == 0) this.done = true;
					else {
						this.alpha -= this.step;
						if (this.alpha < 0) {
							this.alpha = 0;
							this.done = true;
						}
					}
				}
				this.x += this.vx;
				this.y += this.vy;
				if (this.bounces) {
					this.scale += this.scaleStep;

					// Starting from 1.0 in steps of 0.04, the scale leaves the 0.94–1.06 band at
					// 1.08 on the second call and reverses. The fourth reversal ends the effect.
					// This runs independently of the frame count.
					if (this.scale <= 1.06f && this.scale >= 0.94f) {}
					else {
						this.scaleStep = -this.scaleStep;
						this.bounceCount += 1;

						if (this.bounceCount > 3) {
							this.bounces = false;
							this.scale = 1.0f;
							this.done = true;
						}
					}
				}
			}
			else {
				this.alpha += this.step;
				if (this.alpha > 240 || this.alpha < 100) {
					this.step = -this.step;
					this.bounceCount += 1;
					if (this.bounceCount > 3) this.done = true;
				}
			}
		}

		if (this.alpha > 255) p.b(255);
		else p.b(this.alpha);
		p.a((int)this.x, 0, this.width, 480);
		p.a(this.image, this.x - (float)(this.frame / this.frameDelay) * (float)this.width - (this.scale - 1.0f) * (float)(this.width >> 1), this.y - (this.scale - 1.0f) * (float)(this.height >> 1), this.drawStyle, 0.0f, null, this.scale, null);
		p.a(0, 0, 800, 480);
		p.b(255);
	}

	public final boolean isDone() {
		return this.done;
	}
}
