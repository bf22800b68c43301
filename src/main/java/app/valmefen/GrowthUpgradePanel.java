/*
 * Shows and buys level-ups for one of four growth upgrades, picked by StageSelect.state (1..4)
 * when load runs. load selects the slot, loads its images and precomputes the cost and next-level
 * value. draw renders current against next value, the buy button and bonus icons, onPointerMove
 * arms the button or an outside close, and onPointerUp buys or closes. Levels live in
 * GameState.waveCounts, cap at 10 and are saved under "mychenglv". release frees the per-slot
 * images only after the tween finishes and sets StageSelect.state to 0, so load must run again
 * before the next use.
 */
package app.valmefen;

import app.game.BounceTween;
import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SoundManager;

import loon.b.c.c_2;

public final class GrowthUpgradePanel
{
    private boolean buttonPressed;
    private loon.b.c.d.v titleImage;
    private loon.b.c.d.v chengImage;
    private loon.b.c.d.v panelBg;
    private loon.b.c.d.v coinIcon;
    private loon.b.c.d.v levelIcon;
    private int originX;
    private int originY;
    private int[] costs;
    private int selectedIndex;
    private int cost;
    private int speedValue;
    private int priceValue;
    private ScalableSprite button;
    private BounceTween effect;
    private boolean outsideClick;
    private int timer;
    private loon.b.c.d.v weaponIcon;
    private loon.b.c.d.v heartIcon;

    public GrowthUpgradePanel(final loon.b.c.d.v bgImage, final ScalableSprite sprBtn, final loon.b.c.d.v icCoin, final loon.b.c.d.v icLevel) {
        // Price multiplier for each slot, indexed like selectedIndex; it scales the quadratic
        // level term of cost.
        this.costs = new int[] { 50, 60, 50, 60 };
        this.panelBg = bgImage;
        this.button = sprBtn;
        this.coinIcon = icCoin;
        this.levelIcon = icLevel;
        this.originX = 140;
        this.originY = 80;
        this.effect = new BounceTween();
    }

    public final void load() {
        // StageSelect.state is 1-based and must be 1..4, because costs and the switch below cover
        // exactly four slots.
        this.selectedIndex = StageSelect.state - 1;
        this.titleImage = new loon.b.c.d.v("assets/Vave/MKVave/titlex (" + StageSelect.state + ").png");
        this.chengImage = new loon.b.c.d.v("assets/Vave/MKVave/cheng (" + StageSelect.state + ").png");
        this.weaponIcon = new loon.b.c.d.v("assets/Vave/MHVave/wuqi.png");
        this.heartIcon = new loon.b.c.d.v("assets/Vave/MHVave/xue.png");
        // upgrade cost grows quadratically with the current level
        this.cost = (GameState.waveCounts[this.selectedIndex] * (GameState.waveCounts[this.selectedIndex] + 5) * 6 + 53) * this.costs[this.selectedIndex];
        // Slots 0 and 3 preview through speedValue and slots 1 and 2 through priceValue; either
        // way, the field holds what the next level would give.
        switch (this.selectedIndex) {
            case 0: {
                this.speedValue = Formulas.getNextMoneyRefund();
                break;
            }
            case 1: {
                this.priceValue = Formulas.getNextSecondaryValue();
                break;
            }
            case 2: {
                this.priceValue = Formulas.getNextThirdRefund();
                break;
            }
            case 3: {
                // Slot 3 is a percentage at 5 per level, so level 4 previews 20.
                this.speedValue = GameState.waveCounts[3] * 5;
                break;
            }
        }
    }

    public final void onPointerMove(final int x, final int y) {
        // The button arms only at a nonzero level, so a slot at level 0 cannot be bought from this
        // panel.
        if (GameState.waveCounts[this.selectedIndex] != 0 && x > this.button.getX() && x < this.button.getX() + this.button.getWidth() && y > this.button.getY() && y < this.button.getY() + this.button.getHeight()) {
            this.buttonPressed = true;
        }
        // outsideClick records a move outside the panel bounds, originX/originY plus panelBg's c()
        // and d(); onPointerUp closes only if the release is outside as well.
        if (x < this.originX || x > this.originX + this.panelBg.c() || y < this.originY || y > this.originY + this.panelBg.d()) {
            this.outsideClick = true;
        }
    }

    public final void draw(final loon.b.c.d.i g) {
        // Any exception while drawing is swallowed and the frame simply ends early.
        try {
            // The first call after construction or release returns without drawing, so the panel
            // first appears on the second frame.
            ++this.timer;
            if (this.timer <= 1) {
                return;
            }
            this.effect.drawFrame(g);
            g.a(this.panelBg, this.originX, this.originY);
            g.a(this.chengImage, this.originX + 20, this.originY + 60);
            g.a(this.titleImage, this.originX + 210, this.originY + 30);
            g.a(loon.b.c.h.a(18));
            // The button shows only for levels 1..9, through drawScaled(g, 2.0f, 1.0f) while armed
            // and draw otherwise.
            if (GameState.waveCounts[this.selectedIndex] > 0 && GameState.waveCounts[this.selectedIndex] < 10) {
                if (this.buttonPressed) {
                    this.button.drawScaled(g, 2.0f, 1.0f);
                }
                else {
                    this.button.draw(g);
                }
            }
            // Below the cap each slot shows its current GameState stat next to the precomputed
            // preview. At level 10 only the current stat appears, under "LV Max".
            if (GameState.waveCounts[this.selectedIndex] < 10) {
                g.a("LV" + GameState.waveCounts[this.selectedIndex] + "      LV" + (GameState.waveCounts[this.selectedIndex] + 1), this.originX + 270, this.originY + 180, c_2.v);
                g.a(loon.b.c.h.a(16));
                g.a(">>>", this.originX + 325, this.originY + 210, c_2.w);
                switch (this.selectedIndex) {
                    case 0: {
                        g.a(this.heartIcon, this.originX + 220, this.originY + 188);
                        g.a(new StringBuilder().append(GameState.timerTicks).toString(), this.originX + 270, this.originY + 210, c_2.w);
                        g.a(new StringBuilder().append(this.speedValue).toString(), this.originX + 370, this.originY + 210, c_2.w);
                        break;
                    }
                    case 1: {
                        g.a(this.weaponIcon, this.originX + 220, this.originY + 188);
                        g.a(new StringBuilder().append(GameState.comboCount).toString(), this.originX + 270, this.originY + 210, c_2.w);
                        g.a(new StringBuilder().append(this.priceValue).toString(), this.originX + 370, this.originY + 210, c_2.w);
                        break;
                    }
                    case 2: {
                        g.a(this.weaponIcon, this.originX + 220, this.originY + 188);
                        g.a(new StringBuilder().append(GameState.shieldCount).toString(), this.originX + 270, this.originY + 210, c_2.w);
                        g.a(new StringBuilder().append(this.priceValue).toString(), this.originX + 370, this.originY + 210, c_2.w);
                        break;
                    }
                    case 3: {
                        g.a("\u52a0\u901f: " + this.speedValue + "%", this.originX + 220, this.originY + 210, c_2.w);
                        // The next percentage is speedValue + 5, matching the 5-per-level rule in
                        // load.
                        g.a(new StringBuilder().append(this.speedValue + 5).append("%").toString(), this.originX + 370, this.originY + 210, c_2.w);
                        break;
                    }
                }
                // Cost digits appear only once the tween's scale reaches 0.95, so they stay hidden
                // during the opening animation.
                if (GameState.waveCounts[this.selectedIndex] != 0 && this.effect.getScale() >= 0.95) {
                    GameHelper.drawNumberSpaced(g, this.coinIcon, this.cost, this.button.getX() + 38, this.button.getY() + 58, 3);
                }
            }
            else {
                g.a("LV Max", this.originX + 290, this.originY + 180, c_2.w);
                g.a(loon.b.c.h.a(16));
                switch (this.selectedIndex) {
                    case 0: {
                        g.a(this.heartIcon, this.originX + 220, this.originY + 178);
                        g.a(new StringBuilder().append(GameState.timerTicks).toString(), this.originX + 290, this.originY + 200, c_2.w);
                        break;
                    }
                    case 1: {
                        g.a(this.weaponIcon, this.originX + 220, this.originY + 178);
                        g.a(new StringBuilder().append(GameState.comboCount).toString(), this.originX + 290, this.originY + 200, c_2.w);
                        break;
                    }
                    case 2: {
                        g.a(this.weaponIcon, this.originX + 220, this.originY + 178);
                        g.a(new StringBuilder().append(GameState.shieldCount).toString(), this.originX + 290, this.originY + 200, c_2.w);
                        break;
                    }
                    case 3: {
                        g.a("\u52a0\u901f:" + this.speedValue + "%", this.originX + 280, this.originY + 200, c_2.w);
                        break;
                    }
                }
            }
            g.h();
            g.s();
            // Draws bonusLevels + 1 icons, each c() + 1 pixels apart; a bonus level of 2 gives
            // three icons at offsets 45, 45 + (w + 1) and 45 + 2(w + 1).
            for (int i = 0; i <= GameState.bonusLevels[this.selectedIndex]; ++i) {
                g.a(this.levelIcon, this.originX + 45 + (this.levelIcon.c() + 1) * i, this.originY + 220);
            }
            this.effect.drawStill(g);
        }
        catch (Exception ex) {}
    }

    public final void release() {
        // Does nothing until the close tween has finished. It then frees the images from load,
        // clears StageSelect.state, and resets timer and tween for the next opening.
        if (this.effect.isFinished()) {
            this.chengImage.a();
            this.chengImage = null;
            this.titleImage.a();
            this.titleImage = null;
            this.weaponIcon.a();
            this.weaponIcon = null;
            this.heartIcon.a();
            this.heartIcon = null;
            System.gc();
            StageSelect.state = 0;
            this.timer = 0;
            this.effect.reset();
        }
    }

    public final void onPointerUp(final int x, final int y) {
        // A purchase needs an armed press, a release on the button and a level below 10.
        if (this.buttonPressed && x > this.button.getX() && x < this.button.getX() + this.button.getWidth() && y > this.button.getY() && y < this.button.getY() + this.button.getHeight() && GameState.waveCounts[this.selectedIndex] < 10) {
            // spendCurrency(cost, 0) decides whether the purchase goes through; on failure no
            // state changes, but the sound below still plays.
            if (GameHelper.spendCurrency(this.cost, 0)) {
                final int[] levels = GameState.waveCounts;
                final int selectedIndex = this.selectedIndex;
                // The level rises first, so the saved value, the Formulas preview calls and the
                // recomputed cost all see the new level.
                ++levels[selectedIndex];
                PrefsHelper.saveIndexedInt("mychenglv", this.selectedIndex, GameState.waveCounts[this.selectedIndex]);
                switch (this.selectedIndex) {
                    case 0: {
                        // The previewed value becomes the live stat, and a new preview is fetched
                        // for the following level.
                        GameState.timerTicks = this.speedValue;
                        this.speedValue = Formulas.getNextMoneyRefund();
                        break;
                    }
                    case 1: {
                        GameState.comboCount = this.priceValue;
                        this.priceValue = Formulas.getNextSecondaryValue();
                        break;
                    }
                    case 2: {
                        GameState.shieldCount = this.priceValue;
                        this.priceValue = Formulas.getNextThirdRefund();
                        break;
                    }
                    case 3: {
                        // The rate grows by 1/500 per level and 10% per star.
                        GameState.speedMultiplier = Formulas.getFourthRate();
                        // The slot 3 preview is recomputed from the new level, so level 5 gives
                        // 25.
                        this.speedValue = GameState.waveCounts[3] * 5;
                        break;
                    }
                }
                // Same formula as in load on the new level: slot 1 at level 2 costs (2*7*6 + 53) *
                // 60 = 137 * 60 = 8220.
                this.cost = (GameState.waveCounts[this.selectedIndex] * (GameState.waveCounts[this.selectedIndex] + 5) * 6 + 53) * this.costs[this.selectedIndex];
            }
            SoundManager.playSoundVolume("enter0.ogg", 1.0f);
        }
        // The arm and outside flags are cleared on every release, so each gesture must re-arm
        // through onPointerMove.
        this.buttonPressed = false;
        // Closing needs both an earlier move and this release outside the panel.
        if (this.outsideClick && (x < this.originX || x > this.originX + this.panelBg.c() || y < this.originY || y > this.originY + this.panelBg.d())) {
            this.effect.release();
            SoundManager.playSoundVolume("enter0.ogg", 1.0f);
        }
        this.outsideClick = false;
    }
}
