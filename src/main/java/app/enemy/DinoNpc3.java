/*
 * Drives a second enemy kind through the same four states as DinoNpc2 (0 idle and walking, 1 hit,
 * 2 attack, 3 death), one tick per update() call, with draw() rendering from the same frame
 * counter. init() has to run first, since it fills in the sprites, frame sizes, speed, position
 * and gauge from GameState tables at index id - 1. Its idle cycle pauses on the opening frame for
 * 21 ticks and walks only during the later frames. setState() and setGaugeValue() are how other
 * code changes the state and the displayed gauge.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class DinoNpc3 implements Npc {

	/**
	 * 0 idle, 1 hit, 2 attack, 3 death; setState() never leaves 3.
	 */
	private int state;

	private int frame;
	private int framesPerTick = 3;
	private int idleFrameCount;
	private int hitFrameCount;
	private int attackFrameCount;
	private int deathFrameCount;

	private int posX;
	private int posY;
	// length of the frames
	private int idleFrameWidth;
	private int spriteHeight;
	private int hitFrameWidth;
	private int hitSpriteHeight;
	private int attackFrameWidth;
	private int attackSpriteHeight;
	private int deathFrameWidth;
	private int deathSpriteHeight;
	private int baseX;
	private int baseY;
	private int id;
	private int fadeValue;
	private float floatSpeed;
	private int hp;
	private boolean flipped;
	// counts the pauses at the start of the idle animation
	private int idleCycles;

	/** Reference to the portrait. */
	private v portrait;
	/** Enemy-health bar values. */
	private int hpBarWidth, hpBarFullWidth, flashTimer;
	/** Indicator icon. */
	private v[] flashFrames;
	/** Enemy NPC animations. */
	private v idleSprite;
	private v hitSprite;
	private v attackSprite;
	private v deathSprite;
	/** hit counter. */
	private int hitCounter;
	/**
	 * Walking needs this to be at least GameState.slotRanges[id - 1]; init() starts it there so
	 * walking begins at once.
	 */
	private int moveTimer;
	/**
	 * Keeps the fractional part of movement; at -3.0 per walking tick posX is always a whole step
	 * of 3.
	 */
	private float preciseX;
	/**
	 * Cleared when an attack starts and set again only when a hit state finishes.
	 */
	private boolean canCounter;
	private final float defaultSpeed = -3.0f;

	@Override
	public final void update() {
		frame++;
		moveTimer++;
		switch (state) {
		case 0: // idle
			// 9 frames × 3 ticks: frame runs 0..26 and wraps to 0 on the 27th tick.
			if (frame > (idleFrameCount * framesPerTick) - 1) {
				frame = 0;
			}
			// Movement happens only for frames 7..26, which is 20 ticks per cycle, or 60 pixels at
			// -3.0, and only once moveTimer has reached the slot delay.
			if (frame > framesPerTick * 2) {
				if (moveTimer >= GameState.slotRanges[id - 1]) {
					preciseX += floatSpeed;
				}
			} else {
				// At frame 1 the counter rewinds frame to 0, so the next tick lands on 1 again;
				// this repeats 20 times, and the 21st arrival resets idleCycles and lets the cycle
				// continue.
				if (frame == 1) {
					idleCycles++;
					if (idleCycles > 20) {
						idleCycles = 0;
					} else {
						frame--;
					}
				}
			}
			// posX is refreshed from preciseX even on pause ticks, where it does not change.
			posX = (int) preciseX;
			break;

		case 1: // hit
			// 6 hit frames × 3 pins frame at 17; each extra tick counts, and the 6th (hitCounter >
			// 5) returns to idle and re-arms canCounter.
			if (frame > (hitFrameCount * framesPerTick) - 1) {
				hitCounter++;
				frame = (hitFrameCount * framesPerTick) - 1;
				if (hitCounter > 5) {
					frame = 0;
					state = 0;
					hitCounter = 0;
					canCounter = true;
				}
			}
			break;

		case 2: // attack
			// One attack frame held for 9 ticks, then back to idle with canCounter still cleared.
			if (frame > (attackFrameCount * 3 * framesPerTick) - 1) {
				frame = 0;
				state = 0;
			}
			break;

		case 3: // death
			// frame is held at 17 (6 frames × 3) and fadeValue drops by 15 per tick, from 1500 to
			// 0 in 100 ticks.
			if (frame > (deathFrameCount * framesPerTick) - 1) {
				frame = (deathFrameCount * framesPerTick) - 1;
				fadeValue -= 15;
				if (fadeValue <= 0) {
					fadeValue = 0;
				}
			}
			break;
		}
	}

	@Override
	public final void setState(int s) {
		// Death is final: every later request is ignored.
		if (this.state != 3) {
			if (s == 2) {
				// An attack is accepted only from idle with canCounter set; otherwise the call
				// does nothing.
				if (canCounter && this.state == 0) {
					this.frame = 0;
					this.state = s;
					canCounter = false;
					SoundManager.playPositionalSound("dinpc1beihit.ogg", posX, 1.0f);
				}
			} else {
				// Any other state restarts at frame 0; states 1 and 3 each play their own sound.
				this.frame = 0;
				this.state = s;
				switch (s) {
				case 1:
					SoundManager.playPositionalSound("dinpc3hit.ogg", posX, 1.0f);
					break;
				case 3:
					SoundManager.playPositionalSound("dinpc3die.ogg", posX, 1.0f);
					break;
				}
			}
		}
	}

	@Override
	public final void draw(i gr) {
		if (state != 3) {
			// The gauge window is counted in draw() calls: after setGaugeValue() sets 1, 58 draws
			// show it, then the timer returns to 0.
			if (flashTimer != 0) {
				flashTimer++;
				if (flashTimer >= 60) {
					flashTimer = 0;
				}
			}
			if (flashTimer < 60 && flashTimer > 0) {
				// The gauge block sits at posX + 90 and the top of the idle strip, shifted by the
				// same scroll offset as the body.
				gr.a(flashFrames[0], (posX - GameState.scrollOffset) + 90, posY - spriteHeight);
				gr.a((posX - GameState.scrollOffset) + 90, posY - spriteHeight, hpBarWidth, 480);
				gr.a(flashFrames[1], (posX - GameState.scrollOffset) + 90, posY - spriteHeight, c_2.y);
				gr.a(0, 0, 800, 480);
			}
			gr.a(portrait, (posX - GameState.scrollOffset) + 100, posY - 10, null, 0.0f, null, 0.75f, null);
		}

		switch (state) {
		case 0: // idle
			gr.a(posX - GameState.scrollOffset, 0, idleFrameWidth, 480);
			// The strip is shifted left by (frame / 3) frame widths; during the pause frame is 0
			// or 1, so index 0 is shown.
			gr.a(idleSprite, ((posX - (frame / framesPerTick) * idleFrameWidth) - GameState.scrollOffset), posY - spriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 1: // hit
			gr.a((posX - GameState.scrollOffset) + 45, 0, hitFrameWidth, 480);
			// The hit strip is drawn 45 pixels right of posX and the attack strip 55, while the
			// idle strip has no offset.
			gr.a(hitSprite, ((posX - (frame / framesPerTick) * hitFrameWidth) - GameState.scrollOffset) + 45,
					posY - hitSpriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 2: // attack
			gr.a((posX - GameState.scrollOffset) + 55, 0, attackFrameWidth, 480);
			gr.a(attackSprite, ((posX - (frame / (framesPerTick * 3)) * attackFrameWidth) - GameState.scrollOffset) + 55,
					posY - attackSpriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 3: // death
			// When update() has pinned frame at 17, the countdown capped at 255 is passed to gr.b;
			// 5 × deathFrameWidth matches 17 / 3 × deathFrameWidth, so the frame is the same one
			// as in the other branch.
			if (frame == ((deathFrameCount * framesPerTick) - 1)) {
				int alpha = fadeValue;
				if (alpha > 255) {
					alpha = 255;
				}
				gr.b(alpha);
				gr.a((posX - GameState.scrollOffset) + 80, 0, deathFrameWidth, 480);
				gr.a(deathSprite, (posX - ((deathFrameCount - 1) * deathFrameWidth) - GameState.scrollOffset) + 80,
						posY - deathSpriteHeight);
				gr.a(0, 0, 800, 480);
				gr.b(255);
			} else {
				gr.a((posX - GameState.scrollOffset) + 80, 0, deathFrameWidth, 480);
				gr.a(deathSprite, (posX - (frame / framesPerTick) * deathFrameWidth) - GameState.scrollOffset + 80,
						posY - deathSpriteHeight);
				gr.a(0, 0, 800, 480);
			}
			break;
		}
	}

	@Override
	public final void init(v[] sprites, v port, float fs, int id, int sx, int sy, boolean fl, v[] flash) {
		portrait = port;
		/** Setup the sprites. */
		flashFrames = flash;
		idleSprite = sprites[0];
		hitSprite = sprites[1];
		attackSprite = sprites[2];
		deathSprite = sprites[3];
		flipped = fl;
		this.id = id;
		/** Setup the number of frames in each animation. */
		idleFrameCount = 9;
		hitFrameCount = 6;
		attackFrameCount = 1;
		deathFrameCount = 6;
		/** Setup the width of each frame in the animation strips. */
		idleFrameWidth = sprites[0].c() / idleFrameCount;
		spriteHeight = sprites[0].d();
		hitFrameWidth = sprites[1].c() / hitFrameCount;
		hitSpriteHeight = sprites[1].d();
		attackFrameWidth = sprites[2].c() / attackFrameCount;
		attackSpriteHeight = sprites[2].d();
		deathFrameWidth = sprites[3].c() / deathFrameCount;
		deathSpriteHeight = sprites[3].d();
		/** Set the base coordinate. */
		baseX = 0;
		baseY = 0;
		/** Set how fast the NPC walks. */
		floatSpeed = defaultSpeed;
		/** Length of time to fade. */
		fadeValue = 1500;
		// set position of the Npc.
		preciseX = sx;
		posX = sx;
		posY = sy;
		// The GameState tables use id - 1, so id must be at least 1.
		hp = GameState.unitCounts[id - 1];
		// set the time delay for movement.
		moveTimer = GameState.slotRanges[id - 1];
		// The full gauge is 85% of flash[0].c(): a value of 200 gives 170.
		hpBarFullWidth = (int) (flash[0].c() * 0.85);
		hpBarWidth = hpBarFullWidth;
		canCounter = true;
	}

	@Override
	public final int getLevel() {
		return id;
	}

	@Override
	public final void setGaugeValue(int v) {
		// Restarts the 58-draw gauge window.
		flashTimer = 1;
		hp = v;
		if (GameState.unitCounts[id - 1] != 0) {
			// Scaled as full × v / max with the multiply first: 170 × 30 / 60 = 85; a zero maximum
			// keeps the old width.
			hpBarWidth = hpBarFullWidth * v / GameState.unitCounts[id - 1];
		}
	}

	@Override
	public final int getIdleFrameWidth() {
		return idleFrameWidth;
	}

	@Override
	public final int getIdleFrameHeight() {
		return spriteHeight;
	}

	@Override
	public final int getX() {
		// posX plus a fixed 105; no scroll offset is applied here.
		return posX + 105;
	}

	@Override
	public final int getY() {
		return posY;
	}

	@Override
	public final int getState() {
		return state;
	}

	@Override
	public final boolean isFlipped() {
		return flipped;
	}

	@Override
	public final int getFrameTick() {
		return frame;
	}

	@Override
	public final int getHealth() {
		return fadeValue;
	}

	@Override
	public final int getGaugeValue() {
		return hp;
	}

	@Override
	public final int getTicker() {
		return moveTimer;
	}

	@Override
	public final void resetTicker() {
		// Walking stops until update() brings the ticker back to GameState.slotRanges[id - 1].
		moveTimer = 0;
	}

	@Override
	public final int getHitCounter() {
		return hitCounter;
	}

	@Override
	public final void resetHitCounter() {
		hitCounter = 0;
	}

	@Override
	public final int getTicksPerFrame() {
		return framesPerTick;
	}
}
