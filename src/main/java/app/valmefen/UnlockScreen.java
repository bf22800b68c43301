/*
 * Records a newly unlocked item and shows its popup. The constructor sets the item to level 1 in
 * GameState, saves it through PrefsHelper, and builds exactly one of NpcCard, UpgradeCard or
 * SkillPanel, depending on the level number. draw renders the BounceTween frame, that card and a
 * pulsing badge, and raises finished once the tween reports it is finished. A press and a release
 * both outside the card rectangle trigger the tween's release. dispose tears down the images and
 * the card, then may queue a tutorial step on MainGame depending on GameState.maxLevel.
 */
package app.valmefen;

import app.game.BounceTween;
import app.game.Formulas;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.StatCalculator;

import com.norvero.two.dimension.MainGame;

public final class UnlockScreen {
    private NpcCard npcCard;
    private UpgradeCard upgradeCard;
    private SkillPanel skillPanel;
    private boolean tappedOutside;
    private loon.b.c.d.v newBadgeImage;
    private loon.b.c.d.v backgroundImage;
    private int levelIndex;
    /**
     * Added to blinkPhase each frame. Its sign flips once the phase leaves 0–255, so the phase
     * swings between -15 and 270.
     */
    private int blinkStep = 15;
    private int blinkPhase;
    private BounceTween menu;
    private boolean finished;

    public UnlockScreen(int level){
        this.levelIndex = level;
        this.backgroundImage = new loon.b.c.d.v("assets/Vave/open/bg.jpg");
        this.newBadgeImage = new loon.b.c.d.v("assets/Vave/open/new.png");
        // Levels 1–11 are unit slots (index level-1). Levels 12–15 are the four waveCounts
        // upgrades (card levels 1–4). Level 16 and above are skills at index level-12, so 16 maps
        // to 4, which is why SkillPanel's extra lines start above 3.
        if (level < 16) {
            if (level < 12) {
                GameState.towerLevels[level - 1] = 1;
                PrefsHelper.saveIndexedInt("mynpclv", level - 1, 1);
                // The current values are stored before the card is built, so the card's left
                // column reads them. Its right column comes from Formulas' next-level values.
                GameState.slotStates[level - 1] = Formulas.getUnitRange(level - 1);
                GameState.slotCosts[level - 1] = Formulas.getUnitDamage(level - 1);
                this.npcCard = new NpcCard(this.backgroundImage, level);
            } else {
                GameState.waveCounts[level - 12] = 1;
                PrefsHelper.saveIndexedInt("mychenglv", level - 12, 1);
                // Each of the four upgrades seeds its own GameState value for level 1. This is the
                // value UpgradeCard then shows as the current one.
                switch (level) {
                    case 12: {
                        GameState.timerTicks = Formulas.getMoneyRefund();
                        break;
                    }
                    case 13: {
                        GameState.comboCount = Formulas.getSecondaryValue();
                        break;
                    }
                    case 14: {
                        GameState.shieldCount = Formulas.getThirdRefund();
                        break;
                    }
                    case 15: {
                        GameState.speedMultiplier = Formulas.getFourthRate();
                        break;
                    }
                }
                this.upgradeCard = new UpgradeCard(this.backgroundImage, level - 11);
            }
        } else {
            GameState.rewardCounts[level - 12] = 1;
            PrefsHelper.saveIndexedInt("jinenglv", level - 12, 1);
            // The skill's stats are recomputed for its new count of 1 before SkillPanel reads
            // them.
            SkillTable.statValues[level - 12] = StatCalculator.computeStats(level - 12, GameState.rewardCounts[level - 12]);
            this.skillPanel = new SkillPanel(this.backgroundImage, level - 12);
        }
        this.menu = new BounceTween();
    }

    public final void onPress(int x, int y) {
        // The rectangle 130–670 by 70–410 is the card area starting at the cards' origin (130,
        // 70).
        if (x < 130 || y < 70 || x > 670 || y > 410) {
            this.tappedOutside = true;
        }
    }

    public final boolean getFinished() {
        return this.finished;
    }

    public final void draw(loon.b.c.d.i g) {
        if (this.menu.isFinished()) {
            this.finished = true;
        }
        this.menu.drawFrame(g);
        if (this.npcCard != null) {
            this.npcCard.draw(g);
        }
        if (this.upgradeCard != null) {
            this.upgradeCard.draw(g);
        }
        if (this.skillPanel != null) {
            this.skillPanel.draw(g);
        }
        this.blinkPhase += this.blinkStep;
        if (this.blinkPhase > 255 || this.blinkPhase < 0) {
            this.blinkStep = -this.blinkStep;
        }
        g.b(this.blinkPhase);
        g.a(this.newBadgeImage, 540.0f, 60.0f);
        g.b(255);
        this.menu.drawStill(g);
    }

    public final void dispose() {
        this.newBadgeImage.a();
        this.newBadgeImage = null;
        this.backgroundImage.a();
        this.backgroundImage = null;
        if (this.npcCard != null) {
            this.npcCard.dispose();
            this.npcCard = null;
        }
        if (this.upgradeCard != null) {
            this.upgradeCard.dispose();
            this.upgradeCard = null;
        }
        if (this.skillPanel != null) {
            this.skillPanel.dispose();
            this.skillPanel = null;
        }
        this.menu = null;
        System.gc();
        // Runs after teardown. For maxLevel 1, 2 or 5 it queues a tutorial step, unless the
        // matching item or perk is already owned.
        switch (GameState.maxLevel) {
            case 1: {
                if (!GameState.itemsOwned[4]) {
                    MainGame.instance.addTutorialStep(2);
                    break;
                }
                break;
            }
            case 2: {
                if (!GameState.itemsOwned[14]) {
                    MainGame.instance.addTutorialStep(9);
                    break;
                }
                break;
            }
            case 5: {
                if (!GameState.perksOwned[14]) {
                    MainGame.instance.addTutorialStep(114);
                    break;
                }
                break;
            }
        }
    }

    public final void onRelease(int x, int y) {
        // The press and the release must both be outside the card, so a gesture that starts on the
        // card never closes it. The flag is cleared after every release.
        if (this.tappedOutside && (x < 130 || y < 70 || x > 670 || y > 410)) {
            this.menu.release();
            if (this.npcCard != null) {
                this.npcCard.hide();
            }
        }
        this.tappedOutside = false;
    }
}
