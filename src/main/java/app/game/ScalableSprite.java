package app.game;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 可缩放绘制的图片
 */
public final class ScalableSprite {
	// 默认
	private v image;

	/** 坐标 */
	private int x, y;
	/** 宽度 */
	private int width;
	/** 高度 */
	private int height;

	public ScalableSprite(String string, int x, int y) {
		this.image = new v("assets/" + string);
		this.x = x;
		this.y = y;
		this.width = image.c();
		this.height = image.d();
	}

	/**
	 * 构建图标
	 * 
	 * @param image
	 * @param x
	 * @param y
	 */
	public ScalableSprite(v image, int x, int y) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = image.c();
		this.height = image.d();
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
	 * 绘制图片
	 * 
	 * @param g
	 */
	public final void draw(i g) {
		g.a(image, x, y);
	}

	/**
	 * 根据百分比绘制
	 * 
	 * @param g
	 * @param offset
	 * @param percent
	 */
	public final void drawScaled(i g, float offset,
			float percent) {
		// Moves the top-left by (percent - 1) times half the size so the scaled image stays
		// centred; e.g. width 100 at 1.2 starts 10 px further left. offset shifts only y, and odd
		// sizes halve rounding down.
		g.a(image, x - (percent - 1.0f) * (width >> 1) + 0.0F, y
				- (percent - 1.0f) * (height >> 1) + offset,
				c_2.D,
				0.0f, null, percent, null);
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
	 * 根据百分比绘制
	 * 
	 * @param g
	 * @param offset
	 * @param percent
	 */
	public final void drawScaledRight(i g, float offset,
			float percent) {
		// Same placement as drawScaled, drawn with c_2.G instead of c_2.D.
		g.a(image, x - (percent - 1.0f) * (width >> 1) + 0.0F, y
				- (percent - 1.0f) * (height >> 1) + offset,
				c_2.G, 0.0f,
				null, percent, null);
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
	 * 释放图片资源
	 */
	public void release() {
		this.image.a();
		this.image = null;
	}

}
