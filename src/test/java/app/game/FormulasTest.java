/*
 * Checks the unit and structure formulas against the level, star, wave and bonus arrays in
 * GameState, which the tests set directly. resetLevels replaces all four arrays before each test
 * because they are static and shared between tests. The preview methods (getNext...) are checked
 * by reading them at one level, raising that level by one, and comparing with the current-value
 * methods, so a change to either formula shows up as a mismatch.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulasTest {

    @Before
    public void resetLevels() {
        GameState.towerLevels = new int[11];
        GameState.towerStars = new int[11];
        GameState.waveCounts = new int[4];
        GameState.bonusLevels = new int[4];
    }

    @Test
    public void unitStatsGrowWithLevelAndStars() {
        // Level 0 means the unit is not owned, so both of its stats are 0.
        assertEquals(0, Formulas.getUnitDamage(0));
        assertEquals(0, Formulas.getUnitRange(0));
        GameState.towerLevels[0] = 1;
        // At level 1 with no stars, unit 0 has 63 damage and 462 range.
        assertEquals(63, Formulas.getUnitDamage(0));
        assertEquals(462, Formulas.getUnitRange(0));
        // Two stars raise the damage from 63 to 79 without any level change.
        GameState.towerStars[0] = 2;
        assertEquals(79, Formulas.getUnitDamage(0));
        // Unit 5 grows linearly: (48 + 8 * 3) * 1.15.
        GameState.towerLevels[5] = 3;
        GameState.towerStars[5] = 1;
        // One star scales by 1.15: 72 * 1.15 = 82.8, truncated to 82.
        assertEquals(82, Formulas.getUnitDamage(5));
    }

    @Test
    public void upgradePreviewMatchesTheNextLevel() {
        // Covers every unit id 0..10 at levels 1..9, so level 10 is the highest value compared.
        for (int id = 0; id < 11; id++) {
            for (int level = 1; level < 10; level++) {
                GameState.towerLevels[id] = level;
                int nextDamage = Formulas.getNextUnitDamage(id), nextHealth = Formulas.getNextUnitRange(id);
                GameState.towerLevels[id] = level + 1;
                assertEquals(Formulas.getUnitDamage(id), nextDamage);
                assertEquals(Formulas.getUnitRange(id), nextHealth);
            }
        }
        for (int level = 1; level < 10; level++) {
            // The fourth entry stays 0 because only the first three values have previews.
            GameState.waveCounts = new int[]{level, level, level, 0};
            int[] next = {Formulas.getNextMoneyRefund(), Formulas.getNextSecondaryValue(), Formulas.getNextThirdRefund()};
            GameState.waveCounts = new int[]{level + 1, level + 1, level + 1, 0};
            assertEquals(Formulas.getMoneyRefund(), next[0]);
            assertEquals(Formulas.getSecondaryValue(), next[1]);
            assertEquals(Formulas.getThirdRefund(), next[2]);
        }
    }

    @Test
    public void structureValuesNeedALevelAndCountStars() {
        // With no levels set, the money refund is 3000 and the other two values are 0.
        assertEquals(3000, Formulas.getMoneyRefund());
        assertEquals(0, Formulas.getSecondaryValue());
        assertEquals(0, Formulas.getThirdRefund());
        GameState.waveCounts[0] = 3;
        // Three waves at bonus level 1 give 10080.
        GameState.bonusLevels[0] = 1;
        assertEquals(10080, Formulas.getMoneyRefund());
        GameState.waveCounts[3] = 10;
        GameState.bonusLevels[3] = 2;
        // The float is compared with a tolerance: 10 waves at bonus level 2 give a rate of 0.066.
        assertEquals(0.066f, Formulas.getFourthRate(), 1e-6f);
    }
}
