/*
 * Animates and moves one enemy through five numbered states. State 0 advances x, state 2 holds and
 * recovers, state 3 plays once, and state 4 is final. A frame counter, stepped every update, picks
 * sprites and ends states. Here it ticks every 2 updates per sprite, and entering state 2 also
 * triggers a sound through SoundManager. init must be called before update or draw, because it
 * slices the textures and reads this level's entries from GameState tables shared with the rest of
 * the game. draw applies GameState.scrollOffset to every position and advances the gauge flash
 * timer.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class Ogre implements Npc {

	/**
	 * x is the truncated form of this accumulator, which keeps 1.3 half steps.
	 */
	private float exactX;// 精确的X坐标

	private loon.b.c.d.v idleImage;
	private loon.b.c.d.v walkImage;
	private loon.b.c.d.v hitImage;
	private loon.b.c.d.v attackImage;
	private loon.b.c.d.v dieImage;
	private loon.b.c.d.v[] effectImages;
	private loon.b.c.d.v badgeImage;

	private int x;
	private int y;
	private int idleWidth;
	private int idleHeight;
	private int walkWidth;
	private int walkHeight;
	private int hitWidth;
	private int hitHeight;
	private int attackWidth;
	private int attackHeight;
	private int dieWidth;
	private int dieHeight;
	private int effectWidth;
	/**
	 * The effect's full width: 1.2 times effectImages[0].c().
	 */
	private int effectBaseWidth;

	private int idleFrames;
	private int walkFrames;
	private int hitFrames;
	private int attackFrames;
	private int dieFrames;

	private int ticksPerFrame;
	private int energy;
	private int gauge;
	private float speed;
	private final float speedFactor;
	private int level;
	private int flashTimer;
	private int tickCount;
	private int frame;
	private int state;
	private int hitCounter;
	private boolean mirrored;
	private int spareW;
	private int spareX;
	private boolean pending;

	/**
	 * With 2 ticks per sprite, every timing below is shorter than with 3.
	 */
	public Ogre() {
		this.ticksPerFrame = 2;
		this.speedFactor = 2.6F;
	}

	@Override
	public void update() {
		// Both counters step before the state checks, so a new state first runs at frame 1.
		this.frame++;
		this.tickCount++;

		switch (this.state) {
		case 0:
			// The idle cycle is 2*10 = 20 ticks: frames 1..19, with 20 wrapping to 0.
			if (this.frame > this.ticksPerFrame * this.idleFrames - 1) {
				this.frame = 0;
			}

			// Once tickCount reaches the level's slotRewards entry, the ogre advances 2.6 in the
			// middle of the idle cycle and half that at its ends. level must be at least 1.
			if (this.frame > this.ticksPerFrame * 2
					&& this.frame < this.ticksPerFrame * this.idleFrames - this.ticksPerFrame * 2) {
				// The full step covers frames 5..15. Frames 0..4 and 16..19 take the 1.3 half step
				// in the branch below.
				if (this.tickCount >= GameState.slotRewards[this.level - 1]) {
					this.exactX += this.speed;
				}
			} else {
				if (this.tickCount >= GameState.slotRewards[this.level - 1]) {
					this.exactX += this.speed / 2;
				}
			}
			
			this.x = (int) this.exactX;
			break;
		case 1:
			// Walk uses 2*2*5 = 20 ticks, drawn as sprite frame/4 = 0..4.
			if (this.frame > this.ticksPerFrame * 2 * this.walkFrames - 1) {
				this.frame = 0;
			}
			break;
		case 2:
			// Frames 6..8 count up. From frame 10, frame is pinned at 9 and every update counts.
			// From zero, hitCounter passes 30 on the 37th update, returning the enemy to state 0
			// with pending re-armed.
			if (this.frame > (this.hitFrames - 2) * this.ticksPerFrame - 1
					&& this.frame < this.ticksPerFrame * this.hitFrames - 1) {
				this.hitCounter++;
			} else if (this.frame > this.ticksPerFrame * this.hitFrames - 1) {
				this.hitCounter++;
				this.frame = (this.ticksPerFrame * this.hitFrames - 1);
				if (this.hitCounter > 30) {
					this.frame = 0;
					this.state = 0;
					this.hitCounter = 0;
					this.pending = true;
				}
			}
			break;
		case 3:
			// With a single attack frame, the attack lasts 4 ticks and always shows sprite frame/4
			// = 0.
			if (this.frame > this.ticksPerFrame * 2 * this.attackFrames - 1) {
				this.frame = 0;
				this.state = 0;
			}
			break;
		case 4:
			// Frame is held at 13 (sprite 6), and energy falls 15 per update from 1500 to 0 over
			// 100 updates.
			if (this.frame > this.ticksPerFrame * this.dieFrames - 1) {
				this.frame = (this.ticksPerFrame * this.dieFrames - 1);
				this.energy -= 15;
				if (this.energy <= 0) {
					this.energy = 0;
				}
			}
			break;
		}
	}

	@Override
	public void setState(int state) {
		// Requests made while dying are dropped.
		if (this.state == 4) {
			return;
		}
		if (state == 3) {
			// An attack needs pending and a current state other than 3 or 2, and it consumes
			// pending.
			if (this.pending && this.state != 3 && this.state != 2) {
				this.frame = 0;
				this.state = state;
				this.pending = false;
			}
		} else {
			this.frame = 0;
			this.state = state;
			// Every entry into state 2, including a repeat while already in it, plays the hit
			// sound with the current x.
			if (this.state == 2) {
				SoundManager.playPositionalSound("mynpc11hit.ogg", this.x, 1.0F);
			}
		}
	}

	@Override
	public void draw(loon.b.c.d.i canvas) {
		if (this.state != 4) {
			// Counted per draw: started at 1 by setGaugeValue, shown for timer values 2..59, and
			// cleared at 60.
			if (this.flashTimer != 0) {
				this.flashTimer++;
				if (this.flashTimer >= 60) {
					this.flashTimer = 0;
				}
			}
			if (this.flashTimer < 60 && this.flashTimer > 0) {
				// The effect layers sit 40 units right of x. Both images get the base width and
				// effectImages[0].d(), while the rectangle call in between uses the gauge-scaled
				// effectWidth.
				canvas.a(this.effectImages[0], this.x
						- GameState.scrollOffset + 40, this.y - this.idleHeight,
						this.effectBaseWidth,
						this.effectImages[0].d());
				canvas.a(this.x - GameState.scrollOffset + 40,
						this.y - this.idleHeight, this.effectWidth,
						480);
				canvas.a(this.effectImages[1], this.x
						- GameState.scrollOffset + 40, this.y - this.idleHeight,
						this.effectBaseWidth, this.effectImages[0].d(),
						c_2.B);
				canvas.a(0, 0, 800,
						480);
			}
			canvas.a(this.badgeImage, this.x - GameState.scrollOffset
					+ 30, this.y - 17, null, 0.0F,
					null, 1.2F, null);
		}
		switch (this.state) {
		case 0:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.idleHeight, this.idleWidth,
					480);
			canvas.a(this.idleImage, this.x - this.frame
					/ this.ticksPerFrame * this.idleWidth
					- GameState.scrollOffset, this.y
					- this.idleHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 1:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.walkHeight, this.walkWidth,
					480);
			canvas.a(this.walkImage, this.x - this.frame
					/ (this.ticksPerFrame * 2) * this.walkWidth
					- GameState.scrollOffset, this.y
					- this.walkHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 2:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.hitHeight, this.hitWidth,
					480);
			canvas.a(this.hitImage, this.x - this.frame
					/ this.ticksPerFrame * this.hitWidth
					- GameState.scrollOffset, this.y
					- this.hitHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 3:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.attackHeight, this.attackWidth, 480);
			canvas.a(this.attackImage, this.x - this.frame
					/ (this.ticksPerFrame * 2) * this.attackWidth
					- GameState.scrollOffset, this.y
					- this.attackHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 4:
			// On the held last tick, canvas.b receives energy capped at 255 and then 255. In both
			// branches the strip and rectangle sit 65 units left of x.
			if (this.frame == this.ticksPerFrame * this.dieFrames - 1) {
				canvas.b(this.energy > 255 ? 255 : this.energy);
				canvas.a(this.x - 65 - GameState.scrollOffset, this.y -
						this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - 65 - (this.dieFrames - 1) * this.dieWidth -
						GameState.scrollOffset, this.y - this.dieHeight);
				canvas.a(0, 0, 800,
						480);
				canvas.b(255);
			} else {
				canvas.a(this.x - 65 - GameState.scrollOffset, this.y -
						this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - 65 - this.frame / this.ticksPerFrame * this.dieWidth -
						GameState.scrollOffset, this.y - this.dieHeight);
				canvas.a(0, 0, 800,
						480);
			}
			break;
		}
	}

	@Override
	public void init(loon.b.c.d.v[] allTextures, loon.b.c.d.v badgeIcon,
			float animationSpeed, int npcLevel, int startX, int startY,
			boolean isMirrored, loon.b.c.d.v[] allEffects) {
		// Requires five textures in state order, two effects, and npcLevel of at least 1.
		this.badgeImage = badgeIcon;
		this.effectImages = allEffects;

		this.idleImage = allTextures[0];
		this.walkImage = allTextures[1];
		this.hitImage = allTextures[2];
		this.attackImage = allTextures[3];
		this.dieImage = allTextures[4];

		this.mirrored = isMirrored;
		this.level = npcLevel;

		this.idleFrames = 10;
		this.walkFrames = 5;
		this.hitFrames = 5;
		// One attack frame means attackWidth is the whole c() of texture 3.
		this.attackFrames = 1;
		this.dieFrames = 7;

		this.idleWidth = allTextures[0].c() / this.idleFrames;
		this.idleHeight = allTextures[0].d();
		this.walkWidth = allTextures[1].c() / this.walkFrames;
		this.walkHeight = allTextures[1].d();
		this.hitWidth = allTextures[2].c() / this.hitFrames;
		this.hitHeight = allTextures[2].d();
		this.attackWidth = allTextures[3].c()
				/ this.attackFrames;
		this.attackHeight = allTextures[3].d();
		this.dieWidth = allTextures[4].c() / this.dieFrames;
		this.dieHeight = allTextures[4].d();

		this.spareW = 0;
		this.spareX = 0;
		this.level = npcLevel;

		this.speed = this.speedFactor;
		this.energy = 1500;

		this.x = startX;
		this.exactX = startX;
		this.y = startY;

		this.gauge = GameState.slotStates[this.level - 1];
		// Starting at the threshold means state 0 moves from the first update.
		this.tickCount = GameState.slotRewards[this.level - 1];

		this.effectBaseWidth = (int) (allEffects[0].c() * 1.2F);
		this.effectWidth = this.effectBaseWidth;

		this.pending = true;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public void setGaugeValue(int gaugeValue) {
		// effectWidth becomes base*gaugeValue/slotStates[level-1], multiplying first to keep
		// integer precision; for example, 240*15/60 = 60. A zero divisor leaves it unchanged.
		this.flashTimer = 1;
		this.gauge = gaugeValue;
		if (GameState.slotStates[this.level - 1] != 0) {
			this.effectWidth = this.effectBaseWidth
					* gaugeValue
					/ GameState.slotStates[this.level - 1];
		}
	}
	
	@Override
	public int getIdleFrameWidth() {
		return this.idleWidth;
	}

	@Override
	public int getIdleFrameHeight() {
		return this.idleHeight;
	}

	@Override
	public int getX() {
		// Reports x+105 rather than the draw origin.
		return this.x + 105;
	}

	@Override
	public int getY() {
		return this.y;
	}

	@Override
	public int getState() {
		return this.state;
	}

	@Override
	public boolean isFlipped() {
		return this.mirrored;
	}

	@Override
	public int getFrameTick() {
		return this.frame;
	}

	@Override
	public int getHealth() {
		return this.energy;
	}

	@Override
	public int getGaugeValue() {
		return this.gauge;
	}

	@Override
	public int getTicker() {
		return this.tickCount;
	}

	@Override
	public void resetTicker() {
		// State 0 movement pauses until tickCount regains the level's slotRewards value.
		this.tickCount = 0;
	}

	@Override
	public int getHitCounter() {
		return this.hitCounter;
	}

	@Override
	public void resetHitCounter() {
		// Resetting while pinned in state 2 restarts the 31-update wait before recovery.
		this.hitCounter = 0;
	}

	@Override
	public int getTicksPerFrame() {
		return this.ticksPerFrame;
	}
}
