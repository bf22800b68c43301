/*
 * Checks the experience-to-level mapping at its thresholds: 0 and 99 stay at level 1, 100 reaches
 * 2, 350 reaches 3 and 600 reaches 4.
 */
package app.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelCalculatorTest {

    @Test
    public void levelRisesAtEachExperienceThreshold() {
        assertEquals(1, LevelCalculator.levelForExperience(0));
        assertEquals(1, LevelCalculator.levelForExperience(99));
        assertEquals(2, LevelCalculator.levelForExperience(100));
        assertEquals(3, LevelCalculator.levelForExperience(350));
        assertEquals(4, LevelCalculator.levelForExperience(600));
    }
}
