package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.GameState;
import loon.b.c.d.v;
import org.junit.Test;

/** The results panel as LevelScreen drives it (update each frame, onTouch per press), on the branches a stage-1 win doesn't take. */
public class GameOverPanelTest extends GameTestBase {
    private GameOverPanel won(int lives, int stage) {
        startGame();
        loadTitle();
        GameState.lives = lives;
        GameState.stage = stage;
        return new GameOverPanel(true, false, new v[3]);
    }

    /** Runs the tally, takes the free card, ends picking and leaves. */
    private void pickAndLeave(GameOverPanel panel) {
        for (int k = 0; k < 450; k++) panel.update();
        panel.onTouch(100, 200);
        panel.onTouch(400, 420);
        for (int k = 0; k < 25; k++) panel.update();
        panel.onTouch(400, 420);
    }

    @Test
    public void replayOfAClearedStagePaysLessAndUnlocksNothing() {
        savedGame(3).putInt("jingyan", 1000).commit();
        LevelScreen.frameCount = 19 * 130; // 130 frames a spawn on stage 2 (19 spawns): time bonus 50 + 7 * 1
        GameOverPanel panel = won(1, 1);
        // (1 * 108 + 1050) * 0.3 on the first clear's reward, * 1.5 on difficulty 1
        assertEquals(25000 + 521 + 57, GameState.screenCount);
        assertEquals(1000 + 18 + 15, prefs().getInt("jingyan", 0));
        pickAndLeave(panel);
        assertTrue(runUntil(() -> GameState.sceneId == 2, 60));
        assertEquals(3, GameState.maxLevel);
        assertEquals(3, prefs().getInt("thisguanka", 0));
    }

    @Test
    public void clearingTheLastStageShowsTheEnding() {
        savedGame(53).commit();
        GameOverPanel panel = won(53, 0);
        pickAndLeave(panel);
        assertTrue(runUntil(() -> GameState.sceneId == 11, 60));
        assertTrue(prefs().getBoolean("tongguan", false));
        assertEquals(53, GameState.maxLevel);
        frames(520); // the ending's pan; after it a tap goes on to the hub
        tap(100, 100);
        assertTrue(runUntil(() -> GameState.sceneId == 2, 60));
    }
}
