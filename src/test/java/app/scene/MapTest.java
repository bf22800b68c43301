package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameTestBase;
import app.game.GameState;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The map (scene 4, LevelSelectScreen) and the boss replay (scene 8, LevelSelectScene). */
public class MapTest extends GameTestBase {
    private void openMap(int maxLevel) {
        savedGame(maxLevel).putInt("mynpcxuan0", 1).commit();
        startGame();
        loadTitle();
        toScene(4);
    }

    @Test
    public void currentStageEntersUnitSelect() {
        openMap(0);
        tap(90, 200); // the enter icon over stage 1
        assertTrue(runUntil(() -> GameState.sceneId == 7, 60));
        assertEquals(0, GameState.lives);
    }

    @Test
    public void lockedStageStaysOnTheMapAndAClearedOneReplays() {
        openMap(0);
        tap(185, 133); // stage 3's marker, not reached yet
        runUntil(() -> GameState.sceneId != 4, 40);
        assertEquals(4, GameState.sceneId);

        openMap(4);
        tap(185, 133);
        assertTrue(runUntil(() -> GameState.sceneId == 7, 60));
        assertEquals(2, GameState.lives);
    }

    @Test
    public void deepStageNeedsTheHeroLevel() {
        openMap(23); // the map opens on its second screen (scrollX -800)
        tap(210, 150); // the enter icon over stage 24
        runUntil(() -> GameState.sceneId != 4, 40);
        assertEquals(4, GameState.sceneId);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("英雄等级不足"));
    }

    @Test
    public void bossReplayPicksTheDifficultyAndItsStaminaCost() {
        openMap(6);
        tap(256, 322); // stage 6, a boss stage already cleared
        assertTrue(runUntil(() -> GameState.sceneId == 8, 60));
        frames(25);
        assertEquals("the replay opens on the hardest difficulty", 2, GameState.stage);
        tap(65, 245); // the left arrow: one difficulty down
        runUntil(() -> false, 40);
        assertEquals(1, GameState.stage);
        tap(730, 430); // play
        assertTrue(runUntil(() -> GameState.sceneId == 7, 60));
        assertEquals(5, GameState.lives);
        frames(25);
        tap(730, 435);
        assertTrue(runUntil(() -> GameState.sceneId == 5, 100));
        assertEquals(80, prefs().getInt("jiecao", 0));
    }
}
