/*
 * Runs one enemy as a four-state machine: 0 idle and walking, 1 hit, 2 attack, 3 death. update()
 * advances it one tick per call, and draw() renders it from the same frame counter. init() must
 * run first, because it stores the four animation strips, works out per-frame sizes and sets
 * speed, position and gauge from GameState tables read at index id - 1. Other code changes the
 * state through setState() and the gauge through setGaugeValue(); the gauge call starts a display
 * window that draw() counts down.
 */
package app.enemy;

import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class DinoNpc2 implements Npc {

	/**
	 * Current state (0 idle, 1 hit, 2 attack, 3 death); both update() and draw() switch on it, and
	 * state 3 is never left because setState() ignores requests once it is reached.
	 */
	private int state;

	/**
	 * Tick counter within the current animation; the strip frame shown is frame / framesPerTick,
	 * so with framesPerTick 3 each frame stays up for three ticks.
	 */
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
	/**
	 * Countdown set to 1500 in init() and lowered by 15 per tick once the death strip has
	 * finished; draw() caps it at 255 before use, and getHealth() returns it.
	 */
	private int fadeValue;
	private float floatSpeed;
	private int hp;
	private boolean flipped;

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
	 * Ticks since the last resetTicker(); idle walking happens only while it is at least
	 * GameState.slotRanges[id - 1].
	 */
	private int moveTimer;
	/**
	 * Unrounded x that gains floatSpeed on each walking tick; posX is its int truncation, so 100
	 * becomes 98.3, 96.6, 94.9, giving posX 98, 96, 94.
	 */
	private float preciseX;
	/**
	 * Allows one attack: it is cleared when state 2 is entered and set again only when a hit runs
	 * to its end, so two attacks need a completed hit between them.
	 */
	private boolean canCounter;

	private final float defaultSpeed = -1.7f;

	@Override
	public final void update() {
		frame++;
		// moveTimer grows in every state, including hit, attack and death.
		moveTimer++;
		switch (state) {
		case 0: // idle
			// With 9 idle frames and framesPerTick 3 the idle loop covers frame 0..26 and wraps to
			// 0 on the 27th tick.
			if (frame > (idleFrameCount * framesPerTick) - 1) {
				frame = 0;
				// random chance to vocalize
				if (GameHelper.randomInt(0, 15) == 1) {
					SoundManager.playPositionalSound("dinpc2deyi.ogg", posX, 1.0f);
				}
			}
			if (moveTimer >= GameState.slotRanges[id - 1]) {
				preciseX += floatSpeed;
			}
			posX = (int) preciseX;
			break;

		case 1: // hit
			if (frame > (hitFrameCount * framesPerTick) - 1) {
				// When frame reaches 15 (5 frames × 3), it is pinned back to 14 so the last hit
				// frame stays shown, and each such tick counts in hitCounter; the 21st one returns
				// to idle and re-arms canCounter.
				hitCounter++;
				frame = (hitFrameCount * framesPerTick) - 1;
				if (hitCounter > 20) {
					frame = 0;
					state = 0;
					hitCounter = 0;
					canCounter = true;
				}
			}
			break;

		case 2: // attack
			// The single attack frame is held three times as long: 1 × 3 × 3 = 9 ticks, after
			// which the state drops to idle without re-arming canCounter.
			if (frame > (attackFrameCount * 3 * framesPerTick) - 1) {
				frame = 0;
				state = 0;

			}
			break;

		case 3: // death
			if (frame > (deathFrameCount * framesPerTick) - 1) {
				// frame is held at the last death tick (20 for 7 frames) while fadeValue falls by
				// 15 per tick, reaching 0 after 100 held ticks and staying there.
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
		if (this.state != 3) {
			// An attack request takes effect only from idle with canCounter set; otherwise it is
			// dropped and the current animation carries on.
			if (s == 2) {
				if (canCounter && this.state == 0) {
					this.frame = 0;
					this.state = s;
					canCounter = false;
					SoundManager.playPositionalSound("dinpc2beihit.ogg", posX, 1.0f);
				}
			} else {
				// Any other value is applied without checks and restarts its animation at frame 0;
				// only 1 and 3 play a sound.
				this.frame = 0;
				this.state = s;
				switch (s) {
				case 1:
					SoundManager.playPositionalSound("dinpc2hit.ogg", posX, 1.0f);
					break;
				case 3:
					SoundManager.playPositionalSound("dinpc2die.ogg", posX, 1.0f);
					break;
				}
			}
		}
	}

	@Override
	public final void draw(i gr) {
		if (state != 3) {
			// flashTimer is advanced here rather than in update(), so the gauge window counts
			// draw() calls: setGaugeValue() sets 1, draws raise it from 2 to 59, and at 60 it
			// returns to 0, which shows the gauge for 58 draws.
			if (flashTimer != 0) {
				flashTimer++;
				if (flashTimer >= 60) {
					flashTimer = 0;
				}
			}

			if (flashTimer < 60 && flashTimer > 0) {
				gr.a(flashFrames[0], (posX - GameState.scrollOffset) + 45, posY - spriteHeight - 10, hpBarFullWidth,
						flashFrames[0].d());
				// hpBarWidth, scaled in setGaugeValue(), is passed between the two flashFrames
				// draws.
				gr.a((posX - GameState.scrollOffset) + 45, posY - spriteHeight - 10, hpBarWidth, 480);
				gr.a(flashFrames[1], (posX - GameState.scrollOffset) + 45, posY - spriteHeight - 10, c_2.y);
				gr.a(0, 0, 800, 480);
			}
			gr.a(portrait, (posX - GameState.scrollOffset) + 53, posY - 10, null, 0.0f, null, 0.75f, null);
		}
		switch (state) {
		case 0: // idle
			gr.a(posX - GameState.scrollOffset, 0, idleFrameWidth, 480);
			// Subtracting (frame / framesPerTick) × idleFrameWidth shifts the strip left so the
			// current frame's slice starts at posX; frame 7 gives index 2 and a shift of two
			// widths.
			gr.a(idleSprite, ((posX - (frame / framesPerTick) * idleFrameWidth) - GameState.scrollOffset), posY - spriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 1: // hit
			gr.a((posX - GameState.scrollOffset) - 10, 0, hitFrameWidth, 480);
			gr.a(hitSprite, ((posX - (frame / framesPerTick) * hitFrameWidth) - GameState.scrollOffset) - 10,
					posY - hitSpriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 2: // attack
			gr.a(posX - GameState.scrollOffset, 0, attackFrameWidth, 480);
			// frame / (framesPerTick × 3) is 0 for all 9 attack ticks, so the attack frame never
			// changes.
			gr.a(attackSprite, ((posX - (frame / (framesPerTick * 3)) * attackFrameWidth) - GameState.scrollOffset),
					posY - attackSpriteHeight);
			gr.a(0, 0, 800, 480);
			break;

		case 3: // death
			if (frame == ((deathFrameCount * framesPerTick) - 1)) {
				// Of the 100 countdown ticks from 1500, the first 83 still pass 255 after the cap,
				// and only the last 17 pass lower values.
				int alpha = fadeValue;
				if (alpha > 255) {
					alpha = 255;
				}
				gr.b(alpha);

				gr.a((posX - GameState.scrollOffset) + 50, 0, deathFrameWidth, 480);
				// (deathFrameCount - 1) × deathFrameWidth equals (20 / 3) × deathFrameWidth, so
				// this is the same last frame the other branch would use.
				gr.a(deathSprite, (posX - ((deathFrameCount - 1) * deathFrameWidth) - GameState.scrollOffset) + 50,
						posY - deathSpriteHeight);
				gr.a(0, 0, 800, 480);
				gr.b(255);
			} else {
				gr.a((posX - GameState.scrollOffset) + 50, 0, deathFrameWidth, 480);
				gr.a(deathSprite, (posX - (frame / framesPerTick) * deathFrameWidth) - GameState.scrollOffset + 50,
						posY - deathSpriteHeight);
				gr.a(0, 0, 800, 480);
			}
			break;
		}
	}

	@Override
	public final void init(v[] sprites, v port, float fs, int id, int sx, int sy, boolean fl, v[] flash) {
		portrait = port;
		flashFrames = flash;
		/** Setup the sprites. */
		idleSprite = sprites[0];
		hitSprite = sprites[1];
		attackSprite = sprites[2];
		deathSprite = sprites[3];
		flipped = fl;
		this.id = id;
		/** Setup the number of frames in each animation. */
		idleFrameCount = 9;
		hitFrameCount = 5;
		attackFrameCount = 1;
		deathFrameCount = 7;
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
		// id is 1-based: the GameState tables are read at id - 1, so the gauge starts at
		// unitCounts[id - 1].
		hp = GameState.unitCounts[id - 1];
		// set the time delay for movement.
		moveTimer = GameState.slotRanges[id - 1];
		// The full gauge width is 90% of flash[0].c(), truncated, and the current width starts
		// equal to it.
		hpBarFullWidth = (int) (flash[0].c() * 0.90);
		hpBarWidth = hpBarFullWidth;
		canCounter = true;
	}

	@Override
	public final int getLevel() {
		return id;
	}

	@Override
	public final void setGaugeValue(int v) {
		// Setting flashTimer to 1 makes draw() show the gauge for its next 58 calls.
		flashTimer = 1;
		hp = v;
		if (GameState.unitCounts[id - 1] != 0) {
			// The multiply comes before the divide to keep int precision: a full width of 180, v
			// 50 and a maximum of 100 give 9000 / 100 = 90; a zero maximum leaves the old width.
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
		// Reported x is posX plus a fixed 60, without the scroll offset that draw() subtracts.
		return posX + 60;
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
		// Zeroing the ticker stops idle walking until update() has counted it back up to
		// GameState.slotRanges[id - 1].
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
