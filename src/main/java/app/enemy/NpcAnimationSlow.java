/*
 * Animates and moves one enemy in a side-scrolling view, with the same state layout as the other
 * Npc variant but different frame counts (4, 7, 6, 5, 13), a slower base speed and a shorter
 * attack hold. init must run first: it loads five sprite strips, reads the stage's entries in
 * GameState.slotStates and slotRewards, and sizes the gauge bar to 75% of a reference value.
 * update advances frameTick each tick and ends the timed states. draw renders the frame, offset by
 * GameState.scrollOffset. Entering state 2 through setState also plays a positional sound at posX.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class NpcAnimationSlow implements Npc {	
	/**
	 * flashTimer is 0 when no overlay shows; setGaugeValue sets it to 1 and draw counts it to 60.
	 */
	private int flashTimer, idleFrames, walkFrames, 
				idleFrameWidth, frameHeight;
	/**
	 * fullBarWidth is the bar width at a full gauge, and healthBarWidth is that width scaled by
	 * the last gauge value.
	 */
	private int state, frameTick, attackTicks, timer, fullBarWidth, healthBarWidth;
	private int walkFrameWidth, walkFrameHeight,
				attackFrameWidth, attackFrameHeight,
				hurtFrameWidth, hurtFrameHeight,
				deadFrameWidth, deadFrameHeight;
	private int attackFrames, hurtFrames, deadFrames;
	private int posX, posY, spawnOffsetX, spawnOffsetY;
	/**
	 * hp starts at 1500 and only falls once the last dead frame is held; maxHp keeps the last
	 * gauge value.
	 */
	private int maxHp, hp, stage;
	private final float baseSpeed = 1.9f;
	/**
	 * posXFloat accumulates fractional steps, and posX is its truncated copy.
	 */
	private float moveSpeed,posXFloat;
	private int ticksPerFrame = 3;
	/**
	 * transitionReady allows one entry to state 3; only init and the end of an attack set it
	 * again.
	 */
	private boolean mirrored, transitionReady;

	private v[] frameTextures;
	private v iconTexture;	
	private v idleTexture, walkTexture, attackTexture, hurtTexture, deadTexture;

	public NpcAnimationSlow() {}

	
	@Override
	public final void draw(i canvas) {
		// In state 4 the overlay and the icon are not drawn.
		if (state != 4) {
			if (flashTimer != 0) { 
				flashTimer++;	
				if (flashTimer >= 60)	
					flashTimer = 0;				
			} 
			// After the increment, flashTimer is 2..59 here, giving 58 overlay draws per
			// setGaugeValue.
			if (flashTimer < 60 && flashTimer > 0) {
				canvas.a(frameTextures[0], posX - GameState.scrollOffset , posY - frameHeight, 
						fullBarWidth, frameTextures[0].d());				
				// Passing healthBarWidth here makes the drawn bar shrink in proportion to the
				// gauge.
				canvas.a( (posX - GameState.scrollOffset) , (posY - frameHeight), healthBarWidth , 480 );
				canvas.a(frameTextures[1], posX - GameState.scrollOffset , posY - frameHeight, c_2.B);
				canvas.a(0,0,800,480);				
			}			
			canvas.a(
					iconTexture, 
					posX - GameState.scrollOffset + 22, 
					posY - 10, null, 0.0f, null, 0.75f, null ) ;
		}
				
		switch (state) {
		case 0:
			canvas.a(posX - GameState.scrollOffset, posY - frameHeight,idleFrameWidth,480);
			// The strip is shifted left by frameIndex*idleFrameWidth so the current frame's column
			// starts at posX, e.g. frameTick 10 / 3 = frame 3.
			canvas.a(idleTexture,posX - (frameTick / ticksPerFrame)*idleFrameWidth - GameState.scrollOffset , posY - frameHeight   );
			canvas.a(0,0,800,480);
			break;
		case 1:	
			canvas.a(posX - GameState.scrollOffset, posY - walkFrameHeight, walkFrameWidth, 480);
			// Walk and hurt frames divide by ticksPerFrame*2, so each lasts 6 ticks.
			canvas.a(walkTexture, posX - (frameTick / (ticksPerFrame*2))*walkFrameWidth - GameState.scrollOffset, posY - walkFrameHeight  );
			canvas.a(0,0,800,480);
			break;
		case 2:	
			canvas.a(posX - GameState.scrollOffset, posY - attackFrameHeight , attackFrameWidth, 480);
			canvas.a(attackTexture, posX - (frameTick / ticksPerFrame)*attackFrameWidth - GameState.scrollOffset  , posY - attackFrameHeight  );
			canvas.a(0,0,800,480);
			break;			
		case 3:	
			canvas.a(posX - GameState.scrollOffset, posY - hurtFrameHeight, hurtFrameWidth, 480);
			canvas.a(hurtTexture, posX - (frameTick / (ticksPerFrame*2))*hurtFrameWidth - GameState.scrollOffset, posY - hurtFrameHeight );
			canvas.a(0,0,800,480);
			break;						
		case 4:
			// frameTick equals 38 (3*13-1) only after update pins it, so this branch covers the
			// held last frame.
			if (frameTick == ticksPerFrame * deadFrames - 1 ) {
				 // hp is capped at 255, so the value stays 255 until hp has dropped from 1500 to
				 // 255, then falls by 15 per tick; 255 is passed again afterwards.
				 canvas.b(
						 hp > 255 ? 255 : hp
						 );
				 canvas.a(posX - 100 - GameState.scrollOffset, posY - deadFrameHeight, deadFrameWidth, 480);
					canvas.a(deadTexture, posX - 100 - (deadFrames-1)*deadFrameWidth - GameState.scrollOffset, posY - deadFrameHeight  );
					canvas.a(0,0,800,480);
					canvas.b(255);
				} else	{
					canvas.a(posX - 100 - GameState.scrollOffset, posY - deadFrameHeight, deadFrameWidth, 480);
					canvas.a(deadTexture, 
					posX - 100 - (frameTick / ticksPerFrame)*deadFrameWidth - GameState.scrollOffset, posY - deadFrameHeight  );
					canvas.a(0,0,800,480);
				}
			break;
		}
	}

	@Override
	public final void init(v[] frames, v icon, float speed, int stage, int startX, int offsetY,
			boolean mirrored, v[] frameTextures) {
		this.iconTexture = icon;
		this.frameTextures = frameTextures;
		this.idleTexture = frames[0];
		this.walkTexture = frames[1];
		this.attackTexture = frames[2];
		this.hurtTexture = frames[3];
		this.deadTexture = frames[4];
		
		this.mirrored = mirrored;
		this.stage = stage;
		idleFrames = 4;
		this.walkFrames = 7;
		this.attackFrames = 6;
		this.hurtFrames = 5;
		this.deadFrames = 13;
		// Each frame's width is the strip's c() divided by the frame count, e.g. 400 / 4 = 100,
		// with integer division dropping any remainder.
		idleFrameWidth = frames[0].c() / idleFrames;
		frameHeight = frames[0].d();
		walkFrameWidth = frames[1].c() / walkFrames;
		walkFrameHeight = frames[1].d();
		attackFrameWidth = frames[2].c() / attackFrames;
		attackFrameHeight = frames[2].d();
		hurtFrameWidth = frames[3].c() / hurtFrames;
		hurtFrameHeight = frames[3].d();
		deadFrameWidth = frames[4].c() / deadFrames;
		deadFrameHeight = frames[4].d();
		spawnOffsetX = 0;
		spawnOffsetY = 0;
		this.stage = stage;
		moveSpeed = baseSpeed ;
		hp = 1500;				
		posXFloat = startX;
		posX = startX;
		posY = offsetY;
		maxHp = GameState.slotStates[stage - 1];
		// Starting timer at the reward entry lets movement begin on the first update.
		timer = GameState.slotRewards[stage - 1];
		// The value is truncated to an int, e.g. 200 * 0.75 = 150.
		fullBarWidth = (int) ((frameTextures[0].c() ) * 0.75) ;
		healthBarWidth = fullBarWidth;
		transitionReady = true;
	}
	
	@Override
	public final void setGaugeValue(int gaugeValue) {	
		// Restarts the overlay even if it is already running.
		flashTimer = 1;	
		maxHp = gaugeValue;
		// Skipped when the stage entry is 0, which keeps the previous width. Example: 150*250/1000
		// = 37, with integer division truncating 37.5.
		if (GameState.slotStates[stage-1] != 0)
		healthBarWidth = ((fullBarWidth * (gaugeValue)  / GameState.slotStates[stage-1] ));
	}

	@Override
	public final int getIdleFrameWidth() { return idleFrameWidth; }

	@Override
	public final int getIdleFrameHeight() { return frameHeight; }
	
	@Override
	public final int getX() { return posX + 65; }

	@Override
	public final int getY() { return posY; }
	
	@Override
	public final void setState(int state) {
		// Once in state 4, every request is ignored.
		if (this.state == 4)
			return;
		
		if (state == 3) {
			if (transitionReady && this.state != 3 && this.state != 2 ) { //idle y walk
				this.frameTick = 0;
				this.state = state;
				transitionReady = false;
			}
		} else {			
			// Any request other than 3 restarts frameTick, even when the state does not change.
			this.frameTick = 0;
			this.state = state;
			switch(state) {
				case 2:
					// Plays on every accepted request for state 2, including repeats while already
					// attacking.
					SoundManager.playPositionalSound("mynpc3hit.ogg", posX, 1.0f);
					break;
			}
		}
	}
	
	@Override
	public final void update() {
		frameTick++;
		timer++;
		switch (state) {
			case 0: //idle
				// The state 0 cycle is 12 ticks (frameTick 0..11).
				if (frameTick > ticksPerFrame * idleFrames - 1)
					frameTick = 0;
				
				if (timer >= GameState.slotRewards[stage-1]) {
					// Full speed applies at frameTick 4..8 and half speed otherwise: 5*1.9 +
					// 7*0.95 = 16.15 pixels per cycle.
					if (this.frameTick > this.ticksPerFrame
							&& frameTick < (ticksPerFrame * idleFrames - ticksPerFrame)) 
							posXFloat += this.moveSpeed;
					else 
						posXFloat += (this.moveSpeed / 2);
				}
				
							
				posX = (int) (posXFloat);
				
				break;
			case 1: //walk
				if (frameTick > ticksPerFrame * 2 * walkFrames - 1)
					frameTick = 0;
				break;
			case 2: //attack
				// Ticks 12..16 count toward attackTicks; frameTick 17 matches neither branch.
				if (frameTick >= ticksPerFrame * 4 && frameTick < ticksPerFrame * attackFrames - 1) {
					attackTicks++;
				} else if (frameTick > ticksPerFrame * attackFrames - 1) {
					attackTicks++;
					frameTick = ticksPerFrame * attackFrames - 1;
					if (attackTicks > 20) {
						frameTick = 0;
						this.state = 0;
						attackTicks = 0;
						transitionReady = true;
					}
				}
				break;
			case 3: //hurt
				// State 3 lasts 30 ticks (3*2*5), then goes to state 0 without rearming
				// transitionReady.
				if (frameTick > ticksPerFrame * 2 * hurtFrames - 1) {
					frameTick = 0;
					this.state = 0;
				}
				break;
			case 4: //dead
				// frameTick is held at 38, and each update then removes 15 hp, clamped at 0 after
				// 100 updates.
				if (frameTick > ticksPerFrame * deadFrames - 1) {
					frameTick = ticksPerFrame * deadFrames - 1;
					hp -= 15;
					if (hp <=0)
						hp = 0;
					}
				break;
		}
	}

	@Override
	public final int getLevel() { return stage; }
	
	@Override
	public final boolean isFlipped() { return mirrored; }
	@Override
	public final int getState() { return state; }
	@Override
	public final int getFrameTick() { return frameTick; }
	@Override
	public final int getHealth() { return hp; }
	@Override
	public final int getGaugeValue() { return maxHp; }
	@Override
	public final int getTicker() { return timer; }
	@Override
	public final void resetTicker() { this.timer = 0; }
	@Override
	public final int getHitCounter() { return attackTicks; } 
	@Override
	public final void resetHitCounter() { this.attackTicks = 0; }
	@Override
	public final int getTicksPerFrame() { return ticksPerFrame; }
}
