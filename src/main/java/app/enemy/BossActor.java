/*
 * Runs a boss enemy as a tick-based state machine behind the Npc interface. init stores five
 * animation strips, a shadow and HUD images, and sets the starting gauge, timer and ticker from
 * GameState tables indexed by level - 1. update advances the frame and the logic of the current
 * state once per tick, and draw renders the matching strip cell, a staged gauge, dash afterimages
 * and, when enough HUD images were given, a fading overlay. Callers switch states through
 * setState, which picks among states 1, 4 and 5 on a repeating schedule and ignores every request
 * once state 3 is set. Getters and reset methods expose the frame, ticker and hit counters so
 * callers can pace the boss; init must run before update or draw.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class BossActor
implements Npc {
    /**
     * Fractional x used only by the state 0 walk; state 0 rewrites posX from it every tick, and
     * the dash in state 5 never changes it.
     */
    private float floatX;
    /**
     * Current state 0-5, switched on by both update and draw; 3 is final because setState returns
     * at once while it holds.
     */
    private int state;
    /**
     * Tick count inside the current state; the strip cell shown is frame / framesPerStep, so with
     * framesPerStep 3, frames 0-2 show cell 0 and frames 3-5 show cell 1.
     */
    private int frame;
    private boolean mirrored;
    private int level;
    private float speed;
    /**
     * Starts at 2000 and only drops, by 15 per tick, while state 3 sits on its last frame;
     * getHealth reports it and draw uses it for the state 3 fade.
     */
    private int timer;
    /**
     * Incremented on every update; state 0 only walks and animates while it is at or above
     * GameState.slotRanges[level - 1].
     */
    private int counter;
    /**
     * Gate for entering state 2; cleared on entry and set again only by init or when state 1, 4 or
     * 5 finishes.
     */
    private boolean ready;
    /**
     * Gauge value written by setGaugeValue; it picks the gauge stage in draw and, below 70% of the
     * starting value, sends the first attack of a cycle to state 5.
     */
    private int health;
    private loon.b.c.d.v idleImage;
    private loon.b.c.d.v phase1Image;
    private loon.b.c.d.v phase2Image;
    private loon.b.c.d.v phase3Image;
    private loon.b.c.d.v phase4Image;
    private loon.b.c.d.v handImage;
    private loon.b.c.d.v shadow;
    /**
     * HUD images from init: index 0 is the stepped marker, 1 the frame, 2-5 the stage layers and
     * 6, when present, the overlay image.
     */
    private loon.b.c.d.v[] images;
    /**
     * Set only when init receives more than six HUD images; it switches the gauge from above the
     * boss to the fixed overlay.
     */
    private boolean hasOverlay;
    private FadeEffect fadeEffect;
    private int overlayX;
    private int idleFrames;
    private int walkFrames;
    private int flashFrames;
    private int hitFrames;
    private int attackFrames;
    private int posX;
    private int posY;
    private int frameWidth;
    private int frameHeight;
    private int walkFrameWidth;
    private int walkFrameHeight;
    private int flashFrameWidth;
    private int flashFrameHeight;
    private int hitFrameWidth;
    private int hitFrameHeight;
    private int attackFrameWidth;
    private int attackFrameHeight;
    private int barWidth;
    private int barHeight;
    /**
     * A quarter of the starting gauge, by integer division, so gauge / healthPerStage yields
     * stages 0-4.
     */
    private int healthPerStage;
    /**
     * Ticks each strip cell stays on screen; every frame bound in update and draw is a multiple of
     * it.
     */
    private int framesPerStep = 3;
    /**
     * Dash passes finished in the current state 5 run; the dash ends when it reaches 4.
     */
    private int cycles;
    /**
     * Counter reused by several states: the final-frame hold in states 1, 4 and 5, a running count
     * on the later frames of 4 and 5, and the value returned by getHitCounter.
     */
    private int loopCount;
    /**
     * Direction of the current dash pass; it starts false, so the first pass moves to lower x, and
     * advanceCycle flips it after each pass.
     */
    private boolean forward;
    /**
     * Direction of the rear afterimages, which bounce between minX and maxX on their own schedule.
     */
    private boolean trailReversed;
    /**
     * Length of the current dash pass, drawn fresh at the start of each pass; getX also adds it
     * during a forward pass.
     */
    private int offset;
    /**
     * minX and maxX bound the current pass and clamp the rear afterimages.
     */
    private float minX;
    private float maxX;
    /**
     * End x of the current dash pass; posX and the front afterimages are clamped to it.
     */
    private float targetX;
    private final int stepDistance = 41;
    private final float initialSpeed = -1.7f;
    private final int trailCount = 4;
    /**
     * Front afterimages follow posX at slowing speeds; the rear set holds one more element and
     * bounces across the whole span.
     */
    private int[] trailFront = new int[this.trailCount];
    private int[] trailBack = new int[this.trailCount + 1];
    /**
     * Position in the current attack schedule; it wraps to 0 when it reaches nextAttackAt.
     */
    private int attackIndex;
    /**
     * Schedule length, drawn again from randomInt(8, 11) each time attackIndex wraps.
     */
    private int nextAttackAt = GameHelper.randomInt(8, 11);
    /**
     * Ensures the speech clip plays on the first attack request only, for the whole life of this
     * actor.
     */
    private boolean soundPlayed;
    /**
     * Overlay fade level: starts at 0, rises by 15 per draw to 255 outside state 3, and falls by 5
     * per draw in state 3 once timer is below 1000.
     */
    private int alpha;
    /**
     * Ticks spent in the current hold; in state 5 it also marks the first tick of each dash pass
     * by being 1.
     */
    private int waitCount;

    public BossActor() {
    }

    // Ends one dash pass at the target and turns around for the next one.
    private void advanceCycle() {
        // Snapping posX to the target removes any overshoot, so the next pass starts exactly where
        // this one ended.
        this.posX = (int)this.targetX;
        ++this.cycles;
        this.forward = !this.forward;
        // Zeroing waitCount makes the next dash tick see waitCount == 1 and set up a new offset
        // and span.
        this.waitCount = 0;
    }

    @Override
    public final void update() {
        // frame and counter advance on every call; a branch that holds a cell decrements frame
        // again, so its net change that tick is zero.
        ++this.frame;
        ++this.counter;
        switch (this.state) {
            case 0: {
                // The walk cycle loops frames 0 to idleFrames * framesPerStep - 1, which is 0-23
                // with 8 cells.
                if (this.frame > this.idleFrames * this.framesPerStep - 1) {
                    this.frame = 0;
                }
                // After resetTicker the boss neither moves nor animates until counter climbs back
                // to this level's threshold; init presets counter to the threshold, so the walk
                // starts right away.
                if (this.counter >= GameState.slotRanges[this.level - 1]) {
                    this.floatX += this.speed;
                } else {
                    --this.frame;
                }
                // Truncating the float each tick keeps the sub-pixel walk of -1.7 per tick, which
                // an int posX alone would lose.
                this.posX = (int)this.floatX;
                break;
            }
            case 1: {
                // At frame 14 the animation holds until waitCount reaches 10; the next increment
                // moves frame to 15, so this hold is passed only once.
                if (this.frame == this.framesPerStep * 5 - 1) {
                    ++this.waitCount;
                    if (this.waitCount >= 10) {
                        ++this.frame;
                    } else {
                        --this.frame;
                    }
                    break;
                }
                // Past the last cell (frame 20 with 7 cells) frame is pinned at 20 while loopCount
                // counts; from 0, the third overflow ends the state and returns to state 0 with
                // ready set.
                if (this.frame > this.walkFrames * this.framesPerStep - 1) {
                    this.frame = this.walkFrames * this.framesPerStep - 1;
                    ++this.loopCount;
                    if (this.loopCount > 2) {
                        this.loopCount = 0;
                        this.frame = 0;
                        this.state = 0;
                        this.waitCount = 0;
                        this.ready = true;
                    }
                }
                break;
            }
            case 2: {
                // Only one cell, held for three times the usual length: frames 0-8, then back to
                // state 0 without setting ready.
                if (this.frame <= this.flashFrames * 3 * this.framesPerStep - 1) break;
                this.frame = 0;
                this.state = 0;
                break;
            }
            case 3: {
                // Once past the last cell, frame stays at 23 and every further tick lowers timer
                // by 15 to a floor of 0, so from 2000 it takes 134 ticks to empty.
                if (this.frame <= this.hitFrames * this.framesPerStep - 1) break;
                this.frame = this.hitFrames * this.framesPerStep - 1;
                this.timer -= 15;
                if (this.timer <= 0) {
                    this.timer = 0;
                }
                break;
            }
            case 4: {
                // Two holds: frame 11 stays until waitCount reaches 16, and since waitCount is not
                // reset between them, frame 14 then stays only until it reaches 25.
                if (this.frame == this.framesPerStep * 4 - 1) {
                    ++this.waitCount;
                    if (this.waitCount >= 16) {
                        ++this.frame;
                    } else {
                        --this.frame;
                    }
                    break;
                }
                if (this.frame == this.framesPerStep * 5 - 1) {
                    ++this.waitCount;
                    if (this.waitCount >= 25) {
                        ++this.frame;
                    } else {
                        --this.frame;
                    }
                    break;
                }
                // Frames 18-31 add to loopCount each tick; callers can read it through
                // getHitCounter and clear it through resetHitCounter.
                if (this.frame > this.framesPerStep * 6 - 1 && this.frame < this.attackFrames * this.framesPerStep - 1) {
                    ++this.loopCount;
                    break;
                }
                // Frame 32 is the last cell; an overflow pins it there and counts, and once
                // loopCount exceeds 5 the state returns to 0. If nothing cleared the count on
                // frames 18-31, it is already above 5 and the first overflow ends the state.
                if (this.frame > this.attackFrames * this.framesPerStep - 1) {
                    this.frame = this.attackFrames * this.framesPerStep - 1;
                    ++this.loopCount;
                    if (this.loopCount > 5) {
                        this.loopCount = 0;
                        this.frame = 0;
                        this.state = 0;
                        this.waitCount = 0;
                        this.ready = true;
                    }
                }
                break;
            }
            case 5: {
                // Decrementing at frame 3 leaves frame at 2 between ticks, holding cell 0 for 61
                // ticks; zeroing waitCount on release gives the dash a clean start.
                if (this.frame == 3) {
                    --this.frame;
                    ++this.waitCount;
                    if (this.waitCount > 60) {
                        this.waitCount = 0;
                        ++this.frame;
                    }
                    break;
                }
                // Dash frame: slide back and forth with afterimages until four passes are done.
                if (this.frame == this.framesPerStep * 3 - 1) {
                    // Keeping loopCount at 0 throughout the dash means the count on the later
                    // frames starts fresh once the passes end.
                    this.loopCount = 0;
                    ++this.waitCount;
                    // First tick of a pass: the span and afterimages are reset here, and cycles
                    // being 0 also resets the rear set, so they only restart at the first pass of
                    // a run.
                    if (this.waitCount == 1) {
                        this.offset = GameHelper.randomInt(430, 450);
                        for (int i = 0; i < this.trailFront.length; ++i) {
                            this.trailFront[i] = this.posX;
                        }
                        if (this.forward) {
                            this.targetX = this.posX + this.offset;
                            this.maxX = this.targetX;
                            this.minX = this.posX;
                        } else {
                            this.targetX = this.posX - this.offset;
                            this.minX = this.targetX;
                            this.maxX = this.posX;
                        }
                        if (this.cycles == 0) {
                            for (int i = 0; i < this.trailBack.length; ++i) {
                                this.trailBack[i] = (int)this.targetX;
                            }
                        }
                    }
                    if (this.forward) {
                        this.posX += 41;
                        for (int i = 0; i < this.trailFront.length; ++i) {
                            // Front afterimages move 41, 36, 31 and 26 per tick, each clamped at
                            // the target, so they trail further behind the faster posX.
                            this.trailFront[i] += 41 - i * 5;
                            if (this.trailFront[i] > this.targetX) {
                                this.trailFront[i] = (int)this.targetX;
                            }
                        }
                        if (this.posX > this.targetX) {
                            this.posX = (int)this.targetX;
                            // A pass ends only when the slowest afterimage also arrives. With
                            // offset 440, posX arrives after 11 ticks, but the 26-per-tick image
                            // needs 17, so posX stays clamped until then.
                            if (this.trailFront[this.trailFront.length - 1] >= this.targetX) {
                                ++this.loopCount;
                                this.advanceCycle();
                            }
                        }
                    } else {
                        this.posX -= 41;
                        for (int i = 0; i < this.trailFront.length; ++i) {
                            this.trailFront[i] -= 41 - i * 5;
                            if (this.trailFront[i] < this.targetX) {
                                this.trailFront[i] = (int)this.targetX;
                            }
                        }
                        if (this.posX < this.targetX) {
                            this.posX = (int)this.targetX;
                            if (this.trailFront[this.trailFront.length - 1] <= this.targetX) {
                                ++this.loopCount;
                                this.advanceCycle();
                            }
                        }
                    }
                    // Rear afterimages move 41, 38, 35, 32 and 29 per tick; when the slowest, last
                    // one hits an end of the span, the whole set turns. They are independent of
                    // the pass direction.
                    if (this.trailReversed) {
                        for (int i = 0; i < this.trailBack.length; ++i) {
                            this.trailBack[i] -= 41 - i * 3;
                            if (this.trailBack[i] < this.minX) {
                                this.trailBack[i] = (int)this.minX;
                                if (i == this.trailBack.length - 1) {
                                    this.trailReversed = false;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < this.trailBack.length; ++i) {
                            this.trailBack[i] += 41 - i * 3;
                            if (this.trailBack[i] > this.maxX) {
                                this.trailBack[i] = (int)this.maxX;
                                if (i == this.trailBack.length - 1) {
                                    this.trailReversed = true;
                                }
                            }
                        }
                    }
                    // Until four passes are done, frame is held at 8, which leaves it at 7 between
                    // ticks; draw uses that value to show the afterimages.
                    if (this.cycles < 4) {
                        --this.frame;
                        break;
                    }
                    this.loopCount = 0;
                    break;
                }
                // After the dash, frames 15-31 add to loopCount, and frame 32 zeroes it, so the
                // hold below is always the same length.
                if (this.frame > this.framesPerStep * 5 - 1 && this.frame < this.attackFrames * this.framesPerStep - 1) {
                    ++this.loopCount;
                    break;
                }
                if (this.frame == this.attackFrames * this.framesPerStep - 1) {
                    this.loopCount = 0;
                    break;
                }
                // From 0 at frame 32, the last cell is held for six overflows, then the state
                // returns to 0 with cycles cleared for the next dash run.
                if (this.frame > this.attackFrames * this.framesPerStep - 1) {
                    this.frame = this.attackFrames * this.framesPerStep - 1;
                    ++this.loopCount;
                    if (this.loopCount > 5) {
                        this.loopCount = 0;
                        this.frame = 0;
                        this.state = 0;
                        this.waitCount = 0;
                        this.cycles = 0;
                        this.ready = true;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void setState(int newState) {
        // State 3 is final: no request, even for state 0, takes effect once it is set.
        if (this.state == 3) {
            return;
        }
        // State 2 starts only from state 0 while ready is set, and it keeps the previous frame
        // otherwise.
        if (newState == 2) {
            if (this.ready && this.state == 0) {
                this.frame = 0;
                this.state = newState;
                this.ready = false;
            }
        } else if (newState == 1) {
            // Requests for state 1 run a schedule. Index 0 goes to state 5 when the gauge is under
            // 70% of its start, else to state 4. Index 4 and index nextAttackAt / 2 + 2 go to
            // state 4, and all others go to state 1.
            if (this.attackIndex == 0) {
                if (this.health < GameState.unitCounts[this.level - 1] * 0.7) {
                    this.state = 5;
                } else {
                    this.state = 4;
                }
            } else if (this.attackIndex != 4 && this.attackIndex != this.nextAttackAt / 2 + 2) {
                this.state = newState;
            } else {
                this.state = 4;
            }
            // waitCount and loopCount are not touched here; the closing branches of states 1, 4
            // and 5 leave them at 0 for the next entry.
            this.frame = 0;
            ++this.attackIndex;
            if (this.attackIndex >= this.nextAttackAt) {
                this.attackIndex = 0;
                this.nextAttackAt = GameHelper.randomInt(8, 11);
            }
            if (!this.soundPlayed) {
                SoundManager.playMusic("boss2speak.ogg");
                this.soundPlayed = true;
            }
        } else {
            // Any other request, states 0, 3, 4 or 5 included, applies at once and restarts the
            // frame.
            this.frame = 0;
            this.state = newState;
        }
    }

    @Override
    public final void draw(loon.b.c.d.i notificationHelper) {
        // In state 3 the in-world gauge and the shadow are not drawn; only the state 3 strip and,
        // if present, the overlay are.
        if (this.state != 3) {
            if (!this.hasOverlay) {
                notificationHelper.a(this.images[1], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                // Stage is gauge / healthPerStage. With a starting gauge of 1000 and 250 per
                // stage, a full gauge gives 4, 999 gives 3, 600 gives 2, 300 gives 1 and 100 gives
                // 0; stages 3 and 4 share one layout.
                switch (this.health / this.healthPerStage) {
                    case 0: {
                        notificationHelper.a(this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80, this.barWidth, 480);
                        notificationHelper.a(this.images[5], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(0, 0, 800, 480);
                        break;
                    }
                    case 1: {
                        notificationHelper.a(this.images[5], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80, this.barWidth, 480);
                        notificationHelper.a(this.images[4], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        // The marker image is drawn in a band barHeight tall; each stage moves it
                        // up by one more barHeight (0, 1 or 2) so a different eighth of it lands
                        // in the band.
                        notificationHelper.a(this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44, this.images[0].c(), this.barHeight);
                        notificationHelper.a(this.images[0], this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44);
                        notificationHelper.a(0, 0, 800, 480);
                        break;
                    }
                    case 2: {
                        notificationHelper.a(this.images[4], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80, this.barWidth, 480);
                        notificationHelper.a(this.images[3], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44, this.images[0].c(), this.barHeight);
                        notificationHelper.a(this.images[0], this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44 - this.barHeight);
                        notificationHelper.a(0, 0, 800, 480);
                        break;
                    }
                    case 3: 
                    case 4: {
                        notificationHelper.a(this.images[3], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80, this.barWidth, 480);
                        notificationHelper.a(this.images[2], this.posX - GameState.scrollOffset + 70, this.posY - this.frameHeight - 80);
                        notificationHelper.a(this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44, this.images[0].c(), this.barHeight);
                        notificationHelper.a(this.images[0], this.posX - GameState.scrollOffset + 148, this.posY - this.frameHeight - 44 - this.barHeight * 2);
                        notificationHelper.a(0, 0, 800, 480);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Shadow at a fixed offset below the boss, drawn after the gauge.
            notificationHelper.a(this.shadow, this.posX - GameState.scrollOffset + 95, this.posY - 10, null, 0.0f, null, 1.0f, null);
        }
        switch (this.state) {
            case 0: {
                notificationHelper.a(this.posX - GameState.scrollOffset, this.posY - this.frameHeight, this.frameWidth, 480);
                // The whole strip is shifted left by the cell index times the cell width, so at
                // frame 10 with framesPerStep 3 it moves by 3 * frameWidth; the call before it is
                // given the cell's x, y and width, and the call after it 0, 0, 800, 480.
                notificationHelper.a(this.idleImage, this.posX - this.frame / this.framesPerStep * this.frameWidth - GameState.scrollOffset, this.posY - this.frameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            case 1: {
                notificationHelper.a(this.posX - GameState.scrollOffset - 5, this.posY - this.walkFrameHeight, this.walkFrameWidth, 480);
                notificationHelper.a(this.phase1Image, this.posX - this.frame / this.framesPerStep * this.walkFrameWidth - GameState.scrollOffset - 5, this.posY - this.walkFrameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            case 2: {
                notificationHelper.a(this.posX - GameState.scrollOffset, this.posY - this.flashFrameHeight, this.flashFrameWidth, 480);
                // The cell index uses framesPerStep * 3 to match the longer cell time that update
                // gives state 2.
                notificationHelper.a(this.phase2Image, this.posX - this.frame / (this.framesPerStep * 3) * this.flashFrameWidth - GameState.scrollOffset, this.posY - this.flashFrameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            case 3: {
                // While the final frame is held, b gets timer capped at 255; the cap holds from
                // 2000 until timer drops below 256 after 117 ticks, then the value falls by 15 per
                // tick to 0.
                if (this.frame == this.hitFrames * this.framesPerStep - 1) {
                    int alphaValue = this.timer;
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    notificationHelper.b(alphaValue);
                    notificationHelper.a(this.posX - GameState.scrollOffset - 60, this.posY - this.hitFrameHeight, this.hitFrameWidth, 480);
                    // The last cell, hitFrames - 1, is chosen directly, because frame /
                    // framesPerStep would give the same index only at frame 21-23.
                    notificationHelper.a(this.phase3Image, this.posX - (this.hitFrames - 1) * this.hitFrameWidth - GameState.scrollOffset - 60, this.posY - this.hitFrameHeight);
                    notificationHelper.a(0, 0, 800, 480);
                    notificationHelper.b(255);
                    break;
                }
                notificationHelper.a(this.posX - GameState.scrollOffset - 60, this.posY - this.hitFrameHeight, this.hitFrameWidth, 480);
                notificationHelper.a(this.phase3Image, this.posX - this.frame / this.framesPerStep * this.hitFrameWidth - GameState.scrollOffset - 60, this.posY - this.hitFrameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            case 4: {
                notificationHelper.a(this.posX - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                notificationHelper.a(this.phase4Image, this.posX - this.frame / this.framesPerStep * this.attackFrameWidth - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            case 5: {
                // frame is 7 only while update holds the dash, and waitCount or cycles is nonzero
                // only after the first dash tick, so the afterimages never show before the span
                // exists.
                if (this.frame == this.framesPerStep * 3 - 2 && (this.waitCount > 0 || this.cycles > 0)) {
                    if (this.forward) {
                        for (int index = this.trailFront.length - 1; index >= 0; --index) {
                            // Front afterimages get b values of 220, 180, 140 and 100 for indices
                            // 0-3, drawn from the last index back; b(255) after each matches the
                            // value every other path leaves set.
                            notificationHelper.b(220 - index * 40);
                            notificationHelper.a(this.trailFront[index] - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                            notificationHelper.a(this.handImage, this.trailFront[index] - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight);
                            notificationHelper.a(0, 0, 800, 480);
                            notificationHelper.b(255);
                        }
                        notificationHelper.a(this.posX - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                        notificationHelper.a(this.handImage, this.posX - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight);
                        notificationHelper.a(0, 0, 800, 480);
                    } else {
                        // Moving toward lower x, the afterimages use the attack strip cell of the
                        // current frame instead of the hand image used for forward passes.
                        for (int index = this.trailFront.length - 1; index >= 0; --index) {
                            notificationHelper.b(220 - index * 40);
                            notificationHelper.a(this.trailFront[index] - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                            notificationHelper.a(this.phase4Image, this.trailFront[index] - this.frame / this.framesPerStep * this.attackFrameWidth - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight);
                            notificationHelper.a(0, 0, 800, 480);
                            notificationHelper.b(255);
                        }
                        notificationHelper.a(this.posX - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                        notificationHelper.a(this.phase4Image, this.posX - this.frame / this.framesPerStep * this.attackFrameWidth - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight);
                        notificationHelper.a(0, 0, 800, 480);
                    }
                    if (this.trailReversed) {
                        for (int index = this.trailBack.length - 1; index >= 0; --index) {
                            // Rear afterimages get b values from 255 down to 95 across indices
                            // 0-4.
                            notificationHelper.b(255 - index * 40);
                            notificationHelper.a(this.trailBack[index] - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                            notificationHelper.a(this.phase4Image, this.trailBack[index] - this.frame / this.framesPerStep * this.attackFrameWidth - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight);
                            notificationHelper.a(0, 0, 800, 480);
                            notificationHelper.b(255);
                        }
                        break;
                    }
                    for (int index = this.trailBack.length - 1; index >= 0; --index) {
                        notificationHelper.b(255 - index * 40);
                        notificationHelper.a(this.trailBack[index] - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                        notificationHelper.a(this.handImage, this.trailBack[index] - GameState.scrollOffset + 15, this.posY - this.attackFrameHeight);
                        notificationHelper.a(0, 0, 800, 480);
                        notificationHelper.b(255);
                    }
                    break;
                }
                // Outside the dash hold, state 5 draws the attack strip exactly as state 4 does.
                notificationHelper.a(this.posX - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight, this.attackFrameWidth, 480);
                notificationHelper.a(this.phase4Image, this.posX - this.frame / this.framesPerStep * this.attackFrameWidth - GameState.scrollOffset - 30, this.posY - this.attackFrameHeight);
                notificationHelper.a(0, 0, 800, 480);
                break;
            }
            default:
                break;
        }
        // Without the overlay images the method ends here; this is the only path that skips the
        // final b(255).
        if (!this.hasOverlay) return;
        if (this.state != 3) {
            // Fade-in: from 0, 17 draws at 15 each reach 255, and later calls leave alpha there.
            if (this.alpha != 255) {
                this.alpha += 15;
                if (this.alpha > 255) {
                    this.alpha = 255;
                }
                notificationHelper.b(this.alpha);
            }
        } else {
            // Fade-out begins only once timer is below 1000, which is 67 ticks into the state 3
            // countdown, and takes 51 draws at 5 each to reach 0.
            if (this.timer < 1000 && this.alpha != 0) {
                this.alpha -= 5;
                if (this.alpha < 0) {
                    this.alpha = 0;
                }
            }
            notificationHelper.b(this.alpha);
        }
        // The overlay uses fixed screen coordinates, independent of posX and scrollOffset, so it
        // stays put while the boss moves.
        notificationHelper.a(this.images[1], 419.0f, 0.0f);
        if (this.state != 3) {
            // Same stage layering as the in-world gauge, but placed at fixed coordinates and not
            // drawn in state 3.
            switch (this.health / this.healthPerStage) {
                case 0: {
                    notificationHelper.a(420, 0, this.barWidth, 480);
                    notificationHelper.a(this.images[5], 420.0f, 35.0f);
                    notificationHelper.a(0, 0, 800, 480);
                    break;
                }
                case 1: {
                    notificationHelper.a(this.images[5], 420.0f, 35.0f);
                    notificationHelper.a(420, 0, this.barWidth, 480);
                    notificationHelper.a(this.images[4], 420.0f, 35.0f);
                    notificationHelper.a(0, 33, 800, this.barHeight);
                    notificationHelper.a(this.images[0], 430.0f, 33.0f);
                    notificationHelper.a(0, 0, 800, 480);
                    break;
                }
                case 2: {
                    notificationHelper.a(this.images[4], 420.0f, 35.0f);
                    notificationHelper.a(420, 0, this.barWidth, 480);
                    notificationHelper.a(this.images[3], 420.0f, 35.0f);
                    notificationHelper.a(0, 33, 800, this.barHeight);
                    notificationHelper.a(this.images[0], 430.0f, 33 - this.barHeight);
                    notificationHelper.a(0, 0, 800, 480);
                    break;
                }
                case 3: 
                case 4: {
                    notificationHelper.a(this.images[3], 420.0f, 35.0f);
                    notificationHelper.a(420, 0, this.barWidth, 480);
                    notificationHelper.a(this.images[2], 420.0f, 35.0f);
                    notificationHelper.a(0, 33, 800, this.barHeight);
                    notificationHelper.a(this.images[0], 430.0f, 33 - this.barHeight * 2);
                    notificationHelper.a(0, 0, 800, 480);
                    break;
                }
                default:
                    break;
            }
        }
        // The fade effect plays only once the overlay is fully faded in; after it reports done it
        // is dropped, and the static image at overlayX is drawn in its place.
        if (this.fadeEffect != null && this.alpha == 255) {
            this.fadeEffect.render(notificationHelper);
            if (this.fadeEffect.isDone()) {
                this.fadeEffect = null;
            }
        } else {
            notificationHelper.a(this.images[6], this.overlayX, 5.0f);
        }
        // Java evaluates lives + 6 as int addition before joining the empty string, so 3 lives
        // display as "9".
        notificationHelper.a(GameState.lives + 6 + "", 579.0f, 80.0f, c_2.C);
        notificationHelper.b(255);
    }

    @Override
    public final void init(loon.b.c.d.v[] frames, loon.b.c.d.v shadow, float factor, int level, int startX, int startY, boolean mirrored, loon.b.c.d.v[] hudImages) {
        this.shadow = shadow;
        this.images = hudImages;
        this.overlayX = 597;
        // Only a seventh HUD image enables the overlay path and its fade effect; with fewer, draw
        // places the gauge above the boss.
        if (hudImages.length > 6) {
            this.hasOverlay = true;
            this.fadeEffect = new FadeEffect(hudImages[6], 1, this.overlayX, 5.0f, 20, 2000, 1, true);
        }
        this.idleImage = frames[0];
        this.phase1Image = frames[1];
        this.phase2Image = frames[2];
        this.phase3Image = frames[3];
        this.phase4Image = frames[4];
        // The hand sprite is the third frame of the attack strip.
        this.handImage = this.phase4Image.a(this.phase4Image.c() / 11 * 2, this.phase4Image.c() / 11, this.phase4Image.d()).e();
        this.mirrored = mirrored;
        this.level = level;
        // Cell counts per strip: idle 8, state 1 7, state 2 1, state 3 8, attack 11; each cell
        // width below is the strip's c() divided by its count.
        this.idleFrames = 8;
        this.walkFrames = 7;
        this.flashFrames = 1;
        this.hitFrames = 8;
        this.attackFrames = 11;
        this.frameWidth = frames[0].c() / this.idleFrames;
        this.frameHeight = frames[0].d();
        this.walkFrameWidth = frames[1].c() / this.walkFrames;
        this.walkFrameHeight = frames[1].d();
        this.flashFrameWidth = frames[2].c() / this.flashFrames;
        this.flashFrameHeight = frames[2].d();
        this.hitFrameWidth = frames[3].c() / this.hitFrames;
        this.hitFrameHeight = frames[3].d();
        this.attackFrameWidth = frames[4].c() / this.attackFrames;
        this.attackFrameHeight = frames[4].d();
        this.level = level;
        // Negative speed means the state 0 walk always moves toward lower x.
        this.speed = -1.7f;
        this.timer = 2000;
        this.floatX = startX;
        this.posX = startX;
        this.posY = startY;
        // level must be at least 1, since GameState tables are read at level - 1.
        this.health = GameState.unitCounts[this.level - 1];
        // Presetting the ticker to the threshold lets the state 0 walk start on the first update.
        this.counter = GameState.slotRanges[this.level - 1];
        // A starting gauge under 4 makes healthPerStage 0, and the divisions in draw and
        // setGaugeValue would then throw ArithmeticException.
        this.healthPerStage = this.health / 4;
        // The marker image is used in eighths: the gauge band is one eighth of its d() tall.
        this.barHeight = hudImages[0].d() / 8;
        // barWidth starts at the full c() of the stage image and is rescaled by setGaugeValue.
        this.barWidth = hudImages[2].c();
        this.ready = true;
    }

    @Override
    public final int getLevel() {
        return this.level;
    }

    @Override
    public final void setGaugeValue(int value) {
        this.health = value;
        // barWidth is the part of the current stage that remains, scaled to the stage image: with
        // 250 per stage and an image c() of 200, a value of 625 gives 125 * 200 / 250 = 100, and
        // every exact multiple of 250 gives 0.
        this.barWidth = value % this.healthPerStage * this.images[2].c() / this.healthPerStage;
    }

    @Override
    public final int getIdleFrameWidth() {
        return this.frameWidth;
    }

    @Override
    public final int getIdleFrameHeight() {
        return this.frameHeight;
    }

    @Override
    public final int getX() {
        // During a forward dash pass the reported x is pushed ahead by the full pass length;
        // otherwise it is posX plus 100.
        if (this.state == 5 && this.forward) {
            return this.posX + 100 + this.offset;
        }
        return this.posX + 100;
    }

    @Override
    public final int getY() {
        return this.posY;
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean isFlipped() {
        return this.mirrored;
    }

    @Override
    public final int getFrameTick() {
        return this.frame;
    }

    @Override
    public final int getHealth() {
        // Returns the state 3 countdown, not the gauge value; getGaugeValue reports that.
        return this.timer;
    }

    @Override
    public final int getGaugeValue() {
        return this.health;
    }

    @Override
    public final int getTicker() {
        return this.counter;
    }

    @Override
    public final void resetTicker() {
        // Clearing the ticker pauses the state 0 walk and its animation until update has counted
        // back up to the level threshold.
        this.counter = 0;
    }

    @Override
    public final int getHitCounter() {
        // Reflects whichever use of loopCount the current state is making, including the running
        // counts on the later frames of states 4 and 5.
        return this.loopCount;
    }

    @Override
    public final void resetHitCounter() {
        this.loopCount = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return this.framesPerStep;
    }
}
