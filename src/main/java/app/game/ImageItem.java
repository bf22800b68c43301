/*
 * Builds a v from "assets/" plus the given path and records its c() and d() values as width and
 * height. The image is drawn at a fixed position, or shifted horizontally by a caller-supplied
 * offset. Both draw methods swallow any exception thrown by the call. release calls a() on the
 * image and then nulls it.
 */
package app.game;

import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 图片元素
 */
public final class ImageItem {
	// 图片
	private v image;

	/** 坐标 */
	private int x, y;
	/** 宽 */
	private int width;
	/** 高 */
	private int height;
	private float speed;
	private float velocity;

	public ImageItem(String path, int x, int y) {
		this.speed = 0.01f;
		this.image = new v("assets/" + path);
		this.x = x;
		this.y = y;
		this.width = image.c();
		this.height = image.d();
		this.velocity = -0.02f;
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
		try {
			g.a(image, x, y);
		} catch (Exception ex) {
		}
	}

	/**
	 * 带偏移绘制
	 * 
	 * @param g
	 * @param offset
	 */
	public final void drawOffset(i g, int offset) {
		try {
			g.a(image, x + offset, y);
		} catch (Exception ex) {
		}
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
	 * 返回图片宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * 返回图片高度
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
