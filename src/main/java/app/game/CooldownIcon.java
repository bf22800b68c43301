/*
 * Draws one slot icon whose look follows shared GameState values. draw chooses between two calls
 * by comparing the slot's price with GameState.offset, and for some slots also its count. While
 * cooling down, draw adds an arc whose sweep tracks the time left. startCooldown loads the slot's
 * delay into angle, and update counts it down and sets ready at zero, possibly starting a scale
 * bump. index is 1-based, and every shared-array access uses index - 1.
 */
package app.game;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 冷却条
 */
public final class CooldownIcon {
	// 图片
	private v image;

	/** 坐标 */
	private int x, y;
	/** 宽度 */
	private int width;
	/** 高度 */
	private int height;

	/** 剩余冷却时间 */
	private float angle;
	/**
	 * scale starts at 0 with a positive step, so the first update subtracts 0.015, lands below 1
	 * and is clamped to 1.
	 */
	private float scale;
	private float scaleStep;
	/** 下标 */
	private int index;
	/** 是否冷却完毕 */
	private boolean ready;

	public CooldownIcon(String string, int x, int index) {
		scaleStep = 0.015f;
		this.image = new v("assets/" + string);
		this.x = x;
		this.y = 395;
		this.width = image.c();
		this.height = image.d();
		this.angle = 0.0f;
		this.index = index;
		this.ready = true;
	}

	/**
	 * 开始显示
	 */
	public final void startScaleIn() {
		// With a negative step, update adds 0.015 per call, so scale climbs from 0.85 to 1 in
		// about 10 calls and is then clamped.
		this.scale = 0.85f;
		this.scaleStep = -0.015f;
	}

	/**
	 * 绘制图片
	 * 
	 * @param g
	 */
	public final void draw(i g) {
		// Any exception, such as an index outside the shared arrays, is swallowed, so draw just
		// stops partway.
		try {

			// Slots 1, 2, 3, 5, 7, 9 and 10 take the c_2.D call only when the price exceeds
			// GameState.offset. Slots 4, 6, 8 and 11 also take it when the slot's count is
			// nonzero. Any other index skips both calls and can only get the cooldown overlay.
			switch (index) {
			case 1:
			case 2:
			case 3:
			case 5:
			case 7:
			case 9:
			case 10:
				if (GameState.slotPrices[index - 1] > GameState.offset) {
					// Subtracting half the extra size keeps scaling centred on the icon: width 80
					// at scale 1.1 moves the x argument 4 to the left.
					g.a(image,
							x - ((width >> 1) * (scale - 1.0f)),
							y - ((height >> 1) * (scale - 1.0f)),
							c_2.D,
							0.0f, null, scale, null);
				} else {
					g.a(image,
							x - ((width >> 1) * (scale - 1.0f)),
							y - ((height >> 1) * (scale - 1.0f)), null, 0.0f,
							null, scale, null);
				}
				break;
			case 4:
			case 6:
			case 8:
			case 11:
				if (GameState.slotPrices[index - 1] > GameState.offset
						|| GameState.slotCounts[index - 1] != 0) {
					g.a(image,
							x - ((width >> 1) * (scale - 1.0f)),
							y - ((height >> 1) * (scale - 1.0f)),
							c_2.D,
							0.0f, null, scale, null);
				} else {
					g.a(image,
							x - ((width >> 1) * (scale - 1.0f)),
							y - ((height >> 1) * (scale - 1.0f)), null, 0.0f,
							null, scale, null);
				}
				break;
			}
			if (!ready) {
				g.a(x, y, width, height);
				g.a(0.65f);
				g.c(c_2.C);
				// The start angle runs from 270 - 360 = -90 when angle equals the delay, up to 270
				// when angle reaches 0. With delay 2 and angle 1 it is 90.
				g.a(x - 15, y - 15, width + 30, height + 30,
						(270f - ((360 * angle) / GameState.slotDelays[index - 1])),
						270f);
				// The earlier calls passed this icon's rectangle and 0.65f. They are repeated with
				// 1f and the full 0,0,800,480 area before draw returns.
				g.a(1f);
				g.a(0, 0, 800, 480);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 是否冷却完毕
	 * 
	 * @return
	 */
	public boolean isReady() {
		return this.ready;
	}

	/**
	 * 开始冷却
	 */
	public void startCooldown() {
		this.angle = GameState.slotDelays[index - 1];
		this.ready = false;
	}

	/**
	 * 获得X坐标
	 * 
	 * @return
	 */
	public int getX() {
		return this.x;
	}

	/**
	 * 获得Y坐标
	 * 
	 * @return
	 */
	public int getY() {
		return this.y;
	}

	/**
	 * 获得宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * 获得高度
	 * 
	 * @return
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * 释放资源
	 */
	public void release() {
		this.image.a();
		this.image = null;
	}

	/**
	 * 更新缩放与冷却
	 */
	public final void update() {
		if (scale != 1f) {
			scale -= scaleStep;
			if (scaleStep > 0f) {
				if (scale < 1f) {
					scale = 1.0f;
				}
			} else if (scale > 1f) {
				scale = 1f;
			}
		}

		if (!ready) {
			// Each update removes 0.022, so a delay of 2.2 takes 100 updates to reach zero.
			angle -= 0.022f;
			if (angle <= 0) {
				angle = 0f;
				ready = true;
				// The bump only starts when the slot is affordable and has a zero count. Scale
				// jumps to 1.1, then the positive step shrinks it by 0.015 per update back to 1.
				if (GameState.slotPrices[index - 1] <= GameState.offset
						&& GameState.slotCounts[index - 1] == 0) {
					scale = 1.1f;
					scaleStep = 0.015f;
				}
			}
		}
	}
}
