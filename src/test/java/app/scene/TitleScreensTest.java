package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.GameTestBase;
import app.game.GameState;
import org.junit.Test;

/** The story comic (0), the danmaku interlude (9) and the title menu (1), from the start. */
public class TitleScreensTest extends GameTestBase {

    @Test
    public void skippingTheComicGoesToTheTitle() {
        startGame();
        assertEquals(0, GameState.sceneId);
        frames(5);
        tap(400, 280); // the skip button, 320-660 x 230-330
        frames(2);
        assertEquals(1, GameState.sceneId);
        assertTrue("the next start goes to the title", prefs().getBoolean("kaichang", false));
    }

    @Test
    public void theComicPlayedToItsEndGoesThroughTheDanmakuToTheTitle() {
        startGame();
        frames(5);
        tap(400, 150); // the play button, 260-600 x 100-200
        assertTrue(runUntil(() -> GameState.sceneId == 9, 8000)); // unpaced: the comic runs ~5000 frames
        assertTrue(prefs().getBoolean("kaichang", false));
        assertTrue(runUntil(() -> GameState.sceneId == 1, 2000));
    }

    @Test
    public void titleLoadsItsSoundsThenItsSwitchesAndEnterWork() {
        prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).commit();
        startGame();
        assertEquals(1, GameState.sceneId);
        // Loading: the sounds in batches, then the white cover fades and the menu takes touches.
        loadTitle();
        assertTrue("loading reached its end", GameState.isPausedGame);
        assertEquals("the opening was seen: the title stays", 1, GameState.sceneId);
        tap(600, 100); // the first touch lets the clouds part
        frames(100);

        tap(57, 362); // music switch (menu/music1.png at 25,330)
        assertFalse(GameState.soundOn);
        tap(57, 432); // effects switch (menu/sound1.png at 25,400)
        assertFalse(GameState.musicOn);
        tap(57, 432);
        assertTrue(GameState.musicOn);

        tap(400, 385); // enter (menu/enter.png at 330,350)
        assertTrue(runUntil(() -> GameState.sceneId == 2, 30));
    }
}
