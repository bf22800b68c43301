/*
 * Moves a logo upward 0.25 per update. Alpha rises by 10 per update while y is above 60 and falls
 * by 6 once y is 60 or less, clamped to 0..255. The logo is marked done when y goes below 0. draw
 * passes alpha to g.b before the image and 255 after it.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 加载界面的logo间隔出现
 */
public final class FadingLogo {

	private v image;

	/** 坐标 */
	private float x, y;

	/** 透明基数 */
	private int alpha;
	/** 移动速度 */
	private float fadeStep;
	/** 是否结束 */
	private boolean done;

	public FadingLogo(int scriptid, float x, float y) {
		// scriptid is zero-based; the file number in the name is scriptid + 1.
		this.image = new v("assets/logo/chang18 ("
				+ (scriptid + 1) + ").png");
		this.x = x;
		this.y = y;
		this.fadeStep = 0.25f;
	}

	/**
	 * 绘制logo
	 * 
	 * @param g
	 */
	public final void draw(i g) {
		g.b(this.alpha);
		g.a(image, this.x, this.y);
		g.b(255);
	}

	/**
	 * 是否结束
	 * 
	 * @return
	 */
	public boolean isDone() {
		return this.done;
	}

	/**
	 * 释放logo资源
	 */
	public void release() {
		this.image.a();
		this.image = null;
	}

	/**
	 * 按固定速度上移
	 */
	public final void update() {
		y -= fadeStep;

		if (y < 0) {
			this.done = true;
		}
		if (y > 60) {
			alpha += 10;
			if (alpha > 255) {
				alpha = 255;
			}
		} else {
			alpha -= 6;
			if (alpha < 0) {
				alpha = 0;
			}
		}
	}
}
