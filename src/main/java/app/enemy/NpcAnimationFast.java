/*
 * Animates and moves one enemy in a side-scrolling view. init loads five sprite strips and two
 * per-stage values from GameState, and it must run before update or draw because every frame size
 * and texture is set there. update runs once per tick: it advances frameTick, moves the enemy in
 * state 0 and ends the timed states 2, 3 and 4. draw renders the current frame, shifted by
 * GameState.scrollOffset, plus a temporary gauge overlay. Other code requests state changes
 * through setState and reports new gauge values through setGaugeValue.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class NpcAnimationFast implements Npc {	
	/**
	 * Zero means no gauge overlay. setGaugeValue sets it to 1, and draw (not update) counts it up
	 * to 60 and back to 0.
	 */
	private int flashTimer;
	/**
	 * frameTick counts ticks within the current state. attackTicks counts hold ticks in state 2.
	 * timer is compared with the stage's slotRewards entry to gate movement.
	 */
	private int state, frameTick, attackTicks, timer, healthBarWidth;
	private int idleFrameWidth, frameHeight,
				walkFrameWidth, walkFrameHeight,				
				attackFrameWidth, attackFrameHeight,
				hurtFrameWidth, hurtFrameHeight,				
				deadFrameWidth, deadFrameHeight;	
				
	private int idleFrames, walkFrames, attackFrames, hurtFrames, deadFrames;
	
	private int posX, posY, spawnOffsetX, spawnOffsetY;
	/**
	 * hp starts at 1500 and only drops while the last frame of state 4 is held. maxHp keeps the
	 * last gauge value passed in.
	 */
	private int maxHp, hp, stage;
	
	private final float baseSpeed = 2.2f;
	/**
	 * posXFloat keeps fractional movement between ticks, and posX is its truncated copy used for
	 * drawing.
	 */
	private float moveSpeed, posXFloat;
	/**
	 * Each frame lasts 3 updates in states 0, 2 and 4, and 6 updates in states 1 and 3.
	 */
	private int ticksPerFrame = 3;
	/**
	 * transitionReady gates entry to state 3. It is set by init and when an attack ends, cleared
	 * on entering state 3, and not restored when state 3 finishes.
	 */
	private boolean mirrored, transitionReady;

	private v[] frameTextures;
	private v iconTexture;	
	private v idleTexture, walkTexture, attackTexture, hurtTexture, deadTexture;
	
	public NpcAnimationFast() { }

	@Override
	public final void draw(i canvas) {
		// The overlay and the icon are skipped in state 4.
		if (state != 4) {
			if (flashTimer != 0) { 
				flashTimer++;	
				if (flashTimer >= 60) flashTimer = 0;
			}				 
			
			// After the increment, flashTimer is 2..59 here, so the overlay shows on 58
			// consecutive draws after each setGaugeValue.
			if (flashTimer < 60 && flashTimer > 0) {
				canvas.a(frameTextures[0], (posX - GameState.scrollOffset) + 10, posY - frameHeight );								
				canvas.a( (posX - GameState.scrollOffset) + 10 , (posY - frameHeight), 
						healthBarWidth , 480 );
				canvas.a(frameTextures[1], (posX - GameState.scrollOffset) + 10, posY - frameHeight, c_2.B);
				canvas.a(0,0,800,480);
			}
			
			canvas.a(
					iconTexture, 
					posX - GameState.scrollOffset + 28, 
					posY - 10, null, 0.0f, null, 0.82f, null ) ;
		}
		
		switch (state) {
			case 0:
				canvas.a(posX - GameState.scrollOffset, posY - frameHeight, idleFrameWidth, 480);
				// The strip is shifted left by the frame index times the frame width, so the
				// current frame's column starts at posX; for example frameTick 7 / 3 = frame 2.
				canvas.a(idleTexture, posX - (frameTick / ticksPerFrame)*idleFrameWidth - GameState.scrollOffset, posY - frameHeight  );
				canvas.a(0,0,800,480);
				break;
			case 1:
				canvas.a(posX - GameState.scrollOffset, posY - walkFrameHeight, walkFrameWidth, 480);
				// Dividing by ticksPerFrame*2 makes each of these frames last 6 ticks.
				canvas.a(walkTexture, posX - (frameTick / (ticksPerFrame*2))*walkFrameWidth - GameState.scrollOffset, posY - walkFrameHeight   );
				canvas.a(0,0,800,480);
				break;
			case 2:
				canvas.a(posX - GameState.scrollOffset, posY - attackFrameHeight, attackFrameWidth, 480);
				canvas.a(attackTexture, posX - (frameTick / ticksPerFrame)*attackFrameWidth - GameState.scrollOffset  , posY - attackFrameHeight   );
				canvas.a(0,0,800,480);
				break;			
			case 3:
				canvas.a(posX - GameState.scrollOffset, posY - hurtFrameHeight, hurtFrameWidth, 480);
				canvas.a(hurtTexture, posX - (frameTick / (ticksPerFrame*2))*hurtFrameWidth - GameState.scrollOffset, posY - hurtFrameHeight  );
				canvas.a(0,0,800,480);
				break;						
			case 4:
				// Once update pins frameTick at 38 (3*13-1), this branch repeats the last dead
				// frame on every draw.
				if (frameTick == ticksPerFrame * deadFrames - 1) {
					// hp is clamped to 255, so the value stays 255 for the first 83 pinned ticks
					// ((1500-255)/15), then falls by 15 per tick to 0. Passing 255 afterwards
					// keeps later draws unaffected.
					canvas.b(hp > 255 ? 255 : hp);
					canvas.a(posX - 100 - GameState.scrollOffset, posY - deadFrameHeight, deadFrameWidth, 480);
					canvas.a(deadTexture, posX - 100 - (deadFrames-1)*deadFrameWidth - GameState.scrollOffset, posY - deadFrameHeight );
					canvas.a(0,0,800,480);
					canvas.b(255);
				} else	{
					canvas.a(posX - 100 - GameState.scrollOffset, posY - deadFrameHeight, deadFrameWidth, 480);
					canvas.a(deadTexture, posX - 100 - (frameTick / ticksPerFrame)*deadFrameWidth - GameState.scrollOffset, posY - deadFrameHeight  );
					canvas.a(0,0,800,480);
				}
				break;
		}
	}

	@Override
	public final void init( v[] frames, v icon, float speed, int stage, int startX ,
			int offsetY, boolean mirrored, v[] frameTextures) {
		this.iconTexture = icon;
		this.frameTextures = frameTextures;
		
		this.idleTexture = frames[0];
		this.walkTexture = frames[1];
		this.attackTexture = frames[2];
		this.hurtTexture = frames[3];
		this.deadTexture = frames[4];
		
		this.mirrored = mirrored;
		this.stage = stage;
		idleFrames = 5;
		this.walkFrames = 5;
		this.attackFrames = 5;
		this.hurtFrames = 3;
		this.deadFrames = 13;
		// The strip's c() value is split evenly across its frames, e.g. 500 / 5 = 100, with
		// integer division dropping any remainder.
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
		// Starting timer at the reward entry lets state 0 movement begin on the first update;
		// resetTicker delays it by that many ticks.
		timer = GameState.slotRewards[stage - 1];		
		healthBarWidth = frameTextures[0].c();
		transitionReady = true;
	}
	
	@Override
	public final void setGaugeValue(int gaugeValue) {
		// Restarts the overlay countdown, even while an overlay is already showing.
		flashTimer = 1;	
		maxHp = gaugeValue;
		// Skipped when the stage entry is 0, which keeps the old width. Example: entry 1000, gauge
		// 250, c() 200 gives 200*250/1000 = 50.
		if (GameState.slotStates[stage-1] != 0)
			healthBarWidth = ((frameTextures[0].c() * (gaugeValue) / GameState.slotStates[stage-1] ));
	}

	@Override
	public final int getIdleFrameWidth() { return idleFrameWidth; }

	@Override
	public final int getIdleFrameHeight() { return frameHeight; }
	
	@Override
	public final int getX() { return posX + 80; }

	@Override
	public final int getY() { return posY; }
	
	@Override
	public final void setState(int state) { 
		// State 4 is final: no request leaves it.
		if (this.state == 4) return;
		if (state == 3) {
			// State 3 is entered only from states 0 or 1, and only while transitionReady is set.
			if (transitionReady && this.state != 3 && this.state != 2 ) {
				this.frameTick = 0;
				this.state = state;
				transitionReady = false;
			}
		} else {			
			// Any other request, even for the current state, restarts frameTick at 0.
			this.frameTick = 0;
			this.state = state;
		}
	}
		
	@Override
	public final void update() {
		frameTick++;
		timer++;
		switch (state) {
			case 0:
				// The cycle wraps after 15 ticks (frameTick 0..14).
				if (frameTick > ticksPerFrame * idleFrames - 1)
					frameTick = 0;
				
				if (timer >= GameState.slotRewards[stage-1]) {
					// Full speed applies at frameTick 4..11 and half speed at 0..3 and 12..14, so
					// one cycle moves 8*2.2 + 7*1.1 = 25.3 pixels.
					if (this.frameTick > this.ticksPerFrame
							&& frameTick < (ticksPerFrame * idleFrames - ticksPerFrame)) 
							posXFloat += this.moveSpeed;
					else 
						posXFloat += (this.moveSpeed / 2);
				}
				
				posX = (int) (posXFloat);				
				break;
			case 1:
				if (frameTick > ticksPerFrame * 2 * walkFrames - 1)
					frameTick = 0;
				break;
			case 2:
				// Ticks 12 and 13 of the last attack frame already count toward attackTicks.
				if (frameTick > (ticksPerFrame * (attackFrames - 1) - 1)
						&& frameTick < ticksPerFrame * attackFrames - 1) {
					attackTicks++;
				} else if (frameTick > ticksPerFrame * attackFrames - 1) {
					attackTicks++;
					frameTick = ticksPerFrame * attackFrames - 1;
					if (attackTicks > 30) {
						frameTick = 0;
						this.state = 0;
						attackTicks = 0;
						transitionReady = true;
					}
				}
				break;
			case 3:
				// State 3 lasts 18 ticks (3*2*3), then returns to state 0 without rearming
				// transitionReady.
				if (frameTick > ticksPerFrame * 2 * hurtFrames - 1) {
					frameTick = 0;
					this.state = 0;
				}
				break;
			case 4:
				// frameTick is pinned at 38, and each further update removes 15 hp, so hp drops
				// from 1500 to 0 in 100 updates.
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
