/*
 * Shows the level-up card for one of the four waveCounts upgrades. The constructor loads images
 * chosen by the one-based level and computes the next-level value once, from Formulas or, for the
 * fourth upgrade, from waveCounts. draw shows the current level and value beside the next ones
 * every frame. dispose handles the four images loaded here and leaves the shared background to the
 * caller.
 */
package app.valmefen;

import app.game.Formulas;
import app.game.GameState;
import app.game.SoundManager;

import loon.b.c.c_2;

public final class UpgradeCard {
    private loon.b.c.d.v background;
    private loon.b.c.d.v chengImage;
    private loon.b.c.d.v titleImage;
    private int cardX;
    private int cardY;
    private loon.b.c.d.v wuqiImage;
    private loon.b.c.d.v xueImage;
    /**
     * Holds the next value for index 0 and the current percentage for index 3. attackValue serves
     * indexes 1 and 2, so each index uses only one of the two fields.
     */
    private int speedBonus;
    private int attackValue;
    private int index;

    public UpgradeCard(loon.b.c.d.v background, int level){
        this.background = background;
        this.cardX = 130;
        this.cardY = 70;
        // index runs from 0 to 3, and level 1 loads "titlex (1).png" and "cheng (1).png".
        this.index = level - 1;
        this.titleImage = new loon.b.c.d.v("assets/Vave/MKVave/titlex (" + (this.index + 1) + ").png");
        this.chengImage = new loon.b.c.d.v("assets/Vave/MKVave/cheng (" + (this.index + 1) + ").png");
        this.wuqiImage = new loon.b.c.d.v("assets/Vave/MHVave/wuqi.png");
        this.xueImage = new loon.b.c.d.v("assets/Vave/MHVave/xue.png");
        switch (this.index) {
            case 0: {
                this.speedBonus = Formulas.getNextMoneyRefund();
                break;
            }
            case 3: {
                // The fourth upgrade gives 5 per level. For example, waveCounts[3] = 2 stores 10,
                // which draw shows as 10% beside 15%.
                this.speedBonus = GameState.waveCounts[3] * 5;
                break;
            }
            case 1: {
                this.attackValue = Formulas.getNextSecondaryValue();
                break;
            }
            case 2: {
                this.attackValue = Formulas.getNextThirdRefund();
                break;
            }
        }
        SoundManager.playMusic("newnpc.ogg");
    }

    public final void dispose() {
        this.chengImage.a();
        this.chengImage = null;
        this.titleImage.a();
        this.titleImage = null;
        this.wuqiImage.a();
        this.wuqiImage = null;
        this.xueImage.a();
        this.xueImage = null;
        System.gc();
    }

    public final void draw(loon.b.c.d.i g) {
        g.a(this.background, this.cardX, this.cardY);
        g.a(this.chengImage, this.cardX + 20, this.cardY + 60);
        g.a(this.titleImage, this.cardX + 210, this.cardY + 30);
        g.a(loon.b.c.h.a(18));
        // Shows the current level beside the next, for example "LV2      LV3".
        g.a("LV" + GameState.waveCounts[this.index] + "      LV" + (GameState.waveCounts[this.index] + 1), this.cardX + 270, this.cardY + 210, c_2.C);
        g.a(loon.b.c.h.a(16));
        g.a(">>>", this.cardX + 325, this.cardY + 240, c_2.w);
        // Indexes 0–2 pair the GameState value set at unlock (timerTicks, comboCount, shieldCount)
        // with its next value. Index 3 has no icon and shows percentages.
        switch (this.index) {
            case 0: {
                g.a(this.xueImage, this.cardX + 220, this.cardY + 218);
                g.a("" + GameState.timerTicks, this.cardX + 270, this.cardY + 240, c_2.w);
                g.a("" + this.speedBonus, this.cardX + 370, this.cardY + 240, c_2.w);
                break;
            }
            case 1: {
                g.a(this.wuqiImage, this.cardX + 220, this.cardY + 218);
                g.a("" + GameState.comboCount, this.cardX + 270, this.cardY + 240, c_2.w);
                g.a("" + this.attackValue, this.cardX + 370, this.cardY + 240, c_2.w);
                break;
            }
            case 2: {
                g.a(this.wuqiImage, this.cardX + 220, this.cardY + 218);
                g.a("" + GameState.shieldCount, this.cardX + 270, this.cardY + 240, c_2.w);
                g.a("" + this.attackValue, this.cardX + 370, this.cardY + 240, c_2.w);
                break;
            }
            case 3: {
                g.a("加速: " + this.speedBonus + "%", this.cardX + 220, this.cardY + 240, c_2.w);
                // The int addition happens before string concatenation, so a speedBonus of 10
                // prints "15%" rather than "105%".
                g.a(this.speedBonus + 5 + "%", this.cardX + 370, this.cardY + 240, c_2.w);
                break;
            }
        }
        g.h();
        g.s();
    }
}
