/*
 * Runs one enemy as a four-state machine (0 walk, 1 attack, 2 hurt, 3 die) that the caller drives
 * per tick. update advances stateTime, the move ticker and a tint cycle, and applies each state's
 * timeout; setState makes guarded transitions with a positional sound. draw turns the same
 * stateTime into a sprite-sheet frame and shows an HP bar that setGaugeValue triggers. init must
 * run first, because update and draw divide by and index into the frame counts, sizes and images
 * it fills, and it reads GameState arrays at levelId - 1, so level must be 1 or more.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

/**
 * Enemy unit #3.
 * Same state machine as EnemyOne/EnemyTwo with its own frame counts and draw offsets.
 */
public final class EnemyThree implements Npc {

  
    /**
     * Current state code; only setState and update change it, and once it is 3 nothing moves it
     * out.
     */
    private int state;
    /**
     * Ticks spent in the current state; setState zeroes it, and draw divides it by animSpeed to
     * pick the sheet frame, so update must keep it within each state's frame range.
     */
    private int stateTime;
    /**
     * Gate for entering the hurt state: cleared when a hit is taken and set again only by init or
     * when an attack hold finishes, so further hits are ignored until then.
     */
    private boolean hitReady;
    private int stagger;
    /**
     * Counts how many times tick 1 of the walk loop has been held.
     */
    private int blinkCount;

    private int animSpeed = 2;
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
     * Added to floatX on each moving tick; a negative value moves the enemy toward smaller X.
     */
    private final float initialSpeed = -3.5f;
    private float moveSpeed;

    private int startDelay;
    private int startOffset;

    /**
     * Post-death fade counter starting at 1500, separate from the gauge; draw uses it as alpha
     * once it is 255 or below.
     */
    private int health;
    private int displayedHp;
    /**
     * Zero hides the HP bar; setGaugeValue sets it to 1 and draw advances it until 60 resets it to
     * zero.
     */
    private int flashTimer;
    private int hpBarWidth;
    private int hpBarMaxWidth;

    /**
     * Ticks since the last resetTicker; walking only moves once it reaches
     * GameState.slotRanges[levelId - 1].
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

    public EnemyThree() {
    }

    @Override
    public final void update() {
        stateTime++;
        moveCooldown++;
        frameCount++;
        // Repeating 80-tick tint cycle: phases 0 to 29 clear the tint, 40 to 69 use c_2.I, and 30
        // to 39 plus 70 to 79 use c_2.e.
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
                // With 9 frames at 2 ticks each the walk loops over ticks 0 to 17, so the frame
                // index stateTime / 2 stays within 0 to 8.
                if (stateTime > idleFrames * animSpeed - 1) stateTime = 0;
                // No movement on ticks 0 to 4 of each loop, so the enemy advances in steps rather
                // than gliding.
                if (stateTime > animSpeed * 2) {
                    if (moveCooldown >= GameState.slotRanges[levelId - 1]) floatX += moveSpeed;
                } else if (stateTime == 1) {
                    blinkCount++;
                    if (blinkCount > 15) blinkCount = 0;
                    else stateTime--;
                }
                // Truncating keeps the remainder in floatX, so at -3.5 per tick a start of 100
                // gives posX 96, 93, 89.
                posX = (int) floatX;
                break;

            case 1: // attacking
                // The attack's last tick is 11 (6 frames x 2); later ticks clamp there and count
                // stagger, and the sixth held tick returns to walking with hits allowed again.
                if (stateTime > attackFrames * animSpeed - 1) {
                    stagger++;
                    stateTime = attackFrames * animSpeed - 1;
                    if (stagger > 5) {
                        stateTime = 0;
                        state = 0;
                        stagger = 0;
                        hitReady = true;
                    }
                }
                break;

            case 2: // hurt
                // Hurt lasts ticks 0 to 5 (1 frame x 3 x 2) and returns straight to walking
                // without setting hitReady.
                if (stateTime > hurtFrames * 3 * animSpeed - 1) {
                    stateTime = 0;
                    state = 0;
                }
                break;

            case 3: // dying
                // Past tick 11 the last die frame is kept and health drops 15 per tick, so 1500
                // reaches 0 after 100 held ticks; the floor keeps it from going negative.
                if (stateTime > dieFrames * animSpeed - 1) {
                    stateTime = dieFrames * animSpeed - 1;
                    health -= 15;
                    if (health <= 0) health = 0;
                }
                break;
        }
    }

    /**
     * State transition. Once dying, no further state change is accepted.
     *
     * @param s the desired state (0=walk, 1=attack, 2=hurt, 3=die)
     */
    @Override
    public final void setState(int s) {
        // Death is final: no later request changes the state or restarts its timer.
        if (state == 3) return;
        if (s == 2) {
            // A hit is taken only from walking while hitReady is set; otherwise the call changes
            // nothing and plays no sound.
            if (!hitReady || state != 0) return;
            stateTime = 0;
            state = s;
            hitReady = false;
            SoundManager.playPositionalSound("dinpc1beihit.ogg",posX, 1f);
            return;
        }
        // Any other code, including a repeat of the current state, restarts stateTime; only 1 and
        // 3 play a sound.
        stateTime = 0;
        state = s;
        switch (s) {
            case 1:
                SoundManager.playPositionalSound("dinpc3hit.ogg",posX, 1f);
                break;
            case 3:
                SoundManager.playPositionalSound("dinpc3die.ogg",posX, 1f);
                break;

            default:
                break;
        }
    }


    @Override
    public final void draw(loon.b.c.d.i g) {
        // Skip HP bar during death
        if (state != 3) {
            // Advance the HP bar display timer
            if (flashTimer != 0) {
                // The bar timer advances per draw call, not per update, so after setGaugeValue the
                // bar appears for 58 draws.
                flashTimer++;
                if (flashTimer >= 60) flashTimer = 0;
            }

            // HP bar — positioned +100px from the character's X
            if (flashTimer < 60 && flashTimer > 0) {
                // The background is drawn at hpBarMaxWidth; the call after it bounds the fill to
                // hpBarWidth at the same X, so the visible fill shrinks with the gauge.
                g.a(hpBarImages[0], posX - GameState.scrollOffset + 100, posY - idleHeight,
                        hpBarMaxWidth, hpBarImages[0].d());
                g.a(posX - GameState.scrollOffset + 100, 0, hpBarWidth, 480);
                g.a(hpBarImages[1], posX - GameState.scrollOffset + 100, posY - idleHeight,c_2.y);
                g.a(0, 0, 800, 480);
            }

            // Face icon
            g.a(faceImage, posX - GameState.scrollOffset + 110, posY - 10,
                    null, 0f, null, 1.0f, null);
        }

        switch (state) {
            case 0: // walking
                g.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // The sheet is shifted left by frame index times frame width so the current frame
                // lands at posX; stateTime 7 gives frame 3 and a shift of 3 * idleWidth.
                g.a(idleImage,
                        posX - stateTime / animSpeed * idleWidth - GameState.scrollOffset, posY - idleHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;

            case 1: // attacking
                // Attack, hurt and die frames use their own fixed X offsets (60, 65, 80) from the
                // walk position.
                g.a(posX - GameState.scrollOffset + 60, 0, attackWidth, 480);
                g.a(attackImage,
                        posX - stateTime / animSpeed * attackWidth - GameState.scrollOffset + 60, posY - attackHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;

            case 2: // hurt
                g.a(posX - GameState.scrollOffset + 65, 0, hurtWidth, 480);
                // With animSpeed * 3 = 6 and stateTime kept within 0 to 5, the hurt frame index is
                // always 0.
                g.a(hurtImage,
                        posX - stateTime / (animSpeed * 3) * hurtWidth - GameState.scrollOffset + 65, posY - hurtHeight,
                        tint, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;

            case 3: // dying
                // Only the clamped final tick uses health as alpha, capped at 255: from 1500 it
                // stays at 255 for 83 ticks, then falls to 0 over 17.
                if (stateTime == dieFrames * animSpeed - 1) {
                    int alpha = health;
                    if (alpha > 255) alpha = 255;
                    g.b(alpha);
                    g.a(posX - GameState.scrollOffset + 80, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - (dieFrames - 1) * dieWidth - GameState.scrollOffset + 80, posY - dieHeight,
                            tint, 0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(posX - GameState.scrollOffset + 80, 0, dieWidth, 480);
                    g.a(dieImage,
                            posX - stateTime / animSpeed * dieWidth - GameState.scrollOffset + 80, posY - dieHeight,
                            tint, 0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                }
                break;
        }
    }

    /**
     * One-time initialization. Assigns all image references and sprite dimensions.
     * The HP bar is positioned +100px from the enemy's X (farther right).
     *
     * @param images  [idle, attack, hurt, die] sprite sheets
     * @param face    face icon
     * @param scale   size multiplier
     * @param level   level id
     * @param x       initial X
     * @param y       initial Y
     * @param flip    flip walking direction
     * @param hpBars  { background, fill } HP bar images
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

        // update's timeouts and draw's sheet offsets both derive from these counts, so they must
        // match the sheets.
        this.idleFrames = 9;
        this.attackFrames = 6;
        this.hurtFrames = 1;
        this.dieFrames = 6;
        this.scale = scale;

        // Each frame size is the sheet's c() or d() value divided by the frame count where
        // relevant and scaled once; draw reuses them for every frame.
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
        moveSpeed = initialSpeed;
        health = 1500;

        floatX = x;
        this.posX = x;
        this.posY = y;

        // The gauge starts full at the level's unitCounts entry, and the ticker starts at the
        // threshold so the first walk loop can already move.
        displayedHp = GameState.unitCounts[levelId - 1];
        moveCooldown = GameState.slotRanges[levelId - 1];

        // Width that a full gauge maps to in setGaugeValue: 1.1 times hpBars[0].c(), truncated.
        hpBarMaxWidth = (int) (hpBars[0].c() * 1.1);
        hpBarWidth = hpBarMaxWidth;
        hitReady = true;
    }

    // ======== Npc interface implementations ========

    @Override
    public final int getLevel() {
        return levelId;
    }

    /** Set gauge value and show the HP bar for about 60 frames. */
    @Override
    public final void setGaugeValue(int newHp) {
        // Restarting at 1 makes the next draws show the bar again.
        flashTimer = 1;
        displayedHp = newHp;
        // Multiplying before dividing keeps precision, e.g. 110 * 50 / 200 = 27; a zero count
        // leaves the width unchanged rather than dividing by zero.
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

    /**
     * Reports a point 105 scaled pixels right of posX, e.g. 84 at scale 0.8, while posX stays the
     * draw origin.
     */
    @Override
    public final int getX() {
        // Fixed offset to the right of the character, scaled
        return posX + (int) (105.0F * scale);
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
        // Zeroing the ticker stops walking movement until slotRanges[levelId - 1] further updates
        // pass.
        moveCooldown = 0;
    }

    @Override
    public final int getHitCounter() {
        return stagger;
    }

    @Override
    public final void resetHitCounter() {
        // Clearing stagger during an attack restarts the hold count on its last frame.
        stagger = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return animSpeed;
    }
}
