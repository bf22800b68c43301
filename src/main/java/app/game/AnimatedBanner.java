/*
 * Animates a banner flip once triggerHit picks an index. While shaking, each draw call lowers
 * offset by 25. Draw passes the image field with a width argument that falls from width toward
 * zero, then passes images[index] with a width that grows back to width. Draw both steps and
 * renders the animation, so the flip's speed follows how often draw is called. isFinished turns
 * true once offset is clamped at -width. activateEnd switches the non-shaking draw to the call
 * that also passes c_2.D.
 */
package app.game;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 翻转切换图片的横幅
 */
public final class AnimatedBanner {
	// 默认
	private v image;
	// 翻转后的图片
	private v[] images;

	/** 坐标 */
	private int x, y;
	/** 宽度 */
	private int width;
	/** 高度 */
	private int height;
	/** 下标 */
	private int index;
	/** 偏移=(-width,width) */
	private int offset;
	/** 是否开始翻转 */
	private boolean shaking;
	/** 翻转是否完成 */
	private boolean finished;
	/** 结束状态 */
	private boolean finalPhase;

	public AnimatedBanner(v defImg, v[] images, int x) {
		this.images = new v[5];
		this.image = defImg;
		this.images = images;
		this.x = x;
		this.y = 100;
		this.width = defImg.c();
		this.height = defImg.d();
		// offset starts at width and drops 25 per draw until it goes below -width. For a 250-wide
		// image, after k calls offset is 250 - 25k, so finished is set on call 21.
		this.offset = width;
	}

	/**
	 * 开始翻转到指定图片
	 * 
	 * @param index
	 */
	public final void triggerHit(int index) {
		this.index = index;
		this.shaking = true;
	}

	/**
	 * 当前是否触发
	 * 
	 * @return
	 */
	public boolean isActive() {
		return shaking;
	}

	/**
	 * 绘制横幅
	 * 
	 * @param g
	 */
	public final void draw(i g) {
		if (shaking) {
			if (!finished) {
				offset -= 25;
				// Clamping keeps -offset at most width, so the width argument for images[index]
				// never exceeds the image's own width.
				if (offset < -width) {
					finished = true;
					offset = -width;
				}
			}
			// Positive offset uses the default image and zero or negative uses images[index]. Both
			// x arguments subtract half the passed width from x, so the span stays centred on x:
			// offset 100 gives x - 50 with width 100. index must be a valid index into images; it
			// is not checked.
			if (offset > 0) {
				g.a(image, (x - (offset >> 1)), y, offset,
						height, 0f, 0f, width, height);
			} else {
				g.a(images[this.index], (x + (offset >> 1)), y,
						-offset, height, 0f, 0f, width, height);
			}
		} else if (finalPhase) {
			g.a(image, x - (width >> 1), y,
					c_2.D);
		} else {
			g.a(image, x - (width >> 1), y);
		}
	}

	/**
	 * 是否结束
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 激活结束状态
	 */
	public void activateEnd() {
		this.finalPhase = true;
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

}
