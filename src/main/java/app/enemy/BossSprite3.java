/*
 * Drives one boss enemy as a tick-based state machine. update() advances a frame counter and the
 * per-state timers. setState() takes hit, attack and other requests and chooses which attack to
 * play. draw() renders the current animation strip, a four-segment health bar and any score
 * banner. State 0 loops the idle strip and scrolls left when the stage ticker allows; states 1, 4,
 * 5 and 6 are attacks that each end by returning to 0 with readyToHit re-armed; state 2 is a short
 * hit reaction; state 3 is terminal and fades out. init() must run first, since the other methods
 * divide by the frame sizes and hit points it sets.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.ScoreBanner;
import app.game.SoundManager;
import com.norvero.two.dimension.MainGame;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BossSprite3 implements Npc {
	private int state;
	private int stageIndex;
	private float scrollSpeed;
	private int frame;
	private boolean readyToHit;
	private int bossAlpha;
	private int counter;
	private boolean facingLeft;
	private int hitPoints;
	private int timer;
	private int hpBarWidth;
	private int hpPerSegment;
	private int hpBarSegmentHeight;
	private int stateSixCounter;
	private int stateSixSubCounter;
	private int hitCount;
	private boolean effectActive;
	private int effectTimer;
	private int nextAttackRoll;
	private int attackCount;
	private ScoreBanner animation;
	private boolean hudVisible;
	private FadeEffect textBubble;
	private int bubbleX;
	private int hudAlpha;
	private boolean spokeFlag;
	private int idleFrames;
	private int stateOneFrames;
	private int stateTwoFrames;
	private int stateThreeFrames;
	private int stateFourFrames;
	private int stateFiveFrames;
	private int stateSixFrames;
	private int posX;
	private int posY;
	private int idleFrameWidth;
	private int idleHeight;
	private int stateOneFrameWidth;
	private int stateOneHeight;
	private int stateTwoFrameWidth;
	private int stateTwoHeight;
	private int stateThreeFrameWidth;
	private int stateThreeHeight;
	private int stateFourFrameWidth;
	private int stateFourHeight;
	private int stateFiveFrameWidth;
	private int stateFiveHeight;
	private int stateSixFrameWidth;
	private int stateSixHeight;
	private v idleTexture;
	private v stateOneTexture;
	private v stateTwoTexture;
	private v stateThreeTexture;
	private v stateFourTexture;
	private v stateFiveTexture;
	private v stateSixTexture;
	private v bannerTexture;
	private v[] hudTextures;
	private v effectTexture;
	private v secondEffectTexture;
	/**
	 * Game ticks spent on each animation frame; the drawn frame index is frame / ticksPerFrame, so
	 * at 3 an 8-frame strip loops every 24 ticks.
	 */
	private int ticksPerFrame = 3;
	private final float baseSpeed;
	private float scrollX;

	public BossSprite3() {
		baseSpeed = -2.4f;

		// Length of the attack cycle counted by attackCount in setState; it is rerolled each time
		// the cycle wraps.
		nextAttackRoll = GameHelper.randomInt(9, 12);
	}

	/**
	 * frame counts ticks, not frames. Each case compares it with frameCount * ticksPerFrame - 1,
	 * the strip's last tick, and then wraps it, holds it there while a counter runs, or moves it
	 * back to repeat a section.
	 */
	@Override
	public final void update() {
		++frame;
		++timer;

		// The effect phase lasts 350 ticks. effectTimer then stays at -1, which setState(2) reads
		// as the signal to end the phase on the next hit.
		if (effectActive && effectTimer != -1)
			if (++effectTimer > 350)
				effectTimer = -1;

		switch (state) {
		case 0:
			if (frame > idleFrames * ticksPerFrame - 1)
				frame = 0;

			// timer starts at this stage's slotRanges entry (see init), so the boss scrolls at
			// once; after resetTicker() zeroes it, scrolling pauses until timer climbs back to
			// that value.
			if (timer >= GameState.slotRanges[stageIndex - 1])
				scrollX += scrollSpeed;

			posX = (int) scrollX;
			break;

		case 1:
			// Ticks 8 to 19 are the active part of the attack, where counter grows and
			// getHitCounter() exposes it. Past tick 23 the last frame is held while counter keeps
			// growing, and once it exceeds 20 the boss goes back to idle and can be hit again.
			if (frame >= ticksPerFrame * 3 - 1 && frame < ticksPerFrame * 7 - 1)
				++counter;
			else if (frame > stateOneFrames * ticksPerFrame - 1) {
				++counter;
				frame = stateOneFrames * ticksPerFrame - 1;
				if (counter > 20) {
					frame = 0;
					state = 0;
					counter = 0;
					readyToHit = true;
				}
			}
			break;

		case 2:
			// The single-frame hit strip is shown for three times ticksPerFrame ticks, 9 at the
			// default, and then idle resumes without re-arming readyToHit.
			if (frame > stateTwoFrames * 3 * ticksPerFrame - 1) {
				frame = 0;
				state = 0;
			}
			break;

		case 3:
			// Fires only on tick 20 of the death animation, and only when both GameState
			// conditions hold.
			if ((frame == 20) && !GameState.weaponsOwned[7] && GameState.lives == 53)
				MainGame.instance.addDialogue(7);

			// After the last death frame the strip is held and bossAlpha drops 15 per tick from
			// its initial 2000. draw() passes at most 255, so the value it passes only starts
			// falling after about (2000 - 255) / 15, roughly 117 ticks.
			if (frame > stateThreeFrames * ticksPerFrame - 1) {
				frame = stateThreeFrames * ticksPerFrame - 1;

				bossAlpha -= 15;
				if (bossAlpha <= 0)
					bossAlpha = 0;
			}
			break;

		case 5:
			// repeat the attack frames up to five times
			if (hitCount < 5)
				if (frame >= ticksPerFrame * 4 - 1 && frame < ticksPerFrame * 6 - 1)
					++counter;
				else if (frame > ticksPerFrame * 6 - 1) {
					// Reaching tick 18 ends one pass over ticks 11 to 17. The first four passes
					// rewind frame to 11 and clear counter; the fifth lets the strip run on to its
					// end hold, where counter above 5 returns the boss to idle.
					++hitCount;
					if (hitCount < 5) {
						counter = 0;
						frame = ticksPerFrame * 4 - 1;
					}
				}

			if (frame > stateFiveFrames * ticksPerFrame - 1) {
				++counter;
				frame = stateFiveFrames * ticksPerFrame - 1;
				if (counter > 5) {
					frame = 0;
					state = 0;
					counter = 0;
					hitCount = 0;
					readyToHit = true;
				}
			}
			break;

		case 4:
			// Tick 18 is held by stepping frame back each tick while counter rises. At counter 2
			// the effect banner spawns and the effect phase starts; once counter passes 10 the
			// step back is undone. counter is not reset, so the end hold at tick 20 starts from
			// about 12 and returns to idle roughly ten ticks later.
			if (frame == ticksPerFrame * 6) {
				frame--;

				++counter;
				if (counter == 2) {
					animation = new ScoreBanner(effectTexture, 1, false, posX + 40, posY - 240, 0, 0, 25, 1f, 0, null,
							255, 8, 0);
					effectActive = true;
				}

				if (counter > 10)
					++frame;
			} else if (frame > stateFourFrames * ticksPerFrame - 1) {
				++counter;
				frame = stateFourFrames * ticksPerFrame - 1;
				if (counter > 20) {
					frame = 0;
					state = 0;
					counter = 0;
					readyToHit = true;
				}
			}
			break;

		case 6:
			// There are three hold points: tick 3 for about 71 ticks, tick 17 for about 26 and
			// tick 20 for about 61. At each, frame is decremented so the next update lands on the
			// same tick again; passing the limit cancels the decrement and the strip moves on.
			if (frame == 3) {
				frame--;
				stateSixCounter++;
				if (stateSixCounter > 70) {
					stateSixCounter = 0;
					frame++;
				}
			} else if (frame == ticksPerFrame * 6 - 1) {
				stateSixCounter++;
				frame--;
				if (stateSixCounter > 25) {
					stateSixCounter = 0;
					frame++;
				}
			} else if (frame == ticksPerFrame * 7 - 1) {
				// During the tick-20 hold the boss drifts right 0.5 per tick, about 30 units in
				// all. counter cycles from 0 to 9 while stateSixSubCounter is between 11 and 49,
				// then runs on freely until 54.
				stateSixSubCounter++;
				frame--;
				scrollX += 0.5f;
				posX = (int) scrollX;

				if (stateSixSubCounter > 10 && stateSixSubCounter < 55) {
					counter++;
					if (counter > 9 && stateSixSubCounter < 50)
						counter = 0;
				}
				if (stateSixSubCounter > 60) {
					stateSixSubCounter = 0;
					frame++;
				}
			} else if (frame > stateSixFrames * ticksPerFrame - 1) {
				++counter;
				frame = stateSixFrames * ticksPerFrame - 1;
				if (counter > 7) {
					stateSixCounter = 0;
					stateSixSubCounter = 0;
					frame = 0;
					state = 0;
					counter = 0;
					readyToHit = true;
				}
			}
			break;

		}
	}

	/**
	 * Once state 3 is reached every request is ignored, so death is final. A hit (2) starts the
	 * reaction only from idle with readyToHit set, but during the effect phase it always spawns a
	 * banner. After the 350-tick timer has expired, that banner gets a final argument of 1 and the
	 * phase ends, with effectTimer set back to 0 for the next phase.
	 */
	@Override
	public final void setState(int val) {
		if (state != 3) {
			if (val == 2) {
				if (readyToHit && state == 0) {
					frame = 0;
					state = val;
					readyToHit = false;
					SoundManager.playPositionalSound("boss4beihit.ogg", posX, 1f);
				}
				if (effectActive) {
					if (effectTimer != -1)
						animation = new ScoreBanner(effectTexture, 1, false, posX + 50, posY - 230, 0, 0, 10, 1f, 0,
								null, 255, 15, 0);
					else {
						animation = new ScoreBanner(effectTexture, 1, false, posX + 40, posY - 230, 0, 0, 12, 1f, 0,
								null, 255, 15, 1);
						effectActive = false;
						effectTimer = 0;
					}
				}
			} else if (val == 1) {
				// pick the next attack from the position in the attack cycle
				if (attackCount == 0) {
					// Only the opening attack of a cycle looks at health: below 70% of this
					// stage's unitCounts entry it uses state 6, otherwise state 5.
					if (hitPoints < GameState.unitCounts[stageIndex - 1] * 0.7)
						state = 6;
					else
						state = 5;
				} else if (attackCount == 3 || attackCount == nextAttackRoll / 2 + 2)
					state = 5;
				else if (attackCount == 4 && !effectActive)
					state = 4;
				else
					state = val;

				// Unlike a hit, an attack request is honoured from any state but 3. Example with
				// nextAttackRoll 10: calls 0 to 9 give 5 or 6, then 1, 1, 5, 4 (or 1 while the
				// effect is active), 1, 1, 5 (since 10 / 2 + 2 = 7), 1, 1; after call 9 the count
				// wraps and a new roll is drawn.
				attackCount++;
				if (attackCount >= nextAttackRoll) {
					attackCount = 0;
					nextAttackRoll = GameHelper.randomInt(9, 12);
				}
				frame = 0;
				// The speech track plays only on the first attack request this boss receives.
				if (!spokeFlag) {
					SoundManager.playMusic("boss4speak.ogg");
					spokeFlag = true;
				}
			} else {
				// Any other value, such as 3 for death, is applied directly and restarts the
				// frame.
				frame = 0;
				state = val;
			}
		}
	}

	/**
	 * Draws in layers: the portrait banner, the current state's strip, the health bar, then any
	 * score banner. Each strip is placed at posX minus frame / ticksPerFrame times the frame
	 * width. Before it comes a four-int a(...) call with the frame's position and width, and after
	 * it a(0, 0, 800, 480). World positions subtract GameState.scrollOffset.
	 */
	@Override
	public final void draw(i val) {
		int bossAlpha;
		if (state != 3)
			val.a(bannerTexture, posX - GameState.scrollOffset + 135, posY - 10, null, 0, null, 1.3f, null);
		switch (state) {
		case 0:
			val.a(posX - GameState.scrollOffset, posY - idleHeight, idleFrameWidth, 480);
			val.a(idleTexture, posX - frame / ticksPerFrame * idleFrameWidth - GameState.scrollOffset,
					posY - idleHeight);
			val.a(0, 0, 800, 480);

			break;

		case 1:
			val.a(posX - GameState.scrollOffset + 10, 0, stateOneFrameWidth, 480);
			val.a(stateOneTexture,
					posX - frame / ticksPerFrame * stateOneFrameWidth - GameState.scrollOffset + 10,
					posY - stateOneHeight);
			val.a(0, 0, 800, 480);
			break;

		case 2:
			val.a(posX - GameState.scrollOffset + 10, posY - stateTwoHeight, stateTwoFrameWidth, 480);
			// Divides by three times ticksPerFrame to match update()'s longer hit duration; with
			// one frame the index stays 0.
			val.a(stateTwoTexture, posX - frame / (ticksPerFrame * 3) * stateTwoFrameWidth
					- GameState.scrollOffset + 10, posY - stateTwoHeight);
			val.a(0, 0, 800, 480);
			break;

		case 3:
			// On the held last death frame, bossAlpha capped at 255 goes to b(), and b(255)
			// follows the draw; earlier death frames skip this.
			if (frame == stateThreeFrames * ticksPerFrame - 1) {
				bossAlpha = this.bossAlpha;
				val.b(bossAlpha > 255 ? 255 : bossAlpha);

				val.a(posX - GameState.scrollOffset + 50, posY - stateThreeHeight, stateThreeFrameWidth, 480);
				val.a(stateThreeTexture, posX - (stateThreeFrames - 1) * stateThreeFrameWidth
						- GameState.scrollOffset + 50, posY - stateThreeHeight);
				val.a(0, 0, 800, 480);
				val.b(255);
			} else {
				val.a(posX - GameState.scrollOffset + 50, posY - stateThreeHeight,
						stateThreeFrameWidth, 480);
				val.a(stateThreeTexture,
						posX - frame / ticksPerFrame * stateThreeFrameWidth - GameState.scrollOffset + 50,
						posY - stateThreeHeight);

				val.a(0, 0, 800, 480);
			}
			break;

		case 4:
			val.a(posX - GameState.scrollOffset + 20, 0, stateFourFrameWidth, 480);
			val.a(stateFourTexture,
					posX - frame / ticksPerFrame * stateFourFrameWidth - GameState.scrollOffset + 20,
					posY - stateFourHeight);
			val.a(0, 0, 800, 480);
			break;

		case 5:
			val.a(posX - GameState.scrollOffset + 10, 0, stateFiveFrameWidth, 480);
			val.a(stateFiveTexture,
					posX - frame / ticksPerFrame * stateFiveFrameWidth - GameState.scrollOffset + 10,
					posY - stateFiveHeight);
			val.a(0, 0, 800, 480);
			break;

		case 6:
			val.a(posX - GameState.scrollOffset + 80, 0, stateSixFrameWidth, 480);
			val.a(stateSixTexture,
					posX - frame / ticksPerFrame * stateSixFrameWidth - GameState.scrollOffset + 80,
					posY - stateSixHeight);
			val.a(0, 0, 800, 480);
			break;
		}
		// The floating bar is drawn only when the fixed HUD is off. hitPoints / hpPerSegment
		// counts the whole quarters left: with 1000 hit points hpPerSegment is 250, so 600 gives
		// 2, and full health gives 4, which shares the case for 3. Each case draws the lower
		// tier's texture, then the current tier's after an a(...) call using hpBarWidth, and
		// shifts hudTextures[0] by one hpBarSegmentHeight per tier.
		if (state != 3 && !hudVisible) {
			val.a(hudTextures[1], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
			switch (hitPoints / hpPerSegment) {
			case 0:
				val.a(posX - GameState.scrollOffset + 135, posY - idleHeight - 70, hpBarWidth, 480);
				val.a(hudTextures[5], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(0, 0, 800, 480);
				break;

			case 1:
				val.a(hudTextures[5], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(posX - GameState.scrollOffset + 135, posY - idleHeight - 70, hpBarWidth, 480);
				val.a(hudTextures[4], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(0, posY - idleHeight - 34, 800, hpBarSegmentHeight);
				val.a(hudTextures[0], posX - GameState.scrollOffset + 213, posY - idleHeight - 34);
				val.a(0, 0, 800, 480);
				break;

			case 2:
				val.a(hudTextures[4], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(posX - GameState.scrollOffset + 135, posY - idleHeight - 70, hpBarWidth, 480);
				val.a(hudTextures[3], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(0, posY - idleHeight - 34, 800, hpBarSegmentHeight);
				val.a(hudTextures[0], posX - GameState.scrollOffset + 213,
						posY - idleHeight - 34 - hpBarSegmentHeight);
				val.a(0, 0, 800, 480);
				break;

			case 3:
			case 4:
				val.a(hudTextures[3], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(posX - GameState.scrollOffset + 135, posY - idleHeight - 70, hpBarWidth, 480);
				val.a(hudTextures[2], posX - GameState.scrollOffset + 135, posY - idleHeight - 70);
				val.a(0, posY - idleHeight - 34, 800, hpBarSegmentHeight);
				val.a(hudTextures[0], posX - GameState.scrollOffset + 213,
						posY - idleHeight - 34 - hpBarSegmentHeight * 2);
				val.a(0, 0, 800, 480);
				break;
			}
		}

		if (hudVisible) {
			// fade the fixed HUD in while alive, out after death
			if (state != 3) {
				if (hudAlpha != 255) {
					hudAlpha += 15;
					if (hudAlpha > 255)
						hudAlpha = 255;

					val.b(hudAlpha);
				}
			} else {
				// After death this fade waits until bossAlpha falls below 1000, about 67 ticks
				// into the hold, then drops 5 per draw call and reaches 0 after 51 draws.
				if (this.bossAlpha < 1000)
					if (hudAlpha != 0) {
						hudAlpha -= 5;
						if (hudAlpha < 0)
							hudAlpha = 0;
					}

				val.b(hudAlpha);
			}
			val.a(hudTextures[1], 419f, 0f);
			if (state != 3)
				switch (hitPoints / hpPerSegment) {
				case 0:
					val.a(420, 0, hpBarWidth, 480);
					val.a(hudTextures[5], 420f, 35f);
					val.a(0, 0, 800, 480);
					break;

				case 1:
					val.a(hudTextures[5], 420f, 35f);
					val.a(420, 0, hpBarWidth, 480);
					val.a(hudTextures[4], 420f, 35f);
					val.a(0, 33, 800, hpBarSegmentHeight);
					val.a(hudTextures[0], 430f, 33f);
					val.a(0, 0, 800, 480);
					break;

				case 2:
					val.a(hudTextures[4], 420f, 35f);
					val.a(420, 0, hpBarWidth, 480);
					val.a(hudTextures[3], 420f, 35f);
					val.a(0, 33, 800, hpBarSegmentHeight);
					val.a(hudTextures[0], 430f, 33 - hpBarSegmentHeight);
					val.a(0, 0, 800, 480);

					break;

				case 3:
				case 4:
					val.a(hudTextures[3], 420f, 35f);
					val.a(420, 0, hpBarWidth, 480);
					val.a(hudTextures[2], 420f, 35f);
					val.a(0, 33, 800, hpBarSegmentHeight);
					val.a(hudTextures[0], 430f, 33 - hpBarSegmentHeight * 2);
					val.a(0, 0, 800, 480);
					break;
				}
			// The bubble created in init plays until isDone(); after that the static
			// hudTextures[6] image is drawn at bubbleX instead.
			if (textBubble != null) {
				textBubble.render(val);
				if (textBubble.isDone())
					textBubble = null;
			} else
				val.a(hudTextures[6], bubbleX, 5f);

			val.a(GameState.lives + 6 + "", 579f, 80f, c_2.C);

			val.b(255);
		}

		// A finished banner whose getType() is 1 is replaced by a follow-up banner built from
		// secondEffectTexture; any other finished banner is dropped.
		if (animation != null) {
			animation.drawTiles(val);
			if (animation.isFinished())
				if (animation.getType() == 1)
					animation = new ScoreBanner(secondEffectTexture, 1, false, posX + 40, posY - 230, 0.5f, 0.1f, 10,
							1f, 0, null, 300, 8, 0);
				else
					animation = null;
		}
	}

	/**
	 * Texture slots: 0 idle, 1 hit, 2 death, 3 state 4, 4 both states 1 and 5, 5 state 6, 6 and 7
	 * the two banner textures. Each frame width is the texture's c() divided by its frame count.
	 * hudTextures needs at least six entries, and a seventh turns on the fixed HUD and its bubble.
	 */
	@Override
	public final void init(v[] idleTextures, v portraitTexture, float speedMul,
			int level, int indexOffset, int x, boolean flipped, v[] hudTextures) {
		bannerTexture = portraitTexture;
		this.hudTextures = hudTextures;
		bubbleX = 597;

		if (hudTextures.length > 6) {
			hudVisible = true;
			textBubble = new FadeEffect(hudTextures[6], 1, bubbleX, 5, 20, 2000, 1, true);
		}
		idleTexture = idleTextures[0];
		stateOneTexture = idleTextures[4];
		stateTwoTexture = idleTextures[1];
		stateThreeTexture = idleTextures[2];
		stateFourTexture = idleTextures[3];
		stateFiveTexture = idleTextures[4];
		stateSixTexture = idleTextures[5];
		effectTexture = idleTextures[6];
		secondEffectTexture = idleTextures[7];
		facingLeft = flipped;
		stageIndex = level;
		idleFrames = 8;
		stateOneFrames = 8;
		stateTwoFrames = 1;
		stateThreeFrames = 8;
		stateFourFrames = 7;
		stateFiveFrames = 8;
		stateSixFrames = 9;
		idleFrameWidth = idleTexture.c() / idleFrames;
		idleHeight = idleTexture.d();
		stateOneFrameWidth = stateOneTexture.c() / stateOneFrames;
		stateOneHeight = stateOneTexture.d();
		stateTwoFrameWidth = stateTwoTexture.c() / stateTwoFrames;
		stateTwoHeight = stateTwoTexture.d();
		stateThreeFrameWidth = stateThreeTexture.c() / stateThreeFrames;
		stateThreeHeight = stateThreeTexture.d();
		stateFourFrameWidth = stateFourTexture.c() / stateFourFrames;
		stateFourHeight = stateFourTexture.d();
		stateFiveFrameWidth = stateFiveTexture.c() / stateFiveFrames;
		stateFiveHeight = stateFiveTexture.d();
		stateSixFrameWidth = stateSixTexture.c() / stateSixFrames;
		stateSixHeight = stateSixTexture.d();
		stageIndex = level;
		scrollSpeed = -2.4f;
		// Starting well above 255 delays the drop in the value draw() passes to b() during death;
		// getHealth() also returns this field.
		bossAlpha = 2000;
		scrollX = indexOffset;
		posX = indexOffset;
		posY = x;
		hitPoints = GameState.unitCounts[stageIndex - 1];
		timer = GameState.slotRanges[stageIndex - 1];
		// The bar has four segments, so hitPoints / hpPerSegment runs from 4 at full health down
		// to 0.
		hpPerSegment = hitPoints / 4;
		hpBarSegmentHeight = hudTextures[0].d() / 8;
		hpBarWidth = hudTextures[2].c();
		readyToHit = true;
	}

	@Override
	public final int getLevel() {
		return stageIndex;
	}

	/**
	 * During the effect phase only a quarter of each drop is applied: a change from 800 to 600
	 * gives 800 - 50 = 750. hpBarWidth scales what is left in the current segment to
	 * hudTextures[2]'s c(): with hpPerSegment 250, 600 hit points leave 100, so 100 / 250 of that
	 * width.
	 */
	@Override
	public final void setGaugeValue(int val) {
		if (effectActive)
			hitPoints -= (hitPoints - val) / 4;
		else
			hitPoints = val;
		hpBarWidth = hitPoints % hpPerSegment * hudTextures[2].c() / hpPerSegment;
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
	 * Reports the position shifted 120 right of posX.
	 */
	@Override
	public final int getX() {
		return posX + 120;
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
	 * Returns the death fade value, not hitPoints; it counts down from 2000 to 0 while dead.
	 */
	@Override
	public final int getHealth() {
		return bossAlpha;
	}

	@Override
	public final int getGaugeValue() {
		return hitPoints;
	}

	@Override
	public final int getTicker() {
		return timer;
	}

	@Override
	public final void resetTicker() {
		timer = 0;
	}

	@Override
	public final int getHitCounter() {
		return counter;
	}

	@Override
	public final void resetHitCounter() {
		counter = 0;
	}

	@Override
	public int getTicksPerFrame() {
		return ticksPerFrame;
	}
}
