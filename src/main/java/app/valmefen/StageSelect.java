/*
 * Runs the stage-selection screen: a vertically scrolling list of four entries, a separate slider
 * kept in step with it, and a start button. Input comes through onPress, onDrag and onRelease.
 * update runs once per frame: it applies fling inertia and converts between the list offset
 * scrollY and the slider offset scrollOffset. The static state is 0 while the list is active, or
 * the chosen entry number 1–4 while the GrowthUpgradePanel overlay is open; in that case input and
 * updates go to the overlay. getStartRequested reports a completed tap on the start button, and
 * reset returns to the list at its top.
 */
package app.valmefen;

import app.game.GameState;
import app.game.ImageItem;
import app.game.ScalableSprite;
import app.game.SoundManager;

import loon.b.c.c_2;

public final class StageSelect {
    /**
     * Static, so it is shared by every instance and survives between them. 0 means list mode, and
     * 1–4 names the entry opened in the overlay.
     */
    public static int state;
    private boolean startRequested;
    private loon.b.c.d.v bgImage;
    /**
     * Set while the slider is pressed or the list is being dragged, which selects chapterImages[1]
     * in draw. Every release clears it.
     */
    private boolean clickFlag;
    private loon.b.c.d.v lockedImage;
    /**
     * Set by the third quick slider tap. It shows chapterImages[2] for about 40 frames before
     * clearing itself.
     */
    private boolean unlockFlag;
    private loon.b.c.d.v panelImage;
    /**
     * Counts update frames since the first tap of a tap sequence. A tap arriving more than 25
     * frames after that first tap starts a new sequence at 1.
     */
    private int clickCount;
    private loon.b.c.d.v titleImage;
    private loon.b.c.d.v lockImage;
    private int tapCount;
    private loon.b.c.d.v overlayImage;
    private ScalableSprite assetPack;
    private loon.b.c.d.v[] levelImagesA = new loon.b.c.d.v[4];
    private loon.b.c.d.v[] levelImagesB = new loon.b.c.d.v[4];
    private loon.b.c.d.v[] chapterImages = new loon.b.c.d.v[3];
    private GrowthUpgradePanel overlay;
    private ImageItem[] buttonArray = new ImageItem[3];
    /**
     * Stays true while the finger has moved less than 10 px vertically, so the release can count
     * as choosing an entry.
     */
    private boolean tapPending;
    private int selectedIndex;
    private boolean heroPressed;
    private loon.b.c.d.v selectImage;
    private boolean levelPressed;
    private boolean touching;
    /**
     * Y position where the current touch began. It is the base for drag distance and fling speed.
     */
    private int touchStartY;
    /**
     * List offset in pixels: 0 at the top and negative when scrolled down. update holds it within
     * [scrollMin, 0], while dragging allows 50 px of overshoot at either end.
     */
    private int scrollY;
    /**
     * scrollY at the end of the previous gesture, so the next drag continues from there instead of
     * jumping.
     */
    private int lastScrollY;
    /**
     * Slider offset, kept within [scrollMax, 0]. draw subtracts it, so the slider moves down as
     * the value becomes more negative.
     */
    private int scrollOffset;
    /**
     * The slider offset at the moment the slider was grabbed. Drag distance is added to it.
     */
    private int scrollStart;
    /**
     * Frames since the last press. It is the divisor for fling speed.
     */
    private int frameCount;
    private float velocity;
    private float accel;
    private int maxScroll;
    private int scrollMin;
    /**
     * The lower bound for scrollOffset, which works out to -maxScroll. For example, scrollMin -180
     * and maxScroll 100 give (-180*100)/180 = -100.
     */
    private int scrollMax;
    /**
     * Alternates the start button between its idle image and its highlight image.
     */
    private boolean flashing;
    private int animTick;
    private int animCounter;
    private int unlockedCount;
    private int originX;
    private int originY;
    private int itemWidth;
    private int itemHeight;
    private int contentX;
    private int contentY;
    private int panelX;
    private int panelY;
    private int buttonWidth;
    private int buttonHeight;

    public StageSelect(loon.b.c.d.v bgImage,
                       loon.b.c.d.v selectImage,
                       loon.b.c.d.v lockedImage,
                       loon.b.c.d.v panelImage,
                       loon.b.c.d.v titleImage,
                       loon.b.c.d.v[] chapters,
                       loon.b.c.d.v overlayImage,
                       ScalableSprite assetPack,
                       loon.b.c.d.v upgradeBg,
                       ImageItem[] buttons,
                       loon.b.c.d.v lockImage){
        int idx;
        // Loads the two per-entry images, numbered 1 to 4 on disk.
        for (idx = 0; idx < 4; ++idx) {
            this.levelImagesA[idx] = new loon.b.c.d.v("assets/Vave/MKVave/" + (idx + 1) + ".png");
            this.levelImagesB[idx] = new loon.b.c.d.v("assets/Vave/MKVave/title (" + (idx + 1) + ").png");
        }
        this.bgImage = bgImage;
        this.selectImage = selectImage;
        this.lockedImage = lockedImage;
        this.panelImage = panelImage;
        this.titleImage = titleImage;
        this.lockImage = lockImage;
        this.chapterImages[0] = chapters[0];
        this.chapterImages[1] = chapters[1];
        this.chapterImages[2] = chapters[2];
        this.overlayImage = overlayImage;
        this.assetPack = assetPack;
        this.buttonArray = buttons;
        this.maxScroll = this.titleImage.d() - chapters[0].d() + 20;
        this.originX = 75;
        this.originY = 45;
        this.itemWidth = bgImage.c();
        this.itemHeight = bgImage.d();
        this.panelX = panelImage.c() - 90;
        this.panelY = panelImage.d() - 70;
        this.contentX = this.originX + 55;
        this.contentY = this.originY + 35;
        this.buttonWidth = chapters[0].c();
        // The most negative list offset. For example, panelY 300 and itemHeight 120 give 300-480 =
        // -180. The conversions below divide by -scrollMin, so they need it to be negative.
        this.scrollMin = this.panelY - this.itemHeight * 4;
        this.buttonHeight = chapters[0].d();
        this.scrollMax = (int) ((double) (this.scrollMin * this.maxScroll) / (double) (-this.scrollMin));
        this.overlay = new GrowthUpgradePanel(overlayImage, assetPack, upgradeBg, lockImage);
        // Counts only the leading non-zero waveCounts entries. For example, {1,3,0,2} gives 2,
        // because counting stops at the first zero.
        for (idx = 0; idx < GameState.waveCounts.length && GameState.waveCounts[idx] != 0; ++idx) {
            ++this.unlockedCount;
        }
        VaveScene.sceneState = 8;
    }

    public final void onPress(int x, int y) {
        if (StageSelect.state == 0) {
            // The start button's hit box is its rectangle shifted 20 px left, matching the
            // drawOffset(g, -20) used in draw.
            if (x > this.buttonArray[0].getX() - 20 && x < this.buttonArray[0].getX() + this.buttonArray[0].getWidth() - 20 && y > this.buttonArray[0].getY() && y < this.buttonArray[0].getY() + this.buttonArray[0].getHeight()) {
                this.heroPressed = true;
            }
            // Every press resets the gesture state, so fling speed is measured from this press and
            // any running inertia stops.
            this.touchStartY = y;
            this.touching = false;
            this.tapPending = true;
            this.frameCount = 0;
            this.accel = this.velocity = 0.0f;
            // Entries are hit-tested only inside the visible band. Entry i spans
            // contentY+scrollY+i*itemHeight up to the next entry's top. A hit stores i+1, leaving
            // 0 for "none".
            if (y > this.originY + 50 && y < this.originY + 50 + this.panelY) {
                for (int i = 0; i < 4; ++i) {
                    if (x <= this.contentX - 40 || x >= this.contentX + this.itemWidth || y <= this.contentY + this.scrollY + this.itemHeight * i || y >= this.contentY + this.scrollY + (i + 1) * this.itemHeight) continue;
                    this.selectedIndex = i + 1;
                }
            }
            // The slider's hit box moves with scrollOffset, so it follows the slider wherever it
            // currently sits.
            if (x > this.contentX + this.itemWidth + 30 && x < this.contentX + this.itemWidth + 30 + this.buttonWidth && y > this.contentY + 10 - this.scrollOffset && y < this.contentY + 10 - this.scrollOffset + this.buttonHeight) {
                this.levelPressed = true;
                SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                // Three presses within about 25 frames of the first one bring tapCount to 3, which
                // onRelease turns into unlockFlag.
                if (!this.unlockFlag) {
                    this.clickFlag = true;
                    if (this.clickCount > 25) {
                        this.clickCount = 0;
                        this.tapCount = 1;
                    } else {
                        ++this.tapCount;
                    }
                }
                this.scrollStart = this.scrollOffset;
            }
        } else {
            // In overlay mode, presses go to the overlay's onPointerMove.
            this.overlay.onPointerMove(x, y);
        }
    }

    public final void draw(loon.b.c.d.i g) {
        int textY;
        int textX;
        int x = 75;
        int y = 45;
        g.a(this.panelImage, x, y);
        g.a(this.contentX, this.contentY, this.panelX, this.panelY);
        for (int i = 0; i < 4; ++i) {
            g.a(this.bgImage, this.contentX, this.contentY + this.itemHeight * i + this.scrollY);
            g.a(this.levelImagesA[i], this.contentX + 6, this.contentY + this.itemHeight * i + this.scrollY + 8);
            g.a(this.levelImagesB[i], this.contentX + 110, this.contentY + this.itemHeight * i + this.scrollY + 14);
            // Draws bonusLevels[i]+1 icons in a row, so a value of 0 still shows one icon.
            for (int j = 0; j <= GameState.bonusLevels[i]; ++j) {
                g.a(this.lockImage, this.contentX + 90 + (this.lockImage.c() + 5) * j, this.contentY + this.itemHeight * i + this.scrollY + 49);
            }
            int lvl = GameState.waveCounts[i];
            // A non-zero waveCounts entry shows its level, and values of 10 or more show "max". A
            // zero entry gets the locked image, plus hint text for entries 1–3; entry 0 has no
            // hint.
            if (lvl > 0) {
                g.a(loon.b.c.h.a(32));
                g.c(c_2.w);
                g.a("Lv ", this.contentX + 300, this.contentY + this.itemHeight * i + this.scrollY + 56);
                g.a(loon.b.c.h.a(28));
                g.c(c_2.w);
                if (lvl < 10) {
                    g.a("" + lvl, this.contentX + 356, this.contentY + this.itemHeight * i + this.scrollY + 55);
                } else {
                    g.a("max", this.contentX + 350, this.contentY + this.itemHeight * i + this.scrollY + 55);
                }
                g.s();
                g.h();
            } else {
                g.a(this.lockedImage, this.contentX, this.contentY + this.itemHeight * i + this.scrollY);
                switch (i) {
                    case 1: {
                        textX = this.contentX + 290;
                        textY = this.contentY + this.itemHeight * i + this.scrollY + 55;
                        g.a("\u7b2c12\u5173\u540e\u5f00\u542f", textX, textY, c_2.w);
                        break;
                    }
                    case 2: {
                        textX = this.contentX + 290;
                        textY = this.contentY + this.itemHeight * i + this.scrollY + 55;
                        g.a("\u7b2c30\u5173\u540e\u5f00\u542f", textX, textY, c_2.w);
                        break;
                    }
                    case 3: {
                        textX = this.contentX + 290;
                        textY = this.contentY + this.itemHeight * i + this.scrollY + 55;
                        g.a("\u7b2c36\u5173\u540e\u5f00\u542f", textX, textY, c_2.w);
                        break;
                    }
                }
            }
            // Only the entry stored as selectedIndex-1 gets the selection image; 0 skips it for
            // every entry.
            if (this.selectedIndex == 0 || i != this.selectedIndex - 1) continue;
            g.a(this.selectImage, this.contentX, this.contentY + this.itemHeight * i + this.scrollY);
        }
        g.a(0, 0, 800, 480);
        g.a(this.titleImage, this.contentX + this.itemWidth + 50, this.contentY + 30);
        // Slider image: the pressed or dragging image first, then the unlock highlight while it
        // lasts, otherwise the idle image.
        if (this.clickFlag) {
            g.a(this.chapterImages[1], this.contentX + this.itemWidth + 30, this.contentY + 20 - this.scrollOffset);
        } else if (this.unlockFlag) {
            g.a(this.chapterImages[2], this.contentX + this.itemWidth + 28, this.contentY + 15 - this.scrollOffset);
            ++this.animTick;
            if (this.animTick > 40) {
                this.animTick = 0;
                this.unlockFlag = false;
            }
        } else {
            g.a(this.chapterImages[0], this.contentX + this.itemWidth + 30, this.contentY + 20 - this.scrollOffset);
        }
        // The pressed image takes priority over the flash. All three are drawn 20 px left, to
        // match the hit box.
        if (this.heroPressed) {
            this.buttonArray[1].drawOffset(g, -20);
        } else if (this.flashing) {
            this.buttonArray[2].drawOffset(g, -20);
        } else {
            this.buttonArray[0].drawOffset(g, -20);
        }
        // In overlay mode the list is still drawn first. Then a full 800x480 pass is made with
        // value 190, followed by the overlay.
        if (StageSelect.state != 0) {
            g.b(190);
            g.c(c_2.C);
            g.b(0.0f, 0.0f, 800.0f, 480.0f);
            g.b(255);
            g.h();
            this.overlay.draw(g);
        }
    }

    public final boolean getStartRequested() {
        return this.startRequested;
    }

    public final void reset() {
        this.startRequested = false;
        this.scrollY = 0;
        StageSelect.state = 0;
        this.selectedIndex = 0;
        // scrollY was just set to 0, so this puts the slider back at 0 as well.
        this.scrollOffset = (int) ((double) (this.scrollY * this.maxScroll) / (double) (-this.scrollMin));
    }

    public final void onRelease(int x, int y) {
        if (StageSelect.state == 0) {
            // The start request needs both the press (heroPressed) and this release to fall inside
            // the button box.
            if (this.heroPressed && x > this.buttonArray[0].getX() - 20 && x < this.buttonArray[0].getX() + this.buttonArray[0].getWidth() - 20 && y > this.buttonArray[0].getY() && y < this.buttonArray[0].getY() + this.buttonArray[0].getHeight()) {
                this.startRequested = true;
                SoundManager.playSoundVolume("enter0.ogg", 1.0f);
            }
            if (this.tapCount >= 3) {
                this.unlockFlag = true;
                this.tapCount = 0;
            }
            // Flinging is skipped when the gesture was a slider drag. Speed is (dy / frames) with
            // integer division, times 1.6. For example, 100 px over 3 frames gives 33*1.6 = 52.8,
            // which is capped at 30. accel takes the opposite sign, so update slows the list to a
            // stop.
            if (!this.levelPressed) {
                this.touching = true;
                if (this.frameCount != 0) {
                    this.velocity = (y - this.touchStartY) / this.frameCount * 1.6f;
                }
                if (this.velocity > 30.0f) {
                    this.velocity = 30.0f;
                }
                if (this.velocity < -30.0f) {
                    this.velocity = -30.0f;
                }
                if (this.velocity > 0.0f) {
                    this.accel = -0.9f;
                } else {
                    this.accel = 0.9f;
                }
            }
            this.levelPressed = false;
            this.heroPressed = false;
            this.clickFlag = false;
            // A tap on an entry opens the overlay. It needs no move beyond 10 px, a hit recorded
            // on press, and a release still inside the list area. state becomes the entry number
            // 1–4.
            if (this.tapPending && this.selectedIndex != 0 && y > this.originY + 50 && y < this.originY + 50 + this.panelY && x > this.contentX - 40 && x < this.contentX + this.itemWidth) {
                StageSelect.state = this.selectedIndex;
                this.selectedIndex = 0;
                this.overlay.load();
                SoundManager.playSoundVolume("enter0.ogg", 1.0f);
            }
            // Cleared after every release so the highlight disappears, and the offset is stored so
            // the next drag continues from here.
            this.selectedIndex = 0;
            this.lastScrollY = this.scrollY;
        } else {
            this.overlay.onPointerUp(x, y);
        }
    }

    /**
     * Only the per-entry images the constructor loaded are dropped. Images passed in are left to
     * their owner.
     */
    public final void releaseImages() {
        int i = 0;
        while (i < 4) {
            this.levelImagesA[i] = null;
            this.levelImagesB[i] = null;
            ++i;
        }
        System.gc();
    }

    public final void onDrag(int x, int y) {
        if (StageSelect.state == 0) {
            // Inside the list column, moves under 10 px still count as a tap. Beyond that, the
            // list follows the finger from lastScrollY. For example, touchStartY 200, lastScrollY
            // -40 and y 150 give scrollY = 150-240 = -90.
            if (x > this.contentX - 40 && x < this.contentX + this.itemWidth) {
                if (y - this.touchStartY < 10 && y - this.touchStartY > -10) {
                    this.tapPending = true;
                } else {
                    this.scrollY = y - (this.touchStartY - this.lastScrollY);
                    if (this.scrollY < this.scrollMin - 50) {
                        this.scrollY = this.scrollMin - 50;
                    }
                    if (this.scrollY > 50) {
                        this.scrollY = 50;
                    }
                    this.tapPending = false;
                    // Also set during list drags, so the slider shows its pressed image while the
                    // list moves.
                    this.clickFlag = true;
                }
            } else if (this.levelPressed) {
                this.scrollOffset = this.scrollStart + this.touchStartY - y;
                if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                } else if (this.scrollOffset < this.scrollMax) {
                    this.scrollOffset = this.scrollMax;
                }
            }
        }
    }

    public final void update() {
        if (StageSelect.state != 0) {
            // In overlay mode the list does not change; the overlay's release runs every frame
            // instead.
            this.overlay.release();
        } else {
            ++this.clickCount;
            ++this.animCounter;
            // The start button rests for about 71 frames, then flashes for about 5.
            if (this.flashing) {
                if (this.animCounter > 4) {
                    this.flashing = !this.flashing;
                    this.animCounter = 0;
                }
            } else if (this.animCounter > 70) {
                this.flashing = !this.flashing;
                this.animCounter = 0;
            }
            ++this.frameCount;
            // touching stays true after release until the next press. Velocity moves 0.9 toward
            // zero each frame and stops there, and the clamp also pulls back any overshoot left by
            // a drag.
            if (this.touching) {
                this.velocity += this.accel;
                if (this.accel > 0.0f) {
                    if (this.velocity > 0.0f) {
                        this.velocity = 0.0f;
                    }
                } else if (this.velocity < 0.0f) {
                    this.velocity = 0.0f;
                }
                this.scrollY = (int) ((float) this.scrollY + this.velocity);
                if (this.scrollY < this.scrollMin) {
                    this.scrollY = this.scrollMin;
                } else if (this.scrollY > 0) {
                    this.scrollY = 0;
                }
                this.lastScrollY = this.scrollY;
            }
            // While the slider is held, the list follows it. For example, scrollOffset -50 with
            // scrollMin -180 and maxScroll 100 gives scrollY -90. Otherwise the slider follows the
            // clamped list: scrollY -90 gives (100*-90)/180 = -50.
            if (this.levelPressed) {
                this.scrollY = (int) ((double) this.scrollOffset * (double) (-this.scrollMin) / (double) this.maxScroll);
            } else {
                int bottom = this.scrollY < this.scrollMin ? this.scrollMin : (this.scrollY > 0 ? 0 : this.scrollY);
                this.scrollOffset = (int) ((double) (this.maxScroll * bottom) / (double) (-this.scrollMin));
            }
        }
    }
}
