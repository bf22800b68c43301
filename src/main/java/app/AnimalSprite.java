/*
 * Moves a sprite along x toward a target x passed to update on each tick, and picks sheet frames
 * for it in draw. Every 51 ticks, an idle sprite more than 50 pixels from the target starts
 * walking toward it, with speed rising to 8, and goes idle once it reaches or passes that x. draw
 * reads the same posX, tickCount, moveState and movingLeft to choose the sheet and frame offset,
 * and subtracts GameState.scrollOffset from every x. Sheets and frame sizes are set up only when
 * GameState.unlockedCount is 0.
 */
package app;

import app.game.GameState;

import loon.b.c.d.i;
import loon.b.c.d.v;

public final class AnimalSprite {
    private v walkImageA;
    private v flippedImage;
    private v walkImageB;
    private v image;

    private int posX;
    private int posY;
    private int tickCount;
    /**
     * Ticks each walking frame is held; idle frames are held for spacing * 2 ticks.
     */
    private int spacing;

    private int columns;
    private int rows;

    private int frameWidth;
    private int frameHeight;
    private int flippedFrameWidth;
    private int flippedFrameHeight;

    private float targetX;
    private float speed;

    private boolean movingLeft;
    private int moveState;
    private int decisionTimer;

    public AnimalSprite(v image) {
        spacing = 2;
        this.image = image;
        // With any other unlockedCount, the three sheet fields stay null and every frame size
        // stays 0.
        if (GameState.unlockedCount == 0) {
            walkImageA = new v("assets/game/chongwu/chong1 (1).png");
            walkImageB = new v("assets/game/chongwu/chong1 (2).png");
            flippedImage = walkImageA.e();
            columns = 11;
            rows = 7;
            // frameWidth is walkImageB.c() divided by rows (7), and flippedFrameWidth is
            // walkImageA.c() divided by columns (11); flippedImage comes from walkImageA.e() and
            // uses the same flippedFrameWidth.
            frameWidth = walkImageB.c() / rows;
            frameHeight = walkImageB.d();
            flippedFrameWidth = walkImageA.c() / columns;
            flippedFrameHeight = walkImageA.d();
        }
        posX = 260;
        posY = 320;
    }

    public final void dispose() {
        walkImageA.a();
        walkImageA = null;
        flippedImage.a();
        flippedImage = null;
        walkImageB.a();
        walkImageB = null;
    }

    public final void update(float targetX) {
        tickCount++;
        decisionTimer++;
        boolean shouldChangeDirection = false;

        // every 50 ticks, start walking when idle and the target is far enough away
        if (decisionTimer > 50) {
            if (Math.abs(targetX - posX) > 50.0F) {
                if (moveState == 0) {
                    shouldChangeDirection = true;
                }
            }
            // The timer resets even when no walk starts, so the next check always comes 51 ticks
            // later.
            decisionTimer = 0;
        }

        // A walk keeps the target copied here and ignores later targets until it ends; speed is
        // raised by 0.5 before the first step, so that step is 2.5.
        if (shouldChangeDirection) {
            this.targetX = targetX;
            tickCount = 0;
            moveState = 1;
            speed = 2.0F;
            if (targetX < posX) {
                movingLeft = true;
            } else {
                movingLeft = false;
            }
        }

        switch (moveState) {
            case 0:
                // Idle: tickCount runs 0 to 27 (7 * 2 * 2 - 1), and draw turns it into frames 0 to
                // 6 through tickCount / 4.
                if (tickCount > rows * spacing * 2 - 1) {
                    tickCount = 0;
                }
                break;
            case 1:
                // Walking: tickCount runs 0 to 13 (7 * 2 - 1), giving frames 0 to 6 through
                // tickCount / 2.
                if (tickCount > rows * spacing - 1) {
                    tickCount = 0;
                }

                speed += 0.5F;
                if (speed > 8.0F) {
                    speed = 8.0F;
                }

                if (movingLeft) {
                    // The int cast drops the fraction on each step, so 260 minus 2.5 gives 257.
                    // Because the stop uses <= or >=, the sprite can end up to one step past the
                    // target.
                    posX = (int) (posX - speed);
                    if (posX <= this.targetX) {
                        tickCount = 0;
                        moveState = 0;
                    }
                } else {
                    posX = (int) (posX + speed);
                    if (posX >= this.targetX) {
                        tickCount = 0;
                        moveState = 0;
                    }
                }
                break;
        }
    }

    public final void draw(i canvas) {
        try {
            canvas.a(image, posX - GameState.scrollOffset + 52, posY - 10, null, 0.0F, null, 0.65F, null);
            switch (moveState) {
                case 0:
                    canvas.a(posX - GameState.scrollOffset, 0, frameWidth, 480);
                    // The sheet is shifted left by frame * frameWidth. For example, tickCount 13
                    // gives frame 13 / 4 = 3, passed at posX - 3 * frameWidth - scrollOffset.
                    canvas.a(walkImageB, posX - tickCount / (spacing * 2) * frameWidth - GameState.scrollOffset, posY - frameHeight);
                    canvas.a(0, 0, 800, 480);
                    break;
                case 1:
                    if (movingLeft) {
                        canvas.a(posX - GameState.scrollOffset, 0, flippedFrameWidth, 480);
                        // Walking left counts the frames of the e() copy backward: (21 -
                        // tickCount) / 2 gives 10 at tickCount 0 and 4 at tickCount 13.
                        canvas.a(flippedImage, posX - (columns * spacing - 1 - tickCount) / spacing * flippedFrameWidth - GameState.scrollOffset, posY - flippedFrameHeight);
                        canvas.a(0, 0, 800, 480);
                    } else {
                        canvas.a(posX - GameState.scrollOffset, 0, flippedFrameWidth, 480);
                        canvas.a(walkImageA, posX - tickCount / spacing * flippedFrameWidth - GameState.scrollOffset, posY - flippedFrameHeight);
                        canvas.a(0, 0, 800, 480);
                    }
                    break;
            }
        } catch (Exception ignored) {
        }

    }
}
