package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import app.game.GameState;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts MyActivity as the launcher does and drives the engine's frames: the game's own jobs run from there.
 * Set the save (prefs()) before startGame(); coordinates are the game's 800x480 frame.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected MyActivity activity;

    /** The game's save file. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    protected void startGame() {
        GameState.isPausedGame = false;
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        frames(20);
    }

    /** Runs n frames and whatever they posted to the main looper. */
    protected void frames(int n) {
        for (int k = 0; k < n; k++) {
            activity.step();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void tap(float x, float y) {
        activity.touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        activity.touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Presses at (x, y0), moves to (x, y1), holds there for n frames and lifts. */
    protected void drag(float x, float y0, float y1, int n) {
        activity.touch(MotionEvent.ACTION_DOWN, x, y0);
        frames(1);
        activity.touch(MotionEvent.ACTION_MOVE, x, y1);
        frames(n);
        activity.touch(MotionEvent.ACTION_UP, x, y1);
        frames(1);
    }

    /** A private field of a game object, for what the scene keeps to itself. */
    protected static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Switches to scene id through MainGame.changeScene and runs frames until it is built and touches count again. */
    protected void toScene(int id) {
        for (int k = 0; k < 100 && GameState.sceneId != id; k++) {
            MainGame.instance.changeScene(id);
            frames(1);
        }
        frames(25);
    }

    /** From the title (pref "kaichang", with "donghua" set so it stays there): runs its loading of the sounds to its end. */
    protected void loadTitle() {
        for (int k = 0; k < 600 && !GameState.isPausedGame; k++) frames(1);
    }

    /**
     * A save past the prologue: first run, opening and every story dialogue done, stages up to maxLevel open,
     * the stamina clock at now. Tests change single keys after it.
     */
    protected static SharedPreferences.Editor savedGame(int maxLevel) {
        GameState.hasLost = GameState.hasWon = GameState.isBoss = GameState.isTutorial = false;
        SharedPreferences.Editor e = prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true)
                .putInt("thisguanka", maxLevel).putInt("jiecao", 100).putLong("oldtime", System.currentTimeMillis())
                .putInt("myzuanshi", 1288).putInt("myglod", 25000);
        for (int k = 0; k < 10; k++) e.putBoolean("duihua" + k, true);
        return e;
    }

    /** Runs frames without the game's pacing (GameState.frameInterval) until done holds or limit frames pass. */
    protected boolean runUntil(BooleanSupplier done, int limit) {
        for (int k = 0; k < limit && !done.getAsBoolean(); k++) {
            GameState.frameInterval = 0;
            frames(1);
        }
        return done.getAsBoolean();
    }
}
