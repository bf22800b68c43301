/*
 * Drives MyActivity through GameTestBase's helpers to test its own key and lifecycle handling.
 * BACK first closes an open hub panel, returning sceneState to 0. Only then does it ask with an
 * exit dialog: the negative button keeps the activity and the positive button finishes it. The
 * volume keys step the music stream by one, pausing writes the in-memory totals to preferences,
 * and resuming with a listed helper tool installed shows a dialog that finishes the activity.
 */
package com.norvero.two.dimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import app.GameTestBase;
import app.game.GameState;
import app.valmefen.VaveScene;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** MyActivity's own jobs: BACK and the exit dialog, the volume keys, pause and resume. */
public class ActivityKeysTest extends GameTestBase {

    /**
     * A full press, down then up, followed by one frame so the game reacts before the asserts run.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(1);
    }

    private void openHub() {
        // Seeding these preferences before startGame lets loadTitle and toScene(2) reach the hub
        // that the BACK test needs.
        prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).putInt("thisguanka", 1)
                .putString("name", "阿明").commit();
        startGame();
        loadTitle();
        toScene(2);
    }

    @Test
    public void backAsksBeforeExitingAndClosesAHubPanelFirst() {
        openHub();
        shadowOf(activity).resetIsFinishing(); // the package check finished it at start; tries run behind it
        tap(730, 30); // the lottery panel
        assertEquals(5, VaveScene.sceneState);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("back closes the panel", 0, VaveScene.sceneState);
        // No dialog yet, because the first BACK is used up closing the panel.
        assertEquals(null, ShadowDialog.getLatestDialog());

        press(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button dismisses only the dialog, so the activity stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(1);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        press(KeyEvent.KEYCODE_BACK);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void volumeKeysMoveTheMusicStream() {
        prefs().edit().putBoolean("kaichang", true).commit();
        startGame();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5 makes each key press show as exactly one step: up to 6, then down twice
        // to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pauseSavesTheTotalsAndResumeRefusesACheatTool() throws Exception {
        openHub();
        shadowOf(activity).resetIsFinishing();
        GameState.screenCount = 1234; // counted up on screen, not yet saved
        GameState.rank = 56;
        // Pausing writes screenCount to "myglod" and rank to "myzuanshi"; the -1 defaults tell an
        // unwritten key from a written 0.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        assertEquals(1234, prefs().getInt("myglod", -1));
        assertEquals(56, prefs().getInt("myzuanshi", -1));

        // Installing a package with this name makes resume show the refusal dialog, and its
        // positive button then finishes the activity.
        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.huluxia.gametools";
        shadowOf(activity.getPackageManager()).installPackage(cheat);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        frames(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请先卸载相关辅助工具后再次进入游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertTrue(activity.isFinishing());
    }
}
