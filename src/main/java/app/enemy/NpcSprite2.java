/*
 * Drives a simpler enemy with four states. Idle (0) loops a strip with a pause and scrolls left, 1
 * plays an attack and holds, 2 is a brief hit reaction, and 3 is a terminal death that fades.
 * update() advances the tick counter and setState() applies requests with sound cues. draw()
 * renders the strip plus a health bar that appears for a short time after each setGaugeValue()
 * call. init() must run first.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class NpcSprite2 implements Npc {

	private int state;
	private int stageIndex;
	private float scrollSpeed;
	private boolean canFlinch;
	private int frame;
	private int framesPerTick = 2;
	private int maxHp;
	private int idleCounter;
	private int stateThreeFrames;
	private int hitFrameTimer;
	private int fadeValue;
	private int offsetX;
	private int offsetY;
	private boolean facingLeft;
	private int stageTimer;
	private int posX;
	private int posY;
	private int idleFrames;
	private int stateOneFrames;
	private int stateTwoFrames;
	private int flashTimer;
	private int idleFrameWidth;
	private int idleHeight;
	private int stateOneFrameWidth;
	private int stateOneHeight;
	private int stateTwoFrameWidth;
	private int stateTwoHeight;
	private int stateThreeFrameWidth;
	private int stateThreeHeight;
	private int barWidth;
	private int barMaxWidth;
	private v idleTexture;
	private v stateOneTexture;
	private v stateTwoTexture;
	private v stateThreeTexture;
	private v portraitTexture;
	private v[] effectTextures;
	private final float baseSpeed;
	private float scrollX;

	public NpcSprite2() {
		baseSpeed = -3.0f;
	}

	@Override
	public final void update() {
		++frame;
		++stageTimer;
		switch (state) {
		case 0:
			if (frame > idleFrames * framesPerTick - 1)
				frame = 0;

			// hold the first frame for a while before moving on
			if (frame > framesPerTick * 2) {
				// Scrolling happens only on ticks past 4 of each idle loop and only while
				// stageTimer has reached this stage's slotRanges entry; init() preloads that value
				// so the first loop already moves.
				if (stageTimer >= GameState.slotRanges[stageIndex - 1])
					scrollX += scrollSpeed;
			} else if (frame == 1) {
				// Tick 1 is pinned by stepping frame back until idleCounter passes 20, which gives
				// a 21-tick pause in each loop; idleCounter then resets for the next loop.
				idleCounter++;

				if (idleCounter > 20)
					idleCounter = 0;
				else
					frame--;
			}

			posX = (int) scrollX;
			break;

		case 1:
			// The attack's last tick, 9 for five frames at 2 ticks each, is held until
			// hitFrameTimer passes 30; then idle resumes and flinching is allowed again.
			if (frame > stateOneFrames * framesPerTick - 1) {
				hitFrameTimer++;
				frame = stateOneFrames * framesPerTick - 1;
				if (hitFrameTimer > 30) {
					frame = 0;
					state = 0;
					hitFrameTimer = 0;
					canFlinch = true;
				}
			}
			break;

		case 2:
			// The one-frame hit strip lasts 4 * framesPerTick ticks, 8 at the default. While it
			// runs, a nonzero hitFrameTimer switches the state to 1 without resetting frame.
			if (frame > stateTwoFrames * 4 * framesPerTick - 1) {
				frame = 0;
				state = 0;
			} else if (hitFrameTimer != 0)
				state = 1;
			break;

		case 3:
			// Death holds its last frame while fadeValue falls 15 per tick from 1500. draw() caps
			// it at 255, so the passed value only drops after about 83 ticks; getHealth() reports
			// it.
			if (frame > stateThreeFrames * framesPerTick - 1) {
				frame = stateThreeFrames * framesPerTick - 1;

				fadeValue -= 15;
				if (fadeValue <= 0)
					fadeValue = 0;
			}
			break;
		}
	}

	/**
	 * Ignored once dead. A hit (2) is accepted only from idle with canFlinch set, and it clears
	 * canFlinch until an attack finishes. Other values restart the frame and play a sound for 1
	 * and 3.
	 */
	@Override
	public final void setState(int val) {
		if (state != 3)
			if (val == 2) {
				if (canFlinch && state == 0) {
					frame = 0;
					state = val;
					canFlinch = false;
					SoundManager.playPositionalSound("dinpc1beihit.ogg", posX, 1f);
				}
			} else {
				frame = 0;
				state = val;

				switch (val) {
				case 1:
					SoundManager.playPositionalSound("dinpc1hit.ogg", posX, 1f);
					break;

				case 3:
					SoundManager.playPositionalSound("dinpc1die.ogg", posX, 1f);
					break;
				}
			}
	}

	@Override
	public final void draw(i val) {
		if (state != 3) {
			// flashTimer counts draw calls, not ticks. setGaugeValue sets it to 1 and each draw
			// adds 1 until it wraps to 0 at 60, so the bar shows for about 58 draws.
			if (flashTimer != 0) {
				flashTimer++;
				if (flashTimer >= 60)
					flashTimer = 0;
			}

			if (flashTimer < 60 && flashTimer > 0) {
				// Draws the bar background at barMaxWidth, then the fill after a four-int a(...)
				// call that uses barWidth.
				val.a(effectTextures[0], posX - GameState.scrollOffset + 45, posY - idleHeight, barMaxWidth,
						effectTextures[0].d());
				val.a(posX - GameState.scrollOffset + 45, 0, barWidth, 480);

				val.a(effectTextures[1], posX - GameState.scrollOffset + 45, posY - idleHeight, c_2.y);
				val.a(0, 0, 800, 480);
			}
			val.a(portraitTexture, posX - GameState.scrollOffset + 53, posY - 10, null, 0, null, 0.75f, null);
		}
		switch (state) {
		case 0:
			val.a(posX - GameState.scrollOffset, 0, idleFrameWidth, 480);
			val.a(idleTexture, posX - frame / framesPerTick * idleFrameWidth - GameState.scrollOffset,
					posY - idleHeight);
			val.a(0, 0, 800, 480);
			break;

		case 1:
			val.a(posX - GameState.scrollOffset - 40, 0, stateOneFrameWidth, 480);
			val.a(stateOneTexture,
					posX - frame / framesPerTick * stateOneFrameWidth - GameState.scrollOffset - 40,
					posY - stateOneHeight);
			val.a(0, 0, 800, 480);
			break;

		case 2:
			val.a(posX - GameState.scrollOffset + 15, 0, stateTwoFrameWidth, 480);
			// Divides by 4 * framesPerTick to match update(); with one frame the index stays 0.
			val.a(stateTwoTexture, posX - frame / (framesPerTick * 4) * stateTwoFrameWidth
					- GameState.scrollOffset + 15, posY - stateTwoHeight);
			val.a(0, 0, 800, 480);
			break;

		case 3:
			if (frame == stateThreeFrames * framesPerTick - 1) {
				int fadeValue = this.fadeValue;
				val.b(fadeValue > 255 ? 255 : fadeValue);
				val.a(posX - GameState.scrollOffset + 40, 0, stateThreeFrameWidth, 480);
				val.a(stateThreeTexture, posX - (stateThreeFrames - 1) * stateThreeFrameWidth
						- GameState.scrollOffset + 40, posY - stateThreeHeight);
				val.a(0, 0, 800, 480);
				val.b(255);
			} else {
				val.a(posX - GameState.scrollOffset + 40, 0, stateThreeFrameWidth, 480);
				val.a(stateThreeTexture,
						posX - frame / framesPerTick * stateThreeFrameWidth - GameState.scrollOffset + 40,
						posY - stateThreeHeight);
				val.a(0, 0, 800, 480);
			}
			break;
		}
	}

	@Override
	public final void init(v[] idleTextures, v portraitTexture, float speedMul,
			int level, int indexOffset, int x, boolean flipped, v[] textures) {
		this.portraitTexture = portraitTexture;
		effectTextures = textures;
		idleTexture = idleTextures[0];
		stateOneTexture = idleTextures[1];
		stateTwoTexture = idleTextures[2];
		stateThreeTexture = idleTextures[3];
		facingLeft = flipped;
		stageIndex = level;
		idleFrames = 6;
		stateOneFrames = 5;
		stateTwoFrames = 1;
		stateThreeFrames = 6;
		idleFrameWidth = idleTextures[0].c() / idleFrames;
		idleHeight = idleTextures[0].d();
		stateOneFrameWidth = idleTextures[1].c() / stateOneFrames;
		stateOneHeight = idleTextures[1].d();
		stateTwoFrameWidth = idleTextures[2].c() / stateTwoFrames;
		stateTwoHeight = idleTextures[2].d();
		stateThreeFrameWidth = idleTextures[3].c() / stateThreeFrames;
		stateThreeHeight = idleTextures[3].d();
		offsetX = 0;
		offsetY = 0;
		scrollSpeed = -3f;
		fadeValue = 1500;
		scrollX = indexOffset;
		posX = indexOffset;
		posY = x;
		maxHp = GameState.unitCounts[stageIndex - 1];
		stageTimer = GameState.slotRanges[stageIndex - 1];
		// The bar's full width is 70% of textures[0]'s c(), and it starts full.
		barMaxWidth = (int) (textures[0].c() * 0.7);
		barWidth = barMaxWidth;
		canFlinch = true;
	}

	@Override
	public final int getLevel() {
		return stageIndex;
	}

	/**
	 * Stores the value, starts the bar flash and scales the bar to the value's share of this
	 * stage's unitCounts entry: barMaxWidth 70, value 30 and total 60 give 35. A zero total leaves
	 * barWidth unchanged.
	 */
	@Override
	public final void setGaugeValue(int val) {
		flashTimer = 1;
		maxHp = val;
		if (GameState.unitCounts[stageIndex - 1] != 0)
			barWidth = barMaxWidth * val / GameState.unitCounts[stageIndex - 1];
	}

	@Override
	public final int getIdleFrameWidth() {
		return idleFrameWidth;
	}

	@Override
	public final int getIdleFrameHeight() {
		return idleHeight;
	}

	/**
	 * Reports the position shifted 50 right of posX.
	 */
	@Override
	public final int getX() {
		return posX + 50;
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
		return facingLeft;
	}

	@Override
	public final int getFrameTick() {
		return frame;
	}

	/**
	 * Returns the death fade value, not the gauge value.
	 */
	@Override
	public final int getHealth() {
		return fadeValue;
	}

	@Override
	public final int getGaugeValue() {
		return maxHp;
	}

	@Override
	public final int getTicker() {
		return stageTimer;
	}

	@Override
	public final void resetTicker() {
		stageTimer = 0;
	}

	@Override
	public final int getHitCounter() {
		return hitFrameTimer;
	}

	@Override
	public final void resetHitCounter() {
		hitFrameTimer = 0;
	}
	
	@Override
	public int getTicksPerFrame() {
		return framesPerTick;
	}
}
