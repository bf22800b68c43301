/*
 * Draws a tutorial overlay and filters touches while it is shown. setStep picks what to show,
 * stores the step negated in the shared static GameState.scoreY and sets GameState.hasWon, which
 * draw needs before it paints anything. Steps below 100 take a rectangle from hotspots, indexed by
 * the step, to decide which touches count, and animate an arrow and sometimes a hand sprite. Steps
 * of 100 and above show a hint image or a pulsing circle. draw counts frames since the last
 * setStep, and onPress and onRelease ignore everything until that count passes 30.
 */
package com.norvero.two.dimension;

import app.game.ImageItem;
import app.game.ScalableSprite;
import app.game.GameState;

import android.graphics.Point;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.k;
import loon.b.c.d.v;

/**
 * 新手指引
 */
public final class TutorialGuide {
	/**
	 * Bounce distance added to the arrow's coordinates; it climbs from 0 past 4 and falls back
	 * below 0.
	 */
	private float offset;
	/**
	 * Recomputed each frame as offset / 80 + 1, so it stays between about 1 and 1.05 and sizes the
	 * circle.
	 */
	private float scale;
	/**
	 * Rising steps are 0.12 and falling steps -0.24, so the fall takes about half as many frames
	 * as the climb: about 34 up and 17 down.
	 */
	private float offsetStep = 0.12f;
	/**
	 * Frames drawn since the last setStep: shading starts after 6 and input is accepted after 30.
	 */
	private int frameCount;
	/**
	 * Set by a press inside the hotspot and cleared by any accepted release; while set, the hand
	 * sprite goes through drawScaled instead of draw.
	 */
	private boolean touched;
	private boolean hasHotspot;
	/**
	 * Only steps 2, 5, 6, 7 and 9 assign it, and only their cases in draw use it.
	 */
	private ScalableSprite handSprite;
	/**
	 * Assigned by steps 100, 101, 102, 105 and 106; the other steps in -100..-109 draw whatever an
	 * earlier step left here.
	 */
	private ImageItem pendingSprite;
	private v circleImage = new v("assets/yindao/yuan.png");
	private v arrowImage = new v("assets/yindao/jiantou.png");
	private int circleWidth = circleImage.c();
	private int circleHeight = circleImage.d();
	// 各步骤热点区域：左上角、右下角
	private Point[][] hotspots = new Point[][] {
			{ new Point(562, 10), new Point(655, 102) },
			{ new Point(165, 110), new Point(625, 165) },
			{ new Point(0, 170), new Point(165, 380) },
			{ new Point(130, 81), new Point(565, 169) },
			{ new Point(680, 0), new Point(770, 90) },
			{ new Point(672, 15), new Point(765, 100) },
			{ new Point(10, 180), new Point(125, 290) },
			{ new Point(213, 328), new Point(380, 375) },
			{ new Point(360, 390), new Point(470, 440) },
			{ new Point(677, 180), new Point(775, 395) },
			{ new Point(330, 330), new Point(410, 404) },
			{ new Point(430, 330), new Point(510, 404) },
			{ new Point(530, 330), new Point(610, 404) },
			{ new Point(265, 90), new Point(345, 160) },
			{ new Point(702, 0), new Point(790, 85) },
	};

	/**
	 * For example, setStep(7) sets scoreY to -7, hasHotspot to true and handSprite to the enterimg
	 * image at (202, 325), while setStep(101) sets scoreY to -101, hasHotspot to false and
	 * pendingSprite to the bangdan image. Steps with no case here keep the sprite from an earlier
	 * step. frameCount is reset so the shading and input delays start over.
	 */
	public void setStep(int step) {
		GameState.scoreY = -step;
		if (step < 100) {
			hasHotspot = true;
			// 显示操作提示
			switch (step) {
			case 2:
				handSprite = new ScalableSprite("Vave/bvave.png", 0, 170);
				break;
			case 5:
				handSprite = new ScalableSprite("Vave/jiang.png", 665, 7);
				break;
			case 6:
				//抽奖
				handSprite = new ScalableSprite("Vave/choujiang/enter.png",10,180);
				break;
			case 7:
				handSprite = new ScalableSprite("Vave/choujiang/enterimg (3).png",202,325);
				break;
			case 9:
				handSprite = new ScalableSprite("Vave/herovave.png",670, 180);
				break;

			default:
				break;
			}
		} else {
			hasHotspot = false;
			// 显示聊天气泡提示
			switch (step) {
			case 100:

				pendingSprite = new ImageItem("yindaovave/chengbao.png",550,170);
				break;
			case 101:
				
				//排名
				pendingSprite = new ImageItem("yindaovave/bangdan.png",455,110);

				break;
			case 102:
				pendingSprite = new ImageItem("yindaovave/dama.png",250,110);

				break;
			case 105:
				//头像
				pendingSprite = new ImageItem("yindaovave/touxiang.png",60,120);

				break;
			case 106:
				//圆角
				pendingSprite = new ImageItem("yindaovave/yuanjiao.png",350,110);
				break;
			default:
				break;
			}
		}
		
		frameCount = 0;
		GameState.hasWon = true;
	}

	/**
	 * Everything is inside one try whose catch ignores failures, so an exception ends only the
	 * current frame's drawing.
	 */
	public void draw(i graphics) {
		try {
			if (GameState.hasWon) {
				frameCount++;
				if (frameCount > 6) {
					// 黑色半透明蒙版
					if (hasHotspot) {
						// 只在热点区保留内容，其余涂黑
						graphics.a(1);
						graphics.b(150);
						graphics.c(c_2.C);
						// For steps 0, 2, 5, 6, 7 and 9, one rectangle covers the whole 800 by 480
						// screen and the hotspot is not cut out. Other steps get four rectangles
						// around it: for step 3, with hotspot (0, 170)-(165, 380), they cover y 0
						// to 170 across the width, y from 380 down, a left strip of width 0, and
						// everything from x 165 rightward between y 170 and 380.
						if (GameState.scoreY == 0 || GameState.scoreY == -2 || GameState.scoreY == -5 || GameState.scoreY == -6|| GameState.scoreY == -7|| GameState.scoreY == -9) {
							graphics.b(0, 0, 800f, 480f);
						} else {
							// 上下左右四片
							graphics.b(0, 0, 800f,
									hotspots[-GameState.scoreY][0].y);
							graphics.b(0,
									hotspots[-GameState.scoreY][1].y, 800f, 480f);
							graphics.b(0,
									hotspots[-GameState.scoreY][0].y,
									hotspots[-GameState.scoreY][0].x,
									hotspots[-GameState.scoreY][1].y
											- hotspots[-GameState.scoreY][0].y);
							graphics.b(hotspots[-GameState.scoreY][1].x,
									hotspots[-GameState.scoreY][0].y, 800f,
									hotspots[-GameState.scoreY][1].y
											- hotspots[-GameState.scoreY][0].y);
						}
						graphics.b(255);
						graphics.h();
					} else {
						graphics.b(30);
						graphics.c(c_2.C);
						graphics.b(0, 0, 800f, 480f);
						graphics.h();
						graphics.b(255);
					}
				
					

					// scale is taken from offset before this frame's step, so it lags by one step.
					// The bounds are checked after adding, so offset ends just above 4 before
					// turning and just below 0 before rising again.
					scale = offset / 80 + 1;
					offset += offsetStep;
					if (offsetStep > 0) {
						if (offset > 4)
							offsetStep = -0.24f;
					} else {
						if (offset < 0)
							offsetStep = 0.12f;
					}
					graphics.a(8);
					// Cases match scoreY, the negated step: -2 through -14 except -8 draw the
					// arrow at a fixed spot bounced by offset, while steps 0, 1 and 8 draw none.
					// Steps 2, 5, 6, 7 and 9 also draw the hand sprite.
					switch (GameState.scoreY) {
					case -14:
						graphics.a(arrowImage, 630f + offset, 10f,
								-90f);
						break;
					case -13:
						graphics.a(arrowImage, 278f, 170f + offset,
								180f);
						break;
					case -12:
						graphics.a(arrowImage, 542f, 260f + offset);
						break;
					case -11:
						graphics.a(arrowImage, 442f, 260f + offset);
						break;
					case -10:
						graphics.a(arrowImage, 342f, 260f + offset);
						break;
					case -9:
						graphics.a(arrowImage, 700f, 100f
								+ offset);
						if (!touched) {
							handSprite.draw(graphics);
						} else {
							handSprite.drawScaled(graphics, 0F, 1F);
						}
						break;
					case -7:
						graphics.a(arrowImage, 270f, 250f
								+ offset);
						if (!touched) {
							handSprite.draw(graphics);
						} else {
							handSprite.drawScaled(graphics, 0F, 1F);
						}
						break;
					case -6:
						graphics.a(arrowImage, 50f, 100f + offset);
						if (!touched) {
							handSprite.draw(graphics);
						} else {
							handSprite.drawScaled(graphics, 0F, 1F);
						}
						break;
					case -5:
						graphics.a(arrowImage, 695f, 120f + offset,
								k.TRANS_FILP);
						if (!touched) {
							handSprite.draw(graphics);
						} else {
							handSprite.drawScaled(graphics, 0F, 1F);
						}
						break;
					case -4:
						graphics.a(arrowImage, 610f + offset, 10f,
								-90f);
						break;
					case -3:
						graphics.a(arrowImage, 570f + offset, 95f, 90f);
						break;
					case -2:
						graphics.a(arrowImage, 60f, 90f + offset);
						if (!touched) {
							handSprite.draw(graphics);
						} else {
							handSprite.drawScaled(graphics, 0F, 1F);
						}
						break;
						
					// Steps 110 to 113, 115 and 116 draw the circle; setStep has no case for them,
					// so only scoreY and hasHotspot change. The origin moves back by half of
					// circleWidth and circleHeight times (scale - 1), for example 2.5 pixels for a
					// width of 100 at scale 1.05. Some steps pass a scale reduced by 0.1, 0.3 or
					// 0.4.
					case -116:
						graphics.a(circleImage, 190-(circleWidth>>1)*(scale-1), 145-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale-0.1f, null); 
						break;
					case -115:
						graphics.a(circleImage, 610-(circleWidth>>1)*(scale-1), 115-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale-0.3f, null);
						break;
					case -113:
						graphics.a(circleImage, 430-(circleWidth>>1)*(scale-1), -45-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale, null);
						break;
					case -112:
						graphics.a(circleImage, -52-(circleWidth>>1)*(scale-1), -35-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale, null);
						break;
					case -111:
						graphics.a(circleImage, 178-(circleWidth>>1)*(scale-1), 247-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale-0.4f, null);
						break;
					case -110:
						graphics.a(circleImage, 600-(circleWidth>>1)*(scale-1), 310-(scale-1)*(circleHeight>>1), null, 0f,
								null, scale, null);
						break;
					case -109:
					case -108:
					case -107:
					case -106:
					case -105:
					case -104:
					case -103:
					case -102:
					case -101:
					case -100:
						pendingSprite.draw(graphics);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			// 绘制出错时忽略
		}
	}

	/**
	 * Returns true to accept a press, and nothing is accepted before frame 31. For hotspot steps
	 * the point must lie strictly inside: in step 3, with (0, 170)-(165, 380), a press at (100,
	 * 200) sets touched and returns true, while (0, 200) fails because x must exceed 0. Steps of
	 * 100 and above accept any point.
	 */
	public boolean onPress(int x, int y) {
		if (frameCount > 30) {
			if (hasHotspot) {
				// 处理操作
				if (x > hotspots[-GameState.scoreY][0].x
						&& y > hotspots[-GameState.scoreY][0].y
						&& x < hotspots[-GameState.scoreY][1].x
						&& y < hotspots[-GameState.scoreY][1].y) {
					touched = true;
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * touched is cleared for every release after frame 30, even one outside the hotspot. The test
	 * is the exact complement of onPress, so edges count as outside here too.
	 */
	public boolean onRelease(int x, int y) {
		if (frameCount > 30) {
			touched = false;
			if (hasHotspot) {
				// 处理操作
				if (x <= hotspots[-GameState.scoreY][0].x
						|| y <= hotspots[-GameState.scoreY][0].y
						|| x >= hotspots[-GameState.scoreY][1].x
						|| y >= hotspots[-GameState.scoreY][1].y) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
