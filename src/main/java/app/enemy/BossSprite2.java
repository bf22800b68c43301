/*
 * Runs a boss enemy through five numbered states. Each tick, update advances a tick counter and
 * decides when to loop, hold or leave the current state, and draw picks the matching image strip
 * from the counts update last left. init must run first: it stores the images, sets per-frame
 * sizes and seeds position, energy, gauge and ticker from the stage's GameState entries. setState
 * takes outside requests, ignores all of them once the boss is in state 3, and turns an attack
 * into state 1 or the beam state 4. A quartered gauge is drawn above the boss, or at a fixed spot
 * with a fade when more than six gauge images are given.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import com.norvero.two.dimension.MainGame;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BossSprite2 implements Npc {

    private v idleImage;
    private v attackImage;
    private v hurtImage;
    private v chargeImage;
    private v beamImage;
    private int idleFrames;
    private int attackFrames;
    private int hurtFrames;
    private int chargeFrames;
    private int extraFrames;
    private int screenX;
    private int screenY;
    private int frameWidth;
    private int frameHeight;
    private int attackFrameWidth;
    private int attackFrameHeight;
    private int hurtFrameWidth;
    private int hurtFrameHeight;
    private int chargeFrameWidth;
    private int chargeFrameHeight;
    private int beamWidth;
    private int beamOffset;
    private int offsetX;
    private int state;
    private int stage;
    private float speed;
    /**
     * Ticks each animation frame is held; draw divides frame by it, so the 9-frame idle loop lasts
     * 27 ticks.
     */
    private int subFrames = 3;
    /**
     * Copied into speed by init, so an idle boss moves 2 to the left on each tick that movement is
     * allowed.
     */
    private final float baseSpeed;
    /**
     * Counts ticks within the current state, not frames; the frame index is frame / subFrames.
     */
    private int frame;
    /**
     * True after init and after an attack or beam ends; setState needs it, with state 0, before
     * entering state 2, and clears it then.
     */
    private boolean finished;
    /**
     * Starts at 2000 and drains 15 per tick once state 3 reaches its last frame, floored at 0.
     */
    private int energy;
    /**
     * Counts ticks spent holding the last frame of states 1 and 4; callers read and clear it
     * through getHitCounter and resetHitCounter.
     */
    private int stateTimer;
    private boolean mirrored;
    private float floatX;
    private v headImage;
    private int progress;
    /**
     * Rises every tick; idle movement happens only while it is at least the stage's slotRanges
     * entry.
     */
    private int cooldown;
    private int barWidth;
    /**
     * A quarter of the starting gauge value; progress / barSegment picks the quarter that draw
     * shows.
     */
    private int barSegment;
    private int barHeight;
    /**
     * Counts held ticks in the beam state; draw also uses it to place the beam image.
     */
    private int animTick;
    private v[] frames;
    private boolean hasEffect;
    private FadeEffect effect;
    /**
     * Fixed x of the overlay image, and the fade level passed to g.b for the fixed-position gauge.
     */
    private int effectX, alpha;

    public BossSprite2() {
        baseSpeed = -2;
    }

    @Override
    public void update() {
        frame++;
        cooldown++;
        // Every state but idle runs once, then holds its last frame or returns to 0.
        switch (state) {
            case 0: // idle
                // With 9 idle frames and subFrames 3, frame runs 0 to 26, then wraps to 0.
                if (frame > idleFrames * subFrames - 1) {
                    frame = 0;
                }
                // Needs stage of at least 1, as the table is read at stage - 1.
                if (cooldown >= GameState.slotRanges[stage - 1]) {
                    floatX += speed;
                }
                screenX = (int) floatX;
                break;
            case 1: // attack
                // After 18 ticks frame stays at 17, and 21 more held ticks (stateTimer 21 > 20)
                // send the boss back to idle.
                if (frame > attackFrames * subFrames - 1) {
                    stateTimer++;
                    frame = attackFrames * subFrames - 1;
                    if (stateTimer > 20) {
                        frame = 0;
                        state = 0;
                        stateTimer = 0;
                        finished = true;
                    }
                }
                break;
            case 2: // hurt
                // Uses 3 * subFrames per frame, matching the divisor in draw, so one hurt frame
                // lasts 9 ticks.
                if (frame > hurtFrames * 3 * subFrames - 1) {
                    frame = 0;
                    state = 0;
                }
                break;
            case 3: // charge / dying fade
                // Holds at tick 23 while energy drains; from 2000 it takes 134 ticks to reach 0.
                // Nothing here leaves the state, and setState refuses changes out of it.
                if (frame > chargeFrames * subFrames - 1) {
                    frame = chargeFrames * subFrames - 1;
                    energy -= 15;
                    if (energy <= 0) {
                        energy = 0;
                    }
                }
                break;
            case 4: // beam attack
                // frame is pushed back to 4 each tick, so it stays at 5 after the increment and
                // the boss holds there.
                if (frame == 5) {
                    frame -= 1;
                    animTick++;
                    // Once animTick passes 35, offsetX grows by 30 per tick; with screenY 400 it
                    // goes 30, 60 … 420, is clamped to 400, and frame is let go past 5.
                    if (animTick > 35) {
                        // beam descends until it reaches the ground line
                        offsetX += 30;
                        if (offsetX > screenY) {
                            offsetX = screenY;
                            MainGame.shaking = true;
                            frame += 1;
                        }
                    }
                } else if (frame == 8) {
                    frame -= 1;
                    animTick++;
                    if (animTick > 60) {
                        stateTimer++;
                    }
                    if (animTick > 63) {
                        frame += 1;
                        animTick = 0;
                    }
                } else if (frame > subFrames * 5 - 1) {
                    stateTimer++;
                    frame = subFrames * 5 - 1;
                    if (stateTimer > 15) {
                        frame = 0;
                        state = 0;
                        stateTimer = 0;
                        offsetX = 0;
                        finished = true;
                    }
                }
                break;
        }
    }

    @Override
    public void setState(int newState) {
        // State 3 is final: every request after it is dropped.
        if (state == 3) {
            return;
        }
        // A hurt request is dropped unless the boss is idle and its last attack finished; frame is
        // then left as it was.
        if (newState == 2) {
            if (finished
                    && state == 0) {
                frame = 0;
                state = newState;
                finished = false;
            }
        } else if (newState == 1) {
            // A roll of 1 turns the attack into the beam state, which plays no sound here.
            if (GameHelper.randomInt(0, 3) == 1) {
                state = 4;
            } else {
                state = newState;
                SoundManager.playPositionalSound("boss3hit.ogg", screenX, 1.0f);
            }
            frame = 0;
        } else {
            frame = 0;
            state = newState;
        }
    }

    @Override
    public void draw(i g) {
        if (state != 3) {
            g.a(headImage, screenX - GameState.scrollOffset + 30,
                    screenY - 15, null, 0.0f, null, 1.2f, null);
        }
        switch (state) {
            case 0:
                // The window is one frame wide at the boss's screen x, and the strip is shifted
                // left by index × frameWidth. With frame 10, index 3 lines up frame 3; the last
                // call passes the full 800 × 480 area back.
                g.a(screenX - GameState.scrollOffset, screenY - frameHeight, frameWidth, 480);
                g.a(idleImage, screenX - frame / subFrames * frameWidth - GameState.scrollOffset,
                        screenY - frameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 1:
                g.a(screenX - GameState.scrollOffset - 152, 0, attackFrameWidth, 480);
                g.a(attackImage, screenX - frame / subFrames * attackFrameWidth - GameState.scrollOffset - 152,
                        screenY - attackFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 2:
                g.a(screenX - GameState.scrollOffset + 12,
                        screenY - hurtFrameHeight, hurtFrameWidth, 480);
                g.a(hurtImage, screenX - frame / (3 * subFrames) * hurtFrameWidth - GameState.scrollOffset + 12,
                        screenY - hurtFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 3:
                // On the held last tick, energy capped at 255 goes to g.b and 255 is passed after.
                // The value starts dropping after 117 ticks, when energy reaches 245.
                if (frame == chargeFrames * subFrames - 1) {
                    int energyValue = energy;
                    g.b(energyValue > 255 ? 255 : energyValue);
                    g.a(screenX - GameState.scrollOffset + 10,
                            screenY - chargeFrameHeight, chargeFrameWidth, 480);
                    // chargeFrames - 1 equals frame / subFrames here, since 23 / 3 = 7.
                    g.a(chargeImage, screenX - (chargeFrames - 1) * chargeFrameWidth - GameState.scrollOffset + 10,
                            screenY - chargeFrameHeight);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(screenX - GameState.scrollOffset + 10,
                            screenY - chargeFrameHeight, chargeFrameWidth, 480);
                    g.a(chargeImage, screenX - frame / subFrames * chargeFrameWidth - GameState.scrollOffset + 10,
                            screenY - chargeFrameHeight);
                    g.a(0, 0, 800, 480);
                }
                break;
            case 4:
                g.a(screenX - GameState.scrollOffset - 150, 0, attackFrameWidth, 480);
                g.a(attackImage, screenX - frame / subFrames * attackFrameWidth - GameState.scrollOffset - 150,
                        screenY - attackFrameHeight);
                g.a(0, 0, 800, 480);
                // The beam's x moves 25 per animTick (no shift at 48), and its y puts the image's
                // bottom edge at offsetX.
                g.a(beamImage, screenX - GameState.scrollOffset - (animTick - 48) * 25, offsetX - beamOffset, -animTick * 25);
                break;
        }
        if (state != 3 && !hasEffect) {
            g.a(frames[1], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
            // With progress 60 and barSegment 25 this gives quarter 2. The full starting value
            // gives 4, which shares case 3.
            switch (progress / barSegment) {
                case 0:
                    g.a(screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70, barWidth, 480);
                    g.a(frames[5], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(0, 0, 800, 480);
                    break;
                // The previous quarter's image is drawn whole, then the current one through a
                // window barWidth wide. frames[0] is raised by barHeight per quarter inside a
                // strip barHeight tall, so a different band lines up each time.
                case 1:
                    g.a(frames[5], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70, barWidth, 480);
                    g.a(frames[4], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(0, screenY - frameHeight - 34, 800, barHeight);
                    g.a(frames[0], screenX - GameState.scrollOffset + 108, screenY - frameHeight - 34);
                    g.a(0, 0, 800, 480);
                    break;
                case 2:
                    g.a(frames[4], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70, barWidth, 480);
                    g.a(frames[3], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(0, screenY - frameHeight - 34, 800, barHeight);
                    g.a(frames[0], screenX - GameState.scrollOffset + 108, screenY - frameHeight - 34 - barHeight);
                    g.a(0, 0, 800, 480);
                    break;
                case 3:
                case 4:
                    g.a(frames[3], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70, barWidth, 480);
                    g.a(frames[2], screenX - GameState.scrollOffset + 30, screenY - frameHeight - 70);
                    g.a(0, screenY - frameHeight - 34, 800, barHeight);
                    g.a(frames[0], screenX - GameState.scrollOffset + 108, screenY - frameHeight - 34 - barHeight * 2);
                    g.a(0, 0, 800, 480);
                    break;
            }
        }
        // While alive the fade level rises 15 per draw, 17 draws from 0. In state 3, once energy
        // is under 1000, it falls 5 per draw to 0.
        if (hasEffect) {
            if (state != 3) {
                if (alpha != 255) {
                    alpha += 15;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    g.b(alpha);
                }
            } else {
                if (energy < 1000) {
                    if (alpha != 0) {
                        alpha -= 5;
                        if (alpha < 0) {
                            alpha = 0;
                        }
                    }
                }
                g.b(alpha);
            }
            g.a(frames[1], 419.0f, 0.0f);
            if (state != 3) {
                switch (progress / barSegment) {
                    case 0:
                        g.a(420, 0, barWidth, 480);
                        g.a(frames[5], 420.0f, 35.0f);
                        g.a(0, 0, 800, 480);
                        break;
                    case 1:
                        g.a(frames[5], 420.0f, 35.0f);
                        g.a(420, 0, barWidth, 480);
                        g.a(frames[4], 420.0f, 35.0f);
                        g.a(0, 33, 800, barHeight);
                        g.a(frames[0], 430.0f, 33.0f);
                        g.a(0, 0, 800, 480);
                        break;
                    case 2:
                        g.a(frames[4], 420.0f, 35.0f);
                        g.a(420, 0, barWidth, 480);
                        g.a(frames[3], 420.0f, 35.0f);
                        g.a(0, 33, 800, barHeight);
                        g.a(frames[0], 430.0f, 33 - barHeight);
                        g.a(0, 0, 800, 480);
                        break;
                    case 3:
                    case 4:
                        g.a(frames[3], 420.0f, 35.0f);
                        g.a(420, 0, barWidth, 480);
                        g.a(frames[2], 420.0f, 35.0f);
                        g.a(0, 33, 800, barHeight);
                        g.a(frames[0], 430.0f, 33 - barHeight * 2);
                        g.a(0, 0, 800, 480);
                        break;
                }
            }
            // The effect plays only once the fade is full and is dropped when done; until it
            // plays, and after, frames[6] is drawn in its place.
            if (effect != null && alpha == 255) {
                effect.render(g);
                if (effect.isDone()) {
                    effect = null;
                }
            } else {
                g.a(frames[6], effectX, 5.0f);
            }
            g.a("" + (GameState.lives + 6), 579.0f, 80.0f, c_2.C);
            // Passes 255 back so later drawing is not left at the fade level.
            g.b(255);
        }
    }

    @Override
    public void init(v[] images, v head, float initialSpeed, int stage, int screenX, int screenY, boolean mirrored, v[] frameImages) {
        headImage = head;
        frames = frameImages;
        effectX = 597;
        if (frameImages.length > 6) {
            hasEffect = true;
            effect = new FadeEffect(frameImages[6], 1, effectX, 5.0f,
                    20, 2000, 1, true);
        }
        idleImage = images[0];
        attackImage = images[1];
        hurtImage = images[2];
        chargeImage = images[3];
        beamImage = images[4];
        this.mirrored = mirrored;
        this.stage = stage;
        idleFrames = 9;
        attackFrames = 6;
        hurtFrames = 1;
        chargeFrames = 8;
        extraFrames = 1;
        frameWidth = (images[0].c() / idleFrames);
        frameHeight = images[0].d();
        attackFrameWidth = (images[1].c() / attackFrames);
        attackFrameHeight = images[1].d();
        hurtFrameWidth = (images[2].c() / hurtFrames);
        hurtFrameHeight = images[2].d();
        chargeFrameWidth = (images[3].c() / chargeFrames);
        chargeFrameHeight = images[3].d();
        beamWidth = images[4].c();
        beamOffset = images[4].d();

        this.stage = stage;
        speed = baseSpeed;
        energy = 2000;
        floatX = screenX;
        this.screenX = screenX;
        this.screenY = screenY;
        // cooldown starts at the stage's threshold, so idle movement begins on the first tick.
        progress = GameState.unitCounts[this.stage - 1];
        cooldown = GameState.slotRanges[this.stage - 1];
        barSegment = progress / 4;
        barHeight = frameImages[0].d() / 8;
        barWidth = frameImages[2].c();
        // Lets the first hurt request through.
        finished = true;
    }

    @Override
    public int getLevel() {
        return stage;
    }

    @Override
    public void setGaugeValue(int value) {
        progress = value;
        barWidth = (value % barSegment)
                * frames[2].c() / barSegment;
    }

    @Override
    public int getIdleFrameWidth() {
        return frameWidth;
    }

    @Override
    public int getIdleFrameHeight() {
        return frameHeight;
    }

    @Override
    public int getX() {
        // Adds 50 to the stored x rather than returning it as is.
        return screenX + 50;
    }

    @Override
    public int getY() {
        return screenY;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isFlipped() {
        return mirrored;
    }

    @Override
    public int getFrameTick() {
        return frame;
    }

    @Override
    public int getHealth() {
        return energy;
    }

    @Override
    public int getGaugeValue() {
        return progress;
    }

    @Override
    public int getTicker() {
        return cooldown;
    }

    @Override
    public void resetTicker() {
        // From 0, idle movement waits until cooldown climbs back to the stage's slotRanges entry.
        cooldown = 0;
    }

    @Override
    public int getHitCounter() {
        return stateTimer;
    }

    @Override
    public void resetHitCounter() {
        stateTimer = 0;
    }

    @Override
    public int getTicksPerFrame() {
        // Lets callers turn getFrameTick's count into a frame index.
        return subFrames;
    }
}
