/*
 * Drives a boss-type Npc as a per-tick state machine. update advances frame and cooldown and plays
 * one of six strips: 0 runFrames, 1 hitFrames, 2 rushFrames, 3 castFrames, 4 healFrames, 5
 * deathFrames. setState chooses the next state, with random redirection of hit requests. draw
 * renders the current strip, then a tiered gauge driven by setGaugeValue, either above the sprite
 * or in a fixed banner. init must run before update or draw because it fixes strip sizes, frame
 * counts and the starting cooldown. States 3 and 5 also toggle the shared static
 * LevelScreen.paused.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import app.LevelScreen;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BossSprite implements Npc {

    private int posX, posY;
    private int runFrameWidth, runFrameHeight;
    private int hitFrameWidth, hitFrameHeight;
    private int rushFrameWidth, rushFrameHeight;
    private int castFrameWidth, castFrameHeight;
    private int healFrameWidth, healFrameHeight;
    private int deathFrameWidth, deathFrameHeight;
    /**
     * frame counts update ticks within the current state, not strip frames; draw divides it by
     * ticksPerFrame (times 3 in state 2, times 2 in states 4 and 5) to get the strip index.
     */
    private int frame, state;
    private int runFrameCount, hitFrameCount;
    private int castFrameCount, rushFrameCount, deathFrameCount, healFrameCount;
    private int hp;
    private int cooldown;
    private int level;
    private int ammo;
    /**
     * hitCount is reused: it counts held ticks at the end of states 1 and 5, and ticks with rage
     * between 256 and 449 in state 4; the exits from states 1, 4 and 5 clear it, the exit from
     * state 2 does not.
     */
    private int hitCount;
    /**
     * rage grows by 12 per held tick in state 4, is capped at 450, then drains by 12 per tick
     * while charging is set; draw derives dimAmount from it.
     */
    private int rage;
    /**
     * gaugeStep is a quarter of the starting ammo; ammo / gaugeStep picks the gauge tier in draw
     * and gaugeWidth reflects the remainder within that tier.
     */
    private int gaugeWidth, gaugeStep;
    private int gaugeHeight;
    private float preciseX;
    private FadeEffect banner;
    private boolean hasBanner;
    private boolean spoke;
    /**
     * idle gates setState(2): a rush clears it and only init and the ends of states 1, 4 and 5 set
     * it again, so two rushes need one of those in between.
     */
    private boolean idle;
    /**
     * Counts held ticks: at frame 2 in state 3, and at the last frame in state 5.
     */
    private int waitTimer;
    private int bannerX;
    private boolean charging;
    private boolean flipped;
    /**
     * Banner alpha, stepped inside draw, so the fade speed follows draw calls rather than update
     * ticks.
     */
    private int alpha;
    private final float baseSpeed = -2.0f;
    private float moveSpeed;
    private int ticksPerFrame = 3;
    int dimAmount = 0;
    private v runFrames, hitFrames, rushFrames, castFrames, healFrames, deathFrames;
    private v portrait;
    private v[] gaugeFrames;

    @Override
    public void update() {
        // Increment frame counter and cooldown timer
        frame++;
        cooldown++;
        // Runs in every state: from 450 the drain takes 38 ticks, since 37 steps leave 6 and the
        // next step clamps to 0.
        if (charging) {
            rage -= 12;
            if (rage <= 0) {
                rage = 0;
                charging = false;
            }
        }
        switch (state) {
            case 0:
                // 9 frames x 3 ticks gives a 27-tick loop, frame 0 to 26.
                if (frame > runFrameCount * ticksPerFrame - 1) {
                    frame = 0;
                }
                // init presets cooldown to this threshold so movement starts at once; after
                // resetTicker the boss keeps animating in place for slotRanges[level-1] ticks.
                if (cooldown >= GameState.slotRanges[level-1]) {
                    // Only move once the cooldown has passed
                    preciseX += moveSpeed;
                    // Possibly play run sound
                    if (frame == 7 && GameHelper.randomInt(0, 9) == 1) {
                        SoundManager.playMusic("boss1run.mp3");
                    }
                }

                // Casting truncates toward zero; with moveSpeed -2.0 posX drops by 2 on each
                // moving tick.
                posX = (int) preciseX;
                break;
            case 1:
                // After the 21-tick strip, frame is pinned to 20 and hitCount counts the hold: the
                // sound plays on the first held tick and state 0 resumes on the 31st.
                if (frame > hitFrameCount * ticksPerFrame - 1) {
                    hitCount++;
                    frame = hitFrameCount * ticksPerFrame - 1;
                    if (hitCount == 1) {
                        SoundManager.playPositionalSound("boss1hit.mp3", posX, 1.0f);
                    }
                    if (hitCount > 30) {
                        frame = 0;
                        state = 0;
                        hitCount = 0;
                        idle = true;
                    }
                }
                break;
            case 2:

                // 1 frame x 3 x 3 gives 9 ticks; this exit leaves idle false.
                if (frame > rushFrameCount * 3 * ticksPerFrame - 1) {
                    frame = 0;
                    state = 0;
                }
                break;
            case 3:
                // Hold frame 2 for 60 ticks before the animation continues
                if (frame == 2) {
                    frame -= 1;
                    waitTimer++;
                    if (waitTimer > 60) {
                        waitTimer = 0;
                        frame++;
                    }
                } else {
                    // Past the 30-tick strip, frame stays at 29 and hp is zeroed on every tick;
                    // setState ignores everything in state 3, so the boss stays here.
                    if (frame > castFrameCount * ticksPerFrame - 1) {
                        frame = castFrameCount * ticksPerFrame - 1;
                        hp = 0;
                        LevelScreen.paused = false;
                    }
                }
                // frame passes 4 only once per cast, so one of the three numbered clips plays
                // once.
                if (frame == 4) {
                    SoundManager.playMusic("boss1sha (" + GameHelper.randomInt(1, 3) + ").mp3");
                }
                break;
            case 4:

                // Hold this frame while the rage builds up, then jump forward
                if (frame == ticksPerFrame * 8 - 1) {
                    if (!charging) {
                        frame -= 1;
                        rage += 12;
                        if (rage > 255 && rage < 450) {
                            hitCount++;
                        }
                        if (rage >= 450) {
                            rage = 450;
                            preciseX += GameHelper.randomInt(0, 120);
                            posX = (int) preciseX;
                            charging = true;
                        }
                    }
                } else if (frame > healFrameCount * 2 * ticksPerFrame - 1) {
                    state = 0;
                    frame = 0;
                    hitCount = 0;
                    idle = true;
                }
                break;
            case 5:
                // 7 frames x 2 x 3 = 42 ticks; the last tick is then held for 131 ticks with
                // LevelScreen.paused set, after which state 0 resumes and the pause is cleared.
                if (frame > deathFrameCount * 2 * ticksPerFrame - 1) {
                    frame = (deathFrameCount) * 2 * ticksPerFrame - 1;
                    LevelScreen.paused = true;
                    waitTimer++;
                    hitCount++;
                    if (waitTimer > 130) {
                        frame = 0;
                        waitTimer = 0;
                        hitCount = 0;
                        state = 0;
                        idle = true;
                        LevelScreen.paused = false;
                    }
                }
                break;
        }
    }

    @Override
    public void setState(int newState) {
        // In state 3 every request is ignored.
        if (this.state != 3) {
            // A rush starts only from state 0 while idle; any other call with 2 does nothing.
            if (newState == 2) {
                if (!idle) {
                    return;
                }
                if (idle && this.state != 0) {
                    return;
                }
                if (this.state == 0) {
                    frame = 0;
                    this.state = newState;
                    idle = false;
                }
            } else if (newState == 1) {
                // Hit requests are redirected at random. randomInt(0, 6) of 1 gives state 5. A
                // value of 0 gives state 4, unless posX is 2000 or more. Anything else keeps state
                // 1. frame restarts in every case, and the first such call per instance plays the
                // speak clip.
                int rand = GameHelper.randomInt(0, 6);
                if (rand == 1) {
                    this.state = 5;
                } else if (rand == 0) {
                    if (posX < 2000) {
                        this.state = 4;
                    } else {
                        this.state = newState;
                    }
                } else {
                    this.state = newState;
                }
                frame = 0;
                if (!spoke) {
                    SoundManager.playMusic("boss1speak.ogg");
                    spoke = true;
                }
            } else {
                // Every other value, including 3, 4 and 5, is taken as is.
                frame = 0;
                this.state = newState;
            }
        }
    }

    @Override
    public void draw(i g) {
        if (state != 3) {
            g.a(portrait, posX - GameState.scrollOffset + 50, posY - 10, null, 0.0f, null, 0.8f, null);
        }
        // Capping rage at 255 makes the value passed to g.b fall from 255 to 0 as rage climbs, and
        // stay 0 while rage is higher.
        dimAmount = rage;
        if (dimAmount > 255) {
            dimAmount = 255;
        }
        g.b(255 - dimAmount);

        switch (state) {
            case 0:
                // Each case repeats one pattern. First a region one frame wide at the sprite's x.
                // Then the whole strip, shifted left by strip index x frame width so that frame
                // lands in the region. Then the full 800 x 480 area. The divisor matches update's
                // timing: for example, heal held at frame 23 gives 23 / 6 = index 3.
                g.a(posX - GameState.scrollOffset, posY - runFrameHeight, runFrameWidth, 480);
                g.a(runFrames, posX - (frame / ticksPerFrame) * runFrameWidth - GameState.scrollOffset, posY - runFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 1:
                g.a(posX - GameState.scrollOffset - 35, posY - hitFrameHeight, hitFrameWidth, 480);
                g.a(hitFrames, posX - (frame / ticksPerFrame) * hitFrameWidth - GameState.scrollOffset - 35, posY - hitFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 2:
                g.a(posX - GameState.scrollOffset + 70, posY - rushFrameHeight, rushFrameWidth, 480);
                g.a(rushFrames, posX - (frame / (ticksPerFrame * 3)) * rushFrameWidth - GameState.scrollOffset + 70, posY - rushFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 3:
                g.a(posX - GameState.scrollOffset - 20, posY - castFrameHeight, castFrameWidth, 480);
                g.a(castFrames, posX - (frame / ticksPerFrame) * castFrameWidth - GameState.scrollOffset - 20, posY - castFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 4:
                g.a(posX - GameState.scrollOffset, posY - healFrameHeight, healFrameWidth, 480);
                g.a(healFrames, posX - (frame / (ticksPerFrame * 2)) * healFrameWidth - GameState.scrollOffset, posY - healFrameHeight);
                g.a(0, 0, 800, 480);
                break;
            case 5:
                g.a(posX - GameState.scrollOffset - 30, posY - deathFrameHeight, deathFrameWidth, 480);
                g.a(deathFrames, posX - (frame / (ticksPerFrame * 2)) * deathFrameWidth - GameState.scrollOffset - 30, posY - deathFrameHeight);
                g.a(0, 0, 800, 480);
                break;
        }
        if (state != 3) {
            if (!hasBanner) {
                // The tier ammo / gaugeStep chooses the images. For example, with gaugeStep 25 and
                // ammo 60 the tier is 2, so gaugeFrames[4] is drawn whole and gaugeFrames[3]
                // within gaugeWidth.
                g.a(gaugeFrames[1], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                switch (ammo / gaugeStep) {
                    case 0: {
                        g.a(posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80, gaugeWidth, 480);
                        g.a(gaugeFrames[5], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    case 1: {
                        g.a(gaugeFrames[5], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80, gaugeWidth, 480);
                        g.a(gaugeFrames[4], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        // A band gaugeHeight tall, 36 below the gauge top, shows one eighth-row of
                        // gaugeFrames[0]; tiers 2 and 3–4 shift that image up by one and two
                        // gaugeHeight so another row falls in the band.
                        g.a(0, posY - runFrameHeight - 80 + 36, 800, gaugeHeight);
                        g.a(gaugeFrames[0], posX - GameState.scrollOffset + 108, posY - runFrameHeight - 80 + 36);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    case 2: {
                        g.a(gaugeFrames[4], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80, gaugeWidth, 480);
                        g.a(gaugeFrames[3], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(0, posY - runFrameHeight - 80 + 36, 800, gaugeHeight);
                        g.a(gaugeFrames[0], posX - GameState.scrollOffset + 108, posY - runFrameHeight - 80 + 36 - gaugeHeight);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    // Tier 3 falls through to tier 4; a tier above 4 matches no case and draws no
                    // fill.
                    case 3:

                    case 4: {
                        g.a(gaugeFrames[3], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80, gaugeWidth, 480);
                        g.a(gaugeFrames[2], posX - GameState.scrollOffset + 30, posY - runFrameHeight - 80);
                        g.a(0, posY - runFrameHeight - 80 + 36, 800, gaugeHeight);
                        g.a(gaugeFrames[0], posX - GameState.scrollOffset + 108, posY - runFrameHeight - 80 + 36 - gaugeHeight * 2);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                }
                // Restores 255 after the rage-based value; with a banner, this happens at the end
                // of the banner block instead.
                g.b(255);
            }
        }
        if (hasBanner) {
            if (state != 3) {
                // Fades in by 15 per draw, 0 to 255 in 17 draws; in state 3 it fades out by 5 per
                // draw once hp is below 1000, which the cast end ensures by zeroing hp.
                if (alpha != 255) {
                    alpha += 15;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    g.b(alpha);
                }
            } else {
                if (hp < 1000 && alpha != 0) {
                    alpha -= 5;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
                g.b(alpha);
            }
            g.a(gaugeFrames[1], bannerX - 178f, 0);
            if (state != 3) {
                switch (ammo / gaugeStep) {
                    case 0: {
                        // 597 is the bannerX set in init, so 597 - 177 lines the fill region up
                        // with the images drawn at bannerX - 177.
                        g.a(597 - 177, 0, gaugeWidth, 480);
                        g.a(gaugeFrames[5], bannerX - 177f, 35);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    case 1: {
                        g.a(gaugeFrames[5], bannerX - 177f, 35);
                        g.a(597 - 177, 0, gaugeWidth, 480);
                        g.a(gaugeFrames[4], bannerX - 177f, 35);
                        g.a(0, 33, 800, gaugeHeight);
                        g.a(gaugeFrames[0], bannerX - 167f, 33);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    case 2: {
                        g.a(gaugeFrames[4], bannerX - 177f, 35);
                        g.a(597 - 177, 0, gaugeWidth, 480);
                        g.a(gaugeFrames[3], bannerX - 177f, 35);
                        g.a(0, 33, 800, gaugeHeight);
                        g.a(gaugeFrames[0], bannerX - 167f, 33 - gaugeHeight);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                    case 3:

                    case 4: {
                        g.a(gaugeFrames[3], bannerX - 177f, 35);
                        g.a(597 - 177, 0, gaugeWidth, 480);
                        g.a(gaugeFrames[2], bannerX - 177f, 35);
                        g.a(0, 33, 800, gaugeHeight);
                        g.a(gaugeFrames[0], bannerX - 167f, 33 - gaugeHeight * 2);
                        g.a(0, 0, 800, 480);
                        break;
                    }
                }
            }
            // The FadeEffect plays only at full alpha and is dropped once done; before that, and
            // afterwards, gaugeFrames[6] is drawn at the same spot.
            if (banner != null && alpha == 255) {
                banner.render(g);
                if (banner.isDone()) {
                    banner = null;
                }
            } else {
                g.a(gaugeFrames[6], bannerX, 5.0f);
            }
            // Shows GameState.lives plus 6 beside the banner.
            g.a((GameState.lives + 6) + "", 579.0f, 80.0f, c_2.C);
            g.b(255);
        }
    }

    @Override
    public void init(v[] frames, v portraitTexture, float scale, int level, int startX, int startY, boolean flipped, v[] gaugeFrames) {
        // Expects six strips in frames, in the order of the fields below, and at least six gauge
        // images; a seventh gauge image turns the banner on.
        this.portrait = portraitTexture;
        this.gaugeFrames = gaugeFrames;
        bannerX = 597;
        if (gaugeFrames.length > 6) {
            hasBanner = true;
            banner = new FadeEffect(gaugeFrames[6], 1, bannerX, 5.0f, 20, 2000, 1, true);
        }
        this.runFrames = frames[0];
        this.hitFrames = frames[1];
        this.rushFrames = frames[2];
        this.castFrames = frames[3];
        this.healFrames = frames[4];
        this.deathFrames = frames[5];
        this.flipped = flipped;
        this.level = level;

        // Frame counts are fixed per strip; each width is the strip's c() divided by its count,
        // using integer division.
        runFrameCount = 9;
        hitFrameCount = 7;
        rushFrameCount = 1;
        castFrameCount = 10;
        healFrameCount = 6;
        deathFrameCount = 7;

        runFrameWidth = frames[0].c() / runFrameCount;
        runFrameHeight = frames[0].d();

        hitFrameWidth = frames[1].c() / hitFrameCount;
        hitFrameHeight = frames[1].d();

        rushFrameWidth = frames[2].c() / rushFrameCount;
        rushFrameHeight = frames[2].d();

        castFrameWidth = frames[3].c() / castFrameCount;
        castFrameHeight = frames[3].d();
        healFrameWidth = frames[4].c() / healFrameCount;
        healFrameHeight = frames[4].d();
        deathFrameWidth = frames[5].c() / deathFrameCount;
        deathFrameHeight = frames[5].d();
        this.moveSpeed = baseSpeed;
        this.hp = 2000;
        preciseX = startX;
        this.posX = startX;
        this.posY = startY;
        this.ammo = GameState.unitCounts[level-1];
        // Starting cooldown at the threshold lets state 0 move from the first tick.
        this.cooldown = GameState.slotRanges[level-1];
        // Starting ammo must be at least 4, since setGaugeValue and draw divide by gaugeStep.
        gaugeStep = ammo / 4;
        gaugeHeight = gaugeFrames[0].d() / 8;
        gaugeWidth = gaugeFrames[2].c();
        idle = true;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setGaugeValue(int progress) {
        // For example, with gaugeStep 25, c() of gaugeFrames[2] equal to 100 and progress 60: draw
        // uses tier 2, and (60 % 25) * 100 / 25 = 40. An exact multiple of gaugeStep gives width 0
        // at the next tier.
        this.ammo = progress;
        this.gaugeWidth = (progress % gaugeStep) * gaugeFrames[2].c() / gaugeStep;
    }

    @Override
    public int getIdleFrameWidth() {
        return runFrameWidth;
    }

    @Override
    public int getIdleFrameHeight() {
        return runFrameHeight;
    }

    @Override
    public int getX() {
        // Reports x 60 to the right of posX, the origin used for drawing.
        return posX + 60;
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
        return frame;
    }

    @Override
    public int getHealth() {
        return hp;
    }

    @Override
    public int getGaugeValue() {
        return ammo;
    }

    @Override
    public int getTicker() {
        return cooldown;
    }

    @Override
    public void resetTicker() {
        this.cooldown = 0;
    }

    @Override
    public int getHitCounter() {
        return hitCount;
    }

    @Override
    public void resetHitCounter() {
        this.hitCount = 0;
    }

    @Override
    public int getTicksPerFrame() {
        return ticksPerFrame;
    }

}
