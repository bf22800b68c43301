/*
 * Draws the step-by-step guide layer over the current scene and decides which touches may pass
 * through it. show(step) loads that step's images, writes the step into GameState.scoreY and sets
 * GameState.isBoss. From then on, draw and isTouchAllowed read both each frame. Steps under 100
 * also draw a mask around a hotspot rectangle and accept touches only inside it. Steps from 100
 * have no mask. dispose must come last, since it drops the shared images that draw uses.
 */
package com.norvero.two.dimension;

import app.game.GameState;

import android.graphics.Point;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class GuideOverlay {//新手引导层
	private v currentImage, itemImage;
	/**
	 * Each row belongs to one masked step, indexed by GameState.scoreY, and holds the top-left and
	 * bottom-right corners of the open area. Row 1 spans 800x480, so step 1 accepts a touch almost
	 * anywhere.
	 */
	private Point[][] hotspots = {
			{new Point(10, 395), new Point(90, 468)},
			{new Point(0, 0), new Point(800, 480)},
			{new Point(555, 400), new Point(625, 470)},
			{new Point(105, 395), new Point(185, 468)},
			{new Point(200, 395), new Point(280, 468)},
			{new Point(295, 395), new Point(375, 468)},
			{new Point(390, 395), new Point(470, 468)},
			{new Point(640, 400), new Point(710, 470)}
	};
	/**
	 * bobOffset swings between about 0 and 4 and drives both the arrow's bounce and scale, which
	 * stays roughly between 1.0 and 1.04.
	 */
	private float angle, scale, bobOffset, bobSpeed = 0.12F;
	/**
	 * Counts the frames drawn since the last show(); isTouchAllowed refuses every touch until it
	 * passes 30.
	 */
	private int frameIndex;
	private v boyImage = new v("assets/yindao/nan.png");
	private v girlImage = new v("assets/yindao/nv.png");
	private v arrowImage = new v("assets/yindao/jiantou.png");
	private v circleImage = new v("assets/yindao/yuan.png");
	/**
	 * Read once, then used by draw to shift the scaled circle so it grows about its centre.
	 */
	private int circleWidth = circleImage.c();
	private int circleHeight = circleImage.d();
	private boolean maskVisible = false;

	public final void hide() {
		maskVisible = false;
	}

	/**
	 * A step under 100 loads image q<step> and turns the mask on; 100 and above loads f<step-100>
	 * with no mask. For example, step 103 loads f3.png plus item image f33.png.
	 */
	public final void show(int step) {
		GameState.scoreY = step;
		if (currentImage != null) currentImage.a();
		if (step < 100) {
			maskVisible = true;
			currentImage = new v("assets/yindao/q" + step + ".png");
		} else {
			maskVisible = false;
			currentImage = new v("assets/yindao/f" + (step - 100) + ".png");
		}
		// isBoss is the shared flag that makes draw render this layer, and makes MainGame pause
		// scene updates and route touches through isTouchAllowed.
		GameState.isBoss = true;
		frameIndex = 0;
		// The old item image is cleared first, so only steps 100, 103, 104 and 109 end up with
		// one.
		if (itemImage != null) { itemImage.a(); itemImage = null; }
		switch (GameState.scoreY) {
			case 100:
				itemImage = new v("assets/yindao/f00.png");
				break;
			case 103:
				itemImage = new v("assets/yindao/f33.png");
				break;
			case 104:
				itemImage = new v("assets/yindao/f44.png");
				break;
			case 109:
				itemImage = new v("assets/game/diaoluo/3.png");
				break;
			default:
				if (itemImage != null) {
					itemImage.a();
					itemImage = null;
				}
		}
	}

	public final void draw(i graphics) {
		// Any exception is swallowed, which ends that frame's drawing early.
		try {
			if (GameState.isBoss) {
				// angle climbs 0.5 per frame and wraps after 360, so one turn takes 720 frames; it
				// is negated when drawn.
				angle += 0.5F;
				if (angle > 360) angle = 0.0F;
				++frameIndex;
				// The four calls take their bounds from the hotspot corners: above the top y, from
				// the bottom y down, and the strips left and right between them. This leaves the
				// hotspot itself out. For step 0, (10,395)-(90,468), the left strip is 10 wide and
				// 73 tall.
				if (maskVisible) {
					graphics.a(1);
					graphics.b(120);
					graphics.c(c_2.C);
					graphics.b(0.0F, 0.0F, 800.0F, hotspots[GameState.scoreY][0].y);
					graphics.b(0.0F, hotspots[GameState.scoreY][1].y, 800.0F, 480.0F);
					graphics.b(0.0F, hotspots[GameState.scoreY][0].y, hotspots[GameState.scoreY][0].x, hotspots[GameState.scoreY][1].y - hotspots[GameState.scoreY][0].y);
					graphics.b(hotspots[GameState.scoreY][1].x, hotspots[GameState.scoreY][0].y, 800.0F, hotspots[GameState.scoreY][1].y - hotspots[GameState.scoreY][0].y);
					graphics.b(255);
					graphics.h();
				} else {
					graphics.b(20);
					graphics.c(c_2.C);
					graphics.b(0.0F, 0.0F, 800.0F, 480.0F);
					graphics.h();
					graphics.b(255);
				}
				// scale is taken before bobOffset moves. bobOffset rises 0.12 per frame until past
				// 4 (34 frames), then falls at twice that speed until below 0.
				scale = 1 + bobOffset / 100;
				bobOffset += bobSpeed;
				if (bobSpeed > 0) {
					if (bobOffset > 4) bobSpeed = -0.24F;
				} else {
					if (bobOffset < 0.0F) bobSpeed = 0.12F;
				}
				graphics.a(8);
				// Each step places its own text image and figures; steps with no case, such as 7,
				// draw only the mask.
				switch (GameState.scoreY) {
					case 0:
						graphics.a(currentImage, 100.0F, 230.0F);
						graphics.a(girlImage, 210.0F, 320.0F);
						graphics.a(arrowImage, 25.0F, bobOffset + 320);
						break;
					case 1:
						graphics.a(currentImage, 220.0F, 50.0F);
						graphics.a(boyImage, 160.0F, 190.0F);
						// Subtracting half of circleWidth and circleHeight times (scale - 1) keeps
						// the centre fixed. With circleWidth 100 and scale 1.04, the circle shifts
						// 2 left.
						graphics.a(circleImage, -30 - (circleWidth >> 1) * (scale - 1), 235 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 2:
						graphics.a(currentImage, 220.0F, 240.0F);
						graphics.a(girlImage, 260.0F, 310.0F);
						graphics.a(arrowImage, 560.0F, 330 + bobOffset);
						break;
					case 3:
						graphics.a(currentImage, 240.0F, 130.0F);
						graphics.a(boyImage, 120.0F, 150.0F);
						graphics.a(arrowImage, 120.0F, bobOffset + 320);
						break;
					case 4:
						graphics.a(currentImage, 250.0F, 210.0F);
						graphics.a(girlImage, 410.0F, 310.0F);
						graphics.a(arrowImage, 215.0F, bobOffset + 320);
						break;
					case 5:
						graphics.a(currentImage, 200.0F, 210.0F);
						graphics.a(girlImage, 420.0F, 310.0F);
						graphics.a(arrowImage, 310.0F, bobOffset + 320);
						break;
					case 6:
						graphics.a(currentImage, 170.0F, 60.0F);
						graphics.a(girlImage, 540.0F, 250.0F);
						graphics.a(boyImage, 145.0F, 160.0F);
						graphics.a(arrowImage, 405.0F, bobOffset + 320);
						break;
					case 100:
						graphics.j();
						graphics.a(currentImage, 250.0F, 50.0F);
						// The item is drawn twice, the second with TRANS_MIRROR, and the pair
						// spread apart and back as bobOffset changes.
						graphics.a(itemImage, 70.0F - bobOffset, 120.0F);
						graphics.a(itemImage, 465.0F + bobOffset, 120.0F, loon.b.c.d.k.TRANS_MIRROR);
						break;
					case 101:
						graphics.a(currentImage, 220.0F, 50.0F);
						graphics.a(boyImage, 160.0F, 190.0F);
						graphics.a(circleImage, -25 - (circleWidth >> 1) * (scale - 1), 235 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 102:
						graphics.a(currentImage, 430.0F, 190.0F);
						graphics.a(girlImage, 520.0F, 320.0F);
						graphics.a(circleImage, 630.0F, 110.0F);
						graphics.a(circleImage, 630 - (circleWidth >> 1) * (scale - 1), 110 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 103:
						graphics.a(currentImage, 150.0F, 45.0F);
						// The x position is recomputed each frame from GameState.cameraX minus
						// scrollOffset.
						graphics.a(itemImage, GameState.cameraX - GameState.scrollOffset, 300.0F);
						break;
					case 104:
						graphics.a(currentImage, 150.0F, 45.0F);
						graphics.a(itemImage, GameState.cameraX - GameState.scrollOffset, 282.0F);
						break;
					case 105:
						graphics.a(currentImage, 240.0F, 20.0F);
						graphics.a(boyImage, 180.0F, 130.0F);
						graphics.a(circleImage, -10 - (circleWidth >> 1) * (scale - 1), -70 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 106:
						graphics.a(currentImage, 220.0F, 5.0F);
						graphics.a(boyImage, 155.0F, 130.0F);
						graphics.a(circleImage, 350 - (circleWidth >> 1) * (scale - 1), -80 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 107:
						graphics.a(currentImage, 410.0F, 50.0F);
						graphics.a(girlImage, 505.0F, 180.0F);
						graphics.a(circleImage, 625 - (circleWidth >> 1) * (scale - 1), -80 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 108:
						graphics.a(currentImage, 350.0F, 180.0F);
						graphics.a(girlImage, 340.0F, 310.0F);
						graphics.a(circleImage, 0 - (circleWidth >> 1) * (scale - 1), 90 - (scale - 1) * (circleHeight >> 1), null, -angle, null, scale, null);
						break;
					case 109:
						graphics.a(currentImage, 60.0F, 120.0F);
						graphics.a(girlImage, 360.0F, 250.0F);
						graphics.a(arrowImage, 475.0F, bobOffset + 190);
						graphics.a(itemImage, 466.0F, 245.0F, null, 0f, null, 0.85F, null);
						break;
					case 110:
						graphics.a(currentImage, 320.0F, 210.0F);
						graphics.a(girlImage, 200.0F, 317.0F);
						break;
					case 111:
						graphics.a(currentImage, 125.0F, 250.0F);
						graphics.a(girlImage, 200.0F, 317.0F);
						graphics.a(boyImage, 350.0F, 245.0F);
						break;
					case 112:
						graphics.a(currentImage, 190.0F, 75.0F);
						graphics.a(girlImage, 540.0F, 270.0F);
						graphics.a(boyImage, 130.0F, 180.0F);
						break;
					case 113:
						graphics.a(currentImage, 150.0F, 80.0F);
						graphics.a(girlImage, 500.0F, 250.0F);
						graphics.a(boyImage, 190.0F, 170.0F);
						break;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Touches are refused for the first 30 frames after show(). After that, with the mask, only
	 * points strictly inside the hotspot pass: for step 0, (50,430) passes but (10,430) on the
	 * edge does not. Without the mask, every point passes.
	 */
	public final boolean isTouchAllowed(int x, int y) {//响应点触区域
		boolean acceptTouch = true;
		if (frameIndex > 30) {
			if (maskVisible) {
				if (x <= hotspots[GameState.scoreY][0].x || y <= hotspots[GameState.scoreY][0].y
						|| x >= hotspots[GameState.scoreY][1].x || y >= hotspots[GameState.scoreY][1].y) acceptTouch = false;
			}
		} else acceptTouch = false;
		return acceptTouch;
	}

	/**
	 * Calls a() on every image and nulls the fields, so this object cannot draw again;
	 * MainGame.releaseGuide drops it and markGuideDone builds a new one.
	 */
	public final void dispose() {
		boyImage.a();
		boyImage = null;
		girlImage.a();
		girlImage = null;
		arrowImage.a();
		arrowImage = null;
		circleImage.a();
		circleImage = null;
		if (currentImage != null) {
			currentImage.a();
			currentImage = null;
		}
		if (itemImage != null) {
			itemImage.a();
			itemImage = null;
		}
	}
}
