/*
 * An enemy that moves along x in a scrolled world and draws one of five sprite strips chosen by
 * state: 0 advance, 1 stand, 2 attack, 3 hit, 4 dead. init must run before update or draw. It
 * reads this level's wait and gauge maximum from GameState arrays at index level - 1. update
 * advances frameTick and ticker every tick and moves the state machine on: attack and hit return
 * to advancing, and after the death strip ends health drains. draw turns that same frameTick into
 * a strip shift. setState plays a positional sound on attack and on death.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class NpcFighter implements Npc {
    private int health;
    private int gaugeValue;
    /**
     * Counts update ticks. It starts at slotRewards[level - 1], so the first advance moves at
     * once. After resetTicker, movement waits until the count climbs back to that value.
     */
    private int ticker;
    private loon.b.c.d.v[] effectFrames;
    /**
     * 0 means no gauge effect is shown. setGaugeValue sets it to 1, and each draw call while alive
     * advances it until reaching 60 resets it.
     */
    private int effectTimer;
    private int effectWidth, effectFullWidth;
    
    /**
     * Ticks spent on each strip slice; stand and hit use twice this.
     */
    private int ticksPerFrame = 3;
    private int level;
    
    // Sprite images
    private v idleFrame, walkFrame, attackFrame, hitFrame, dieFrame;
    private v icon;
    
    // Frame animation properties
    private int idleFrameCount, walkFrameCount, attackFrameCount, hitFrameCount, dieFrameCount;
    
    // Tick counters
    private int frameTick;
    private int hitCounter;
    
    // State variables
    private int state; // 0: advance, 1: stand, 2: attack, 3: hit, 4: dead
    private boolean flipped;
    /**
     * Gates entry to the hit state. It is cleared on entering hit and set again only by init and
     * by the end of an attack.
     */
    private boolean ready;
    
    // Position and velocity
    private int posX, posY;
    /**
     * Fractional x accumulator; posX is its truncated copy, so fractional speeds add up across
     * ticks.
     */
    private float xFloat;
    private float speed;
    private final float baseSpeed=2.4f;
    private int offsetX, offsetY;
    
    // Frame dimensions
    private int idleFrameWidth, idleFrameHeight;
    private int walkFrameWidth, walkFrameHeight;
    private int attackFrameWidth, attackFrameHeight;
    private int hitFrameWidth, hitFrameHeight;
    private int dieFrameWidth, dieFrameHeight;

    public NpcFighter() {
       
    }

    @Override
    public void setState(int newState) {
        if (state != 4) { // Cannot change state when dead
            // A hit is accepted only while ready and not already hit or attacking. Leaving the hit
            // state does not restore ready, so later hits are ignored until an attack completes.
            if (newState == 3) { // Hit state
                if (ready && state != 3 && state != 2) {
                    frameTick = 0;
                    state = newState;
                    ready = false;
                }
            } else {
                // Every other state resets frameTick, even when newState equals the current state,
                // which restarts that animation.
                frameTick = 0;
                state = newState;
                
                // Play appropriate sound effect for state
                switch (newState) {
                    case 2: // Attack
                        // The sound is placed by the world x posX, not by the scrolled screen x.
                        SoundManager.playPositionalSound("mynpc5and9hit.ogg", posX, 1.0f);
                        break;
                    case 4: // Die
                        SoundManager.playPositionalSound("mynpc5and9die.ogg", posX, 1.0f);
                        break;
                }
            }
        }
    }

    @Override
    public void draw(i g) {
        if (state != 4) { // Don't draw health bar when dead
            
            // Draw effect if active
            if (effectTimer != 0) {
                // The timer advances per draw call, not per update, so the effect appears on the
                // 58 draws where it reads 2 to 59.
                effectTimer++;
                if (effectTimer >= 60) {
                    effectTimer = 0;
                }
            }
            
            if (effectTimer < 60 && effectTimer > 0) {
            	g.a(effectFrames[0], posX - GameState.scrollOffset + 15, posY - idleFrameHeight,effectFullWidth,effectFrames[0].d() );
                // This call takes effectWidth, the gauge-scaled share computed in setGaugeValue,
                // while the call above takes the full effectFullWidth.
                g.a(posX - GameState.scrollOffset +15, posY - idleFrameHeight, effectWidth, 480);
                g.a(effectFrames[1], posX - GameState.scrollOffset+15, posY - idleFrameHeight, c_2.B);
                g.a(0, 0, 800, 480);
            
        }
            
            // The icon is drawn at scale 0.8, 10 above posY, and only while alive.
            g.a(icon, posX - GameState.scrollOffset + 33, posY - 10, null, 0f, null, 0.8f, null);
	}
        switch (state) {
            case 0: // Advance
                // Each case first calls g.a with the screen x (posX minus scrollOffset), one frame
                // width and 480. It then draws the strip shifted left one frame width per
                // completed slice. For example, frameTick 7 with ticksPerFrame 3 gives a shift of
                // 2 * idleFrameWidth.
                g.a(posX - GameState.scrollOffset, posY - idleFrameHeight, idleFrameWidth, 480);
                g.a(idleFrame, posX - (frameTick / ticksPerFrame) * idleFrameWidth - GameState.scrollOffset, posY - idleFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 1: // Stand
                // Stand sits 20 to the left. With walkFrameCount 1, frameTick stays below 6, so
                // the shift term is always zero.
                g.a(posX - 20 - GameState.scrollOffset, posY - walkFrameHeight, walkFrameWidth, 480);
                g.a(walkFrame, posX - 20 - (frameTick / (ticksPerFrame * 2)) * walkFrameWidth - GameState.scrollOffset, posY - walkFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 2: // Attack
                g.a(posX - GameState.scrollOffset, posY - attackFrameHeight, attackFrameWidth, 480);
                g.a(attackFrame, posX - (frameTick / ticksPerFrame) * attackFrameWidth - GameState.scrollOffset, posY - attackFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 3: // Hit
                g.a(posX - GameState.scrollOffset, posY - hitFrameHeight, hitFrameWidth, 480);
                g.a(hitFrame, posX - (frameTick / (ticksPerFrame * 2)) * hitFrameWidth - GameState.scrollOffset, posY - hitFrameHeight);
             
                g.a(0, 0, 800, 480);
                break;
            case 4: // Dead
                // At the held frameTick 32 (11 * 3 - 1) the last slice is drawn. g.b gets health
                // capped at 255: it stays 255 for the first 83 ticks of decay from 1500, then
                // drops 15 per tick to 0.
                if (frameTick == (dieFrameCount * ticksPerFrame) - 1) {
                    int alpha = health;
                    g.b(alpha > 255 ? 255 : alpha);
                    g.a(posX - GameState.scrollOffset, posY - dieFrameHeight, dieFrameWidth, 480);
                    g.a(dieFrame, posX - ((dieFrameCount - 1) * dieFrameWidth) - GameState.scrollOffset, posY - dieFrameHeight);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(posX - GameState.scrollOffset, posY - dieFrameHeight, dieFrameWidth, 480);
                    g.a(dieFrame, posX - (frameTick / ticksPerFrame) * dieFrameWidth - GameState.scrollOffset, posY - dieFrameHeight);
                    g.a(0, 0, 800, 480);
                }
                break;
        }
    }

    @Override
    public void update() {
        // Both counters rise every tick in every state, including dead.
        frameTick++;
        ticker++;
        
        switch (state) {
            case 0: // Advance
                // The idle loop is 8 * 3 = 24 ticks, so frameTick wraps from 24 back to 0.
                if (frameTick > idleFrameCount * ticksPerFrame - 1) {
                    frameTick = 0;
                }
                // No movement happens until ticker reaches this level's slotRewards entry.
                if (ticker >= GameState.slotRewards[level - 1]) {
                    // Speed is the full 2.4 for frameTick 4 to 20 and half, 1.2, at 0 to 3 and 21
                    // to 23. That gives 17 * 2.4 + 7 * 1.2 = 49.2 x units per 24-tick loop.
                    if (frameTick > ticksPerFrame && frameTick < ((idleFrameCount) * ticksPerFrame)-ticksPerFrame) {
                        xFloat += speed;
                    } else {
                        xFloat += (speed / 2f);
                    
                    }}
                
                posX = (int) xFloat;
                break;
            case 1: // Stand
                if (frameTick > (walkFrameCount * 2 * ticksPerFrame) - 1) {
                    frameTick = 0;
                }
                break;
            case 2: // Attack
                // The attack strip spans 33 ticks (0 to 32). hitCounter counts the 17 ticks 15 to
                // 31, nothing at 32, then one per tick past the end while frameTick is held at 32.
                // Starting from 0 with no resetHitCounter call, it reaches 18 on the first tick
                // past the end, so advancing resumes at once. Otherwise the last slice is held
                // until the count passes 15.
                if (frameTick >= ticksPerFrame * 5 && frameTick < (attackFrameCount * ticksPerFrame) - 1) {
                    hitCounter++;
                } else if (frameTick > (attackFrameCount * ticksPerFrame) - 1) {
                    hitCounter++;
                    frameTick = (attackFrameCount * ticksPerFrame) - 1;
                    if (hitCounter > 15) {
                        frameTick = 0;
                        state = 0;
                        hitCounter = 0;
                        // Finishing an attack is what lets the fighter be hit again.
                        ready = true;
                    }
                }
                break;
            case 3: // Hit
                // Hit lasts 6 ticks (1 * 2 * 3) before advancing resumes.
                if (frameTick > (hitFrameCount * 2 * ticksPerFrame) - 1) {
                    frameTick = 0;
                    state = 0;
                }
                break;
            case 4: // Dead
                // After the 33-tick death strip, frameTick stays at 32 and health drops 15 per
                // tick. From 1500 it reaches 0 after 100 ticks and stays there.
                if (frameTick > (dieFrameCount * ticksPerFrame) - 1) {
                    frameTick = (dieFrameCount * ticksPerFrame) - 1;
                    health -= 15;
                    if (health <= 0) {
                        health = 0;
                    }
                }
                break;
        }
    }

    @Override
    public void init(v[] frames, v icon, float speed, int level, int startX, int startY, boolean flipped, v[] effectFrames) {
        this.icon = icon;
    	this.effectFrames = effectFrames;
        // frames needs at least five strips in the order idle, walk, attack, hit, die.
        // effectFrames needs at least two, since draw uses both.
        idleFrame = frames[0];
        walkFrame = frames[1];
        attackFrame = frames[2];
        hitFrame = frames[3];
        dieFrame = frames[4];
        this.flipped = flipped;
        this.level = level;
        
        // Initialize animation frame counts
        idleFrameCount = 8;
        // These counts fix the loop lengths in update: with 3 ticks per slice, idle lasts 24 ticks
        // and attack and die 33 each.
        walkFrameCount = 1;
        attackFrameCount = 11;
        hitFrameCount = 1;
        dieFrameCount = 11;
        
        // Calculate frame dimensions
        idleFrameWidth = frames[0].c() / idleFrameCount;
        // Each slice width is the strip's c() divided by its count in integer division, so
        // remainder pixels are dropped.
        idleFrameHeight = frames[0].d();
        walkFrameWidth = frames[1].c() / walkFrameCount;
        walkFrameHeight = frames[1].d();
        attackFrameWidth = frames[2].c() / attackFrameCount;
        attackFrameHeight = frames[2].d();
        hitFrameWidth = frames[3].c() / hitFrameCount;
        hitFrameHeight = frames[3].d();
        dieFrameWidth = frames[4].c() / dieFrameCount;
        dieFrameHeight = frames[4].d();
        
        // Initialize offsets
        offsetX = 0;
        offsetY = 0;
        this.level = level;
        
        // The speed argument is ignored; the fixed base speed is used
        this.speed = baseSpeed;
        
        // Initialize position
        health = 1500;
        xFloat = startX;
        posX = startX;
        posY = startY;
        
        // Initialize gauge
        gaugeValue = GameState.slotStates[level - 1];
        // level must be at least 1 and inside the GameState arrays. Starting ticker at the
        // threshold lets the fighter move on its first update.
        ticker = GameState.slotRewards[level - 1];
        // Truncated 90% of effectFrames[0].c(); for example 200 gives 180.
        effectFullWidth = (int) (effectFrames[0].c()*0.9);
        effectWidth  = effectFullWidth;
        ready = true;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setGaugeValue(int gaugeValue) {
        // Each gauge change restarts the effect for another 58 draws.
        this.effectTimer = 1;
    	this.gaugeValue = gaugeValue;
        // A zero maximum is skipped, so effectWidth keeps its old value then. Multiplying before
        // dividing keeps precision: full 180, gauge 30 and maximum 60 give 90. The gauge is not
        // bounded, so values above the maximum exceed the full width.
        if(GameState.slotStates[level - 1]!=0) {
        	this.effectWidth  = effectFullWidth*gaugeValue/GameState.slotStates[level - 1];
        }
       
    }

    @Override
    public int getIdleFrameWidth() {
        return idleFrameWidth;
    }

    @Override
    public int getIdleFrameHeight() {
        return idleFrameHeight;
    }

    @Override
    public int getX() {
        // This is posX shifted by 90; draw and the sound use posX itself.
        return posX+90;
    }

    @Override
    public int getY() {
        return posY;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public int getFrameTick() {
        return frameTick;
    }

    @Override
    public int getHealth() {
        return health;
    }

    @Override
    public int getGaugeValue() {
        return gaugeValue;
    }
    
    @Override
    public int getTicker() {
        return ticker;
    }

    @Override
    public void resetTicker() {
        // After clearing, the next advance waits slotRewards[level - 1] ticks.
        ticker = 0;
    }

    @Override
    public int getHitCounter() {
        return hitCounter;
    }

    @Override
    public void resetHitCounter() {
        // Resetting during an attack lengthens how long the last attack slice is held.
        hitCounter = 0;
    }

    @Override
    public int getTicksPerFrame() {
        return ticksPerFrame;
    }
}
