/*
 * Tests MainGame's start-up against the preferences of a MyActivity that is built but not started,
 * and tests the sensitive-word filter against the bundled word list.
 */
package com.norvero.two.dimension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import app.game.GameState;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import loon.b.x;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        MyActivity.instance = Robolectric.buildActivity(MyActivity.class).get();
        // The activity is built without onCreate, so x.l, which LGame sets on create, has to be
        // set here by hand.
        x.l = MyActivity.instance;
        prefs = MyActivity.instance.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    @Test
    public void staminaRegeneratesOncePerFiveMinutesAway() {
        // Sixteen minutes away, at one point per 5 minutes, credits 3 points (16/5 rounds down),
        // so 50 becomes 53.
        long away = System.currentTimeMillis() - 16 * 60 * 1000;
        prefs.edit().putInt("jiecao", 50).putLong("oldtime", away).commit();
        new MainGame();
        assertEquals(53, GameState.waveCount);
        assertEquals(53, prefs.getInt("jiecao", -1));
        // The credited 15 minutes are used up; the 16th counts towards the next point.
        assertEquals(away + 15 * 60 * 1000, prefs.getLong("oldtime", -1));
        // A second start right away finds under 5 minutes elapsed and adds nothing.
        new MainGame();
        assertEquals(53, GameState.waveCount);
    }

    @Test
    public void bannedWordsAnywhereInANameAreRefused() throws Exception {
        // Takes the first line of mingan.txt as a banned word and hides it between other letters.
        String word = new BufferedReader(new InputStreamReader(MyActivity.instance.getAssets().open("mingan.txt"), "UTF-8")).readLine();
        assertTrue(SensitiveWordFilter.containsSensitiveWord("a" + word + "b"));
        assertFalse(SensitiveWordFilter.containsSensitiveWord("a"));
    }
}
