package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import app.GameTestBase;
import app.game.GameState;
import org.junit.Test;

/** A first run: story comic (0), title (1), opening (10), the prologue battle (5, level 54) lost by the story, then the hub (2). */
public class PrologueTest extends GameTestBase {
    /** Where each masked battle guide (GuideOverlay step) takes its tap: summon slots, skill bar, gear. */
    private static final int[][] GUIDE_TAPS = {{50, 430}, {130, 340}, {590, 435}, {145, 430}, {240, 430}, {335, 430}, {430, 430}};

    @Test
    public void firstRunPlaysTheStoryAndEndsInTheHub() {
        startGame();
        assertEquals(0, GameState.sceneId);
        tap(400, 300); // skip the comic
        assertTrue(runUntil(() -> GameState.sceneId == 1, 30));
        assertTrue("the first-run flag is saved", prefs().getBoolean("kaichang", false));
        assertTrue("the title loads its sounds and, on a first run, opens the cutscene", runUntil(() -> GameState.sceneId == 10, 600));
        assertTrue(runUntil(() -> GameState.sceneId == 5, 4000));
        assertEquals(54, GameState.lives);
        assertTrue(prefs().getBoolean("donghua", false));

        // The opening dialogue, then guides (castle, the gear drop, moving) that take any tap.
        for (int k = 0; k < 10 && !(GameState.scoreY == 100 && !GameState.isBoss); k++) {
            runUntil(() -> GameState.hasLost || GameState.isBoss, 100);
            runUntil(() -> false, 35);
            tap(240, 430);
        }
        float mana = GameState.offset;
        activity.touch(MotionEvent.ACTION_DOWN, 700, 240); // walk right to the gear that lies ahead
        runUntil(() -> GameState.cameraX > 460, 100);
        activity.touch(MotionEvent.ACTION_UP, 700, 240);
        assertTrue("the gear drop credits 30 mana", runUntil(() -> GameState.offset >= mana + 30, 150));

        // Follow the dialogues and guides until the hero has fallen and the story moves on.
        for (int k = 0; k < 100 && GameState.sceneId == 5; k++) {
            runUntil(() -> GameState.hasLost || GameState.isBoss || GameState.sceneId != 5, 8000);
            runUntil(() -> false, 35);
            int[] at = GameState.isBoss && GameState.scoreY < GUIDE_TAPS.length ? GUIDE_TAPS[GameState.scoreY] : new int[] {240, 430};
            tap(at[0], at[1]);
        }
        assertEquals(2, GameState.sceneId);
        assertTrue("the fall was the story's", prefs().getBoolean("duihua1", false));
        assertEquals(25000, prefs().getInt("myglod", 0));
        assertEquals(1288, prefs().getInt("myzuanshi", 0));
        assertEquals(0, GameState.lives);
    }
}
