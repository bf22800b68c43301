/*
 * Animates one hero as a tick-driven state machine. update advances frameTick and per-state
 * counters, and draw renders the matching frame of each sprite strip at posX and groundY. setState
 * switches states and plays sounds. Most action states return themselves to state 0 in update and
 * set ready again, while state 5 is final. The current state and power are static fields, so code
 * outside the instance can read them and set state directly. The constructor loads strips by
 * GameState.roundNumber and GameState.equipLevels, and dispose releases them, so it must be the
 * last call.
 */
package app.enemy;

import app.game.GameHelper;
import app.game.GameState;
import app.game.SkillTable;
import app.game.SoundManager;
import com.norvero.two.dimension.MainGame;

/**
 * state and power are static, so every instance reads and writes the same two values, and
 * constructing a new one resets both.
 */
public final class HeroAnimator {
    /**
     * Starts at GameState.hits. While GameState.isInMenu is set it gains
     * SkillTable.statValues[7][0] every 22 skillTimer ticks, capped at GameState.hits, and
     * entering state 5 sets it to 0.
     */
    public static float power;
    /**
     * draw handles values 0 to 14 and update advances 0 to 13. Any other value draws nothing from
     * the switch and changes no state-specific counters.
     */
    public static int state;
    private boolean animDone;
    private int attackFrameWidth1;
    private int attackHeight1;
    private int attackHeight2;
    private int attackHeight3;
    private int attackHeight4;
    private int attackHeight5;
    private int attackHeight6;
    private int attackWidth2;
    private int attackWidth3;
    private int attackWidth4;
    private int attackWidth5;
    private int attackWidth6;
    /**
     * Frame counts are fixed in the constructor, and each frame width is the strip width divided
     * by its count. The matching attack overlay strip is divided by the same count, so one
     * frameTick picks the same frame index in both layers.
     */
    private int behitFrameCount;
    private int behitFrameWidth;
    private int behitHeight;
    private int behitHoldTimer;
    private int blockTimer;
    private int buffTimer;
    private int dieFrameCount;
    private int dieFrameWidth;
    private int dieHeight;
    private int frameTick;
    private int groundY;
    private int hit1FrameCount;
    private int hit1FrameWidth;
    private int hit1Height;
    private int hit2FrameCount;
    private int hit2FrameWidth;
    private int hit2Height;
    /**
     * Cycles 0 to 14 while GameState.isInMenu is set. draw divides it by 3 to pick one of five
     * 138-pixel frames of the skill effect.
     */
    private int hitCounter;
    private float posX;
    /**
     * Slots 0 to 3 are filled only for equip levels 8 to 11 respectively, and draw reads slot N in
     * state 9 + N. A slot whose level is not present stays null.
     */
    private loon.b.c.d.v[] skillImages;
    private int[] skillFrames;
    private int[] skillWidths;
    private int[] skillHeights;
    private loon.b.c.d.v skillEffect;
    private loon.b.c.d.v skillEffectMirror;
    /**
     * Starts at 100 only when equip level 8 is loaded, and state 9 sets it back to 100 when it
     * finishes. draw makes it bounce between about 95 and 260 in steps of skillAlphaStep.
     */
    private int skillAlpha;
    private int skillAlphaStep;
    /**
     * Frame number at which the idle loop of state 0 may switch to blockPose; a new one is drawn
     * each time blockPose starts.
     */
    private int nextPose;
    private int idleTimer;
    private boolean blockPose;
    private int recoverTimer;
    private boolean hitPose;
    private int runFrameCount;
    private int runFrameWidth;
    private int runHeight;
    private loon.b.c.d.v runSpriteMirror;
    private int stateTimer;
    private int standFrameCount;
    private int standFrameWidth;
    private int standHeight;
    private loon.b.c.d.v attackSpriteMirror1;
    /**
     * Multipurpose counter reused by each action state: it counts held ticks at a clamped frame,
     * loop repeats or phases, and resetAnim or the state's own finish sets it back to 0.
     */
    private int subFrame;
    private int skillTimer;
    /**
     * Gates setState(4). Taking state 4 clears it, and only the finishing branches of the action
     * states in update set it true again. State 4 finishing leaves it false.
     */
    private boolean ready;
    private boolean flipped;
    private boolean buffActive;
    private loon.b.c.d.v shadow;
    private loon.b.c.d.v runSprite;
    private loon.b.c.d.v attackSprite1;
    private loon.b.c.d.v standSprite;
    private loon.b.c.d.v attackSprite2;
    private loon.b.c.d.v standSprite3;
    private loon.b.c.d.v standSprite4;
    private loon.b.c.d.v hit1Sprite;
    private loon.b.c.d.v attackSprite3;
    private loon.b.c.d.v hit2Sprite;
    private loon.b.c.d.v attackSprite4;
    private loon.b.c.d.v behitSprite;
    private loon.b.c.d.v attackSprite5;
    private loon.b.c.d.v dieSprite;
    private loon.b.c.d.v attackSprite6;
    /**
     * Asset loading depends on GameState.roundNumber and GameState.equipLevels, so both must be
     * set before construction. The argument is kept as shadow and is not released by dispose.
     */
    public HeroAnimator(loon.b.c.d.v spriteA) {
        skillImages = new loon.b.c.d.v[4];
        skillFrames = new int[4];
        skillWidths = new int[4];
        skillHeights = new int[4];
        skillAlphaStep = 5;
        nextPose = GameHelper.randomInt(0, 4);
        shadow = spriteA;
        runSprite = new loon.b.c.d.v("assets/game/hero/run.png");
        // The six attack overlay strips are chosen by GameState.roundNumber, one per body
        // animation: run, stand, hit1, hit2, behit and die.
        attackSprite1 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (1).png");
        // The e() copies are only used in flipped drawing. draw reads them from the last frame
        // backward, so they must have the same frame layout reversed.
        runSpriteMirror = runSprite.e();
        attackSpriteMirror1 = attackSprite1.e();
        standSprite = new loon.b.c.d.v("assets/game/hero/stay.png");
        attackSprite2 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (2).png");
        standSprite3 = new loon.b.c.d.v("assets/game/hero/stay3.png");
        standSprite4 = new loon.b.c.d.v("assets/game/hero/stay4.png");
        hit1Sprite = new loon.b.c.d.v("assets/game/hero/hit1.png");
        attackSprite3 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (3).png");
        hit2Sprite = new loon.b.c.d.v("assets/game/hero/hit2.png");
        attackSprite4 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (4).png");
        behitSprite = new loon.b.c.d.v("assets/game/hero/beihit.png");
        attackSprite5 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (5).png");
        dieSprite = new loon.b.c.d.v("assets/game/hero/die.png");
        attackSprite6 = new loon.b.c.d.v("assets/game/hero/jian" + GameState.roundNumber + " (6).png");
        runFrameCount = 17;
        standFrameCount = 8;
        hit1FrameCount = 7;
        hit2FrameCount = 7;
        behitFrameCount = 3;
        dieFrameCount = 11;
        // Integer division drops leftover pixels. For example, a 1700-pixel run strip gives 100
        // per frame, and 1710 would still give 100.
        runFrameWidth = runSprite.c() / runFrameCount;
        runHeight = runSprite.d();
        attackFrameWidth1 = attackSprite1.c() / runFrameCount;
        attackHeight1 = attackSprite1.d();
        standFrameWidth = standSprite.c() / standFrameCount;
        standHeight = standSprite.d();
        attackWidth2 = attackSprite2.c() / standFrameCount;
        attackHeight2 = attackSprite2.d();
        hit1FrameWidth = hit1Sprite.c() / hit1FrameCount;
        hit1Height = hit1Sprite.d();
        attackWidth3 = attackSprite3.c() / hit1FrameCount;
        attackHeight3 = attackSprite3.d();
        hit2FrameWidth = hit2Sprite.c() / hit2FrameCount;
        hit2Height = hit2Sprite.d();
        attackWidth4 = attackSprite4.c() / hit2FrameCount;
        attackHeight4 = attackSprite4.d();
        behitFrameWidth = behitSprite.c() / behitFrameCount;
        behitHeight = behitSprite.d();
        attackWidth5 = attackSprite5.c() / behitFrameCount;
        attackHeight5 = attackSprite5.d();
        dieFrameWidth = dieSprite.c() / dieFrameCount;
        dieHeight = dieSprite.d();
        attackWidth6 = attackSprite6.c() / dieFrameCount;
        attackHeight6 = attackSprite6.d();
        // Resets the shared state to stand (0), even if a previous instance left it at 5.
        HeroAnimator.state = 0;
        // Must follow the allocation of the four skill arrays above, since it writes into them by
        // slot.
        this.loadSkillImages();
        // power starts full at GameState.hits.
        HeroAnimator.power = GameState.hits;
        ready = true;
    }
    
    /**
     * Walks every equip level and loads the skill strip for levels 8 to 11 into slots 0 to 3.
     * Other levels are skipped, and a repeated level loads its slot again over the earlier one.
     */
    private void loadSkillImages() {
        for (int i = 0, length = GameState.equipLevels.length; i < length; ++i) {
            switch (GameState.equipLevels[i]) {
                case 8: {
                    // Level 8 also loads skillEffect and its e() copy, which draw uses for the
                    // overlay while skillTimer is above 30.
                    skillImages[0] = new loon.b.c.d.v("assets/game/hero/jineng4/jineng.png");
                    skillFrames[0] = 9;
                    skillEffect = new loon.b.c.d.v("assets/game/hero/jineng4/jineng1.png");
                    skillEffectMirror = skillEffect.e();
                    skillWidths[0] = skillImages[0].c() / skillFrames[0];
                    skillHeights[0] = skillImages[0].d();
                    skillAlpha = 100;
                    break;
                }
                case 9: {
                    skillImages[1] = new loon.b.c.d.v("assets/game/hero/jineng5/jineng.png");
                    skillFrames[1] = 8;
                    skillWidths[1] = skillImages[1].c() / skillFrames[1];
                    skillHeights[1] = skillImages[1].d();
                    break;
                }
                case 10: {
                    skillImages[2] = new loon.b.c.d.v("assets/game/hero/jineng6/jineng.png");
                    skillFrames[2] = 5;
                    skillWidths[2] = skillImages[2].c() / skillFrames[2];
                    skillHeights[2] = skillImages[2].d();
                    break;
                }
                case 11: {
                    skillImages[3] = new loon.b.c.d.v("assets/game/hero/jineng7/jineng.png");
                    skillFrames[3] = 10;
                    skillWidths[3] = skillImages[3].c() / skillFrames[3];
                    skillHeights[3] = skillImages[3].d();
                    break;
                }
            }
        }
    }
    
    /**
     * Clears only the per-animation counters. blockPose, stateTimer and the timers in update keep
     * their values across a state change.
     */
    private void resetAnim() {
        frameTick = 0;
        hitPose = false;
        animDone = false;
        subFrame = 0;
    }
    
    /**
     * Clamps x into 120..570. For example, 600 becomes 570 and 50 becomes 120.
     */
    public final void setPosX(float x) {
        posX = x;
        if (posX < 120f) {
            posX = 120f;
        } else if (posX > 570f) {
            posX = 570f;
        }
    }
    
    public final void setGroundY(int n) {
        groundY = n;
    }
    
    /**
     * Renders the optional skill overlay first, then the body and attack layers for the current
     * state. Both use frameTick as update left it, so draw should follow update each tick.
     */
    public final void draw(loon.b.c.d.i g) {
        g.a(8);
        // The overlay shows only after skillTimer passes 30, so the first 30 ticks after
        // GameState.isInMenu is set show nothing extra.
        if (skillTimer > 30) {
            // skillAlpha turns around only after leaving the range. From 100 with step 5 it
            // reaches 255, then 260, and then the step flips. On the way down it reaches 95 before
            // rising again.
            skillAlpha += skillAlphaStep;
            if (skillAlpha > 255 || skillAlpha < 100) {
                skillAlphaStep = -skillAlphaStep;
            }
            g.b(skillAlpha);
            // each sprite strip is clipped to one frame, then the clip is reset to the full screen
            if (flipped && HeroAnimator.state != 9) {
                g.a((int) (posX + 40f), 0, 138, 480);
                // Frame index is hitCounter / 3. For example, hitCounter 14 gives frame 4, so the
                // strip shifts left by 552 pixels.
                g.a(skillEffectMirror, posX - 138 * (hitCounter / 3) + 40f, groundY - 140);
                g.a(0, 0, 800, 480);
            }
            else {
                g.a((int) (posX - 60f), 0, 138, 480);
                g.a(skillEffect, posX - 138 * (hitCounter / 3) - 60f, groundY - 140);
                g.a(0, 0, 800, 480);
            }
            g.b(255);
        }
        switch (HeroAnimator.state) {
            // Stand frames advance every 4 ticks (frameTick >> 2). With 8 frames that is ticks 0
            // to 31, which is where update wraps frameTick in state 0.
            case 0: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0.0f, null, 0.7f, null);
                g.a((int) posX, 0, standFrameWidth, 480);
                // blockPose picks standSprite3, hitPose picks standSprite4, and otherwise the
                // plain stand strip is used. The attack overlay is the same in all three.
                if (blockPose) {
                    g.a(standSprite3, posX - standFrameWidth * (frameTick >> 2), groundY - standHeight);
                }
                else if (hitPose) {
                    g.a(standSprite4, posX - standFrameWidth * (frameTick >> 2), groundY - standHeight);
                }
                else {
                    g.a(standSprite, posX - standFrameWidth * (frameTick >> 2), groundY - standHeight);
                }
                g.a((int) (posX + 12f), 0, attackWidth2, 480);
                g.a(attackSprite2, posX - attackWidth2 * (frameTick >> 2) + 11f, groundY - attackHeight2 - 4);
                g.a(0, 0, 800, 480);
                break;
            }
            case 1: {
                // The shadow sits 48 pixels right when flipped and 10 pixels right otherwise, to
                // follow the mirrored body.
                if (flipped) {
                    g.a(shadow, 48f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                }
                else {
                    g.a(shadow, 10f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                }
                if (flipped) {
                    g.a((int) (posX + 10f), 0, runFrameWidth, 480);
                    // The mirrored strip is read from its last frame back: frame runFrameCount - 1
                    // - frameTick. For example, tick 0 shows frame 16 and tick 16 shows frame 0.
                    g.a(runSpriteMirror, posX - runFrameWidth * (runFrameCount - 1 - frameTick) + 10f, groundY - runHeight);
                    g.a((int) (posX - 15f), 0, attackFrameWidth1, 480);
                    g.a(attackSpriteMirror1, posX - attackFrameWidth1 * (runFrameCount - 1 - frameTick) - 15f, groundY - attackHeight1 - 20);
                }
                else {
                    g.a((int) (posX - 10f), 0, runFrameWidth, 480);
                    // Run frames advance every tick, and update wraps frameTick after 16, so all
                    // 17 frames are shown in turn.
                    g.a(runSprite, posX - runFrameWidth * frameTick - 10f, groundY - runHeight);
                    g.a((int) (posX + 15f), 0, attackFrameWidth1, 480);
                    g.a(attackSprite1, posX - attackFrameWidth1 * frameTick + 15f, groundY - attackHeight1 - 20);
                }
                g.a(0, 0, 800, 480);
                break;
            }
            case 2: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX - 8f), 0, hit1FrameWidth, 480);
                // Two ticks per frame (frameTick >> 1). With 7 frames, frameTick runs 0 to 13,
                // matching the clamp in update.
                g.a(hit1Sprite, posX - 8f - hit1FrameWidth * (frameTick >> 1), groundY - hit1Height);
                g.a((int) (posX + 13f), 0, attackWidth3, 480);
                g.a(attackSprite3, posX - attackWidth3 * (frameTick >> 1) + 13f, groundY - attackHeight3 + 10);
                g.a(0, 0, 800, 480);
                break;
            }
            case 3: {
                g.a(shadow, 33f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) posX, 0, hit2FrameWidth, 480);
                // States 3, 6, 8 and 13 draw the same hit2 frames and overlay and differ only in
                // the shadow offset.
                g.a(hit2Sprite, posX - hit2FrameWidth * (frameTick >> 1), groundY - hit2Height);
                g.a((int) (posX - 7f), 0, attackWidth4, 480);
                g.a(attackSprite4, posX - attackWidth4 * (frameTick >> 1) - 7f, groundY - attackHeight4 - 5);
                g.a(0, 0, 800, 480);
                break;
            }
            case 4: {
                g.a(shadow, 32f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX - 25f), 0, behitFrameWidth, 480);
                g.a(behitSprite, posX - behitFrameWidth * (frameTick >> 1) - 25f, groundY - behitHeight);
                g.a((int) (posX - 13f), 0, attackWidth5, 480);
                g.a(attackSprite5, posX - attackWidth5 * (frameTick >> 1) - 13f, groundY - attackHeight5 + 15);
                g.a(0, 0, 800, 480);
                break;
            }
            case 5: {
                // On the final die tick (11 * 2 - 1 = 21) the last frame, index 10, is drawn
                // explicitly. Update holds frameTick at 21 from then on, so this branch repeats
                // every tick after death. No shadow is drawn in state 5.
                if (frameTick == dieFrameCount * 2 - 1) {
                    g.a((int) (posX - 110f), 0, dieFrameWidth, 480);
                    g.a(dieSprite, posX - dieFrameWidth * (dieFrameCount - 1) - 110f, groundY - dieHeight);
                    g.a((int) (posX + 10f), 0, attackWidth6, 480);
                    g.a(attackSprite6, posX - attackWidth6 * (dieFrameCount - 1) + 10f, groundY - attackHeight6 + 20);
                    g.a(0, 0, 800, 480);
                    break;
                }
                g.a((int) (posX - 110f), 0, dieFrameWidth, 480);
                g.a(dieSprite, posX - dieFrameWidth * (frameTick >> 1) - 110f, groundY - dieHeight);
                g.a((int) (posX + 10f), 0, attackWidth6, 480);
                g.a(attackSprite6, posX - attackWidth6 * (frameTick >> 1) + 10f, groundY - attackHeight6 + 20);
                g.a(0, 0, 800, 480);
                break;
            }
            case 6: {
                g.a(shadow, 35f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) posX, 0, hit2FrameWidth, 480);
                g.a(hit2Sprite, posX - hit2FrameWidth * (frameTick >> 1), groundY - hit2Height);
                g.a((int) (posX - 7f), 0, attackWidth4, 480);
                g.a(attackSprite4, posX - attackWidth4 * (frameTick >> 1) - 7f, groundY - attackHeight4 - 5);
                g.a(0, 0, 800, 480);
                break;
            }
            case 7: {
                g.a(shadow, 28f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX - 10f), 0, hit1FrameWidth, 480);
                g.a(hit1Sprite, posX - 10f - hit1FrameWidth * (frameTick >> 1), groundY - hit1Height);
                g.a((int) (posX + 10f), 0, attackWidth3, 480);
                g.a(attackSprite3, posX - attackWidth3 * (frameTick >> 1) + 10f, groundY - attackHeight3 + 10);
                g.a(0, 0, 800, 480);
                break;
            }
            case 8: {
                g.a(shadow, 35f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) posX, 0, hit2FrameWidth, 480);
                g.a(hit2Sprite, posX - hit2FrameWidth * (frameTick >> 1), groundY - hit2Height);
                g.a((int) (posX - 7f), 0, attackWidth4, 480);
                g.a(attackSprite4, posX - attackWidth4 * (frameTick >> 1) - 7f, groundY - attackHeight4 - 5);
                g.a(0, 0, 800, 480);
                break;
            }
            case 9: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) posX, 0, skillWidths[0], 480);
                // Skill slot 0 uses two ticks per frame, while its overlay effect is drawn
                // separately above whenever skillTimer is past 30.
                g.a(skillImages[0], posX - skillWidths[0] * (frameTick >> 1), groundY - skillHeights[0]);
                g.a(0, 0, 800, 480);
                break;
            }
            case 10: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX - 5f), 0, skillWidths[1], 480);
                // Slot 1 uses three ticks per frame (frameTick / 3), matching update's limit of
                // skillFrames[1] * 3 - 1.
                g.a(skillImages[1], posX - skillWidths[1] * (frameTick / 3) - 5f, groundY - skillHeights[1]);
                g.a(0, 0, 800, 480);
                break;
            }
            case 11: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX - 5f), 0, skillWidths[2], 480);
                g.a(skillImages[2], posX - skillWidths[2] * (frameTick >> 1) - 5f, groundY - skillHeights[2]);
                g.a(0, 0, 800, 480);
                break;
            }
            case 12: {
                g.a(shadow, 30f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                // State 12 draws a second, larger shadow 78 pixels right of posX.
                g.a(shadow, 78f + posX, groundY - 11, null, 0f, null, 0.8f, null);
                g.a((int) (posX - 5f), 0, skillWidths[3], 480);
                // subFrame % 3 lifts the sprite by 0, 1 or 2 pixels, so during the long hold in
                // update it jitters up and down.
                g.a(skillImages[3], posX - skillWidths[3] * (frameTick / 3) - 5f, groundY - skillHeights[3] - subFrame % 3);
                g.a(0, 0, 800, 480);
                break;
            }
            case 13: {
                g.a(shadow, 35f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) posX, 0, hit2FrameWidth, 480);
                g.a(hit2Sprite, posX - hit2FrameWidth * (frameTick >> 1), groundY - hit2Height);
                g.a((int) (posX - 7f), 0, attackWidth4, 480);
                g.a(attackSprite4, posX - attackWidth4 * (frameTick >> 1) - 7f, groundY - attackHeight4 - 5);
                g.a(0, 0, 800, 480);
                break;
            }
            case 14: {
                // State 14 always uses the mirrored run strips, whatever flipped says, and has no
                // case in update. frameTick there only grows, so the reversed index keeps moving
                // further each tick.
                g.a(shadow, 48f + posX, groundY - 8, null, 0f, null, 0.7f, null);
                g.a((int) (posX + 10f), 0, runFrameWidth, 480);
                g.a(runSpriteMirror, posX - runFrameWidth * (runFrameCount - 1 - frameTick) + 10f, groundY - runHeight);
                g.a((int) (posX - 15f), 0, attackFrameWidth1, 480);
                g.a(attackSpriteMirror1, posX - attackFrameWidth1 * (runFrameCount - 1 - frameTick) - 15f, groundY - attackHeight1 - 20);
                g.a(0, 0, 800, 480);
                break;
            }
        }
        g.a(1);
    }
    
    public final void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }
    
    public final boolean isAnimDone() {
        return animDone;
    }
    
    public final int getFrame() {
        return frameTick;
    }
    
    /**
     * Once state is 5, every call is ignored. Nothing in this class leaves state 5, so it stays
     * there until the static field is changed from outside or a new instance is built.
     */
    public final void setState(int activeState) {
        if (HeroAnimator.state == 5) {
            return;
        }
        // State 4 is only taken when ready is true, and it clears ready. It also leaves stateTimer
        // alone, unlike every other state.
        if (activeState == 4) {
            if (ready) {
                ready = false;
                HeroAnimator.state = activeState;
                this.resetAnim();
            }
        }
        else {
            // All other states reset the animation counters and stateTimer before the
            // state-specific side effects below.
            this.resetAnim();
            HeroAnimator.state = activeState;
            stateTimer = 0;
            switch (activeState) {
                case 5: {
                    // Entering state 5 empties power, and the regeneration in update skips state
                    // 5, so power stays at 0.
                    HeroAnimator.power = 0f;
                    break;
                }
                case 7: {
                    if (GameHelper.randomInt(0, 2) == 1) {
                        SoundManager.playEffect("jineng20.ogg", 1f);
                        break;
                    }
                    break;
                }
                case 8: {
                    if (GameHelper.randomInt(0, 2) == 1) {
                        SoundManager.playEffect("jineng30.ogg", 1f);
                        break;
                    }
                    break;
                }
                case 9: {
                    // activeState is reused to hold a random value. A sound from jineng40 or
                    // jineng41 plays only when that value is below 2; otherwise state 9 starts
                    // silently.
                    activeState = GameHelper.randomInt(0, 4);
                    if (activeState < 2) {
                        SoundManager.playEffect("jineng4" + activeState + ".ogg", 1f);
                        break;
                    }
                    break;
                }
                case 10: {
                    activeState = GameHelper.randomInt(0, 4);
                    if (activeState < 2) {
                        SoundManager.playEffect("jineng5" + activeState + ".ogg", 1f);
                        break;
                    }
                    break;
                }
                case 11: {
                    // State 11 always plays two sounds and sometimes a third, so up to three
                    // effects can start in one call.
                    SoundManager.playEffect("jineng6.ogg", 1f);
                    SoundManager.playEffect("jineng6x.ogg", 1f);
                    if (GameHelper.randomInt(0, 2) == 1) {
                        SoundManager.playEffect("jineng60.ogg", 1f);
                        break;
                    }
                    break;
                }
                case 12: {
                    if (GameHelper.randomInt(0, 2) == 1) {
                        SoundManager.playEffect("jineng70.ogg", 1f);
                        break;
                    }
                    break;
                }
                case 13: {
                    // Same pattern as states 9 and 10: a random value below 2 picks the jineng8
                    // sound variant, and anything else plays none.
                    activeState = GameHelper.randomInt(0, 4);
                    if (activeState < 2) {
                        SoundManager.playEffect("jineng8" + activeState + ".ogg", 1f);
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    public final int getSubFrame() {
        return subFrame;
    }
    
    public final int getBuffTimer() {
        return buffTimer;
    }
    
    public final void resetBuffTimer() {
        buffTimer = 0;
    }
    
    public final boolean isBuffActive() {
        return buffActive;
    }
    
    public final void activateBuff() {
        buffActive = true;
    }
    
    /**
     * Releases every loaded strip with a() and drops the references, so draw or update afterwards
     * would fail. shadow is only dropped, since it was supplied by the caller.
     */
    public final void dispose() {
        shadow = null;
        runSprite.a();
        runSprite = null;
        attackSprite1.a();
        attackSprite1 = null;
        runSpriteMirror.a();
        runSpriteMirror = null;
        attackSpriteMirror1.a();
        attackSpriteMirror1 = null;
        standSprite.a();
        standSprite = null;
        attackSprite2.a();
        attackSprite2 = null;
        standSprite3.a();
        standSprite3 = null;
        standSprite4.a();
        standSprite4 = null;
        hit1Sprite.a();
        hit1Sprite = null;
        attackSprite3.a();
        attackSprite3 = null;
        hit2Sprite.a();
        hit2Sprite = null;
        attackSprite4.a();
        attackSprite4 = null;
        behitSprite.a();
        behitSprite = null;
        attackSprite5.a();
        attackSprite5 = null;
        dieSprite.a();
        dieSprite = null;
        attackSprite6.a();
        attackSprite6 = null;
        // Repeats the loadSkillImages walk, so GameState.equipLevels must still hold the same
        // levels as at construction for the right slots to be released.
        for (int i = 0; i < GameState.equipLevels.length; ++i) {
            switch (GameState.equipLevels[i]) {
                case 8: {
                    skillImages[0].a();
                    skillImages[0] = null;
                    skillEffect.a();
                    skillEffect = null;
                    skillEffectMirror.a();
                    skillEffectMirror = null;
                    break;
                }
                case 9: {
                    skillImages[1].a();
                    skillImages[1] = null;
                    break;
                }
                case 10: {
                    skillImages[2].a();
                    skillImages[2] = null;
                    break;
                }
                case 11: {
                    skillImages[3].a();
                    skillImages[3] = null;
                    break;
                }
            }
        }
        skillImages = null;
    }
    
    /**
     * Run once per tick before draw. The shared counters are incremented before the state logic,
     * so every state sees frameTick already advanced for this tick.
     */
    public final void update() {
        // Publishes the camera position as the scroll offset plus posX plus 70, on every tick and
        // in every state, including state 5.
        GameState.cameraX = GameState.scrollOffset + posX + 70f;
        ++frameTick;
        ++recoverTimer;
        ++idleTimer;
        if (buffActive) {
            ++buffTimer;
            // The buff lasts SkillTable.statValues[8][1] * 45 ticks; for example, 2 gives 90, so it
            // ends on tick 91. buffTimer then stays at -1, since it only counts while buffActive,
            // until resetBuffTimer.
            if (buffTimer > SkillTable.statValues[8][1] * 45) {
                buffTimer = -1;
                buffActive = false;
            }
        }
        // While GameState.isInMenu is set, skillTimer counts ticks. The period ends on tick 451,
        // and hitCounter and power regeneration only advance during it.
        if (GameState.isInMenu) {
            ++skillTimer;
            if (skillTimer > 450) {
                skillTimer = 0;
                GameState.isInMenu = false;
                // Ending the period divides both counts by 1 + statValues[7][1] / 100 and
                // truncates. For example, with 20 the divisor is 1.2, so 120 becomes 100, and 7
                // becomes 5.
                GameState.bulletCount = (int) (GameState.bulletCount / (1.0f + SkillTable.statValues[7][1] / 100f));
                GameState.enemyCount = (int) (GameState.enemyCount / (1.0f + SkillTable.statValues[7][1] / 100f));
                GameHelper.updateTotals();
            }
            ++hitCounter;
            if (hitCounter > 14) {
                hitCounter = 0;
            }
            // Every 22nd tick adds power. Since skillTimer drops to 0 on the closing tick, that
            // tick also adds one more step.
            if (skillTimer % 22 == 0 && HeroAnimator.state != 5) {
                HeroAnimator.power += SkillTable.statValues[7][0];
                if (HeroAnimator.power > GameState.hits) {
                    HeroAnimator.power = GameState.hits;
                }
            }
        }
        switch (HeroAnimator.state) {
            case 0: {
                // frameTick wraps after 31 (8 frames x 4 ticks). Every 18th wrap, about every 576
                // ticks, one random idle sound plays.
                if (frameTick > standFrameCount * 4 - 1) {
                    frameTick = 0;
                    ++stateTimer;
                    if (stateTimer > 17) {
                        if (GameHelper.randomInt(0, 2) == 1) {
                            SoundManager.playEffect("wuliao.ogg", 1f);
                        }
                        else {
                            SoundManager.playEffect("gamesuiji (" + GameHelper.randomInt(1, 8) + ").ogg", 1f);
                        }
                        stateTimer = 0;
                    }
                }
                // blockPose lasts three ticks, then it ends and hitPose flips. A set hitPose is
                // always cleared, and a clear one is set only when the random value is above 4.
                if (blockPose) {
                    ++blockTimer;
                    if (blockTimer > 2) {
                        blockTimer = 0;
                        blockPose = false;
                        if (hitPose) {
                            hitPose = !hitPose;
                        }
                        else if (GameHelper.randomInt(2, 7) > 4) {
                            hitPose = !hitPose;
                        }
                    }
                    break;
                }
                // With hitPose, blockPose starts when frameTick equals nextPose and the random
                // value is above 4. The other branch needs nextPose == 3 - frameTick, which can
                // only match while frameTick is 0 to 3, and a random value of exactly 3.
                if (hitPose) {
                    final int randomInt = GameHelper.randomInt(3, 7);
                    if (nextPose == frameTick && randomInt > 4) {
                        blockPose = true;
                        nextPose = GameHelper.randomInt(0, 4);
                        break;
                    }
                    break;
                }
                else {
                    final int randomInt2 = GameHelper.randomInt(3, 7);
                    if (nextPose == 3 - frameTick && randomInt2 == 3) {
                        blockPose = true;
                        nextPose = GameHelper.randomInt(0, 4);
                        break;
                    }
                    break;
                }
            }
            case 1: {
                // Keeps frameTick in 0..16 so both run strips stay within their 17 frames.
                if (frameTick > runFrameCount - 1) {
                    frameTick = 0;
                    break;
                }
                break;
            }
            case 2: {
                if (!animDone) {
                    // Holds on frame tick 10 ((7 - 2) * 2). Each tick the +1 at the top is undone
                    // until subFrame passes 11, which gives 12 held ticks. subFrame is then
                    // cleared for the second phase.
                    if (frameTick == (hit1FrameCount - 2) * 2) {
                        ++subFrame;
                        if (subFrame > 11) {
                            subFrame = 0;
                        }
                        else {
                            --frameTick;
                        }
                    }
                    // After the hold, frameTick runs to 14 and is clamped to the last tick, 13.
                    // That sets animDone, so the next tick enters the rewind phase.
                    if (frameTick > hit1FrameCount * 2 - 1) {
                        frameTick = hit1FrameCount * 2 - 1;
                        animDone = true;
                        break;
                    }
                    break;
                }
                else {
                    // Rewind trace: subFrame 1 to 7 keep frameTick at 13, and subFrame 8 sets it
                    // to 7. Because of the +1 per tick, 9 to 16 move it by -2 to 5, 3 and 1, then
                    // to 0 and hold there. At 17 the state returns to 0 with ready set.
                    ++subFrame;
                    if (subFrame > 8 && subFrame <= 16) {
                        frameTick -= 3;
                        if (frameTick < 0) {
                            frameTick = 0;
                            break;
                        }
                        break;
                    }
                    else if (subFrame > 16) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        animDone = false;
                        break;
                    }
                    else if (subFrame == 8) {
                        frameTick = 7;
                        break;
                    }
                    frameTick = hit1FrameCount * 2 - 1;
                    break;
                }
            }
            case 3: {
                // Plays the 14 ticks of hit2, then holds the last frame while subFrame counts to
                // 13. It then returns to state 0 and sets recoverTimer to 20 rather than 0.
                if (frameTick > hit2FrameCount * 2 - 1) {
                    frameTick = hit2FrameCount * 2 - 1;
                    ++subFrame;
                    if (subFrame > 12) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 4: {
                // Holds frame tick 1 by undoing the increment for 15 ticks; behitHoldTimer
                // reaching 16 resets it and lets the tick pass. Frames then run to tick 6, and the
                // state drops to 0 without restoring ready.
                if (frameTick == 1) {
                    ++behitHoldTimer;
                    if (behitHoldTimer > 15) {
                        behitHoldTimer = 0;
                    }
                    else {
                        --frameTick;
                    }
                }
                if (frameTick > behitFrameCount * 2 - 1) {
                    frameTick = behitFrameCount * 2 - 1;
                    HeroAnimator.state = 0;
                    frameTick = 0;
                    break;
                }
                break;
            }
            case 5: {
                // The die animation stops on tick 21 for good. While GameState.lives is 54 and
                // weaponsOwned[1] is false, addDialogue(1) is called again on every tick after
                // that.
                if (frameTick > dieFrameCount * 2 - 1) {
                    frameTick = dieFrameCount * 2 - 1;
                    if (GameState.lives == 54 && !GameState.weaponsOwned[1]) {
                        MainGame.instance.addDialogue(1);
                        break;
                    }
                    break;
                }
                break;
            }
            case 6: {
                if (frameTick > hit2FrameCount * 2 - 1) {
                    frameTick = hit2FrameCount * 2 - 1;
                    ++subFrame;
                    if (subFrame > 12) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 7: {
                // Same two-phase pattern as state 2, but the hold on tick 10 lasts 16 ticks
                // (subFrame up to 15). jineng2x plays once, when the clamp sets animDone.
                if (!animDone) {
                    if (frameTick == (hit1FrameCount - 2) * 2) {
                        ++subFrame;
                        if (subFrame > 15) {
                            subFrame = 0;
                        }
                        else {
                            --frameTick;
                        }
                    }
                    if (frameTick > hit1FrameCount * 2 - 1) {
                        frameTick = hit1FrameCount * 2 - 1;
                        animDone = true;
                        SoundManager.playEffect("jineng2x.ogg", 1f);
                        break;
                    }
                    break;
                }
                else {
                    ++subFrame;
                    if (subFrame > 8 && subFrame <= 16) {
                        frameTick -= 3;
                        if (frameTick < 0) {
                            frameTick = 0;
                            break;
                        }
                        break;
                    }
                    else if (subFrame > 16) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        animDone = false;
                        break;
                    }
                    else if (subFrame == 8) {
                        frameTick = 7;
                        break;
                    }
                    frameTick = hit1FrameCount * 2 - 1;
                    break;
                }
            }
            case 8: {
                // Same end hold as state 3: 13 extra ticks on the last hit2 frame before returning
                // to 0.
                if (frameTick > hit2FrameCount * 2 - 1) {
                    frameTick = hit2FrameCount * 2 - 1;
                    ++subFrame;
                    if (subFrame > 12) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 9: {
                // Loops back from tick 12 to tick 6 three times, repeating frames 3 to 5 and
                // leaving subFrame at 3. It then runs to tick 17 and holds there until subFrame
                // passes 22, which is 20 more ticks. skillAlpha is reset to 100 on exit.
                if (frameTick > 11 && subFrame < 3) {
                    frameTick = 6;
                    ++subFrame;
                }
                if (frameTick > skillFrames[0] * 2 - 1) {
                    frameTick = skillFrames[0] * 2 - 1;
                    ++subFrame;
                    if (subFrame > 22) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        skillAlpha = 100;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 10: {
                // Second phase moves back by a net 2 ticks each tick (+1 then -3), from 23 down
                // through 21, 19 and so on to 1. It then clamps at 0, and each clamp bumps
                // subFrame from 10 until it passes 15, about six clamps.
                if (animDone) {
                    frameTick -= 3;
                    if (frameTick < 0) {
                        frameTick = 0;
                        ++subFrame;
                        if (subFrame > 15) {
                            frameTick = 0;
                            HeroAnimator.state = 0;
                            subFrame = 0;
                            ready = true;
                            recoverTimer = 20;
                            animDone = false;
                            break;
                        }
                        break;
                    }
                    break;
                }
                else {
                    // First phase plays to tick 23 (8 frames x 3 ticks), then holds while subFrame
                    // counts. At 10 it sets animDone, so subFrame enters the rewind already at 10.
                    if (frameTick > skillFrames[1] * 3 - 1) {
                        frameTick = skillFrames[1] * 3 - 1;
                        ++subFrame;
                        if (subFrame > 9) {
                            animDone = true;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
            case 11: {
                // Loops the 5-frame strip (ticks 0 to 9) and counts wraps in subFrame. The 11th
                // wrap returns to state 0.
                if (frameTick > skillFrames[2] * 2 - 1) {
                    frameTick = 0;
                    ++subFrame;
                    if (subFrame > 10) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 12: {
                // Plays to tick 29 and holds the last frame while subFrame counts to 71. draw uses
                // that same subFrame for the vertical jitter.
                if (frameTick > skillFrames[3] * 3 - 1) {
                    frameTick = skillFrames[3] * 3 - 1;
                    ++subFrame;
                    if (subFrame > 70) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
            case 13: {
                // Same end hold as state 3, but 26 held ticks before returning to 0.
                if (frameTick > hit2FrameCount * 2 - 1) {
                    frameTick = hit2FrameCount * 2 - 1;
                    ++subFrame;
                    if (subFrame > 25) {
                        frameTick = 0;
                        HeroAnimator.state = 0;
                        subFrame = 0;
                        ready = true;
                        recoverTimer = 20;
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
    
    /**
     * Derived from the run frame width, whatever the current state: 15 pixels narrower than one
     * run frame.
     */
    public final int getHitBoxWidth() {
        return runFrameWidth - 15;
    }
    
    public final float getPosX() {
        return posX;
    }
    
    /**
     * idleTimer counts every update call with no cap, so callers reset it here to measure time
     * since some event of their own.
     */
    public final void resetIdleTimer() {
        idleTimer = 0;
    }
    
    public final void resetRecoverTimer() {
        recoverTimer = 0;
    }
    
    /**
     * Ticks since the last resetRecoverTimer call. When most action states finish it restarts at
     * 20 instead.
     */
    public final int getRecoverTimer() {
        return recoverTimer;
    }
    
    public final int getIdleTimer() {
        return idleTimer;
    }
}
