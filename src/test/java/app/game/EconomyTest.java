/*
 * Checks the currency, stamina and drop helpers by their effect on the static GameState fields and
 * on the Cocos2dxPrefsFile preferences. Before each test, setUp builds a MyActivity through
 * Robolectric and stores it in MyActivity.instance, then opens the same preference file that the
 * assertions read back to confirm each change was saved. pickedCards is reset to four empty slots
 * because pickDrop writes its result into that array.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import com.norvero.two.dimension.MyActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EconomyTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The activity is only built, not set up, so no lifecycle callbacks run; it is assigned to
        // the static field before any helper is called.
        MyActivity.instance = Robolectric.buildActivity(MyActivity.class).get();
        // Mode 0 is Context.MODE_PRIVATE; this is the file whose keys the assertions check.
        prefs = MyActivity.instance.getSharedPreferences("Cocos2dxPrefsFile", 0);
        // Static state outlives a single test in the same process, so each test starts with four
        // empty drop slots.
        GameState.pickedCards = new int[4];
    }

    @Test
    public void spendingTakesDiamondsOrGoldAndRefusesWhatIsMissing() {
        // rank holds the diamonds and screenCount the gold, as the reads of myzuanshi and myglod
        // below confirm.
        GameState.rank = 500;
        GameState.screenCount = 1000;
        // A diamond price of 300 taken from 500 leaves 200, saved at once; a second 300 is more
        // than 200, so it returns false and nothing changes.
        assertTrue(GameHelper.spendCurrency(0, 300));
        assertEquals(200, GameState.rank);
        assertEquals(200, prefs.getInt("myzuanshi", -1));
        assertFalse(GameHelper.spendCurrency(0, 300));
        assertEquals(200, GameState.rank);
        // A non-zero first argument is a gold price.
        assertTrue(GameHelper.spendCurrency(700, 0));
        // 1000 - 700 = 300; the second 700 purchase fails for the same reason.
        assertEquals(300, GameState.screenCount);
        assertEquals(300, prefs.getInt("myglod", -1));
        assertFalse(GameHelper.spendCurrency(700, 0));
        assertEquals(300, GameState.screenCount);
    }

    @Test
    public void staminaSpentBelowTheCapStartsTheRegenerationClock() {
        GameState.waveCount = 105;
        // Zeroed so that a positive value afterwards can only come from this call.
        GameState.lastSaveTime = 0;
        GameHelper.addProgress(-10);
        assertEquals(95, GameState.waveCount);
        assertEquals(95, prefs.getInt("jiecao", -1));
        // The start time is kept both in memory and under oldtime.
        assertTrue(GameState.lastSaveTime > 0);
        assertEquals(GameState.lastSaveTime, prefs.getLong("oldtime", -1));
        long started = GameState.lastSaveTime;
        // A second spend while already below the cap leaves the start time alone, so regeneration
        // is counted from the first drop.
        GameHelper.addProgress(-10);
        assertEquals(started, GameState.lastSaveTime);
    }

    @Test
    public void dropsComeFromThePlayersLevelBandAndFillFreeSlots() {
        // Level 17 is band 2: the rows that need level 15, one per table.
        for (int i = 0; i < 20; i++) {
            GameState.pickedCards = new int[4];
            // pickDrop returns the id and also stores it in the first free slot, here index 0.
            int id = LootRoller.pickDrop(5, 17);
            assertTrue("id " + id, id == 11 || id == 71 || id == 126);
            assertEquals(id, GameState.pickedCards[0]);
        }
        // With all four slots full, the roll does not overwrite the last slot.
        GameState.pickedCards = new int[]{1, 2, 3, 4};
        LootRoller.pickDrop(5, 0);
        assertEquals(4, GameState.pickedCards[3]);
        for (int i = 0; i < 50; i++) {
            // Over 50 draws, rollLootTier stays within 1..5.
            int tier = LootRoller.rollLootTier();
            assertTrue(tier >= 1 && tier <= 5);
        }
    }
}
