/*
 * Runs a modal avatar picker: a background panel, a rename button and a grid of avatar cells laid
 * out five per row, opened and closed through a BounceTween. Touch handling is split in two: the
 * press records what was hit in closeRequested and selectedIndex, and the release acts only if it
 * lands on the same target, so onPointerDown must come before onPointerUp. Picking a cell stores
 * its index in GameState.comboStreak and saves it under "touxiang". The rename button opens an
 * EnterDialog, whose first choice calls GameHelper.spendCurrency(0, 999) and, if that succeeds,
 * posts BackToMenuTask. draw latches finished once the tween reports completion, and isFinished
 * returns that flag.
 */
package app.valmefen;

import app.game.BounceTween;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.ui.EnterDialog;

import loon.b.c.c_2;

public final class AvatarSelectScreen
{
    private loon.b.c.d.v bgImage;
    private loon.b.c.d.v[] avatars;
    private int cellWidth;
    private int cellHeight;
    private BounceTween effect;
    private boolean closeRequested;
    private int selectedIndex;
    private EnterDialog nameInput;
    private loon.b.c.d.v enterImage;
    private boolean finished;
    private loon.b.c.d.v confirmImage;

    public AvatarSelectScreen(final loon.b.c.d.v[] avatarImages) {
        this.avatars = avatarImages;
        // Every cell uses the first avatar's c() and d() as its size, so the array must hold at
        // least one element.
        this.cellWidth = avatarImages[0].c();
        this.cellHeight = avatarImages[0].d();
        this.bgImage = new loon.b.c.d.v("assets/Vave/touxiang/bg.png");
        this.enterImage = new loon.b.c.d.v("assets/Vave/touxiang/enter.png");
        this.confirmImage = new loon.b.c.d.v("assets/vavehero/querenk.png");
        this.effect = new BounceTween();
    }

    public final void onPointerDown(final int x, final int y) {
        if (this.nameInput == null) {
            // A press outside the rectangle x 120..670, y 40..410 only marks a close request;
            // onPointerUp closes the screen only if the release is outside as well.
            if (x < 120 || x > 670 || y < 40 || y > 410) {
                this.closeRequested = true;
            }
            else if (x > 510 && x < this.enterImage.c() + 510 && y > 83 && y < this.enterImage.d() + 83) {
                // 100 marks the rename button as pressed
                this.selectedIndex = 100;
            }
            else {
                for (int count = this.avatars.length, i = 0; i < count; ++i) {
                    // Cell i sits at column i % 5 and row i / 5, from origin (175, 220), with a
                    // 7-pixel horizontal and 2-pixel vertical gap. With 60x60 cells, i = 6 spans x
                    // 242..302 and y 282..342. Hits are stored as i + 1, so 0 means nothing is
                    // selected.
                    if (x > (this.cellWidth + 7) * (i % 5) + 175 && x < (this.cellWidth + 7) * (i % 5) + 175 + this.cellWidth && y > i / 5 * (this.cellHeight + 2) + 220 && y < i / 5 * (this.cellHeight + 2) + 220 + this.cellHeight) {
                        this.selectedIndex = i + 1;
                    }
                }
            }
        }
        else {
            this.nameInput.onHover(x, y);
        }
    }

    public final void draw(final loon.b.c.d.i g) {
        // finished is set at the start of a draw call that sees the tween done, so the owner
        // learns of it only after that draw.
        if (this.effect.isFinished()) {
            this.finished = true;
        }
        this.effect.drawFrame(g);
        g.a(this.bgImage, 120.0f, 40.0f);
        if (this.selectedIndex == 100) {
            g.a(this.enterImage, 510.0f, 83.0f, c_2.D);
        }
        else {
            g.a(this.enterImage, 510.0f, 83.0f);
        }
        g.a(loon.b.c.h.a(28));
        // x starts at 320 and moves 10 left per character, so a 4-character name starts at 280.
        g.a(" " + GameState.playerName, 320 - GameState.playerName.length() * 10, 117.0f, c_2.w);
        g.s();
        for (int i = 0, count = this.avatars.length; i < count; ++i) {
            // A cell gets the extra c_2.D argument when selectedIndex equals i + 1, the value
            // onPointerDown stores for it.
            if (this.selectedIndex != 0 && this.selectedIndex == i + 1) {
                g.a(this.avatars[i], (this.cellWidth + 7) * (i % 5) + 175, i / 5 * (this.cellHeight + 2) + 220, c_2.D);
            }
            else {
                g.a(this.avatars[i], (this.cellWidth + 7) * (i % 5) + 175, i / 5 * (this.cellHeight + 2) + 220);
            }
        }
        this.effect.drawStill(g);
        // While the rename dialog is open it is rendered last, with the 999 figure charged in
        // onPointerUp and two entries from SkillTable.skillTexts[2].
        if (this.nameInput != null) {
            this.nameInput.render(g);
            g.a(" 999", 385.0f, 205.0f, c_2.z);
            g.a(SkillTable.skillTexts[2][0], 217.0f, 205.0f, c_2.C);
            g.a(SkillTable.skillTexts[2][1], 290.0f, 240.0f, c_2.C);
        }
    }

    public final boolean isFinished() {
        return this.finished;
    }

    /**
     * Frees the three images loaded by the constructor and drops the tween; the caller's avatars
     * array is not touched. The screen must not be drawn or touched afterwards, since effect and
     * these images are then null.
     */
    public final void dispose() {
        this.bgImage.a();
        this.bgImage = null;
        this.confirmImage.a();
        this.confirmImage = null;
        this.enterImage.a();
        this.enterImage = null;
        this.effect = null;
        System.gc();
    }

    public final void onPointerUp(final int x, final int y) {
        if (this.nameInput == null) {
            // Closing needs both the press and the release outside the panel; a press outside
            // followed by a release inside falls to the else branch.
            if (this.closeRequested && (x < 120 || x > 670 || y < 40 || y > 410)) {
                this.effect.release();
            }
            else {
                // The rename dialog opens only if both the press and the release land on the enter
                // button.
                if (this.selectedIndex == 100 && x > 510 && x < this.enterImage.c() + 510 && y > 83 && y < this.enterImage.d() + 83) {
                    this.nameInput = new EnterDialog(this.confirmImage);
                }
                else {
                    for (int i = 0, itemCount = this.avatars.length; i < itemCount; ++i) {
                        if (this.selectedIndex == i + 1 && x > (this.cellWidth + 7) * (i % 5) + 175 && x < (this.cellWidth + 7) * (i % 5) + 175 + this.cellWidth && y > i / 5 * (this.cellHeight + 2) + 220 && y < i / 5 * (this.cellHeight + 2) + 220 + this.cellHeight) {
                            // The saved index is the cell index, selectedIndex minus its +1
                            // offset. The early return skips the reset below, so the selection
                            // stays set while the tween closes.
                            GameState.comboStreak = this.selectedIndex - 1;
                            PrefsHelper.saveInt("touxiang", GameState.comboStreak);
                            this.effect.release();
                            return;
                        }
                    }
                }
                // Reached when the release misses the pressed target, which cancels the press.
                this.closeRequested = false;
                this.selectedIndex = 0;
            }
        }
        else {
            this.nameInput.onRelease(x, y);
            if (this.nameInput.isFirstChosen()) {
                // On a successful spend the dialog is closed, the player name is set to a fixed
                // string and BackToMenuTask is handed to loon.b.x.b. On failure the dialog's
                // choice is reset so it stays open, and VaveScene.sceneState is set to 7.
                if (GameHelper.spendCurrency(0, 999)) {
                    this.finished = true;
                    this.nameInput.dispose();
                    this.nameInput = null;
                    GameState.playerName = "玩家";
                    loon.b.x.b(new BackToMenuTask(this));
                }
                else {
                    this.nameInput.resetChoice();
                    VaveScene.sceneState = 7;
                }
            }
            else if (this.nameInput.isSecondChosen()) {
                // The second choice closes the dialog without charging anything.
                this.nameInput.dispose();
                this.nameInput = null;
            }
        }
    }
}
