/*
 * An enemy with the same five-state machine as NpcFighter (0 advance, 1 stand, 2 attack, 3 hit, 4
 * dead) but its own timing and art. It uses four strips, with idle and stand sharing the first, 2
 * ticks per slice and a base speed of 1.7. init must run first and reads GameState arrays at level
 * - 1. update advances frameTick and ticker each tick and moves states on, and draw converts
 * frameTick into a strip shift. Its death strip is drawn 130 to the left, and setState plays no
 * sounds.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class NpcSprite implements Npc {
    // Animation frames
    private v idleFrame, walkFrame, attackFrame, hitFrame, dieFrame;
    private v icon;
    private v[] effectFrames;
    /**
     * effectTimer is 0 while no gauge effect shows. effectWidth is the gauge-scaled width set by
     * setGaugeValue.
     */
    private int effectTimer, effectWidth;
    
    private int idleFrameCount, walkFrameCount, attackFrameCount, hitFrameCount, dieFrameCount;
    
    // Tick and timing
    private int frameTick;
    /**
     * Two ticks per slice; stand and hit use four.
     */
    private int ticksPerFrame = 2;
    private int hitCounter;
    /**
     * Starts at slotRewards[level - 1], so movement begins at once. After resetTicker it must
     * climb back to that value.
     */
    private int ticker;
    
    // Status
    private int health;
    private int gaugeValue;
    private int level;
    private int state;
    private boolean flipped;
    /**
     * Gates entry to hit. Only init and the end of an attack set it true.
     */
    private boolean ready;
    
    // Position and dimension
    private int posX, posY;
    /**
     * Fractional x accumulator truncated into posX each advance tick.
     */
    private float xFloat;
    private int offsetX, offsetY;
    
    // Frame dimensions
    private int idleFrameWidth, idleFrameHeight;
    private int walkFrameWidth, walkFrameHeight;
    private int attackFrameWidth, attackFrameHeight;
    private int hitFrameWidth, hitFrameHeight;
    private int dieFrameWidth, dieFrameHeight;
    
    public NpcSprite() {
    }

    private final float baseSpeed = 1.7f;
    private float speed;

    @Override
    public void init(v[] frames, v icon, float speed, int level, int startX, int startY, boolean flipped, v[] effectFrames) {
        this.icon = icon;
        this.effectFrames = effectFrames;
        // frames needs at least four strips: idle (also used for stand), attack, hit and die.
        // effectFrames needs at least two.
        idleFrame = frames[0];
        walkFrame = frames[0];
        attackFrame = frames[1];
        hitFrame = frames[2];
        dieFrame = frames[3];
        this.flipped = flipped;
        this.level = level;
        
        // Initialize animation frame counts
        idleFrameCount = 8;
        // With 2 ticks per slice, idle and attack loop in 16 ticks, stand in 32, hit in 4 and
        // death in 18.
        walkFrameCount = 8;
        attackFrameCount = 8;
        hitFrameCount = 1;
        dieFrameCount = 9;
        
        // Extract frame dimensions
        idleFrameWidth = frames[0].c() / idleFrameCount;
        // Slice width is c() divided by the count in integer division; remainder pixels are
        // dropped.
        idleFrameHeight = frames[0].d();
        walkFrameWidth = frames[0].c() / walkFrameCount;
        walkFrameHeight = frames[0].d();
        attackFrameWidth = frames[1].c() / attackFrameCount;
        attackFrameHeight = frames[1].d();
        hitFrameWidth = frames[2].c() / hitFrameCount;
        hitFrameHeight = frames[2].d();
        dieFrameWidth = frames[3].c() / dieFrameCount;
        dieFrameHeight = frames[3].d();
        
        // Initialize offset
        offsetX = 0;
        offsetY = 0;
        this.level = level;
        
        // The speed argument is ignored; the fixed base speed is used
        this.speed = baseSpeed;
        
        // Set initial values
        health = 1500;
        xFloat = startX;
        posX = startX;
        posY = startY;
        
        // Set gauge value
        gaugeValue = GameState.slotStates[level - 1];
        ticker = GameState.slotRewards[level - 1];
        // Starts at the full, unscaled c() of effectFrames[0].
        effectWidth = effectFrames[0].c();
        ready = true;
    }

    @Override
    public void update() {
        frameTick++;
        ticker++;
        
        switch (state) {
            case 0: // Advance
                // frameTick wraps from 16 back to 0.
                if (frameTick > idleFrameCount * ticksPerFrame - 1) {
                    frameTick = 0;
                }
                if (ticker >= GameState.slotRewards[level - 1]) {
                    // Speed is the full 1.7 for frameTick 3 to 13 and half, 0.85, at 0 to 2 and 14
                    // to 15. That gives 11 * 1.7 + 5 * 0.85 = 22.95 x units per 16-tick loop.
                    if (frameTick > ticksPerFrame && frameTick < ((idleFrameCount - 1) * ticksPerFrame)) {
                        xFloat += speed;
                    } else {
                        xFloat += (speed / 2f);
                    
                    }}
                posX = (int) xFloat;
                break;
                
            case 1: // Stand
                // Stand loops every 8 * 2 * 2 = 32 ticks and changes slice every 4.
                if (frameTick > (walkFrameCount * 2 * ticksPerFrame) - 1) {
                    frameTick = 0;
                }
                break;
                
            case 2: // Attack
                // The attack spans 16 ticks (0 to 15). hitCounter counts frameTick 10 to 14, then
                // one per tick while frameTick is held at 15. Starting from 0 it needs 16 held
                // ticks to pass 20, so the last slice stays 16 ticks before advancing resumes,
                // unless resetHitCounter changes the count.
                if (frameTick >= ticksPerFrame * 5 && frameTick < (attackFrameCount * ticksPerFrame) - 1) {
                    hitCounter++;
                } else if (frameTick > (attackFrameCount * ticksPerFrame) - 1) {
                    hitCounter++;
                    frameTick = (attackFrameCount * ticksPerFrame) - 1;
                    if (hitCounter > 20) {
                        frameTick = 0;
                        state = 0; // Back to advancing
                        hitCounter = 0;
                        ready = true;
                    }
                }
                break;
                
            case 3: // Hit/Stun
                // Hit lasts 4 ticks (1 * 2 * 2).
                if (frameTick > (hitFrameCount * 2 * ticksPerFrame) - 1) {
                    frameTick = 0;
                    state = 0; // Back to advancing
                }
                break;
                
            case 4: // Die
                // After the 18-tick death strip, frameTick holds at 17 and health drains 15 per
                // tick, taking 100 ticks from 1500 to 0.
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
    public void draw(i g) {
       
           if (state != 4) { 
            
            // Draw effect if active
            if (effectTimer != 0) {
                // Advanced per draw call, so the effect shows on the 58 draws where the timer
                // reads 2 to 59.
                effectTimer++;
                if (effectTimer >= 60) {
                    effectTimer = 0;
                }
            }
            
            if (effectTimer < 60 && effectTimer > 0) {
            	g.a(effectFrames[0], posX - GameState.scrollOffset, posY - idleFrameHeight);
                // This call takes the gauge-scaled effectWidth; the image above is drawn unscaled.
                g.a(posX - GameState.scrollOffset, posY - idleFrameHeight, effectWidth, 480);
                g.a(effectFrames[1], posX - GameState.scrollOffset, posY - idleFrameHeight, c_2.B);
                g.a(0, 0, 800, 480);
            
        }
            
            // The icon is drawn at scale 0.75, 14 right of posX, and only while alive.
            g.a(icon, posX - GameState.scrollOffset + 14, posY - 10, null, 0f, null, 0.75f, null);
	}
        switch (state) {
            case 0: // Advance
                g.a(posX - GameState.scrollOffset, posY - idleFrameHeight, idleFrameWidth, 480);
                g.a(idleFrame, posX - (frameTick / ticksPerFrame) * idleFrameWidth - GameState.scrollOffset, posY - idleFrameHeight);
                g.a(0, 0, 800, 480);
                break;
                
            case 1: // Stand
                g.a(posX - GameState.scrollOffset, posY - walkFrameHeight, walkFrameWidth, 480);
                g.a(walkFrame, posX - (frameTick / (ticksPerFrame * 2)) * walkFrameWidth - GameState.scrollOffset, posY - walkFrameHeight);
                g.a(0, 0, 800, 480);
                break;
                
            case 2: // Attack
                g.a(posX - GameState.scrollOffset, posY - attackFrameHeight, attackFrameWidth, 480);
                g.a(attackFrame, posX - (frameTick / ticksPerFrame) * attackFrameWidth - GameState.scrollOffset, posY - attackFrameHeight);
                g.a(0, 0, 800, 480);
                break;
                
            case 3: // Hit/Stun
                g.a(posX - GameState.scrollOffset, posY - hitFrameHeight, hitFrameWidth, 480);
                g.a(hitFrame, posX - (frameTick / (ticksPerFrame * 2)) * hitFrameWidth - GameState.scrollOffset, posY - hitFrameHeight);
             
                g.a(0, 0, 800, 480);
                break;
                
            case 4: // Die
                // At the held frameTick 17, g.b gets health capped at 255: it stays 255 for the
                // first 83 ticks of decay, then drops 15 per tick to 0.
                if (frameTick == (dieFrameCount * ticksPerFrame) - 1) {
                    int alpha = health;
                    g.b(alpha > 255 ? 255 : alpha);
                    // Only the death state is drawn 130 left of posX.
                    g.a(posX - 130 - GameState.scrollOffset, posY - dieFrameHeight, dieFrameWidth, 480);
                    g.a(dieFrame, posX - 130 - ((dieFrameCount - 1) * dieFrameWidth) - GameState.scrollOffset, posY - dieFrameHeight);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(posX - 130 - GameState.scrollOffset, posY - dieFrameHeight, dieFrameWidth, 480);
                    g.a(dieFrame, posX - 130 - (frameTick / ticksPerFrame) * dieFrameWidth - GameState.scrollOffset, posY - dieFrameHeight);
                    g.a(0, 0, 800, 480);
                }
                break;
        }
    }

    @Override
    public void setState(int newState) {
        if (state != 4) { // Cannot change state when dead
            if (newState == 3) { // Hit state
                // A hit is accepted only while ready and not already hit or attacking. Since
                // leaving hit does not restore ready, later hits wait until an attack completes.
                if (ready && state != 3 && state != 2) {
                    frameTick = 0;
                    state = newState;
                    ready = false;
                }
            } else {
                // Every other state resets frameTick, even when unchanged.
                frameTick = 0;
                state = newState;
            }
        }
    }

    // Getters and setters
    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setGaugeValue(int gaugeValue) {
        this.effectTimer = 1;
    	this.gaugeValue = gaugeValue;
        if(GameState.slotStates[level - 1]!=0) {
        	// A zero maximum is skipped and the old width kept. For example, c() of 200, gauge 15
        	// and maximum 60 give 50; gauges above the maximum exceed the full width.
        	this.effectWidth  = effectFrames[0].c()*gaugeValue/GameState.slotStates[level - 1];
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
        // This is posX shifted by 70; drawing uses posX itself.
        return posX+70;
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
        hitCounter = 0;
    }

    @Override
    public int getTicksPerFrame() {
        return ticksPerFrame;
    }
}
