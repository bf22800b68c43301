package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

/**
 * Enemy unit #1.
 * Walks left across the battlefield.
 *
 * State machine:
 *   0 = walking
 *   1 = attacking (melee swing)
 *   2 = hurt / knockback
 *   3 = dying / fading
 */
public final class EnemyOne implements Npc {

    // --- state ---
    private int state;
    private int stateTime;
    private boolean hitReady;   // can take a new hit?
    private int stagger;        // counts updates held on the last attack frame before returning to walking

    // --- animation ---
    private int animSpeed = 2;  // ticks per frame
    private int idleFrames;
    private int attackFrames;
    private int hurtFrames;
    private int dieFrames;

    // --- per-frame dimensions ---
    private int idleWidth, idleHeight;
    private int attackWidth, attackHeight;
    private int hurtWidth, hurtHeight;
    private int dieWidth, dieHeight;

    // --- position ---
    private float floatX;       // fractional X so we can add sub-pixel movement
    private int posX, posY;
    private boolean flipped;
    private int levelId;

    // --- movement ---
    private final float initialSpeed = -3.5f;  // negative = moves left
    private float moveSpeed;

    private int startDelay;
    private int startOffset;

    // --- health / HP bar ---
    private int health;         // counts down after death; drives the fade-out alpha
    private int displayedHp;    // current gauge value
    private int flashTimer;     // how long the HP bar is visible (counts up to 60)
    private int hpBarWidth;     // current pixel width of the HP fill
    private int hpBarMaxWidth;  // full-width reference (captured at init)

    // --- ticker: how long before this enemy starts moving ---
    private int moveCooldown;   // counts up; movement only starts when this >= GameState.slotRanges

    // --- color effect ---
    private int frameCount;
    int cyclePhase;
    private c_2 tint;

    // --- image references ---
    private loon.b.c.d.v[] hpBarImages;   // hpBarImages[0] = bg, [1] = fill
    private loon.b.c.d.v faceImage;       // HP bar face icon

    private float scale;

    // --- images for each animation state ---
    private loon.b.c.d.v idleImage;       // sprite sheet: walk cycle
    private loon.b.c.d.v attackImage;     // sprite sheet: attack cycle
    private loon.b.c.d.v hurtImage;       // sprite sheet: hurt
    private loon.b.c.d.v dieImage;        // sprite sheet: death / fade

    public EnemyOne() {
    }

    /**
     * Main logic loop — called every game tick.
     * Advances state timers, the tint cycle and movement.
     */
    @Override
    public final void update() {
        // stateTime, moveCooldown and frameCount advance on every update, whatever the state, so
        // moveCooldown keeps counting while attacking, hurt or dying.
        stateTime++;
        moveCooldown++;
        frameCount++;
        // This is an 80-update tint cycle. Phases 0-29 clear the tint and 40-69 use c_2.I, while
        // both 30-39 and 70-79 fall to the else and use c_2.e.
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
                // Loop walk animation
                if (stateTime > idleFrames * animSpeed - 1) stateTime = 0;

                // Move only after the first ticks of the walk cycle
                if (stateTime > animSpeed * 2) {
                    // Only move after the initial cooldown has elapsed
                    if (moveCooldown >= GameState.slotRanges[levelId - 1]) floatX += moveSpeed;
                } else {
                    // Hold at tick 1 for a number of updates
                    if (stateTime == 1) {
                        // The decrement below puts stateTime back to 0, so frame 0 stays drawn
                        // during the hold. Counts 1-15 hold, and the 16th pass wraps blinkCount to
                        // 0 and lets tick 1 through, adding 15 updates to every walk cycle. A
                        // cycle that restarts mid-count holds for fewer updates.
                        blinkCount++;
                        if (blinkCount > 15) blinkCount = 0;
                        else stateTime--;  // undo increment → stays at tick 1
                    }
                }
                // With animSpeed 2 the walk cycle is 6 x 2 = 12 ticks, and movement happens only
                // on ticks 5-11. That gives 7 steps of 3.5 = 24.5 px per cycle once the cooldown
                // has passed. floatX keeps the fraction, while the cast truncates toward zero.
                posX = (int) floatX;  // Convert float position to integer for drawing
                break;

            case 1: // attacking
                // After 10 ticks (5 frames x 2) the tick is pinned at 9, so the last frame stays
                // drawn. stagger counts those extra updates, and the 31st one returns the enemy to
                // walking.
                if (stateTime > attackFrames * animSpeed - 1) {
                    stagger++;
                    stateTime = attackFrames * animSpeed - 1;
                    // Stay in attack pose for a few more frames
                    if (stagger > 30) {
                        stateTime = 0;
                        state = 0;
                        stagger = 0;
                        // This is the only place hitReady is set again. After a hit, the enemy
                        // must finish an attack before another hit is accepted.
                        hitReady = true;
                    }
                }
                break;

            case 2: // hurt (knocked back)
                // Hurt lasts hurtFrames x 4 x animSpeed = 8 ticks. Draw divides by animSpeed x 4
                // as well, so with one frame the index stays 0 throughout.
                if (stateTime > hurtFrames * 4 * animSpeed - 1) {
                    stateTime = 0;
                    state = 0;  // go back to walking
                } else if (stagger != 0) {
                    // Return to the attack state while its hold counter is running
                    state = 1;
                }
                break;

            case 3: // dying — hold on last frame
                // Death pins the tick at 11, and each further update takes 15 off health. From
                // 1500 that is 100 updates to 0. Draw caps alpha at 255, so the fade shows only in
                // the last 17 updates, from the 83rd on.
                if (stateTime > dieFrames * animSpeed - 1) {
                    stateTime = dieFrames * animSpeed - 1;
                    health -= 15;
                    if (health <= 0) health = 0;
                }
                break;
        }
    }


    private int blinkCount;      // hold counter for tick 1 of the walk cycle

    /**
     * Force the enemy into a new state (0=walk, 1=attack, 2=hurt, 3=die).
     * Won't interrupt the death state; hurt only interrupts walking, and only when a hit is ready.
     */
    @Override
    public final void setState(int s) {
        // Death is terminal: even setState(3) returns here, so the death neither restarts nor
        // replays its sound.
        if (state == 3) return;  // can't interrupt death
        if (s == 2) {
            // A hit counts only while walking with hitReady set. A rejected hit plays no sound and
            // leaves stateTime running.
            if (!hitReady || state != 0) return;  // reject repeated hits
            stateTime = 0;
            state = s;
            hitReady = false;
            SoundManager.playPositionalSound("dinpc1beihit.ogg",posX, 1f);
            return;
        }
        // For any other value the tick restarts even if the state is unchanged, and the sound
        // plays again. stagger is not reset here.
        stateTime = 0;
        state = s;
        switch (s) {
            case 1:
                SoundManager.playPositionalSound("dinpc1hit.ogg",posX, 1f);
                break;
            case 3:
                SoundManager.playPositionalSound("dinpc1die.ogg",posX, 1f);
                break;

            default:
                break;
        }
    }

    /**
     * Draw the enemy onto the canvas.
     * Draws the HP bar and the face icon first, then the character sprite or death frame.
     */
    @Override
    public final void draw(loon.b.c.d.i g) {
        // While dying, skip HP bar — just draw the death sequence
        if (state != 3) {
            // Advance the HP bar display timer
            if (flashTimer != 0) {
                // The timer advances per draw call, not per update. After setGaugeValue sets it to
                // 1, the bar shows for values 2-59 (58 draws) and hides once it reaches 60.
                flashTimer++;
                if (flashTimer >= 60) flashTimer = 0;
            }

            // Draw HP bar (background + fill clipped to current width)
            if (flashTimer < 60 && flashTimer > 0) {
                g.a(hpBarImages[0], posX - GameState.scrollOffset + 45, posY - idleHeight,
                        hpBarMaxWidth, hpBarImages[0].d());
                // The fill uses the same X as the background, and its visible width follows
                // hpBarWidth from setGaugeValue.
                g.a(posX - GameState.scrollOffset + 45, 0, hpBarWidth, 480);
                g.a(hpBarImages[1], posX - GameState.scrollOffset + 45, posY - idleHeight, c_2.y);
                g.a(0, 0, 800, 480);
            }

            // Face icon
            g.a(faceImage, posX - GameState.scrollOffset + 60, posY - 10,
                    null, 0f, null, 0.95f, null);
        }

        // Pick the correct sprite-sheet region based on current state
        switch (state) {
            // Integer division picks the frame before multiplying by the width. For example, tick
            // 7 gives frame 3, so the sheet starts 3 x idleWidth left of posX and that frame lands
            // at posX.
            case 0: // walking
                // Clip to the current frame's column
                g.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // Shift the sheet so the current frame lies in the clip (sprite sheet is a horizontal strip)
                g.a(idleImage,
                        posX - stateTime / animSpeed * idleWidth - GameState.scrollOffset, posY - idleHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480); // reset clip
                break;

            case 1: // attacking
                // Attack sheet is drawn 40px to the left
                g.a(posX - GameState.scrollOffset - 40, 0, attackWidth, 480);
                g.a(attackImage,
                        posX - stateTime / animSpeed * attackWidth - GameState.scrollOffset - 40, posY - attackHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480); // reset clip
                break;

            case 2: // hurt / knockback
                g.a(posX - GameState.scrollOffset + 15, 0, hurtWidth, 480);
                g.a(hurtImage,
                        posX - stateTime / (animSpeed * 4) * hurtWidth - GameState.scrollOffset + 15, posY - hurtHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480); // reset clip
                break;

            case 3: // dying — fixed to last frame (doesn't loop)
                // This equality holds for the whole fade because update pins stateTime at 11.
                // Earlier ticks take the else branch and step through the frames without the alpha
                // call.
                if (stateTime == dieFrames * animSpeed - 1) {
                    // Freeze on final frame with fading alpha
                    int alpha = health;
                    if (alpha > 255) alpha = 255;
                    g.b(alpha);

                    g.a(posX - GameState.scrollOffset + 40, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - (dieFrames - 1) * dieWidth - GameState.scrollOffset + 40, posY - dieHeight,
                            tint, 0f, null, scale, null);
                    g.a(0, 0, 800, 480); // reset clip

                    g.b(255); // reset alpha
                } else {
                    g.a(posX - GameState.scrollOffset + 40, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - stateTime / animSpeed * dieWidth - GameState.scrollOffset + 40, posY - dieHeight,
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
     * @param y       initial Y (on the ground)
     * @param flip    flip walking direction
     * @param hpBars  hp bar image bg and fill
     */
    @Override
    public final void init(loon.b.c.d.v[] images, loon.b.c.d.v face, float scale, int level,
                     int x, int y, boolean flip, loon.b.c.d.v[] hpBars) {
        this.faceImage = face;
        hpBarImages = hpBars;
        // images needs at least four entries and hpBars at least two. level must be 1 or more,
        // since GameState arrays are read at level - 1.
        idleImage = images[0];
        attackImage = images[1];
        hurtImage = images[2];
        dieImage = images[3];
        flipped = flip;
        levelId = level;

        // --- sprite sheet frame counts (match actual art assets) ---
        this.idleFrames = 6;
        this.attackFrames = 5;
        this.hurtFrames = 1;
        this.dieFrames = 6;
        this.scale = scale;
        // --- compute per-frame pixel dimensions ---
        this.idleWidth = (int)(images[0].c() / idleFrames * this.scale);
        this.idleHeight = (int) (images[0].d()*this.scale);
        this.attackWidth = (int)(images[1].c() / attackFrames * this.scale);
        this.attackHeight = (int) (images[1].d()*this.scale);
        this.hurtWidth = (int)(images[2].c() / hurtFrames * this.scale);
        this.hurtHeight = (int)(images[2].d()*this.scale);
        this.dieWidth = (int)(images[3].c() / dieFrames * this.scale);
        this.dieHeight = (int)(images[3].d()*this.scale);
        this.startDelay = 0;
        startOffset = 0;

        // --- movement ---
        moveSpeed = initialSpeed;  // negative = leftward
        health = 1500;     // fade-out counter used after death

        // --- position ---
        floatX = x;
        posX = x;
        posY = y;

        displayedHp = GameState.unitCounts[levelId - 1];
        // Starting at the threshold lets the enemy move on its first walking ticks. resetTicker
        // sets it to 0 and delays movement by slotRanges[levelId - 1] updates.
        moveCooldown = GameState.slotRanges[levelId - 1];

        // Capture the full HP bar width once (used to compute fill ratio)
        hpBarMaxWidth = (int) (hpBars[0].c() * 1.1);
        hpBarWidth = hpBarMaxWidth;
        hitReady = true;  // can take a hit right away at spawn
    }

    @Override
    public final int getLevel() {
        return levelId;
    }

    /**
     * Set the gauge value and show the HP bar for about 60 frames.
     */
    @Override
    public final void setGaugeValue(int newHp) {
        flashTimer = 1;          // show HP bar immediately upon being struck
        displayedHp = newHp;
        if (GameState.unitCounts[levelId - 1] != 0) {
            // This is truncating integer math, e.g. 110 x 30 / 120 = 27. A maximum of 0 leaves the
            // width as it was. newHp is not clamped, so values above the maximum or below 0 give a
            // wider or negative width.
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
        // The offset is 50 scaled, e.g. 50 x 1.2 = 60, added to posX before truncating.
        return (int)(posX + 50.0F * scale);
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
        // This returns the death fade counter (1500 down to 0), not hit points. The gauge value
        // comes from getGaugeValue.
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
        moveCooldown = 0;
    }

    @Override
    public final int getHitCounter() {
        return stagger;
    }

    @Override
    public final void resetHitCounter() {
        stagger = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return animSpeed;
    }
}
