package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import java.util.function.BooleanSupplier;
import org.junit.Test;

/** The guide steps (MainGame.markGuideDone, GuideOverlay) of the prologue battle, reached from a first run's title. */
public class PrologueGuidesTest extends GameTestBase {

    /** Runs frames without the frame pacing's sleep until the condition holds, tapping a dialogue's lines on. */
    private void runUntil(BooleanSupplier condition) {
        for (int k = 0; k < 5000 && !condition.getAsBoolean(); k++) {
            GameState.frameInterval = 0;
            frames(1);
            if (GameState.hasLost && k % 20 == 0) tap(400, 240);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void wait35() {
        runUntil(() -> false, 35);
    }

    @Test
    public void theProloguesGuideStepsAdvanceByATapInTheirHotspot() {
        prefs().edit().putBoolean("kaichang", true).commit();
        startGame();
        loadTitle(); // a first run: the title goes on to the opening, then the prologue
        runUntil(() -> GameState.sceneId == 5);
        runUntil(() -> GameState.isBoss);
        assertEquals(108, GameState.scoreY);
        assertTrue(GameState.achievementsDone[8]);
        tap(400, 240);
        assertEquals("a step takes no tap in its first 30 frames", 108, GameState.scoreY);
        wait35();
        tap(400, 240);
        assertEquals(109, GameState.scoreY);
        wait35();
        tap(400, 240);
        assertEquals(100, GameState.scoreY);
        wait35();
        tap(400, 240);
        assertFalse(GameState.isBoss);

        runUntil(() -> GameState.isBoss); // the summon step, once there is mana for it
        assertEquals(0, GameState.scoreY);
        wait35();
        tap(400, 240);
        assertTrue("a tap outside its hotspot is dropped", GameState.isBoss);
        tap(50, 430); // the first unit's button
        assertFalse(GameState.isBoss);
        assertTrue(GameState.unlockedLevels[0]);
        assertTrue("the tap reached the battle: the summon spent the mana", GameState.offset < 30);
    }
}
