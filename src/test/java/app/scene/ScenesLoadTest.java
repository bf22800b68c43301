package app.scene;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import app.game.GameState;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Builds every scene through MainGame.changeScene and runs its frames: a missing image (new v(path)) or
 * sound (SoundPlayer2.loadSound) throws out of the frame and fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesLoadTest {
    private MyActivity activity;

    @Test
    public void everySceneLoadsItsFiles() {
        GameState.isPausedGame = false; // a fresh start: the menu runs its loading phase
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(0, GameState.sceneId); // a fresh save starts with LogoScreen
        frames(20);
        // The menu loads its sounds in batches over its frames; a first run then goes to the opening (10).
        MainGame.instance.changeScene(1);
        frames(1);
        assertEquals(1, GameState.sceneId);
        for (int k = 0; k < 400 && GameState.sceneId == 1; k++) frames(1);
        assertEquals("menu's loading reached its end and switched to the opening", 10, GameState.sceneId);
        for (int id = 2; id <= 11; id++) {
            frames(20);
            for (int k = 0; k < 1000 && GameState.hasLost; k++) frames(1);
            MainGame.instance.changeScene(id);
            frames(1);
            assertEquals(id, GameState.sceneId);
        }
        frames(20);
    }

    /** Runs n frames, tapping through any dialog (it holds back the scene's updates, where scenes load in steps). */
    private void frames(int n) {
        for (int k = 0; k < n; k++) {
            if (GameState.hasLost) activity.touch(MotionEvent.ACTION_DOWN, 400, 240);
            activity.step();
        }
    }
}
