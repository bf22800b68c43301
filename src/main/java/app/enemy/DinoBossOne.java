/*
 * Drives one boss enemy as a small state machine kept in state: 0 idle and walking, 1 hit, 2 a
 * one-frame state drawn from dieImage, 3 dying. init must run first: it stores four sprite sheets,
 * fixes frame counts and reads per-id values from GameState.unitCounts and GameState.slotRanges.
 * update then advances frameTick and ageTicks each tick and settles the state, while setState lets
 * other code start a new state and its sound. draw reads the same fields to pick a sheet frame and
 * a four-segment gauge, fed by setGaugeValue, shown above the boss or, when a seventh frame image
 * is given, at a fixed screen spot.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class DinoBossOne implements Npc {

    /**
     * State code; once it is 3, setState ignores every request, so dying is final.
     */
    private int state;
    private int posX;
    private int posY;
    /**
     * Starts at 2000 and changes only in state 3, where update drains it and draw passes it,
     * capped at 255, to gc.b.
     */
    private int hp;
    private int idleWidth;
    private int idleHeight;
    private int hitWidth;
    private int hitHeight;
    private int dieWidth;
    private int dieHeight;
    /**
     * Ticks into the current animation; frameTick / frameDivisor is the sheet frame index, so each
     * frame lasts 2 ticks.
     */
    private int frameTick;
    private c_2 drawOptions;
    private loon.b.c.d.v idleImage;
    private loon.b.c.d.v hitImage;
    private loon.b.c.d.v dieImage;
    private int hitTimer;
    private int deathWidth;
    private int deathHeight;
    private loon.b.c.d.v[] frames;
    private loon.b.c.d.v nameImage;
    private float scale;
    private int frameDivisor = 2;
    /**
     * Walking needs this to reach GameState.slotRanges[id - 1]; init seeds it with that value so
     * walking starts at once, while resetTicker makes it wait that many ticks.
     */
    private int ageTicks;
    private float posF;
    private int idleFrames;
    private int hitFrames;
    private int dieFrames;
    private int deathFrames;
    /**
     * Gate for state 2: cleared when state 2 starts and set again only when a state-1 animation
     * finishes.
     */
    private boolean canCounter;
    private int energy;
    private int id;
    /**
     * A quarter of the starting gauge value; energy / segmentWidth gives the full segments, 0 to
     * 4, that draw handles.
     */
    private int segmentWidth;
    private int segmentHeight;
    /**
     * Width of the partly filled segment, recomputed by setGaugeValue.
     */
    private int drawWidth;
    private FadeEffect effect;
    private loon.b.c.d.v deathImage;
    private float speed;
    /**
     * Added to posF on each walking tick, so the boss moves 2.5 units toward smaller x per tick.
     */
    private final float gravity = -2.5F;
    private boolean hasEffect;
    private boolean flipped;
    /**
     * Rises 15 per draw while alive, 17 draws from 0 to 255, and falls 5 per draw while dying once
     * hp is under 1000.
     */
    private int effectAlpha;
    /**
     * Fixed in init as GameState.lives + 6, so later changes to lives are not drawn.
     */
    private int score;
    private int unusedT;
    private int unusedS;
    private int effectX;

    @Override
    public void init(loon.b.c.d.v[] images, loon.b.c.d.v nameImg, float scaleValue, int idValue, int startX, int startY,
                     boolean flip, loon.b.c.d.v[] frameImages) {
        nameImage = nameImg;
        frames = frameImages;
        effectX = 597;

        // A seventh frame image switches draw to the fixed on-screen gauge and adds a FadeEffect
        // built from it at effectX.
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
        hitFrames = 5;
        dieFrames = 1;
        deathFrames = 7;

        scale = scaleValue;
        // Each width is the sheet's c() value split by its frame count and scaled; draw shifts
        // sheets by whole multiples of these widths.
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
        speed = gravity;
        hp = 2000;
        posF = startX;
        posX = startX;
        posY = startY;
        // id is 1-based: both GameState arrays are read at id - 1.
        energy = GameState.unitCounts[id - 1];
        ageTicks = GameState.slotRanges[id - 1];
        // With a starting value of 100, segmentWidth is 25 and draw's first quotient is 100 / 25 =
        // 4, the full gauge.
        segmentWidth = energy / 4;
        segmentHeight = frameImages[0].d() / 8;
        drawWidth = frameImages[2].c();
        canCounter = true;
        score = GameState.lives + 6;
    }

    @Override
    public void update() {
        frameTick++;
        ageTicks++;

        switch (state) {
            case 0:
                // Idle
                if (frameTick > (idleFrames * frameDivisor) - 1) {
                    // The idle loop is 9 frames of 2 ticks, so it wraps once frameTick passes 17.
                    frameTick = 0;
                    // On each wrap the idle sound plays, placed at posX, only when randomInt
                    // returns 1.
                    if (GameHelper.randomInt(0, 15) == 1) {
                        SoundManager.playPositionalSound("dinpc2deyi.ogg", posX, 1.0F);
                    }
                }

                if (ageTicks >= GameState.slotRanges[id - 1]) {
                    posF += speed;
                }
                // Truncating posF each tick makes posX step by 2 or 3 units at speed -2.5: 100,
                // 97, 95, 92.
                posX = (int) posF;
                break;

            case 1:
                // Hit
                if (frameTick > (hitFrames * frameDivisor) - 1) {
                    // Past the fifth frame the last one is held at tick 9 while hitTimer counts
                    // held ticks; the 21st returns to idle and re-enables state 2.
                    hitTimer++;
                    frameTick = (hitFrames * frameDivisor) - 1;
                    if (hitTimer > 20) {
                        frameTick = 0;
                        state = 0;
                        hitTimer = 0;
                        canCounter = true;
                    }
                }
                break;

            case 2:
                // Lasts 1 * 3 * 2 = 6 ticks and returns to idle without setting canCounter, so
                // state 2 cannot be entered again before a state-1 animation completes.
                if (frameTick > (dieFrames * 3 * frameDivisor) - 1) {
                    frameTick = 0;
                    state = 0;
                }
                break;

            case 3:
                // Death
                if (frameTick > (deathFrames * frameDivisor) - 1) {
                    // After 7 frames the last is held at tick 13 and hp drains 15 per tick: 117
                    // drains leave 245, the first value under 255, and the 134th reaches 0.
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
        // The gauge and nameImage belong to a living boss and are skipped in state 3.
        if (state != 3) {
            // Without the fixed gauge, the gauge follows the boss at posX - scrollOffset + 70,
            // above the idle sprite's height.
            if (!hasEffect) {
                // Stacked health bar
                gc.a(frames[1], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);

                // Each case draws one layer whole, then the next layer after a drawWidth-wide
                // rectangle at the gauge's left edge, then frames[0] shifted up 2, 1 or 0
                // segmentHeight steps so one band meets the segmentHeight-tall rectangle at posY -
                // idleHeight - 14; energy 60 with segmentWidth 25 gives 2.
                switch (energy / segmentWidth) {
                    case 4:
                    case 3:
                        gc.a(frames[3], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(posX - GameState.scrollOffset + 70, 0, drawWidth, 480);

                        gc.a(frames[2], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(0, posY - idleHeight - 14, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 14 - segmentHeight * 2);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 2:
                        gc.a(frames[4], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(posX - GameState.scrollOffset + 70, 0, drawWidth, 480);

                        gc.a(frames[3], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(0, posY - idleHeight - 14, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 14 - segmentHeight);
                        gc.a(0, 0, 800, 480);
                        break;

                    case 1:
                        gc.a(frames[5], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(posX - GameState.scrollOffset + 70, 0, drawWidth, 480);

                        gc.a(frames[4], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(0, posY - idleHeight - 14, 800, segmentHeight);
                        gc.a(frames[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 14);
                        gc.a(0, 0, 800, 480);
                        break;

                    // With no full segment, only frames[5] is drawn, after the drawWidth
                    // rectangle.
                    case 0:
                        gc.a(posX - GameState.scrollOffset + 70, 0, drawWidth, 480);
                        gc.a(frames[5], posX - GameState.scrollOffset + 70, posY - idleHeight - 50);
                        gc.a(0, 0, 800, 480);
                        break;
                }
            }

            gc.a(nameImage, posX - GameState.scrollOffset + 73, posY - 15, null, 0.0F, null, 1.1F, null);
        }

        switch (state) {
            case 0:
                // Idle
                gc.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // The sheet is shifted left by frame index times idleWidth so the current frame
                // lands under the idleWidth rectangle at posX; frameTick 7 gives frame 3.
                gc.a(idleImage,
                        posX - GameState.scrollOffset - (frameTick / frameDivisor) * idleWidth,
                        posY - idleHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 1:
                // Hit
                gc.a(posX - GameState.scrollOffset + 10, 0, hitWidth, 480);
                gc.a(hitImage,
                        posX - GameState.scrollOffset - (frameTick / frameDivisor) * hitWidth + 10,
                        posY - hitHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 2:
                gc.a(posX - GameState.scrollOffset, 0, dieWidth, 480);
                // With one frame and frameTick under 6, frameTick / 6 is always 0, so the sheet is
                // never shifted.
                gc.a(dieImage,
                        posX - GameState.scrollOffset - (frameTick / (frameDivisor * 3) * dieWidth),
                        posY - dieHeight,
                        drawOptions, 0.0F, null, scale, null);
                gc.a(0, 0, 800, 480);
                break;

            case 3:
                // Death
                if (frameTick == (deathFrames * frameDivisor) - 1) {
                    // On the held last frame the sheet shift is fixed at deathFrames - 1 frames
                    // and the drained hp, capped at 255, goes to gc.b.
                    gc.b(hp > 255 ? 255 : hp);

                    gc.a(posX - GameState.scrollOffset + 50, 0, deathWidth, 480);
                    gc.a(deathImage,
                            posX - GameState.scrollOffset - (deathFrames - 1) * deathWidth + 50,
                            posY - deathHeight,
                            drawOptions, 0.0F, null, scale, null);
                    gc.a(0, 0, 800, 480);
                    gc.b(255);
                } else {
                    gc.a(posX - GameState.scrollOffset + 50, 0, deathWidth, 480);
                    gc.a(deathImage,
                            posX - GameState.scrollOffset - (frameTick / frameDivisor * deathWidth) + 50,
                            posY - deathHeight,
                            drawOptions, 0.0F, null, scale, null);
                    gc.a(0, 0, 800, 480);
                }
                break;
        }

        if (hasEffect) {
            if (state != 3) {
                // While alive, gc.b gets effectAlpha only while it is still climbing.
                if (effectAlpha != 255) {
                    effectAlpha += 15;
                    if (effectAlpha > 255) {
                        effectAlpha = 255;
                    }
                    gc.b(effectAlpha);
                }
            } else {
                // The drop starts once hp is under 1000, after 67 drains, and takes 51 draws from
                // 255 to 0.
                if (hp < 1000 && effectAlpha != 0) {
                    effectAlpha -= 5;
                    if (effectAlpha < 0) {
                        effectAlpha = 0;
                    }
                }
                gc.b(effectAlpha);
            }

            // The same layer and band scheme at fixed screen positions, with the band rectangle at
            // y 33.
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

            // The FadeEffect plays only at full effectAlpha and is dropped once isDone is true;
            // otherwise frames[6] is drawn still at effectX, 5.
            if (effect != null && effectAlpha == 255) {
                effect.render(gc);
                if (effect.isDone()) {
                    effect = null;
                }
            } else {
                gc.a(frames[6], effectX, 5.0F);
            }

            gc.a("" + score, 579.0F, 80.0F, c_2.C);
            gc.b(255);
        }
    }

    @Override
    public void setGaugeValue(int value) {
        energy = value;
        if (GameState.unitCounts[id - 1] != 0) {
            // drawWidth is the remainder past full segments as a share of frames[2]'s c() value:
            // 60 with segmentWidth 25 gives 10 / 25 of it, and 75 gives 0.
            drawWidth = ((value % segmentWidth) * frames[2].c()) / segmentWidth;
        }
    }

    @Override
    public int getLevel() {
        return id;
    }

    @Override
    public void setState(int newState) {
        // State 2 is accepted only from idle while canCounter is true; other states are accepted
        // from any state but 3.
        if (state != 3 && (newState != 2 || (canCounter && state == 0))) {
            if (newState == 2) {
                frameTick = 0;
                state = newState;
                canCounter = false;
                SoundManager.playPositionalSound("dinpc2beihit.ogg", posX, 1.0F);
            } else {
                // frameTick restarts but hitTimer is kept; resetHitCounter clears it.
                frameTick = 0;
                state = newState;
                switch (newState) {
                    case 1:
                        SoundManager.playPositionalSound("dinpc2hit.ogg", posX, 1.0F);
                        break;

                    case 3:
                        SoundManager.playPositionalSound("dinpc2die.ogg", posX, 1.0F);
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
        // Reports posX plus 50 scaled units.
        return posX + (int) (50.0F * scale);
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
        // update then waits GameState.slotRanges[id - 1] ticks before walking again.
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
