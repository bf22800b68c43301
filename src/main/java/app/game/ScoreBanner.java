/*
 * Screen effect whose constructor picks one of five modes and stores a type code. A matching draw
 * method then both advances and renders the effect on each call, and sets finished at the end. The
 * 14-argument constructor serves drawTiles, the number one (type 10) serves drawRepeat, the
 * five-argument one (type -4) serves drawRising, the two-image one (type -1) serves drawExplode,
 * and the single-image one (type -2) serves drawBounce.
 */
package app.game;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class ScoreBanner {
	private v image;
	private float posX;
	private float posY;
	private int tileWidth;
	private int tileHeight;
	private int digitCount;
	private float scale;
	private float scaleStep;
	private boolean vertical;
	private int tick;
	private int type;

	private int fadeStep;
	/**
	 * Calls spent on each tile; tick is divided by it, so it must not be 0.
	 */
	private int framesPerTile;

	private int alpha;
	private boolean finished;
	private float speedX;
	private float speedY;
	float minX;
	float minY;
	private float width;
	private float height;
	private float secondWidth;
	private float secondHeight;
	private float offsetX;
	private float baseY;
	private int maxCount;
	/**
	 * Frame counter in drawExplode and drawBounce, the constructor flag in drawRising, and the
	 * current power of ten in drawRepeat.
	 */
	private int counter;
	private v secondImage;
	private float targetOffsetX;
	private float targetOffsetY;
	private c_2 tint;

	int frameIndex;
	boolean reversed;
	int loopCount;
	float shadowY;

	v digitImage;
	v bonusImage;
	v overlayImage;
	int value;
	float maxScale;

	public float getPosY() {
		return posY;
	}

	public float getPosX() {
		return posX;
	}

	public void drawTiles(i g) {
		if (!finished) {
			scale += scaleStep;
			tick++;

			// tick holds at its last frame; for example, 4 tiles at 3 frames each holds at 11.
			// Then alpha falls by fadeStep, and a fadeStep of 0 finishes at once.
			if (tick > digitCount * framesPerTile - 1) {
				tick = digitCount * framesPerTile - 1;
				if (fadeStep == 0) {
					finished = true;
				} else {
					alpha -= fadeStep;
					if (alpha < 0) {
						alpha = 0;
						finished = true;
					}
				}
			}
			posX += speedX;
			posY += speedY;
		}

		if (alpha > 255) g.b(255);
		else {
			g.a(1);
			g.b(alpha);
		}

		if (!vertical) {
			g.a((int) (posX - GameState.scrollOffset), 0, (int) (tileWidth * scale),
					480);
			// The x argument drops one scaled tile width per tile index: index 2, tileWidth 50 and
			// scale 1 give posX - scrollOffset - 100.
			g.a(image, posX - GameState.scrollOffset - tick / framesPerTile * (tileWidth * scale),
					posY - (scale - 1) * tileHeight, tint, 0, null, scale, null);
			g.a(0, 0, 800, 480);
		} else {
			g.a(image, posX - GameState.scrollOffset - (tileWidth >> 1) * scale + 40 * scale,
					posY - scale * (tileHeight >> 1) - 90 * scale, tint, 0, null, scale, null);
			g.a(image, posX - GameState.scrollOffset - (tileWidth >> 1) * scale,
					posY - scale * (tileHeight >> 1), tint, -(alpha >> 2), null, scale, null);
			g.a(image, posX - GameState.scrollOffset - (tileWidth >> 1) * scale + 80 * scale,
					posY - scale * (tileHeight >> 1), tint, (alpha >> 2), null, scale, null);
		}

		g.b(255);
		g.a(8);
	}

	public void drawExplode(i g) {
		if (!finished) {
			counter++;
			// For the first 40 frames offsetX gains 90 per frame, held at 800 from frame 9, after
			// which the target offsets drift by speedX and speedY. After that, scale shrinks by
			// 0.1 per frame to 0.
			if (counter > maxCount) {
				scale -= 0.1f;
				offsetX += 47;
				if (scale <= 0) {
					scale = 0;
					finished = true;
				}
			} else {
				offsetX += 90;
				if (offsetX > 800) {
					offsetX = 800;
					targetOffsetX += speedX;
					targetOffsetY += speedY;
				}
			}
		}
		g.a((int) (offsetX - 400 - scale * (width / 2)),
				(int) (baseY - scale * (height / 2)), (int) (scale * width), (int) (scale * height));
		g.a(image, offsetX - 400 - scale * (width / 2), baseY - scale
				* (height / 2), null, 0, new loon.b.b.g(scale * (width / 2), scale * (height / 2)), scale,
				null);

		if (offsetX >= 800) {
			g.a(secondImage, offsetX + targetOffsetX - 400 - scale
					* (secondWidth / 2), targetOffsetY - scale * (secondHeight / 2), null, 0, new loon.b.b.g(
					scale * (secondWidth / 2), scale * (secondHeight / 2)), scale, null);
		}
		g.a(0, 0, 800, 480);
	}

	public int getType() {
		return type;
	}

	public void drawRising(i g) {
		tick++;
		posX += speedX;
		offsetX = posX - GameState.scrollOffset - width;

		if (counter == 0 && offsetX > 0) offsetX = 0;

		shadowY = posY - height / 2 * scale;

		g.a((int) offsetX, (int) shadowY, (int) width, (int) (height * scale));
		// height is a ninth of image.d(), so with framesPerTile 5 a tick of 12 shifts the y
		// argument by 2 * height * scale.
		g.a(image, offsetX, shadowY - tick / framesPerTile * height * scale, width, image.d()
				* scale);

		// From tick 19, scale swings between about 0.7 and 1.2 in 0.15 steps. Each arrival at tick
		// 29 bumps loopCount and jumps back to 19 while loopCount is below 5, so that span plays
		// five times before tick passes 44 and finishes.
		if (tick >= framesPerTile * 4 - 1) {
			scale += scaleStep;
			frameIndex++;

			if (frameIndex > 10) {
				frameIndex = 0;
			}

			if (scale < 0.7 || scale > 1.2) {
				scaleStep = -scaleStep;
			}

			if (tick == framesPerTile * 6 - 1) {
				loopCount++;
				if (loopCount < 5) {
					tick = framesPerTile * 4 - 1;
				}
			} else if (tick > framesPerTile * 9 - 1) {
				finished = true;
			}

			if (tick <= framesPerTile * 6 - 1) {
				if (counter == 0) {
					if (offsetX == 0) {
						g.a((int) offsetX, (int) shadowY, (int) width, (int) (height * scale));
					} else {
						g.a((int) offsetX, (int) shadowY, (int) posX - GameState.scrollOffset + 100,
								(int) (height * scale));
					}
				} else
					g.a((int) (offsetX + 90), (int) shadowY, (int) width, (int) (height * scale));
				g.c(c_2.w);
				// five moving speed lines
				for (int i = 0; i < 5; i++) {
					if (i > 2) {
						g.b(offsetX + width - (4 - i) % 3 * 65 - frameIndex * 120,
								posY - 16 + i * 8, 250 - (4 - i) % 3 * 50, 2.0f);
					} else {
						g.b(offsetX + width - i % 3 * 65 - frameIndex * 120,
								posY - 16 + i * 8, 250 - i % 3 * 50, 2.0f);
					}
				}
				g.h();
			}
		}
		g.a(0, 0, 800, 480);
	}

	public void drawBounce(i g) {
		posX -= speedX;
		posY -= speedY;

		if (reversed) {
			if (posX > 800) {
				finished = true;
			}
		} else {
			// The banner holds at minX. The 16th frame there pushes counter past 15 and flips both
			// speeds, so the banner retraces its path and finishes once posX passes 800.
			if (posX <= minX) {
				posX = minX;
				counter++;
				if (counter > 15) {
					counter = 0;
					reversed = true;
					speedX = -speedX;
					speedY = -speedY;
				}
			}
			if (posY <= minY) posY = minY;
		}

		g.a(image, posX, posY);
	}

	public ScoreBanner(v image) {
		this.image = image;
		this.speedX = 20f;
		// speedY keeps both axes in step: image.c() 190 and image.d() 90 give speedY 100 * 20 /
		// 200 = 10, so minX 600 and minY 280 are reached together after 10 frames.
		this.speedY = (float) (image.d() + 10) * speedX / (image.c() + 10);
		this.posX = 800;
		this.posY = 380;
		this.minX = posX - image.c() - 10;
		this.minY = posY - image.d() - 10;
		this.type = -2;
	}

	public boolean isFinished() {
		return finished;
	}

	public void drawRepeat(i g) {
		scale += 0.025f;
		// Finishing needs posY below minY, which is 20 less than the start y, so speedY must be
		// negative; a speedY of -2 finishes 11 frames after scale reaches maxScale.
		if (scale > maxScale) {
			scale = maxScale;
			posY += speedY;
			if (posY < minY) {
				posY = minY;
				finished = true;
			}
		}
		counter = 0;
		// draw the value one digit at a time, each clipped to its tile
		for (int i = 0; i < digitCount; ++i) {
			g.a((int) (posX - ((tileWidth - 5) * i - digitCount * (tileWidth >> 1)) * scale
					- GameState.scrollOffset), 0, (int) (tileWidth * scale),
					480);
			// counter holds 10^i, so digit i is value / counter % 10; for 352, that gives 5 at i 1
			// and 3 at i 2. The default case multiplies the previous power.
			if (i != 0) {
				switch (i) {
				case 1:
					counter = 10;
					break;
				case 2:
					counter = 100;
					break;
				case 3:
					counter = 1000;
					break;
				case 4:
					counter = 10000;
					break;
				case 5:
					counter = 100000;
					break;
				default:
					counter *= 10;
					break;
				}

				// Each higher digit lowers the x argument by (tileWidth - 5) * scale, so the ones
				// digit gets the largest x with 5 of overlap, and digit * tileWidth picks the
				// tile.
				g.a(digitImage, posX
						- ((tileWidth - 5) * i + value / counter % 10 * tileWidth - digitCount
								* (tileWidth >> 1)) * scale - GameState.scrollOffset, posY
						- (tileHeight >> 1) * scale, tint, 0, null, scale, null);
			} else {
				g.a(digitImage, posX - (value % 10 * tileWidth - digitCount * (tileWidth >> 1) - i
						* 5) * scale - GameState.scrollOffset, posY - (tileHeight >> 1) * scale,
						tint, 0, null, scale, null);
			}
		}

		g.a(0, 0, 800, 480);

		if (bonusImage != null) {
			g.a(bonusImage, posX - (digitCount >> 1) * tileWidth * scale - GameState.scrollOffset,
					posY, tint, 0, null, scale, null);
		}

		if (overlayImage != null) {
			g.a(overlayImage, posX - digitCount * (tileWidth >> 1) * scale - GameState.scrollOffset,
					posY - (tileHeight >> 1) * scale, tint, 0, null, scale, null);
		}
	}

	public ScoreBanner(v digitImage, v bonusImage, v overlayImage, int value,
			float x, float y, float speedY, float scale, float maxScale) {
		this.digitImage = digitImage;
		this.bonusImage = bonusImage;
		this.overlayImage = overlayImage;
		this.posX = x;
		this.posY = y;
		this.minY = posY - 20;
		this.speedX = 0;
		this.speedY = speedY;
		this.tileWidth = digitImage.c() / 10;
		this.tileHeight = digitImage.d();
		this.value = value;
		this.digitCount = String.valueOf(value).length();
		this.scale = scale;
		this.maxScale = maxScale;
		this.tint = null;
		this.type = 10;
	}

	public ScoreBanner(v image, float x, float y, float speed, int flag) {
		this.image = image;
		this.speedX = speed;
		this.posX = x;
		this.posY = y;
		this.counter = flag;
		this.width = image.c();
		this.height = image.d() / 9;
		this.type = -4;
		this.framesPerTile = 5;
		this.scale = 1;
		this.scaleStep = -0.15f;
		this.offsetX = 0;
	}

	public ScoreBanner(v image, v image2, float x1, float x2, float y1, float y2) {
		this.image = image;
		this.secondImage = image2;
		this.offsetX = 0;
		this.type = -1;
		// This is integer division, so image.d() 101 gives baseY 190; x2 becomes targetOffsetY,
		// and y1 and y2 become the drift speeds.
		this.baseY = 240 - image.d() / 2;
		this.width = image.c();
		this.height = image.d();
		this.targetOffsetX = x1;
		this.targetOffsetY = x2;
		this.secondWidth = image2.c();
		this.secondHeight = image2.d();
		this.scale = 1;
		this.speedX = y1;
		this.speedY = y2;
		this.maxCount = 40;
	}

	public ScoreBanner(v image, int n, boolean vertical, float x, float y, float speedX,
			float speedY, int framesPerTile, float scale, float scaleStep, c_2 c, int alpha,
			int fadeStep, int type) {
		this.image = image;
		this.digitCount = n;
		this.type = type;
		this.posX = x;
		this.posY = y;
		this.vertical = vertical;
		this.fadeStep = fadeStep;
		this.framesPerTile = framesPerTile;
		this.tileWidth = image.c() / n;
		this.tileHeight = image.d();
		this.scale = scale;
		this.scaleStep = scaleStep;
		this.tint = c;
		this.speedX = speedX;
		this.speedY = speedY;
		this.alpha = alpha;
	}
}
