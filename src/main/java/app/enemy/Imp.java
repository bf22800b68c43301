/*
 * Runs one enemy through five numbered states, timed by a frame counter that also picks sprite
 * frames. State 0 moves x, state 2 holds and then recovers to 0, state 3 plays once, and state 4
 * is final. init must run first: it chooses textures, cuts them into frames, and reads this
 * level's entries from the GameState tables. update advances counters and may switch state by
 * itself, setState applies outside requests, and draw renders the current state offset by
 * GameState.scrollOffset while also advancing the gauge flash.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;

public final class Imp implements Npc {

	/**
	 * x is the truncation of this accumulator, so 0.75 half steps still add up.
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
	 * The gauge effect's full width, 0.65 of effectImages[0].c(), which effectWidth is scaled
	 * from.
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
	 * level stays 0 until init, so update before init would index the tables at -1.
	 */
	public Imp() {
		this.ticksPerFrame = 3;
		this.speedFactor = 1.5F;
	}

	@Override
	public void update() {
		// Counters grow before the checks, so a freshly entered state starts at frame 1.
		this.frame++;
		this.tickCount++;

		switch (this.state) {
		case 0:
			// The idle cycle is 3*6 = 18 ticks: frames 1..17, with 18 wrapping to 0.
			if (this.frame > this.ticksPerFrame * this.idleFrames - 1) {
				this.frame = 0;
			}
			// Movement waits until tickCount reaches the level's slotRewards entry. Frames 4..14
			// add 1.5, and the rest of the cycle adds 0.75.
			if (this.tickCount >= GameState.slotRewards[this.level - 1]) {
				if (this.frame > this.ticksPerFrame
						&& this.frame < this.ticksPerFrame * this.idleFrames
								- this.ticksPerFrame) {
					this.exactX += this.speed;
				} else {
					this.exactX += this.speed / 2;
				}
			}
			this.x = (int) this.exactX;
			break;
		case 1:
			// Walk uses 3*2*5 = 30 ticks, drawn as sprite frame/6 = 0..4.
			if (this.frame > this.ticksPerFrame * 2 * this.walkFrames - 1) {
				this.frame = 0;
			}
			break;
		case 2:
			// Frames 10..13 count up. From frame 15, frame is pinned at 14 and every update
			// counts. From zero, hitCounter passes 30 on the 41st update, which returns the enemy
			// to state 0 and re-arms pending.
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
			// The attack runs once over 30 ticks, then returns to state 0 while leaving pending
			// false.
			if (this.frame > this.ticksPerFrame * 2 * this.attackFrames - 1) {
				this.frame = 0;
				this.state = 0;
			}
			break;
		case 4:
			// The last sprite is held at frame 32 while energy drops 15 per update, reaching 0
			// after 100 updates.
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
		// Dying cannot be interrupted.
		if (this.state == 4) {
			return;
		}
		if (state == 3) {
			// The attack is refused unless pending is set and the enemy is not attacking or in
			// state 2. Taking the attack uses up pending.
			if (this.pending && this.state != 3 && this.state != 2) {
				this.frame = 0;
				this.state = state;
				this.pending = false;
			}
		} else {
			// Re-entering the same state restarts its animation from frame 0.
			this.frame = 0;
			this.state = state;
		}
	}

	@Override
	public void draw(loon.b.c.d.i canvas) {
		if (this.state != 4) {
			// The timer is driven by draw calls: set to 1 by setGaugeValue, visible while it is
			// 2..59, and cleared at 60.
			if (this.flashTimer != 0) {
				this.flashTimer++;
				if (this.flashTimer >= 60) {
					this.flashTimer = 0;
				}
			}
			if (this.flashTimer < 60 && this.flashTimer > 0) {
				// effectImages[0] is drawn with the base width and its own d(). effectImages[1]
				// follows, bracketed by a rectangle of the gauge-scaled effectWidth and the full
				// 0,0,800,480 call.
				canvas.a(this.effectImages[0], this.x
						- GameState.scrollOffset, this.y - this.idleHeight,
						this.effectBaseWidth,
						this.effectImages[0].d());
				canvas.a(this.x - GameState.scrollOffset,
						this.y - this.idleHeight, this.effectWidth,
						480);
				canvas.a(this.effectImages[1], this.x
						- GameState.scrollOffset, this.y - this.idleHeight,
						c_2.B);
				canvas.a(0, 0, 800,
						480);
			}
			canvas.a(this.badgeImage, this.x - GameState.scrollOffset
					+ 14, this.y - 10, null, 0.0F,
					null, 0.75F, null);
		}
		switch (this.state) {
		case 0:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.idleHeight, this.idleWidth,
					480);
			// The strip is shifted left by frame/3 frame widths, so frame 10 shows sprite 3.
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
					- this.attackHeight, this.attackWidth,
					480);
			canvas.a(this.attackImage, this.x - this.frame
					/ (this.ticksPerFrame * 2) * this.attackWidth
					- GameState.scrollOffset, this.y
					- this.attackHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 4:
			// On the held last tick, canvas.b gets energy capped at 255 and is then reset to 255.
			// The strip and rectangle sit 220 units left of x in both branches.
			if (this.frame == this.ticksPerFrame * this.dieFrames - 1) {
				canvas.b(this.energy > 255 ? 255 : this.energy);
				canvas.a(this.x - 220 - GameState.scrollOffset, this.y -
						this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - 220 - (this.dieFrames - 1) * this.dieWidth -
						GameState.scrollOffset, this.y - this.dieHeight);
				canvas.a(0, 0, 800,
						480);
				canvas.b(255);
			} else {
				canvas.a(this.x - 220 - GameState.scrollOffset, this.y -
						this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - 220 - this.frame / this.ticksPerFrame * this.dieWidth -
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
		// Needs five textures in state order, two effects, and npcLevel of at least 1.
		this.badgeImage = badgeIcon;
		this.effectImages = allEffects;

		this.idleImage = allTextures[0];
		this.walkImage = allTextures[1];
		this.hitImage = allTextures[2];
		this.attackImage = allTextures[3];
		this.dieImage = allTextures[4];

		this.mirrored = isMirrored;
		this.level = npcLevel;

		// Frame counts must match the texture layout, because widths come from integer division of
		// c().
		this.idleFrames = 6;
		this.walkFrames = 5;
		this.hitFrames = 5;
		this.attackFrames = 5;
		this.dieFrames = 11;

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
		// Starting tickCount at the threshold lets the enemy move immediately.
		this.tickCount = GameState.slotRewards[this.level - 1];

		// For example, c() = 200 gives a base width of (int) 130.0 = 130.
		this.effectBaseWidth = (int) (allEffects[0].c() * 0.65);
		this.effectWidth = this.effectBaseWidth;
		this.pending = true;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public void setGaugeValue(int gaugeValue) {
		// effectWidth becomes base*gaugeValue/slotStates[level-1], multiplied before dividing:
		// 130*30/60 = 65. A zero table entry skips the rescale.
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
		// Returns x+65, not the draw origin.
		return this.x + 65;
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
		// Movement in state 0 stops until tickCount climbs back to the level's slotRewards entry.
		this.tickCount = 0;
	}

	@Override
	public int getHitCounter() {
		return this.hitCounter;
	}

	@Override
	public void resetHitCounter() {
		// Resetting while pinned in state 2 needs 31 more updates before recovery.
		this.hitCounter = 0;
	}

	@Override
	public int getTicksPerFrame() {
		return this.ticksPerFrame;
	}
}
