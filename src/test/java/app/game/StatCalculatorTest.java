/*
 * Checks that StatCalculator reproduces the upgrade formula when it loads stats, and that it adds
 * equipped items to the hero's stats. Both tests write the static SkillTable.statValues and
 * GameState arrays directly, so restore copies the base rows back after each test.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatCalculatorTest {

    @After
    public void restore() {
        // Each row is cloned, because assigning the base row itself would let the next write
        // change baseValues.
        for (int i = 0; i < 12; i++) SkillTable.statValues[i] = SkillTable.baseValues[i].clone();
        GameState.rewardCounts = new int[12];
        GameState.gemLevels = new int[3];
    }

    @Test
    public void loadedStatsEqualTheUpgradeFormula() {
        // The counts cycle through 1..5, so every level from 1 to 5 appears across the 12 rows.
        for (int i = 0; i < 12; i++) GameState.rewardCounts[i] = i % 5 + 1;
        StatCalculator.applyBaseStats();
        for (int i = 0; i < 12; i++) {
            int[] upgraded = StatCalculator.computeStats(i, GameState.rewardCounts[i]);
            // Row 3 has one value only; applyBaseStats keeps its second column.
            if (i == 3) assertEquals(upgraded[0], SkillTable.statValues[3][0]);
            else assertArrayEquals("row " + i, upgraded, SkillTable.statValues[i]);
        }
        // Health sums 150 * (n - 1) over the counts: 4 gives 150 * 6 more than level 1.
        assertEquals(SkillTable.baseValues[0][0] + 900, StatCalculator.computeStats(0, 4)[0]);
        // A count of 1 returns the base row unchanged.
        assertArrayEquals(SkillTable.baseValues[5], StatCalculator.computeStats(5, 1));
    }

    @Test
    public void equippedItemsAddToTheMatchingStat() {
        // The rows are set by hand to fix the expected sums: finalStat2 reads row 1, finalStat1
        // row 2 and finalStat0 row 0, as the assertions show.
        SkillTable.statValues[1] = new int[]{100, 50};
        SkillTable.statValues[2] = new int[]{200, 0};
        SkillTable.statValues[0] = new int[]{1000, 10};
        // Item ids: weapons from 1, magic from 61, armour from 116; the second row of each block.
        GameState.gemLevels = new int[]{2, 62, 117};
        int[] w = SkillTable.weaponStats[1], m = SkillTable.magicStats[1], a = SkillTable.armorStats[1];
        // A weapon adds column 1 scaled by 1.5 plus column 3, and the sum is truncated to int.
        assertEquals((int) (100 + w[1] * 1.5f + w[3]), StatCalculator.finalStat2());
        assertEquals(200 + m[1] + m[3], StatCalculator.finalStat1());
        // Armour adds column 1 scaled by 1.1 plus column 4.
        assertEquals((int) (1000 + a[1] * 1.1f + a[4]), StatCalculator.finalStat0());
    }
}
