/*
 * Drives a second boss through four states kept in state: 0 idle with walking in bursts, 1 hit, 2
 * a six-tick one-frame state, 3 dying with a long fade. init must run first, storing four sprite
 * sheets, frame counts and per-id values from GameState.unitCounts and GameState.slotRanges.
 * update advances frameTick and ageTicks each tick, setState starts new states with their sounds,
 * and draw reads the same fields to pick a sheet frame and a four-segment gauge fed by
 * setGaugeValue. The idle loop pauses on its first frame and moves only in its later ticks, and
 * the fixed-gauge text is rebuilt from GameState.lives on each draw.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class DinoBossTwo implements Npc {

    /**
     * State code; setState ignores requests once it is 3.
     */
    private int state;
    private int posX;
    private int posY;
    /**
     * Starts at 2000 and changes only in state 3; capped at 255, draw passes it to gc.b on the
     * held last death frame.
     */
    private int hp;
    private int idleWidth;
    private int idleHeight;
    private int hitWidth;
    private int hitHeight;
    private int dieWidth;
    private int dieHeight;
    /**
     * frameTick / frameDivisor is the sheet frame index, 2 ticks per frame.
     */
    private int frameTick;
    private c_2 drawOptions;
    private loon.b.c.d.v idleImage;
    private loon.b.c.d.v hitImage;
    private loon.b.c.d.v dieImage;
    private int hitTimer;
    /**
     * Counts updates spent holding the first idle frame; only state 0 uses it.
     */
    private int deathTimer;
    private int deathWidth;
    private int deathHeight;
    private loon.b.c.d.v[] frames;
    private loon.b.c.d.v nameImage;
    private float scale;
    private int frameDivisor = 2;
    /**
     * Walking needs this to reach GameState.slotRanges[id - 1]; init seeds that value, and
     * resetTicker's 0 delays walking by that many ticks.
     */
    private int ageTicks;
    private float posF;
    private int idleFrames;
    private int hitFrames;
    private int dieFrames;
    private int deathFrames;
    /**
     * Cleared when state 2 starts and set again only when a state-1 animation completes.
     */
    private boolean canCounter;
    private int energy;
    private int id;
    /**
     * A quarter of the starting gauge value; draw's quotient energy / segmentWidth runs 0 to 4.
     */
    private int segmentWidth;
    private int segmentHeight;
    private int unusedT;
    /**
     * Width of the partly filled segment, recomputed by setGaugeValue.
     */
    private int drawWidth;
    private FadeEffect effect;
    private int unusedS;
    private loon.b.c.d.v deathImage;
    private float speed;
    /**
     * Added to posF on walking ticks: 4 units toward smaller x each.
     */
    private final float baseSpeed = -4.0F;
    private boolean hasEffect;
    private boolean flipped;
    /**
     * Climbs 15 per draw while alive and falls 5 per draw while dying once hp is under 1000.
     */
    private int alpha;
    private int effectX;

    @Override
    public void init(loon.b.c.d.v[] images, loon.b.c.d.v nameImg, float scaleValue, int idValue, int startX, int startY,
                     boolean flip, loon.b.c.d.v[] frameImages) {
        nameImage = nameImg;
        frames = frameImages;
        effectX = 597;

        // A seventh frame image moves the gauge to a fixed screen spot and adds a FadeEffect built
        // from it.
        if (frameImages.length > 6) {
            hasEffect = true;
            effect = new FadeEffect(frameImages[6], 1, effectX, 5.0f, 20, 2000, 1, true);
        }

        idleImage = images[0];
        hitImage = images[1];
        dieImage = images[2];
        deathImage = images[3];
        flipped = flip;
        id = idValue;

        idleFrames = 9;
        hitFrames = 6;
        dieFrames = 1;
        deathFrames = 6;

        scale = scaleValue;
        // Each width is the sheet's c() value split by its frame count and scaled; draw shifts
        // sheets by multiples of it.
        idleWidth = (int) ((images[0].c() / idleFrames) * scale);
        idleHeight = (int) (images[0].d() * scale);
        hitWidth = (int) ((images[1].c() / hitFrames) * scale);
        hitHeight = (int) (images[1].d() * scale);
        dieWidth = (int) ((images[2].c() / dieFrames) * scale);
        dieHeight = (int) (images[2].d() * scale);
        deathWidth = (int) ((images[3].c() / deathFrames) * scale);
        deathHeight = (int) (images[3].d() * scale);

        unusedS = 0;
        unusedT = 0;
        speed = baseSpeed;
        hp = 2000;
        posF = startX;
        posX = startX;
        posY = startY;
        // id is 1-based: both GameState arrays are read at id - 1.
        energy = GameState.unitCounts[id - 1];
        ageTicks = GameState.slotRanges[id - 1];
        // A starting value of 100 gives segmentWidth 25 and a first quotient of 4, the full gauge.
        segmentWidth = energy / 4;
        segmentHeight = frameImages[0].d() / 8;
        drawWidth = frameImages[2].c();
        canCounter = true;
    }

    @Override
    public void update() {
        frameTick++;
        ageTicks++;

        switch (state) {
            case 0:
                // Idle
                if (frameTick > (idleFrames * frameDivisor) - 1) {
                    // Nine frames of 2 ticks: the loop wraps once frameTick passes 17.
                    frameTick = 0;
                }

                // Walking happens only while frameTick is 5 to 17, 13 ticks per loop, so a loop
                // moves 52 units.
                if (frameTick > frameDivisor * 2) {
                    if (ageTicks >= GameState.slotRanges[id - 1]) {
                        posF += speed;
                    }
                } else if (frameTick == 1) {
                    // Hold the first frame for a few ticks before moving on
                    deathTimer++;
                    // After each wrap, frameTick 1 is set back to 0 ten times while deathTimer
                    // counts; the 11th pass resets deathTimer and keeps frameTick at 1, holding
                    // the first frame 11 updates and making a loop 28 updates.
                    if (deathTimer > 10) {
                        deathTimer = 0;
                    } else {
                        frameTick--;
                    }
                }
                // Truncating posF keeps posX whole while posF carries the exact position.
                posX = (int) posF;
                break;

            case 1:
                // Hit
                if (frameTick > (hitFrames * frameDivisor) - 1) {
                    // Past six frames the last is held at tick 11; the sixth held tick returns to
                    // idle and re-enables state 2.
                    hitTimer++;
                    frameTick = (hitFrames * frameDivisor) - 1;
                    if (hitTimer > 5) {
                        frameTick = 0;
                        state = 0;
                        hitTimer = 0;
                        canCounter = true;
                    }
                }
                break;

            case 2:
                // Six ticks, then idle again with canCounter still false.
                if (frameTick > (dieFrames * 3 * frameDivisor) - 1) {
                    frameTick = 0;
                    state = 0;
                }
                break;

            case 3:
                // Death
                if (frameTick > (deathFrames * frameDivisor) - 1) {
                    // After 6 frames the last is held at tick 11 and hp drains 15 per tick, from
                    // 2000 to 0 over 134 ticks.
                    frameTick = (deathFrames * frameDivisor) - 1;
                    hp -= 15;
                    if (hp <= 0) {
                        hp = 0;
                    }
                }
                break;
        }
    }

    @Override
    public void draw(loon.b.c.d.i gc) {
        // Gauge and nameImage are skipped once dying.
        if (state != 3) {
            // The gauge follows the boss at posX - scrollOffset + 120, above the idle sprite's
            // height.
            if (!hasEffect) {
                // Stacked health bar
                gc.a(frames[1], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);

                // One layer is drawn whole and the next after a drawWidth-wide rectangle;
                // frames[0] moves up 2, 1 or 0 segmentHeight steps so one band meets the
                // segmentHeight rectangle at posY - idleHeight - 4.
                switch (energy / segmentWidth) {
                    case 4:
                    case 3:
                        gc.a(frames[3], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(posX - GameState.scrollOffset + 120, 0, drawWidth, 480);

                        gc.a(frames[2], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(0, posY - idleHeight - 4, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 198, posY - idleHeight - 4 - segmentHeight * 2);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 2:
                        gc.a(frames[4], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(posX - GameState.scrollOffset + 120, 0, drawWidth, 480);

                        gc.a(frames[3], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(0, posY - idleHeight - 4, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 198, posY - idleHeight - 4 - segmentHeight);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 1:
                        gc.a(frames[5], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(posX - GameState.scrollOffset + 120, 0, drawWidth, 480);

                        gc.a(frames[4], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(0, posY - idleHeight - 4, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 198, posY - idleHeight - 4);
                        gc.a(0, 0, 800, 480);
                        break;

                    // No full segment: only frames[5], after the drawWidth rectangle.
                    case 0:
                        gc.a(posX - GameState.scrollOffset + 120, 0, drawWidth, 480);
                        gc.a(frames[5], posX - GameState.scrollOffset + 120, posY - idleHeight - 40);
                        gc.a(0, 0, 800, 480);
                        break;
                }
            }

            // nameImage is drawn at 1.1 scale, 125 units right of posX.
            gc.a(nameImage, posX - GameState.scrollOffset + 125, posY - 15, null, 0.0F, null, 1.1F, null);
        }

        switch (state) {
            case 0:
                // Idle
                gc.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // Shifting the sheet by frame index times idleWidth puts the current frame under
                // the idleWidth rectangle; the held frameTick of 0 or 1 shows frame 0.
                gc.a(idleImage,
                        posX - GameState.scrollOffset - (frameTick / frameDivisor) * idleWidth,
                        posY - idleHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 1:
                // Hit
                gc.a(posX - GameState.scrollOffset + 65, 0, hitWidth, 480);
                // Hit frames use the same shift, both moved 65 units right.
                gc.a(hitImage,
                        posX - GameState.scrollOffset - (frameTick / frameDivisor) * hitWidth + 65,
                        posY - hitHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 2:
                gc.a(posX - GameState.scrollOffset + 75, 0, dieWidth, 480);
                // dieFrames is 1 and frameTick stays under 6, so frameTick / 6 is 0 and the sheet
                // stays put.
                gc.a(dieImage,
                        posX - GameState.scrollOffset - (frameTick / (frameDivisor * 3) * dieWidth) + 75,
                        posY - dieHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 3:
                // Death
                if (frameTick == (deathFrames * frameDivisor) - 1) {
                    // On the held last frame, hp capped at 255 goes to gc.b, so the fade starts
                    // once hp falls below 255.
                    gc.b(hp > 255 ? 255 : hp);

                    gc.a(posX - GameState.scrollOffset + 80, 0, deathWidth, 480);
                    gc.a(deathImage,
                            posX - GameState.scrollOffset - (deathFrames - 1) * deathWidth + 80,
                            posY - deathHeight,
                            drawOptions, 0.0F, null, scale, null);
                    gc.a(0, 0, 800, 480);
                    gc.b(255);
                } else {
                    gc.a(posX - GameState.scrollOffset + 80, 0, deathWidth, 480);
                    gc.a(deathImage,
                            posX - GameState.scrollOffset - (frameTick / frameDivisor * deathWidth) + 80,
                            posY - deathHeight,
                            drawOptions, 0.0F, null, scale, null);
                    gc.a(0, 0, 800, 480);
                }
                break;
        }

        if (hasEffect) {
            if (state != 3) {
                if (alpha != 255) {
                    alpha += 15;
                    if (alpha > 255) {
                        alpha = 255;
                    }
                    gc.b(alpha);
                }
            } else {
                // The drop starts after 67 drains, hp 995, and takes 51 draws to reach 0.
                if (hp < 1000 && alpha != 0) {
                    alpha -= 5;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
                gc.b(alpha);
            }

            // Fixed-position gauge with the same layer scheme, band rectangle at y 33.
            gc.a(frames[1], 419.0F, 0.0F);

            if (state != 3) {
                switch (energy / segmentWidth) {
                    case 4:
                    case 3:
                        gc.a(frames[3], 420.0F, 35.0F);
                        gc.a(420, 0, drawWidth, 480);

                        gc.a(frames[2], 420.0F, 35.0F);
                        gc.a(0, 33, 800, segmentHeight);
                        gc.a(frames[0], 430.0F, 33 - 2 * segmentHeight);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 2:
                        gc.a(frames[4], 420.0F, 35.0F);
                        gc.a(420, 0, drawWidth, 480);

                        gc.a(frames[3], 420.0F, 35.0F);
                        gc.a(0, 33, 800, segmentHeight);
                        gc.a(frames[0], 430.0F, 33 - segmentHeight);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 1:
                        gc.a(frames[5], 420.0F, 35.0F);
                        gc.a(420, 0, drawWidth, 480);

                        gc.a(frames[4], 420.0F, 35.0F);
                        gc.a(0, 33, 800, segmentHeight);
                        gc.a(frames[0], 430.0F, 33.0F);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 0:
                        gc.a(420, 0, drawWidth, 480);

                        gc.a(frames[5], 420.0F, 35.0F);
                        gc.a(0, 0, 800, 480);
                        break;
                }
            }

            // The FadeEffect plays only at full alpha and is discarded when isDone; otherwise
            // frames[6] is drawn still.
            if (effect != null && alpha == 255) {
                effect.render(gc);
                if (effect.isDone()) {
                    effect = null;
                }
            } else {
                gc.a(frames[6], effectX, 5.0F);
            }

            // GameState.lives + 6 is recomputed on each draw, so it follows changes to lives.
            gc.a("" + (GameState.lives + 6), 579.0F, 80.0F, c_2.C);
            gc.b(255);
        }
    }

    @Override
    public void setGaugeValue(int value) {
        energy = value;
        if (GameState.unitCounts[id - 1] != 0) {
            // Remainder past full segments as a share of frames[2]'s c() value: 60 with
            // segmentWidth 25 gives 10 / 25.
            drawWidth = ((value % segmentWidth) * frames[2].c()) / segmentWidth;
        }
    }

    @Override
    public int getLevel() {
        return id;
    }

    @Override
    public void setState(int newState) {
        // State 2 only from idle with canCounter; other states from anything but 3.
        if (state != 3 && (newState != 2 || (canCounter && state == 0))) {
            if (newState == 2) {
                frameTick = 0;
                state = newState;
                canCounter = false;
                SoundManager.playPositionalSound("dinpc1beihit.ogg", posX, 1.0F);
            } else {
                // frameTick restarts but hitTimer is kept until resetHitCounter.
                frameTick = 0;
                state = newState;
                switch (newState) {
                    case 1:
                        SoundManager.playPositionalSound("dinpc3hit.ogg", posX, 1.0F);
                        break;

                    case 3:
                        SoundManager.playPositionalSound("dinpc3die.ogg", posX, 1.0F);
                        break;
                }
            }
        }
    }

    @Override
    public int getIdleFrameWidth() {
        return idleWidth;
    }

    @Override
    public int getIdleFrameHeight() {
        return idleHeight;
    }

    @Override
    public int getX() {
        // Reports posX plus 105 scaled units.
        return posX + (int) (105.0F * scale);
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
        return hp;
    }

    @Override
    public int getGaugeValue() {
        return energy;
    }

    @Override
    public int getTicksPerFrame() {
        return frameDivisor;
    }

    @Override
    public int getTicker() {
        return ageTicks;
    }

    @Override
    public void resetTicker() {
        ageTicks = 0;
    }

    @Override
    public int getHitCounter() {
        return hitTimer;
    }

    @Override
    public void resetHitCounter() {
        hitTimer = 0;
    }
}
