/*
 * Moves a sprite 15 units per update: rightward for types 0, 1 and 2, leftward for any other type.
 * Types below 100 fade out once x reaches targetX from the left; types 100 and above fade out once
 * x reaches it from the right. Before that point they fade in toward 255, by 35 per update. Types
 * 0, 1 and 2 map to slots 2, 4 and 8, and other types use the type itself as the slot. draw
 * subtracts GameState.scrollOffset from x.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 移动并淡入淡出的精灵
 */
public final class FlyingSprite {

	private v image;

	private boolean done;

	/** 当前下标 */
	private int frameIndex;
	/** 缩放倍数 */
	private float scale;

	/** 图片宽度 */
	private int width;
	/** 图片高度 */
	private int height;

	/** 坐标 */
	private int x, y;

	/** 速度 */
	private Float speed;
	/** 当前透明值 */
	private int alpha;
	/** 目的地X坐标 */
	private float targetX;
	/** 类型 */
	private int type;
	/** 槽序号 */
	private int slot;

	public FlyingSprite(v image, float scale, int x, int y,
			int type, boolean done, float levelX) {
		this.image = image;
		this.x = x;
		this.y = y;

		this.width = image.c();
		this.height = image.d();
		this.targetX = levelX;

		this.type = type;
		this.done = done;
		this.scale = scale;
		// Starting at 130 means the first update gives 165 when fading in, or 95 when fading out.
		this.alpha = 130;
		// x is an int, so x += speed truncates. With ±15 every step is exactly 15.
		this.speed = 15f;

		if (type == 0) {
			this.slot = 2;
		} else if (type == 1) {
			this.slot = 4;
		} else if (type == 2) {
			this.slot = 8;
		} else {
			this.slot = type;
			this.speed = -15f;
		}
	}

	/**
	 * 获得槽编号
	 * 
	 * @return
	 */
	public final int getSlot() {
		return this.slot;
	}

	/**
	 * 绘制图片
	 * 
	 * @param g
	 */
	public final void draw(i g) {
		g.b(this.alpha);
		// Type 116 cycles frameIndex 0, 1, 2 on each draw. The image's x is shifted left by
		// frameIndex thirds, so that frame lines up with the one-third-wide rectangle at the
		// sprite's screen x. For width 300 and frame 2, the rectangle is 100 wide and the image
		// starts 200 to its left.
		if (type == 116) {
			this.frameIndex++;
			if (frameIndex > 2) {
				this.frameIndex = 0;
			}
			g.a(x - GameState.scrollOffset, y, width / 3, height);
			g.a(image, x - GameState.scrollOffset - (width / 3)
					* frameIndex, y, null, 0.0F, null, scale, null);
			g.a(0, 0, 800, 480);
		} else {
			g.a(image, x - GameState.scrollOffset, y, null, 0.0F,
					null, scale, null);
		}
		g.b(255);
	}

	/**
	 * 是否结束
	 * 
	 * @return
	 */
	public boolean isDone() {
		return done;
	}

	/**
	 * 返回Y坐标
	 * 
	 * @return
	 */
	public int getY() {
		return this.y;
	}

	/**
	 * 获得显示宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		int rWidth;
		// For type 116 the image holds three frames side by side, so one frame's width is
		// reported.
		if (type == 116) {
			rWidth = width / 3;
		} else {
			rWidth = width;
		}
		return rWidth;
	}

	/**
	 * 返回当前透明度
	 * 
	 * @return
	 */
	public int getAlpha() {
		return this.alpha;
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
	 * 更新位置与透明度
	 */
	public final void update() {
		this.x += speed;
		if (type < 100) {
			if (x >= targetX) {
				this.alpha -= 35;
				if (alpha < 0) {
					this.alpha = 0;
				}
			} else {
				this.alpha += 35;
				if (alpha > 255) {
					this.alpha = 255;
				}
			}
		} else {
			if (x <= targetX) {
				this.alpha -= 35;
				if (alpha < 0) {
					this.alpha = 0;
				}
			} else {
				this.alpha += 35;
				if (alpha > 255) {
					this.alpha = 255;
				}
			}
		}
	}
}
