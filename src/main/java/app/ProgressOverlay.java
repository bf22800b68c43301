/*
 * Passes level decorations and a kill progress bar to the canvas, with the decorations offset by
 * GameState.scrollOffset. The bar's target width is LevelScreen.killCount / GameState.maxCombo of
 * percentRightImage's c(). update moves offsetX toward that width one pixel per call, and
 * drawOverlay uses offsetX for both the bar region and niuImage's x. start shows a
 * ticksLeft/timerTicks text for 80 updates and runs a short stage counter that shifts the
 * cheng11Image and cheng1Image positions; finish stops the bar for good.
 */
package app;

import app.game.GameState;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class ProgressOverlay {
    private int stage;
    private int tickCount;
    private boolean visible;
    private boolean finished;
    private float offsetX;
    private int imageWidth;
    private int visibleWidth;
    private v cheng1Image;
    private v cheng11Image;
    private v cheng2Image;
    private v cheng2xImage;
    private v cheng22Image;
    private v percentLeftImage;
    private v percentRightImage;
    private v niuImage;

    public ProgressOverlay() {
        cheng1Image = new v("assets/game/cheng1.png");
        cheng11Image = new v("assets/game/cheng11.png");
        cheng2Image = new v("assets/game/cheng2.png");
        cheng2xImage = new v("assets/game/cheng2x.png");
        cheng22Image = new v("assets/game/cheng22.png");
        percentLeftImage = new v("assets/game/baifenbi1.png");
        percentRightImage = new v("assets/game/baifenbi2.png");
        imageWidth = percentRightImage.c();
        // Float division, then truncation: c() 200 with 15 kills and maxCombo 60 gives 50. There
        // is no cap here; updateWidth applies one.
        visibleWidth = (int) ((float) (imageWidth * LevelScreen.killCount) / GameState.maxCombo);

        niuImage = new v("assets/game/niu (" + (GameState.stage + 1) + ").png");

        offsetX = visibleWidth;
        // ticksLeft starts at timerTicks and gates the cheng11Image and cheng1Image calls.
        GameState.ticksLeft = GameState.timerTicks;
    }

    public final void finish() {
        finished = true;
    }

    public final void drawLeft(i canvas) {
        try {
            canvas.a(cheng2Image, 2170 - GameState.scrollOffset, 0.0F);
            canvas.a(cheng22Image, 2000 - GameState.scrollOffset, 210.0F);
            if (GameState.ticksLeft > 0) {
                // After start, stage runs 1 to 20 and lowers y by stage % 4, from 0 to 3. Stages 5
                // to 8 also pass c_2.y.
                if (stage >= 5 && stage < 9) {
                    canvas.a(cheng11Image, 40 - GameState.scrollOffset, 60 - stage % 4, c_2.y);
                } else {
                    canvas.a(cheng11Image, 40 - GameState.scrollOffset, 60 - stage % 4);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateWidth() {
        // With maxCombo 0, a positive kill count gives infinity, which the cast turns into
        // Integer.MAX_VALUE and the cap below brings back to imageWidth; 0 kills give NaN, which
        // casts to 0.
        visibleWidth = (int) ((float) (imageWidth * LevelScreen.killCount) / GameState.maxCombo);
        if (visibleWidth > imageWidth) {
            visibleWidth = imageWidth;
        }
    }

    public final void drawRight(i canvas) {
        try {
            if (GameState.ticksLeft > 0) {
                if (stage >= 5 && stage < 9) {
                    canvas.a(cheng1Image, -5 - GameState.scrollOffset, 10 - stage % 4, c_2.y, 0.0F, null, 1.3F, null);
                    canvas.a(cheng1Image, 40 - GameState.scrollOffset, 60 - stage % 4, c_2.y);
                } else {
                    canvas.a(cheng1Image, -5 - GameState.scrollOffset, 10 - stage % 4, null, 0.0F, null, 1.3F, null);
                    canvas.a(cheng1Image, 40 - GameState.scrollOffset, 60 - stage % 4);
                }
            }
            canvas.a(cheng2xImage, 2170 - GameState.scrollOffset, 0.0F);
        } catch (Exception ignored) {
        }
    }

    public final void drawOverlay(i canvas) {
        try {
            if (visible) {
                canvas.a(GameState.ticksLeft + "/" + GameState.timerTicks, 20 - GameState.scrollOffset, 120.0F);
            }
            if (!finished) {
                canvas.a(percentLeftImage, 460.0f, 15.0f);
                // offsetX sets both the region width and niuImage's x, so the marker goes at 452 +
                // offsetX.
                canvas.a(475, 0, (int) offsetX, 480);
                canvas.a(percentRightImage, 475.0f, 34.0f);
                canvas.a(0, 0, 800, 480);
                canvas.a(niuImage, 452 + offsetX, 15.0f);
            }
        } catch (Exception ignored) {
        }
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void start() {
        tickCount = 0;
        stage = 1;
        visible = true;
    }

    public final void dispose() {
        cheng1Image.a();
        cheng1Image = null;
        cheng11Image.a();
        cheng11Image = null;
        cheng2Image.a();
        cheng2Image = null;
        cheng2xImage.a();
        cheng2xImage = null;
        cheng22Image.a();
        cheng22Image = null;
        percentLeftImage.a();
        percentLeftImage = null;
        percentRightImage.a();
        percentRightImage = null;
        niuImage.a();
        niuImage = null;
    }

    public final void update() {
        tickCount++;
        // offsetX grows by 1 per call but never goes above visibleWidth, so a rise shows gradually
        // while a drop takes effect at once.
        offsetX += 1.0F;
        if (offsetX > visibleWidth) {
            offsetX = visibleWidth;
        }
        // The text hides on the 81st update after start, when tickCount passes 80.
        if (tickCount > 80) {
            visible = false;
        }
        // stage counts from 1 to 20, then stays at 0 until start is called again.
        if (stage > 0) {
            stage++;
            if (stage > 20) {
                stage = 0;
            }
        }
    }
}
