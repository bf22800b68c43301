/*
 * Runs another enemy on the same four-state tick machine. update times walk, attack, hurt and die,
 * moves the enemy and clamps each state's timer; setState applies guarded transitions with
 * positional sounds. draw turns stateTime into a sprite-sheet frame and shows the HP bar that
 * setGaugeValue triggers. Its walk moves on every tick once the ticker allows it, with no pause at
 * the start of the loop, and may play a grunt whenever the loop wraps. init must precede update
 * and draw, and levelId must be at least 1 because GameState arrays are indexed at levelId - 1.
 */
package app.enemy;

import app.game.GameState;
import app.game.GameHelper;
import app.game.SoundManager;
import loon.b.c.c_2;

/**
 * Enemy unit #2.
 * Walks left and has a face display.
 * Includes position-based sound effects (walk idle grunt, hit, death).
 */
public final class EnemyTwo implements Npc {


    /**
     * State code 0 walk, 1 attack, 2 hurt, 3 die; once 3, setState ignores every request.
     */
    private int state;
    /**
     * Ticks in the current state, zeroed by setState and by loop ends; draw turns it into a frame
     * index.
     */
    private int stateTime;
    /**
     * Cleared on entering hurt and set again only by init or the end of an attack hold.
     */
    private boolean hitReady;   // can take a new hit?
    private int stagger;        // counts updates held on the last attack frame before returning to walking

    private int animSpeed = 2;  // ticks per frame
    private int idleFrames;
    private int attackFrames;
    private int hurtFrames;
    private int dieFrames;

    private int idleWidth, idleHeight;   
    private int attackWidth, attackHeight;
    private int hurtWidth, hurtHeight;
    private int dieWidth, dieHeight;

    private float floatX;      
    private int posX, posY;
    private boolean flipped;
    private int levelId;

    /**
     * Moves 2 toward smaller X per moving tick; from a whole-number x, floatX stays whole, so posX
     * changes by exactly 2.
     */
    private final float initialSpeed = -2f; // slower than enemy 1
    private float moveSpeed;

    private int startDelay;   
    private int startOffset;

    /**
     * Death fade counter starting at 1500, separate from the displayed gauge.
     */
    private int health;       
    private int displayedHp; 
    /**
     * Zero hides the HP bar; setGaugeValue sets 1 and each draw advances it until it wraps to 0 at
     * 60.
     */
    private int flashTimer;  
    private int hpBarWidth;   
    private int hpBarMaxWidth; 

    /**
     * Counts updates since resetTicker; walking moves only once this reaches slotRanges[levelId -
     * 1].
     */
    private int moveCooldown; 

    private int frameCount;

    int cyclePhase;
    private c_2 tint;

    // --- image references ---
    private loon.b.c.d.v[] hpBarImages;   // hpBarImages[0] = bg, [1] = fill
    private loon.b.c.d.v faceImage;       // HP bar face icon

    private float scale;

    private loon.b.c.d.v idleImage;
    private loon.b.c.d.v attackImage;
    private loon.b.c.d.v hurtImage;
    private loon.b.c.d.v dieImage;

    public EnemyTwo() {
    }

    @Override
    public final void update() {
        stateTime++;
        moveCooldown++;
        frameCount++;
        // 80-tick tint cycle: phases 0 to 29 no tint, 40 to 69 c_2.I, all others c_2.e.
        cyclePhase = (frameCount % 80);
        if (cyclePhase < 30) {
            if (tint != null) tint = null;
        } else if (cyclePhase >= 40 && cyclePhase < 70) {
            tint = c_2.I;
        } else {
            tint = c_2.e;
        }

        switch (state) {
            case 0: // walking
                // 9 frames at 2 ticks loop over ticks 0 to 17; the grunt check via
                // GameHelper.randomInt runs once per wrap.
                if (stateTime > idleFrames * animSpeed - 1) {
                    stateTime = 0;
                    // Random ambient grunt while walking
                    if (GameHelper.randomInt(0, 15) == 1) {
                        SoundManager.playPositionalSound("dinpc2deyi.ogg",posX, 1f);
                    }
                }

                // Movement happens on every walking tick, including the tick the loop wraps, once
                // the ticker has reached the level's threshold.
                if (moveCooldown >= GameState.slotRanges[levelId - 1]) floatX += moveSpeed;
                posX = (int) floatX;
                break;

            case 1: // attacking
                // The attack's last tick is 9 (5 frames x 2); each later tick clamps to 9 and
                // counts stagger, and the 21st held tick returns to walking and re-enables hits.
                if (stateTime > attackFrames * animSpeed - 1) {
                    stagger++;
                    stateTime = attackFrames * animSpeed - 1;
                    if (stagger > 20) {
                        stateTime = 0;
                        state = 0;
                        stagger = 0;
                        hitReady = true;
                    }
                }
                break;

            case 2: // hurt (knocked back)
                // Hurt spans ticks 0 to 5, after which walking resumes with hitReady still false.
                if (stateTime > hurtFrames * 3 * animSpeed - 1) {
                    stateTime = 0;
                    state = 0;
                }
                break;

            case 3: // dying — hold on last frame
                // After tick 13 (7 frames x 2) the last frame is held and health loses 15 per
                // tick, reaching 0 after 100 ticks.
                if (stateTime > dieFrames * animSpeed - 1) {
                    stateTime = dieFrames * animSpeed - 1;
                    health -= 15;
                    if (health <= 0) health = 0;
                }
                break;
        }
    }


    @Override
    public final void setState(int s) {
        if (state == 3) return;  // can't interrupt death
        if (s == 2) {
            // Hits are accepted only while walking with hitReady set; a rejected call leaves
            // state, timer and sound untouched.
            if (!hitReady || state != 0) return;
            stateTime = 0;
            state = s;
            hitReady = false;
            SoundManager.playPositionalSound("dinpc2beihit.ogg",posX, 1f);
            return;
        }
        // Other codes always restart stateTime, even when repeating the current state.
        stateTime = 0;
        state = s;
        switch (s) {
            case 1:
                SoundManager.playPositionalSound("dinpc2hit.ogg",posX, 1f);
                break;
            case 3:
                SoundManager.playPositionalSound("dinpc2die.ogg",posX, 1f);
                break;

            default:
                break;
        }
    }


    @Override
    public final void draw(loon.b.c.d.i g) {
        // While dying, skip HP bar — just draw the death sequence
        if (state != 3) {
            // Advance the HP bar display timer
            if (flashTimer != 0) {
                // Advanced per draw, not per update: after setGaugeValue the bar is drawn for 58
                // calls before the counter wraps to 0.
                flashTimer++;
                if (flashTimer >= 60) flashTimer = 0;
            }

            // Draw HP bar (background + fill clipped to current width)
            if (flashTimer < 60 && flashTimer > 0) {
                // The bar sits 50 right of posX and 10 above the walk frame's top; the call just
                // after limits the fill to hpBarWidth.
                g.a(hpBarImages[0], posX - GameState.scrollOffset + 50, posY - idleHeight - 10,
                        hpBarMaxWidth, hpBarImages[0].d());
                g.a(posX - GameState.scrollOffset + 50, 0, hpBarWidth, 480);
                g.a(hpBarImages[1], posX - GameState.scrollOffset + 50, posY - idleHeight - 10,c_2.y);
                g.a(0, 0, 800, 480);
            }

            // Face icon
            g.a(faceImage, posX - GameState.scrollOffset + 63, posY - 10,
                    null, 0f, null, 1.0f, null);
        }

        // Pick the correct sprite-sheet region based on current state
        switch (state) {
            case 0: // walking
                g.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // Shifting the sheet left by (stateTime / 2) * idleWidth puts the current frame at
                // posX; stateTime 9 selects frame 4.
                g.a(idleImage,
                        posX - stateTime / animSpeed * idleWidth - GameState.scrollOffset, posY - idleHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;

            case 1: // attacking
                g.a(posX - GameState.scrollOffset + 10, 0, attackWidth, 480);
                g.a(attackImage,
                        posX - stateTime / animSpeed * attackWidth - GameState.scrollOffset + 10, posY - attackHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480); // reset clip
                break;

            case 2: // hurt / knockback
                g.a(posX - GameState.scrollOffset, 0, hurtWidth, 480);
                // animSpeed * 3 is 6 and hurt never passes tick 5, so the frame index stays 0.
                g.a(hurtImage,
                        posX - stateTime / (animSpeed * 3) * hurtWidth - GameState.scrollOffset, posY - hurtHeight,
                         tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;

            case 3: // dying — fixed to last frame
                // Only the held final tick uses health as alpha, capped at 255; from 1500 it stays
                // at 255 for 83 ticks, then falls to 0 over 17.
                if (stateTime == dieFrames * animSpeed - 1) {
                    int alpha = health;
                    if (alpha > 255) alpha = 255;
                    g.b(alpha);
                    g.a(posX - GameState.scrollOffset + 50, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - (dieFrames - 1) * dieWidth - GameState.scrollOffset + 50, posY - dieHeight,
                            tint, 0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                    g.b(255); // reset alpha
                } else {
                    g.a(posX - GameState.scrollOffset + 50, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - stateTime / animSpeed * dieWidth - GameState.scrollOffset + 50, posY - dieHeight,
                            tint, 0f, null, scale, null);
                    g.a(0, 0, 800, 480); // reset clip
                }
                break;
        }
    }

    /**
     * One-time initialization when spawning this NPC.
     * Sets up all images, dimensions, sprite frame counts, starting position, and initial state.
     *
     * @param images  [idle, attack, hurt, die] sprite sheets
     * @param face    face icon drawn above the HP bar
     * @param scale   size multiplier
     * @param level   level id
     * @param x       initial X
     * @param y       initial Y
     * @param flip    flip walking direction
     * @param hpBars  hp bar image bg and fill
     */
    @Override
    public final void init(loon.b.c.d.v[] images, loon.b.c.d.v face, float scale, int level,
                     int x, int y, boolean flip, loon.b.c.d.v[] hpBars) {
        this.faceImage = face;
        hpBarImages = hpBars;
        idleImage = images[0];
        attackImage = images[1];
        hurtImage = images[2];
        dieImage = images[3];
        flipped = flip;
        levelId = level;

        // These counts set both update's timeouts and draw's sheet offsets, so they must match the
        // sheet layouts.
        this.idleFrames = 9;
        this.attackFrames = 5;
        this.hurtFrames = 1;
        this.dieFrames = 7;
        this.scale = scale;

        // Each frame width is the sheet's c() value split by its frame count and scaled once; 900
        // over 9 at scale 1 gives 100.
        this.idleWidth = (int)(images[0].c() / idleFrames * this.scale);
        this.idleHeight = (int)(images[0].d()*this.scale);  
        this.attackWidth = (int)(images[1].c() / attackFrames * this.scale);
        this.attackHeight = (int)(images[1].d()*this.scale);
        this.hurtWidth = (int)(images[2].c() / hurtFrames * this.scale);
        this.hurtHeight = (int)(images[2].d()*this.scale);
        this.dieWidth = (int)(images[3].c() / dieFrames * this.scale);
        this.dieHeight = (int)(images[3].d()*this.scale);
        this.startDelay = 0;
        startOffset = 0;
        moveSpeed = initialSpeed;  // Negative = leftward
        health = 1500;     // fade-out counter used after death

        // --- position ---
        floatX = x;                 // float for fractional movement
        posX = x;
        posY = y;

        // The gauge starts full, and the ticker starts at the threshold so movement begins right
        // after spawn.
        displayedHp = GameState.unitCounts[levelId - 1];
        moveCooldown = GameState.slotRanges[levelId - 1];

        // Full-gauge width used by setGaugeValue, here 1.12 times hpBars[0].c(), truncated.
        hpBarMaxWidth = (int) (hpBars[0].c() * 1.12);
        hpBarWidth = hpBarMaxWidth;
        hitReady = true;  // can take a hit right away at spawn
    }

    @Override
    public final int getLevel() {
        return levelId;
    }

    @Override
    public final void setGaugeValue(int newHp) {
        // Restarting at 1 makes the next draws show the bar.
        flashTimer = 1; 
        displayedHp = newHp;
        // Scales the fill to newHp over the level's full count, multiplying first: max 112, count
        // 200, newHp 50 gives 28; a zero count keeps the old width rather than dividing by zero.
        if (GameState.unitCounts[levelId - 1] != 0) {
            hpBarWidth = hpBarMaxWidth * newHp / GameState.unitCounts[levelId - 1];
        }
    }

    @Override
    public final int getIdleFrameWidth() {
        return idleWidth;
    }

    @Override
    public final int getIdleFrameHeight() {
        return idleHeight;
    }

    @Override
    public final int getX() {
        // Reports a point 60 scaled pixels right of posX, e.g. 45 at scale 0.75.
        return posX + (int) (60.0F * scale);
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
        return stateTime;
    }

    @Override
    public final int getHealth() {
        return health;
    }

    @Override
    public final int getGaugeValue() {
        return displayedHp;
    }

    @Override
    public final int getTicker() {
        return moveCooldown;
    }

    @Override
    public final void resetTicker() {
        // After this, walking stays in place until slotRanges[levelId - 1] updates have passed.
        moveCooldown = 0;
    }

    @Override
    public final int getHitCounter() {
        return stagger;
    }

    @Override
    public final void resetHitCounter() {
        // Clearing stagger during an attack makes the hold on its last frame start over.
        stagger = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return animSpeed;
    }
}
