/*
 * Shows the card for a newly unlocked unit slot. The constructor picks its images from the
 * one-based level, works out next-level attack and defense once through Formulas, and starts a
 * music cue. draw is called every frame: it reads the slot's current values from GameState for the
 * left column and uses the stored next-level values for the right column. hide stops the spark
 * effect from advancing. dispose tears down the images the constructor created and the spark
 * effect, but not the background, which the caller passes in.
 */
package app.valmefen;

import app.enemy.CourierAnimation;
import app.game.Formulas;
import app.game.GameState;
import app.game.SoundManager;

import loon.b.c.c_2;

public final class NpcCard {
    private CourierAnimation sparkEffect;
    private loon.b.c.d.v bloodImage;
    private loon.b.c.d.v shadowImage;
    private loon.b.c.d.v armImage;
    private loon.b.c.d.v background;
    private loon.b.c.d.v textImage;
    private int attack;
    private int defense;
    private int cardX;
    private int cardY;
    /**
     * Counts draw calls, so the spark effect starts only after the first 15 frames.
     */
    private int animTick;
    private int index;
    private boolean hidden;

    public NpcCard(loon.b.c.d.v background, int level) {
        this.background = background;
        this.cardX = 130;
        this.cardY = 70;
        this.sparkEffect = new CourierAnimation();
        // index is zero-based: level 1 becomes index 0 and loads "textzi (1).png". The same index
        // reads the GameState arrays, so level must be at least 1.
        this.index = level - 1;
        this.textImage = new loon.b.c.d.v("assets/Vave/MHVave/textzi (" + (this.index + 1) + ").png");
        this.armImage = new loon.b.c.d.v("assets/Vave/MHVave/wuqi.png");
        this.bloodImage = new loon.b.c.d.v("assets/Vave/MHVave/xue.png");
        this.shadowImage = new loon.b.c.d.v("assets/Vave/yinying.png");
        // The spark sits at a fixed offset from the card origin, which gives (228, 330) for the
        // origin (130, 70). index+1 is passed as its third argument.
        this.sparkEffect.setPose(this.cardX + 98, this.cardY + 260, this.index + 1);
        // Both values are computed once here, so the right-hand column stays fixed while the card
        // is open.
        this.attack = Formulas.getNextUnitRange(this.index);
        this.defense = Formulas.getNextUnitDamage(this.index);
        SoundManager.playMusic("newnpc.ogg");
    }

    public final void hide() {
        this.hidden = true;
    }

    public final void draw(loon.b.c.d.i g) {
        ++this.animTick;
        g.a(this.background, this.cardX, this.cardY);
        g.a(this.textImage, this.cardX + 210, this.cardY + 30);
        g.a(this.shadowImage, this.cardX + 60, this.cardY + 250);
        // The spark is skipped for the first 15 frames and again once hide() has set hidden.
        if (this.animTick > 15 && !this.hidden) {
            this.sparkEffect.update();
            this.sparkEffect.draw(g);
        }
        g.a(this.armImage, this.cardX + 220, this.cardY + 218);
        g.a(this.bloodImage, this.cardX + 220, this.cardY + 250);
        g.a(loon.b.c.h.a(18));
        // The current level and the next one appear side by side. For example, a tower level of 3
        // shows "Lv3      Lv4".
        g.a("Lv" + GameState.towerLevels[this.index] + "      Lv" + (GameState.towerLevels[this.index] + 1), this.cardX + 270, this.cardY + 207, c_2.C);
        g.a(loon.b.c.h.a(16));
        g.a(">>>", this.cardX + 325, this.cardY + 240, c_2.w);
        g.a(">>>", this.cardX + 325, this.cardY + 270, c_2.w);
        // Slot 5 shows its cost and defense as percentages, and every other slot shows plain
        // numbers.
        if (this.index != 5) {
            g.a("" + GameState.slotCosts[this.index], this.cardX + 270, this.cardY + 240, c_2.w);
            g.a("" + this.defense, this.cardX + 370, this.cardY + 240, c_2.w);
        } else {
            g.a(GameState.slotCosts[this.index] + "%", this.cardX + 270, this.cardY + 240, c_2.w);
            g.a(this.defense + "%", this.cardX + 370, this.cardY + 240, c_2.w);
        }
        // The lower row pairs the current slotStates value with the next attack value, and the
        // upper row pairs slotCosts with defense.
        g.a("" + GameState.slotStates[this.index], this.cardX + 270, this.cardY + 270, c_2.w);
        g.a("" + this.attack, this.cardX + 370, this.cardY + 270, c_2.w);
        g.s();
    }

    public final void dispose() {
        this.textImage.a();
        this.textImage = null;
        this.armImage.a();
        this.armImage = null;
        this.bloodImage.a();
        this.bloodImage = null;
        this.shadowImage.a();
        this.shadowImage = null;
        this.sparkEffect.dispose();
        System.gc();
    }
}
