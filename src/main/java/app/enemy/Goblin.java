/*
 * Runs one enemy through five numbered states, using a frame counter that both picks sprite frames
 * and decides when a state ends. In state 0 it moves x, state 2 holds and then recovers to 0,
 * state 3 plays once and returns to 0, and state 4 is final. init must run before update or draw:
 * it picks the five textures, derives per-frame sizes, and reads the level's entries from the
 * shared GameState tables. Outside code changes state through setState. draw reads the same
 * fields, shifts everything by GameState.scrollOffset, and also advances the gauge flash timer.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;

public final class Goblin implements Npc {

	/**
	 * Collects fractional steps such as 1.15 so they add up over ticks; x is only its truncation.
	 */
	private float exactX;// 精确的X坐标

	private loon.b.c.d.v idleImage;
	private loon.b.c.d.v walkImage;
	private loon.b.c.d.v hitImage;
	private loon.b.c.d.v attackImage;
	private loon.b.c.d.v dieImage;

	/**
	 * Needs at least two entries, because draw uses [0] and [1].
	 */
	private loon.b.c.d.v[] effectImages;

	private loon.b.c.d.v badgeImage;

	private int x;
	private int y;

	/**
	 * init fills these per-frame sizes: each texture's c() divided by its frame count gives the
	 * width, and d() gives the height.
	 */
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
	 * idleFrames ~ dieFrames - 状态0至4各自的动画帧数
	 */
	private int idleFrames;
	private int walkFrames;
	private int hitFrames;
	private int attackFrames;
	private int dieFrames;

	/**
	 * ticksPerFrame - 每帧占用的游戏周期数 energy - 死亡后逐渐减少,用作淡出透明度 gauge - 怪物状态条值 speed - 怪物移动速度
	 * level - 怪物等级(数据表索引从1开始) flashTimer - 状态条闪烁计数器 tickCount - 怪物移动等待计数器 frame - 动画周期计数器
	 * state - 怪物状态 hitCounter - 受击动画停留计数器 mirrored - 怪物图形水平镜像标志 spareW,spareX -
	 * 未使用的参数 pending - 怪物可发起进攻标志
	 */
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
	 * Everything else stays zero until init runs. Calling update first would index the GameState
	 * tables at level-1 = -1.
	 */
	public Goblin() {
		this.ticksPerFrame = 3;
		this.speedFactor = 2.3F;
	}

	@Override
	public void update() {
		// Both counters grow before the state checks, so a state entered with frame 0 first runs
		// with frame 1.
		this.frame++;
		this.tickCount++;

		switch (this.state) {
		case 0:
			// The idle cycle is 3*5 = 15 ticks: frame runs 1..14, and 15 wraps to 0.
			if (this.frame > this.ticksPerFrame * this.idleFrames - 1) {
				this.frame = 0;
			}
			// There is no movement until tickCount reaches the level's slotRewards entry. init
			// starts tickCount at that entry, while resetTicker drops it to 0 and so pauses
			// movement for that many updates.
			if (this.tickCount >= GameState.slotRewards[this.level - 1]) {
				// A full 2.3 step applies for frames 4..11 and a 1.15 half step near the cycle
				// ends. For example, frame 6 adds 2.3 and frame 2 adds 1.15.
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
			// Walk spends two ticks per sprite: 3*2*4 = 24 ticks, drawn as sprite frame/6 = 0..3.
			if (this.frame > this.ticksPerFrame * 2 * this.walkFrames - 1) {
				this.frame = 0;
			}
			break;
		case 2:
			// Frames 12..16 count hitCounter up. From frame 18, frame is pinned at 17 and counting
			// goes on every update. Starting from 0 after setState(2), hitCounter passes 30 on the
			// 43rd update; the enemy then returns to state 0 and pending is re-armed, which is the
			// only place besides init that sets it.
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
			// The attack plays once over 30 ticks (sprite frame/6 = 0..4) and then drops to state
			// 0 without restoring pending.
			if (this.frame > this.ticksPerFrame * 2 * this.attackFrames - 1) {
				this.frame = 0;
				this.state = 0;
			}
			break;
		case 4:
			// Once past the animation, frame is held at 32 (the last sprite). Each further update
			// takes 15 from energy, so 1500 reaches 0 after 100 held updates and stays clamped
			// there.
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
		// Once dying, every later request is ignored.
		if (this.state == 4) {
			return;
		}
		// An attack request succeeds only when pending is set and the enemy is neither attacking
		// nor in state 2; it then clears pending. A refused request changes nothing.
		if (state == 3) {
			if (this.pending && this.state != 3 && this.state != 2) {
				this.frame = 0;
				this.state = state;
				this.pending = false;
			}
		} else {
			// Any other state, including the current one, restarts frame at 0. hitCounter is not
			// reset here.
			this.frame = 0;
			this.state = state;
		}
	}

	@Override
	public void draw(loon.b.c.d.i canvas) {
		if (this.state != 4) {
			// The flash timer advances per draw call, not per update. setGaugeValue sets it to 1,
			// each draw adds 1, and it clears at 60, so the effect appears on 58 draws (timer
			// 2..59).
			if (this.flashTimer != 0) {
				this.flashTimer++;
				if (this.flashTimer >= 60) {
					this.flashTimer = 0;
				}
			}
			if (this.flashTimer < 60 && this.flashTimer > 0) {
				// effectImages[0] is drawn whole. effectImages[1] is drawn between a rectangle
				// call sized by the gauge-scaled effectWidth and the full 0,0,800,480 call, the
				// same bracketing every sprite below uses.
				canvas.a(this.effectImages[0], this.x
						- GameState.scrollOffset, this.y - this.idleHeight);
				canvas.a(this.x - GameState.scrollOffset,
						this.y - this.idleHeight, this.effectWidth,
						480);
				canvas.a(this.effectImages[1], this.x
						- GameState.scrollOffset, this.y - this.idleHeight,
						c_2.B);
				canvas.a(0, 0, 800,
						480);
			}
			// The badge is drawn only while not dying.
			canvas.a(this.badgeImage, this.x - GameState.scrollOffset
					+ 15, this.y - 15, null, 0.0F,
					null, 1.1F, null);
		}
		switch (this.state) {
		case 0:
			canvas.a(this.x - GameState.scrollOffset, this.y
					- this.idleHeight, this.idleWidth,
					480);
			// The strip is placed frame/ticksPerFrame frame widths left of x. For example, frame 7
			// gives sprite 2, a shift of 2*idleWidth, while the rectangle at x stays one frame
			// wide.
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
			// The attack strip and its rectangle sit 20 units left of the other states.
			canvas.a(this.x - 20 - GameState.scrollOffset, this.y
					- this.attackHeight, this.attackWidth,
					480);
			canvas.a(this.attackImage, this.x - 20 - this.frame
					/ (this.ticksPerFrame * 2) * this.attackWidth
					- GameState.scrollOffset, this.y
					- this.attackHeight);
			canvas.a(0, 0, 800,
					480);
			break;
		case 4:
			// On the held last tick, sprite 10 is drawn with canvas.b given energy capped at 255,
			// and 255 is passed again afterwards. Energy stays at or above 255 for the first 83
			// decrements, so the value starts falling only at 240.
			if (this.frame == this.ticksPerFrame * this.dieFrames - 1) {
				canvas.b(this.energy > 255 ? 255 : this.energy);
				canvas.a(this.x - GameState.scrollOffset, this.y
						- this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - (this.dieFrames - 1)
						* this.dieWidth - GameState.scrollOffset, this.y
						- this.dieHeight);
				canvas.a(0, 0, 800,
						480);
				canvas.b(255);
			} else {
				canvas.a(this.x - GameState.scrollOffset, this.y
						- this.dieHeight, this.dieWidth, 480);
				canvas.a(this.dieImage, this.x - this.frame
						/ this.ticksPerFrame * this.dieWidth
						- GameState.scrollOffset, this.y
						- this.dieHeight);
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
		// Precondition: allTextures holds at least five entries in state order 0..4, allEffects
		// holds at least two, and npcLevel is at least 1.
		this.badgeImage = badgeIcon;
		this.effectImages = allEffects;

		this.idleImage = allTextures[0];
		this.walkImage = allTextures[1];
		this.hitImage = allTextures[2];
		this.attackImage = allTextures[3];
		this.dieImage = allTextures[4];

		this.mirrored = isMirrored;
		this.level = npcLevel;

		// These counts must match how the textures are laid out. The widths below use integer
		// division, so any remainder of c() is dropped.
		this.idleFrames = 5;
		this.walkFrames = 4;
		this.hitFrames = 6;
		this.attackFrames = 5;
		this.dieFrames = 11;

		this.idleWidth = allTextures[0].c() / this.idleFrames;
		this.idleHeight = allTextures[0].d();
		this.walkWidth = allTextures[1].c()
				/ this.walkFrames;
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

		// gauge starts at the level's slotStates entry, which is the divisor setGaugeValue uses,
		// so a full gauge keeps the whole effect width.
		this.gauge = GameState.slotStates[this.level - 1];
		// Starting at the threshold lets movement begin on the first idle update.
		this.tickCount = GameState.slotRewards[this.level - 1];

		this.effectWidth = allEffects[0].c();
		this.pending = true;
	}

	@Override
	public int getLevel() {
		return this.level;
	}

	@Override
	public void setGaugeValue(int gaugeValue) {
		// Restarts the flash and rescales effectWidth as c()*gaugeValue/slotStates[level-1].
		// Multiplying first keeps integer precision: 200*30/60 = 100, whereas 30/60 first would
		// give 0. A zero table entry leaves effectWidth unchanged, though gauge is still stored.
		this.flashTimer = 1;
		this.gauge = gaugeValue;
		if (GameState.slotStates[this.level - 1] != 0) {
			this.effectWidth = this.effectImages[0].c()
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
		// Reports x+90, not the draw origin x.
		return this.x + 90;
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
		this.tickCount = 0;
	}

	@Override
	public int getHitCounter() {
		return this.hitCounter;
	}

	@Override
	public void resetHitCounter() {
		// Resetting while pinned in state 2 delays the return to state 0 by another 31 updates.
		this.hitCounter = 0;
	}

	@Override
	public int getTicksPerFrame() {
		return this.ticksPerFrame;
	}
}
