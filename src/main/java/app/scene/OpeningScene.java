/*
 * Plays a staged opening sequence driven by the stage counter, which only advanceStage raises,
 * from 0 to the final stage 13. Each update moves the per-stage timers, shift, zoom and fade and
 * decides when to move on. advanceStage resets the per-stage values and loads what the next stage
 * shows into the shared images slots, and draw switches on the same stage to paint it. Stages 0 to
 * 3 chain FrameAnimation objects, stage 7 moves ten images along LinearMover paths, stages 8 to 10
 * delegate to three effect objects, and stage 13 hands a GameConfigLoader to loon.b.x.b.
 */
package app.scene;

import app.game.FrameAnimation;
import app.game.LinearMover;
import app.game.SoundManager;

import android.graphics.Point;

import java.util.Vector;

import com.norvero.two.dimension.GameScene;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class OpeningScene extends GameScene {
    private v background;
    private v arrow;
    private int stage;
    /**
     * Shared slots reused across stages. Slot 1 is reloaded by most stages, slots 1 to 10 pair
     * with paths in stages 7 and 9, and slot 11 is drawn late in stage 7.
     */
    private v[] images = new v[13];
    private Vector stageSprites;
    private float scroll;
    private float zoom = 1.0F;
    private float rotation;
    /**
     * Kept within 0..255 by the fade code. The sign of fadeSpeed chooses the direction, and
     * advanceStage resets fadeSpeed to 10 but leaves fade as the caller set it.
     */
    private int fade;
    private int fadeSpeed = 10;
    private float shift;
    private int frameCount;
    private int stageTimer;
    private OpeningBanner introEffect;
    private LogoAnimation titleEffect;
    private OpeningScene2 logoEffect;
    /**
     * Filled during stage 7 and never cleared, so stage 9 still draws from it. Entry i moves image
     * i+1 from startPoints[i] to endPoints[i].
     */
    private Vector paths;
    private float speed = 0.12F;
    /**
     * Indexed by stageTimer - 20 during stage 7. Eight of the ten points lie outside the 0..800 by
     * 0..480 coordinates used elsewhere.
     */
    private Point[] startPoints = {new Point(-250, 130),
            new Point(-150, -200), new Point(290, -200),
            new Point(700, -150), new Point(1100, 125),
            new Point(470, 490), new Point(750, 480), new Point(500, 330),
            new Point(-50, 490), new Point(-20, 400)};
    private Point[] endPoints = {new Point(35, 135), new Point(61, 2),
            new Point(300, 16), new Point(525, 6), new Point(490, 50),
            new Point(410, 355), new Point(546, 287), new Point(287, 328),
            new Point(12, 290), new Point(222, 210)};

    /**
     * Does not touch fade or zoom, so callers set those when the next stage needs a particular
     * starting value.
     */
    private void advanceStage() {
        this.stage += 1;
        this.fadeSpeed = 10;
        this.shift = 0.0F;
        this.stageTimer = 0;
        switch (this.stage) {
            // Case 1 is empty and falls through, so stages 1, 2 and 3 each add
            // FrameAnimation(stage + 1, 1). For example, stage 2 adds FrameAnimation(3, 1).
            case 1:

            case 2:
            case 3:
                this.stageSprites.add(new FrameAnimation(this.stage + 1, 1));
                if (this.stage == 3)
                    this.images[1] = new v("assets/kaichang/chang4 (4).png");
                break;
            case 4:
                loadImage(1, "assets/kaichang/chang5 (1).png");
                break;
            case 5:
                loadImage(1, "assets/kaichang/chang6 (1).png");
                this.images[2] = new v("assets/kaichang/chang6 (2).jpg");
                break;
            case 6:
                loadImage(1, "assets/kaichang/chang7 (5).png");
                this.images[3] = new v("assets/kaichang/chang7 (1).jpg");
                this.images[4] = new v("assets/kaichang/chang7 (4).png");
                this.images[5] = new v("assets/kaichang/chang7 (2).png");
                this.images[6] = new v("assets/kaichang/chang7 (3).png");
                break;
            case 7:
                for (int i = 1; i < 11; i++)
                    loadImage(i, "assets/kaichang/chang8 (" + i
                            + ").png");
                this.images[11] = new v("assets/kaichang/chang8 (11).png");
                break;
            case 8:
                this.introEffect = new OpeningBanner();
                break;
            case 9:
                this.titleEffect = new LogoAnimation();
                break;
            case 10:
                this.logoEffect = new OpeningScene2();
                loadImage(0, "assets/logo/chang9 (4).png");
                break;
            case 11:
            case 12:
            case 13:
                // Stage 11 loads chang12, stage 12 loads chang13 and stage 13 loads chang14 into
                // slot 1. No case exists past 13 because stage 13 never advances.
                loadImage(1, "assets/kaichang/chang"
                        + (this.stage + 1) + ".png");
        }
    }

    private void loadImage(int slot, String path) {
        // Skips an empty slot; an occupied slot has a() called on it before the replacement is
        // assigned.
        if (this.images[slot] != null)
            this.images[slot].a();
        this.images[slot] = new v(path);
    }

    /**
     * Fading in stops at 255 and never advances the stage; fading out advances once fade goes
     * below 0. From 255 at -15 per call, fade reaches 0 after 17 calls, and the 18th call gives
     * -15, which is clamped to 0 and advances.
     */
    private void fadeStep() {
        this.fade += this.fadeSpeed;
        if (this.fadeSpeed > 0) {
            if (this.fade > 255)
                this.fade = 255;
        } else if (this.fade < 0) {
            this.fade = 0;
            advanceStage();
        }
    }

    @Override
    public final void init() {
        this.background = new v("assets/kaichang/bg1.jpg");
        this.arrow = new v("assets/kaichang/jiantou.png");
        this.images[0] = new v("assets/logo/chang9 (4).png");
        this.stageSprites = new Vector();
        this.stageSprites.add(new FrameAnimation(1, 1));
        this.paths = new Vector();
        SoundManager.playSound("music_kaichang.mp3");
    }

    @Override
    public final void onTouchDown(int x, int y) {
    }

    @Override
    public final void draw(loon.b.c.d.i graphics) {
        if (this.stage < 11) {
            // frameCount * 3 reaches 255 at update 85 and is capped there.
            int alpha = this.frameCount * 3;
            graphics.b(alpha > 255 ? 255 : alpha);
            graphics.a(this.background, -339.0F + this.scroll, 0.0F);
            graphics.a(this.images[0], 0.0F, 0.0F);
            graphics.b(255);
        } else {
            // From stage 11 on, logoEffect is updated here in draw rather than in update. It is
            // non-null because stage 10 created it and stage never decreases.
            this.logoEffect.update();
            this.logoEffect.render(graphics);
            graphics.a(this.images[0], 0.0F, 0.0F);
        }
        switch (this.stage) {
            case 0:
            case 1:
            case 2:
            case 3:

                for (int i = 0; i < this.stageSprites.size(); i++)
                    ((FrameAnimation) this.stageSprites.elementAt(i))
                            .draw(graphics);
                // Only stage 3 reaches this with an empty list, because update advances stages 0
                // to 2 as soon as their list empties, and advancing adds a new sprite. zoom falls
                // by 0.06 per draw from 1.0 and reaches 0.28 on the 12th draw. There it is set to
                // 0 so stage 6 can grow it back, and the stage advances from draw.
                if (this.stageSprites.isEmpty()) {
                    this.zoom -= 0.06F;
                    this.rotation += 15.0F;
                    // At zoom 0.4 the offsets add 0.6*183 ≈ 110 to x and 0.6*42 ≈ 25 to y.
                    graphics.a(this.images[1], 230.0F + (1.0F - this.zoom) * 183.0F, 210.0F + (1.0F - this.zoom) * 42.0F, null,
                            this.rotation, null, this.zoom, null);
                    if (this.zoom < 0.3D) {
                        this.zoom = 0.0F;
                        advanceStage();
                    }
                }
                break;
            case 4:
                graphics.b(this.fade);
                graphics.a(this.images[1], 240.0F - this.shift, 30.0F);
                graphics.b(255);
                break;
            case 5:
                graphics.a(this.images[2], 160.0F - this.shift, 30.0F);
                graphics.b(this.fade);
                graphics.a(this.images[1], 300.0F - this.shift, 30.0F);
                graphics.b(255);
                break;
            case 6:
                graphics.b(this.fade);
                graphics.a(this.images[2], 60.0F, 30.0F);
                graphics.a(this.images[3], 800.0F - this.shift, 30.0F);
                // Once stageTimer passes 30, the image in slot 6 grows by 0.012 per draw from the
                // 0 left by stage 3 and reaches 1.0 after about 84 draws.
                if (this.stageTimer > 30) {
                    this.zoom += 0.012F;
                    if (this.zoom > 1.0F)
                        this.zoom = 1.0F;
                    graphics.a(this.images[6], 310.0F + (1.0F - this.zoom) * 20.0F,
                            10.0F + (1.0F - this.zoom) * 300.0F, null,
                            0.0F, null, this.zoom, null);
                }
                graphics.a(this.images[5], 745.0F - this.shift, -5.0F);
                if (this.stageTimer > 30) {
                    graphics.a(this.images[1], 430.0F, 85.0F);
                    graphics.a(this.images[4], 500.0F, 200.0F);
                }
                graphics.b(255);
                break;
            case 7:

                for (int i = 0; i < this.paths.size(); i++) {
                    if (((LinearMover) this.paths.elementAt(i)).isFinished())
                        graphics.a(this.images[(i + 1)], this.endPoints[i].x,
                                this.endPoints[i].y);
                    else {
                        graphics.a(this.images[(i + 1)], ((LinearMover) this.paths.elementAt(i))
                                .getPosX(), ((LinearMover) this.paths.elementAt(i))
                                .getPosY());
                    }
                }
                if (this.stageTimer > 50)
                    graphics.a(this.images[11], 225.0F, 50.0F);
                break;
            case 8:
                graphics.b(this.fade);
                this.introEffect.render(graphics);
                graphics.b(255);
                break;
            case 9:
                graphics.b(this.fade);
                // The stage 7 images keep being drawn for the first 80 updates of this stage,
                // before the title animation.
                if (this.stageTimer < 80) {
                    for (int i = 0; i < this.paths.size(); i++) {
                        if (((LinearMover) this.paths.elementAt(i)).isFinished())
                            graphics.a(this.images[(i + 1)], this.endPoints[i].x,
                                    this.endPoints[i].y);
                        else {
                            graphics.a(this.images[(i + 1)], ((LinearMover) this.paths.elementAt(i))
                                    .getPosX(), ((LinearMover) this.paths.elementAt(i))
                                    .getPosY());
                        }
                    }
                }
                this.titleEffect.draw(graphics);
                graphics.b(255);
                // While fading out, 255 - fade is passed before the full-area call, so that value
                // rises as fade drops; fade 200 gives 55.
                if (this.fadeSpeed < 0) {
                    graphics.b(255 - this.fade);
                    graphics.c(c_2.C);
                    graphics.b(0.0F, 0.0F, 800.0F, 480.0F);
                    graphics.b(255);
                }
                break;
            case 10:
                graphics.b(this.fade);
                this.logoEffect.render(graphics);
                graphics.b(255);
                // Here the same layer runs while fading in, the reverse of stage 9.
                if (this.fadeSpeed > 0) {
                    graphics.b(255 - this.fade);
                    graphics.c(c_2.C);
                    graphics.b(0.0F, 0.0F, 800.0F, 480.0F);
                    graphics.b(255);
                }
                break;
            case 11:
                graphics.b(this.fade);
                graphics.a(this.images[1], 230.0F, 190.0F);
                graphics.b(255);
                break;
            case 12:
                graphics.b(this.fade);
                graphics.a(this.images[1], 230.0F, 190.0F);
                graphics.b(255);
                break;
            case 13:
                graphics.b(this.fade);
                graphics.a(this.images[1], 165.0F, 245.0F);
                graphics.b(255);
        }
    }

    @Override
    public final void destroy() {
        // An exception in any step is caught and ignored, which skips the remaining steps.
        try {
            this.background.a();
            this.background = null;
            this.arrow.a();
            this.arrow = null;
            for (int i = 0; i < this.images.length; i++) {
                if (this.images[i] != null)
                    this.images[i].a();
                this.images[i] = null;
            }
            this.images = null;
            this.stageSprites.removeAllElements();
            this.stageSprites = null;
            // The three effects exist only if their stage was reached, hence the null checks.
            if (this.introEffect != null)
                this.introEffect.dispose();
            if (this.titleEffect != null)
                this.titleEffect.dispose();
            if (this.logoEffect != null)
                this.logoEffect.dispose();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void update() {
        this.frameCount += 1;
        if (this.frameCount > 40) {
            this.scroll += 0.2F;
            // At 0.2 per update, after the first 40 updates, scroll reaches its cap of 339 after
            // about 1695 updates, when the background sits at x = 0.
            if (this.scroll > 339.0F)
                this.scroll = 339.0F;
            switch (this.stage) {
                case 0:
                case 1:
                case 2:
                case 3:
                    for (int i = 0; i < this.stageSprites.size(); i++) {
                        ((FrameAnimation) this.stageSprites.elementAt(i)).update();
                        // An active sprite appends the next link, with the stage number plus one
                        // and its index plus one, and is then deactivated so it spawns only once.
                        // The new link goes at the end, so this same pass updates it later.
                        if (((FrameAnimation) this.stageSprites.elementAt(i)).isActive()) {
                            this.stageSprites.add(new FrameAnimation(this.stage + 1, ((FrameAnimation) this.stageSprites
                                    .elementAt(i)).getIndex() + 1));
                            ((FrameAnimation) this.stageSprites.elementAt(i)).deactivate();
                        } else if (((FrameAnimation) this.stageSprites.elementAt(i)).isFadedOut()) {
                            ((FrameAnimation) this.stageSprites.elementAt(i)).dispose();
                            // Removal shifts later elements left, so i steps back to visit the
                            // element that moved into this index.
                            this.stageSprites.removeElementAt(i);
                            i--;
                        }
                    }
                    // Stages 0 to 2 advance once their list empties. Stage 3 instead waits for
                    // exactly three sprites with the first one fading out, then disposes and
                    // clears them all. That lets draw run the spin-out that advances the stage.
                    if (this.stage != 3) {
                        if (this.stageSprites.isEmpty())
                            advanceStage();
                    } else if ((this.stageSprites.size() == 3)
                            && (((FrameAnimation) this.stageSprites.elementAt(0))
                            .isFadingOut())) {
                        for (int i = 0; i < this.stageSprites.size(); i++)
                            ((FrameAnimation) this.stageSprites.elementAt(i)).dispose();
                        this.stageSprites.removeAllElements();
                    }
                    break;
                case 4:
                    this.shift += 2.0F;
                    if (this.shift > 150.0F) {
                        this.shift = 150.0F;
                        this.fadeSpeed = -12;
                    }
                    this.fade += this.fadeSpeed;
                    if (this.fadeSpeed > 0) {
                        if (this.fade > 255)
                            this.fade = 255;
                    } else if (this.fade < 50) {
                        advanceStage();
                        this.fade = 0;
                    }
                    break;
                case 5:
                    this.shift += 1.2F;
                    if (this.shift > 100.0F) {
                        this.shift = 100.0F;
                        this.fadeSpeed = -15;
                    }
                    this.fade += this.fadeSpeed;
                    if (this.fadeSpeed > 0) {
                        if (this.fade > 255)
                            this.fade = 255;
                    } else if (this.fade < 0) {
                        // Setting fade to 255 makes stage 6 start at 255, and its fadeStep then
                        // holds that value while fadeSpeed is 10.
                        this.fade = 255;
                        advanceStage();
                    }
                    break;
                case 6:
                    this.shift += 40.0F;
                    // shift passes 560 on the 15th update. From then on stageTimer counts each
                    // update, and the stage advances when it reaches 121.
                    if (this.shift > 560.0F) {
                        this.shift = 560.0F;
                        this.stageTimer += 1;
                    }
                    if (this.stageTimer > 120)
                        advanceStage();
                    fadeStep();
                    break;
                case 7:
                    // While stageTimer runs from 20 to 29, one mover is added per update, ten in
                    // all, each using startPoints and endPoints of the same index.
                    if ((this.stageTimer >= 20) && (this.stageTimer < 30)) {
                        this.paths.add(new LinearMover(this.startPoints[(this.stageTimer - 20)].x, this.startPoints[(this.stageTimer - 20)].y,
                                this.endPoints[(this.stageTimer - 20)].x, this.endPoints[(this.stageTimer - 20)].y, 35.0F, 1.7F));
                    }
                    this.stageTimer += 1;
                    for (int i = 0; i < this.paths.size(); i++) {
                        if (!((LinearMover) this.paths.elementAt(i)).isFinished())
                            ((LinearMover) this.paths.elementAt(i)).update();
                    }
                    // Holds fade at 255 until stageTimer hits 100, then fades out at 15 per
                    // update. fadeStep advances the stage 17 updates after that.
                    if (this.stageTimer == 100) {
                        this.fadeSpeed = -15;
                        this.fade = 255;
                    }
                    fadeStep();
                    break;
                case 8:
                    this.introEffect.update();
                    this.stageTimer += 1;
                    // Once stageTimer passes 130, the stage fades out and fadeStep advances it.
                    // Stage 9 works the same way with 210, and stages 11 and 12 with 100.
                    if (this.stageTimer > 130)
                        this.fadeSpeed = -15;
                    fadeStep();
                    break;
                case 9:
                    this.titleEffect.tick();
                    this.stageTimer += 1;
                    if (this.stageTimer > 210)
                        this.fadeSpeed = -15;
                    fadeStep();
                    break;
                case 10:
                    this.logoEffect.update();
                    this.stageTimer += 1;
                    // Advances on its timer alone. fade is zeroed, and the fadeStep that follows,
                    // now at speed 10, gives stage 11 a first fade of 10.
                    if (this.stageTimer > 200) {
                        advanceStage();
                        this.fade = 0;
                    }
                    fadeStep();
                    break;
                case 11:
                case 12:
                    this.stageTimer += 1;
                    if (this.stageTimer > 100)
                        this.fadeSpeed = -15;
                    fadeStep();
                    break;
                case 13:
                    this.stageTimer += 1;
                    fadeStep();
                    // Stage 13 never fades out, so this handoff is its only exit. Resetting
                    // stageTimer means another handoff follows 201 updates later if this scene is
                    // still running.
                    if (this.stageTimer > 200) {
                        loon.b.x.b(new GameConfigLoader(this));
                        this.stageTimer = 0;
                    }
                    break;
            }
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }
}
