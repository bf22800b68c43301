/*
 * Shows and buys level-ups for one of eleven NPC units, picked by LevelSelectScreen.mode (1..11)
 * when load runs. The constructor loads the shared portraits, icons and a CourierAnimation. load
 * selects the unit's title, badge, cost and the next values from Formulas.getNextUnitRange and
 * getNextUnitDamage. update drives the courier, the frame counter and closing, draw renders the
 * panel, and the pointer methods arm, buy or close. Levels are kept in GameState.towerLevels,
 * capped at 10 and saved under "mynpclv". A purchase also copies the previews into
 * GameState.slotStates and slotCosts and moves the unit's portrait index in slotLevels.
 */
package app.valmefen;

import app.enemy.CourierAnimation;
import app.game.BounceTween;
import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;

public final class NpcUpgradePanel
{
    private boolean buttonPressed;
    private loon.b.c.d.v titleImage;
    private loon.b.c.d.v[] npcImages;
    private loon.b.c.d.v badgeImage;
    private loon.b.c.d.v panelBg;
    private loon.b.c.d.v coinIcon;
    private loon.b.c.d.v levelIcon;
    private int originX;
    private int originY;
    private int badgeX;
    private int badgeY;
    private int[] baseCosts;
    private int cost;
    private int selectedIndex;
    private ScalableSprite button;
    private loon.b.c.d.v shadowImage;
    private BounceTween effect;
    private int timer;
    private boolean outsideClick;
    private CourierAnimation courier;
    private loon.b.c.d.v weaponIcon;
    private loon.b.c.d.v heartIcon;
    private int attrValue;
    private int attrBonus;

    public NpcUpgradePanel(final loon.b.c.d.v bgImage, final ScalableSprite sprBtn, final loon.b.c.d.v icCoin, final loon.b.c.d.v icLevel) {
        // Five portraits, npc_se0 to npc_se4, chosen by GameState.slotLevels for the current unit.
        this.npcImages = new loon.b.c.d.v[5];
        // Price multiplier for each unit, indexed like selectedIndex; its eleven entries match the
        // cases handled in load.
        this.baseCosts = new int[] { 10, 20, 25, 70, 35, 90, 30, 60, 50, 50, 180 };
        this.panelBg = bgImage;
        this.button = sprBtn;
        this.coinIcon = icCoin;
        this.levelIcon = icLevel;
        this.originX = 140;
        this.originY = 80;
        this.courier = new CourierAnimation();
        for (int i = 0; i < 5; ++i) {
            this.npcImages[i] = new loon.b.c.d.v("assets/Vave/npc_se" + i + ".png");
        }
        this.weaponIcon = new loon.b.c.d.v("assets/Vave/MHVave/wuqi.png");
        this.heartIcon = new loon.b.c.d.v("assets/Vave/MHVave/xue.png");
        // Portrait position, also used as the hit box that toggles the courier.
        this.badgeX = this.originX + 25;
        this.badgeY = this.originY + 20;
        this.shadowImage = new loon.b.c.d.v("assets/Vave/yinying.png");
        this.effect = new BounceTween();
    }

    public final void load() {
        this.selectedIndex = LevelSelectScreen.mode - 1;
        this.titleImage = new loon.b.c.d.v("assets/Vave/MHVave/textzi (" + LevelSelectScreen.mode + ").png");
        // Each unit maps to one of four badge images: units 3 and 10 share image 2, unit 7 uses
        // image 3, unit 5 uses image 4, and the rest use image 1.
        switch (this.selectedIndex) {
            case 3:
            case 10: {
                this.badgeImage = new loon.b.c.d.v("assets/Vave/MHVave/biaozhi (2).png");
                break;
            }
            case 7: {
                this.badgeImage = new loon.b.c.d.v("assets/Vave/MHVave/biaozhi (3).png");
                break;
            }
            case 5: {
                this.badgeImage = new loon.b.c.d.v("assets/Vave/MHVave/biaozhi (4).png");
                break;
            }
            case 0:
            case 1:
            case 2:
            case 4:
            case 6:
            case 8:
            case 9: {
                this.badgeImage = new loon.b.c.d.v("assets/Vave/MHVave/biaozhi (1).png");
                break;
            }
        }
        // The courier gets a point inside the panel plus the 1-based mode value.
        this.courier.setPose(this.originX + 108, this.originY + 230, LevelSelectScreen.mode);
        // upgrade cost grows quadratically with the current level
        this.cost = (GameState.towerLevels[this.selectedIndex] * (GameState.towerLevels[this.selectedIndex] + 5) * 6 + 53) * this.baseCosts[this.selectedIndex];
        // attrValue and attrBonus hold what the next level would grant; they reach GameState only
        // on purchase.
        this.attrValue = Formulas.getNextUnitRange(this.selectedIndex);
        this.attrBonus = Formulas.getNextUnitDamage(this.selectedIndex);
    }

    public final void onPointerMove(final int x, final int y) {
        if (GameState.towerLevels[this.selectedIndex] != 0 && x > this.button.getX() && x < this.button.getX() + this.button.getWidth() && y > this.button.getY() && y < this.button.getY() + this.button.getHeight()) {
            this.buttonPressed = true;
        }
        if (x < this.originX || x > this.originX + this.panelBg.c() || y < this.originY || y > this.originY + this.panelBg.d()) {
            this.outsideClick = true;
        }
        // Every move event over the portrait flips the courier's visibility, so a drag across it
        // can toggle several times.
        if (x > this.badgeX && x < this.badgeX + this.npcImages[GameState.slotLevels[this.selectedIndex]].c() && y > this.badgeY && y < this.badgeY + this.npcImages[GameState.slotLevels[this.selectedIndex]].d()) {
            this.courier.setVisible(!this.courier.isVisible());
        }
    }

    public final void draw(final loon.b.c.d.i g) {
        try {
            // timer is advanced in update, not here, so nothing is drawn until update has run
            // twice since the last reset.
            if (this.timer <= 1) {
                return;
            }
            this.effect.drawFrame(g);
            g.a(this.panelBg, this.originX, this.originY);
            g.a(this.npcImages[GameState.slotLevels[this.selectedIndex]], this.badgeX, this.badgeY);
            g.a(this.titleImage, this.originX + 210, this.originY + 30);
            g.a(this.shadowImage, this.originX + 70, this.originY + 220);
            // The courier is drawn only once the tween scale reaches 0.95.
            if (this.effect.getScale() >= 0.95) {
                this.courier.draw(g);
            }
            g.a(this.badgeImage, this.originX + 150, this.originY + 15);
            g.a(this.weaponIcon, this.originX + 220, this.originY + 178);
            g.a(this.heartIcon, this.originX + 220, this.originY + 210);
            if (GameState.towerLevels[this.selectedIndex] > 0 && GameState.towerLevels[this.selectedIndex] < 10) {
                if (this.buttonPressed) {
                    this.button.drawScaled(g, 2.0f, 1.0f);
                }
                else {
                    this.button.draw(g);
                }
            }
            g.a(loon.b.c.h.a(18));
            if (GameState.towerLevels[this.selectedIndex] < 10) {
                g.a("Lv" + GameState.towerLevels[this.selectedIndex] + "      Lv" + (GameState.towerLevels[this.selectedIndex] + 1), this.originX + 270, this.originY + 167, c_2.v);
                g.a(loon.b.c.h.a(16));
                g.a(">>>", this.originX + 325, this.originY + 200, c_2.w);
                g.a(">>>", this.originX + 325, this.originY + 230, c_2.w);
                // Unit 5's values carry a percent sign; every other unit shows plain numbers.
                if (this.selectedIndex != 5) {
                    g.a(new StringBuilder().append(GameState.slotCosts[this.selectedIndex]).toString(), this.originX + 270, this.originY + 200, c_2.w);
                    g.a(new StringBuilder().append(this.attrBonus).toString(), this.originX + 370, this.originY + 200, c_2.w);
                }
                else {
                    g.a(new StringBuilder().append(GameState.slotCosts[this.selectedIndex]).append("%").toString(), this.originX + 270, this.originY + 200, c_2.w);
                    g.a(new StringBuilder().append(this.attrBonus).append("%").toString(), this.originX + 370, this.originY + 200, c_2.w);
                }
                // The second row pairs slotStates, which a purchase sets from attrValue, with the
                // attrValue preview.
                g.a(new StringBuilder().append(GameState.slotStates[this.selectedIndex]).toString(), this.originX + 270, this.originY + 230, c_2.w);
                g.a(new StringBuilder().append(this.attrValue).toString(), this.originX + 370, this.originY + 230, c_2.w);
                if (GameState.towerLevels[this.selectedIndex] != 0 && this.effect.getScale() >= 0.95) {
                    GameHelper.drawNumberSpaced(g, this.coinIcon, this.cost, this.button.getX() + 38, this.button.getY() + 58, 3);
                }
            }
            else {
                g.a("LV Max", this.originX + 290, this.originY + 167, c_2.w);
                g.a(loon.b.c.h.a(16));
                if (this.selectedIndex != 5) {
                    g.a(" " + GameState.slotCosts[this.selectedIndex], this.originX + 280, this.originY + 200, c_2.w);
                }
                else {
                    g.a(new StringBuilder().append(GameState.slotCosts[this.selectedIndex]).append("%").toString(), this.originX + 290, this.originY + 200, c_2.w);
                }
                g.a(" " + GameState.slotStates[this.selectedIndex], this.originX + 280, this.originY + 230, c_2.w);
            }
            g.s();
            // Draws towerStars + 1 icons in a row, each c() + 1 pixels apart.
            for (int i = 0; i <= GameState.towerStars[this.selectedIndex]; ++i) {
                g.a(this.levelIcon, this.originX + 45 + (this.levelIcon.c() + 1) * i, this.originY + 220);
            }
            this.effect.drawStill(g);
        }
        catch (Exception e) {
            return;
        }
    }

    public final void release() {
        // Frees the constructor's portraits, icons and shadow, plus the title and badge if load
        // has run, then disposes the courier; the panel cannot be drawn again afterwards.
        for (int i = 0; i < 5; ++i) {
            this.npcImages[i].a();
            this.npcImages[i] = null;
        }
        if (this.titleImage != null) {
            this.titleImage.a();
            this.titleImage = null;
        }
        this.weaponIcon.a();
        this.weaponIcon = null;
        this.heartIcon.a();
        this.heartIcon = null;
        if (this.badgeImage != null) {
            this.badgeImage.a();
            this.badgeImage = null;
        }
        this.shadowImage.a();
        this.shadowImage = null;
        this.courier.dispose();
        System.gc();
    }

    public final void onPointerUp(final int x, final int y) {
        if (this.buttonPressed && x > this.button.getX() && x < this.button.getX() + this.button.getWidth() && y > this.button.getY() && y < this.button.getY() + this.button.getHeight() && GameState.towerLevels[this.selectedIndex] < 10) {
            // spendCurrency(cost, 0) decides whether the purchase goes through; a failure only
            // plays enter0.ogg.
            if (GameHelper.spendCurrency(this.cost, 0)) {
                final int[] levels = GameState.towerLevels;
                final int selectedIndex = this.selectedIndex;
                ++levels[selectedIndex];
                PrefsHelper.saveIndexedInt("mynpclv", this.selectedIndex, GameState.towerLevels[this.selectedIndex]);
                // Previews become the live stats before new previews are fetched, which happens
                // after the level increment above.
                GameState.slotStates[this.selectedIndex] = this.attrValue;
                GameState.slotCosts[this.selectedIndex] = this.attrBonus;
                this.attrValue = Formulas.getNextUnitRange(this.selectedIndex);
                this.attrBonus = Formulas.getNextUnitDamage(this.selectedIndex);
                // Recomputed on the new level: unit 0 at level 3 costs (3*8*6 + 53) * 10 = 197 *
                // 10 = 1970.
                this.cost = (GameState.towerLevels[this.selectedIndex] * (GameState.towerLevels[this.selectedIndex] + 5) * 6 + 53) * this.baseCosts[this.selectedIndex];
                // the portrait changes every six levels
                if (this.selectedIndex < 6) {
                    // Units 0-2 start at portrait 0 and units 3-5 at 1, units 6-9 at 2 and unit 10
                    // at 3, and each adds level / 6. Unit 4 at level 6 gets 1 + 1 = 2, and the
                    // highest result, unit 10 at level 10, is 4, the last of the five portraits.
                    GameState.slotLevels[this.selectedIndex] = (this.selectedIndex / 3 + (GameState.towerLevels[this.selectedIndex] / 6 + 0));
                }
                else {
                    GameState.slotLevels[this.selectedIndex] = (this.selectedIndex / 5 + 1 + (GameState.towerLevels[this.selectedIndex] / 6 + 0));
                }
                SoundManager.playSoundVolume("levelup.ogg", 1.0f);
            }
            else {
                SoundManager.playSoundVolume("enter0.ogg", 1.0f);
            }
        }
        this.buttonPressed = false;
        if (this.outsideClick && (x < this.originX || x > this.originX + this.panelBg.c() || y < this.originY || y > this.originY + this.panelBg.d())) {
            this.effect.release();
            SoundManager.playSoundVolume("enter0.ogg", 1.0f);
        }
        this.outsideClick = false;
    }

    /**
     * Advances the courier and the frame counter each tick. Once the close tween has finished it
     * clears LevelSelectScreen.mode and resets the timer and tween. It also adds tutorial step 4
     * when itemsOwned[4] is false and scoreY is -3.
     */
    public final void update() {
        this.courier.update();
        ++this.timer;
        if (this.effect.isFinished()) {
            LevelSelectScreen.mode = 0;
            this.timer = 0;
            this.effect.reset();
            if (!GameState.itemsOwned[4] && GameState.scoreY == -3) {
                MainGame.instance.addTutorialStep(4);
            }
        }
    }
}
