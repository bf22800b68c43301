/*
 * Runs once as a Runnable: it marks the "donghua" flag, writes fixed numbers into GameState fields
 * and arrays, and derives further entries from Formulas, StatCalculator and the SkillTable base
 * tables. Some derived values read fields assigned earlier in the same run, so the order of
 * assignments matters. isPausedGame is set just before the scene change is requested.
 */
package app.scene;

import app.game.Formulas;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.StatCalculator;

import com.norvero.two.dimension.MainGame;

// Presets the game state once the opening has finished, then switches to scene 5.
final class GameConfigLoader implements Runnable {
    final OpeningScene scene;

    GameConfigLoader(OpeningScene scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        PrefsHelper.markFlag("donghua");
        GameState.timerTicks = 40000;
        GameState.shots = 99;
        GameState.roundNumber = 12;
        GameState.hits = 65000;
        GameState.bulletCount = 2000;
        GameState.enemyCount = 3500;
        GameState.baseScore = 5500;
        GameState.lives = 54;
        GameState.speedMultiplier = 0.058F;
        GameState.stageStars[0] = 7;
        GameState.stageStars[1] = 9;
        GameState.stageStars[2] = 6;
        GameState.stageStars[3] = 8;
        GameState.stageStars[4] = 11;
        for (int i = 0; i < 5; i++) {
            // Stage stars 7, 9, 6, 8 and 11 map to slots 6, 8, 5, 7 and 10. Those slots get tower
            // levels 8 down to 4 and tower stars 6 down to 2, and their range and cost come from
            // Formulas for the same slot.
            int slot = GameState.stageStars[i] - 1;
            GameState.towerLevels[slot] = 8 - i;
            GameState.towerStars[slot] = 6 - i;
            GameState.slotStates[slot] = Formulas.getUnitRange(slot);
            GameState.slotCosts[slot] = Formulas.getUnitDamage(slot);
        }
        GameState.equipLevels[0] = 10;
        SkillTable.statValues[9] = StatCalculator.computeStats(9, 8);
        GameState.equipLevels[1] = 11;
        SkillTable.statValues[10] = StatCalculator.computeStats(10, 8);
        GameState.equipLevels[2] = 12;
        SkillTable.statValues[11] = StatCalculator.computeStats(11, 7);
        for (int i = 0; i < GameState.unitCounts.length; i++) {
            if ((i == 15) || (i == 13)) { // 特殊兵种加成倍率
                // Uses the lives value of 54 set above. For indices 13 and 15 the count factor is
                // 54/3 + 1 = 19 and the level factor is about 16.4; other indices get 11.8 and
                // about 8.7. Both are scaled by stage*0.5 + 1 and truncated by the int cast.
                GameState.unitCounts[i] = (int) (SkillTable.baseUnitCounts[i]
                        * (GameState.lives / 3.0F + 1.0F) * (GameState.stage * 0.5F + 1.0F));
                GameState.unitLevels[i] = (int) (SkillTable.baseUnitLevels[i]
                        * (GameState.lives / 3.5F + 1.0F) * (GameState.stage * 0.5F + 1.0F));
            } else {
                GameState.unitCounts[i] = (int) (SkillTable.baseUnitCounts[i]
                        * (GameState.lives / 5.0F + 1.0F) * (GameState.stage * 0.5F + 1.0F));
                GameState.unitLevels[i] = (int) (SkillTable.baseUnitLevels[i]
                        * (GameState.lives / 7.0F + 1.0F) * (GameState.stage * 0.5F + 1.0F));
            }
        }
        GameState.waveCounts[1] = 7;
        GameState.waveCounts[2] = 6;
        GameState.comboCount = Formulas.getSecondaryValue();

        GameState.shieldCount = Formulas.getThirdRefund();
        GameState.isPausedGame = true;
        MainGame.instance.changeScene(5);
    }
}
