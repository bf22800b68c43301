/*
 * Drives the hub scene with taps at screen coordinates and checks the effect on GameState,
 * VaveScene.sceneState and the saved preferences. Each test writes a save first; startGame,
 * loadTitle and toScene(2) then bring it to the hub in that order. frames advances the game
 * between taps where a panel or a timer must move on. The wheel test reads the drawn prize by
 * reflection and checks the matching saved reward, and refusals are checked through the latest
 * toast and unchanged values.
 */
package app.valmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import app.GameTestBase;
import app.game.GameState;
import com.norvero.two.dimension.MainGame;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's lottery wheels, avatar and rename, and its first-entry dialogue and tutorial steps. */
public class HubPanelsTest extends GameTestBase {

    /** A save past the first level, named, with the avatar's guide step done, and the given diamonds. */
    private void openHub(int diamonds) {
        // yindaovave5 marks the name plate's guide step as done, so a tap opens the avatar panel;
        // the last test removes it to take the other path.
        prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).putInt("thisguanka", 1)
                .putString("name", "阿明").putInt("myzuanshi", diamonds)
                .putBoolean("yindaovave5", true).commit();
        startGame();
        loadTitle();
        toScene(2);
    }

    @Test
    public void aWheelDrawSpendsItsPriceAndTheClaimCreditsThePrize() throws Exception {
        // 300 diamonds cover the 288 wheel with 12 left over.
        openHub(300);
        tap(730, 30); // the lottery (Vave/jiang.png at 665,5)
        assertEquals(5, VaveScene.sceneState);
        frames(20);
        tap(730, 235); // right arrow: the 288-diamond wheel
        frames(60);
        tap(300, 355); // draw
        // 300 - 288 = 12, held both in memory and in the save.
        assertEquals(12, GameState.rank);
        assertEquals(12, prefs().getInt("myzuanshi", -1));
        frames(200);
        // The prize id is read by reflection from the scene's bagPanel, because the reward to
        // check depends on it.
        int prize = (Integer) field(field(MainGame.scene, "bagPanel"), "rewardId");
        tap(400, 398); // claim (Vave/choujiang/lingqu.png at 340,370)
        // The id range decides the reward kind: below 196 is equipment in one of the storage slots
        // counted by GameState.kills, then gold, then diamonds, then two star groups keyed by
        // offset, so prize 210 would set mynpcstar4.
        if (prize < 196) {
            boolean stored = false;
            for (int i = 0; i < GameState.kills; i++) stored |= prefs().getInt("cangku" + i, 0) == prize;
            assertTrue("equipment " + prize + " in the saved storage", stored);
        } else if (prize < 201) {
            assertTrue(prefs().getInt("myglod", 0) >= 1000);
        } else if (prize < 206) {
            assertTrue(prefs().getInt("myzuanshi", 0) >= 12 + 50);
        } else if (prize < 217) {
            assertEquals(1, prefs().getInt("mynpcstar" + (prize - 206), 0));
        } else {
            assertEquals(1, prefs().getInt("mychengstar" + (prize - 217), 0));
        }
    }

    @Test
    public void aWheelDrawWithoutEnoughDiamondsIsRefused() {
        openHub(100);
        tap(730, 30);
        frames(20);
        tap(730, 235);
        frames(60);
        tap(300, 355);
        // 100 is less than 288, so no diamonds are taken.
        assertEquals(100, GameState.rank);
        assertEquals("钻石不足", ShadowToast.getTextOfLatestToast());
        tap(265, 295); // the dialog's first button: to the diamond shop, which this version doesn't have
        frames(2);
        // The dialog's first button returns to sceneState 0, and the saved count is still 100.
        assertEquals(0, VaveScene.sceneState);
        assertEquals("当前版本不能购买钻石", ShadowToast.getTextOfLatestToast());
        assertEquals(100, prefs().getInt("myzuanshi", -1));
    }

    @Test
    public void theFreeWheelRefillsEveryThreeHoursAndRefusesWhenEmpty() {
        // The last free-draw time is set 7 hours back; at one draw per 3 hours that credits 2,
        // since 7 / 3 = 2 and the remainder does not count.
        prefs().edit().putLong("choujiangoldtime", System.currentTimeMillis() - 7 * 3600 * 1000L).commit();
        openHub(0);
        tap(730, 30);
        frames(60);
        assertEquals("7 hours away: 2 free draws", 2, prefs().getInt("choujiang", -1));
        // Each draw takes one free count; the claim and the frames around it close the result
        // before the next draw.
        for (int left = 1; left >= 0; left--) {
            tap(300, 355);
            assertEquals(left, prefs().getInt("choujiang", -1));
            frames(200);
            tap(400, 398);
            frames(60);
        }
        // At 0 the free wheel refuses and the count stays 0, never going negative.
        tap(300, 355);
        assertEquals("免费次数已用完", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("choujiang", -1));
    }

    @Test
    public void aDrawWithAFullStorageGoesToTheStorage() {
        // With slot 15 filled, the storage check refuses before a free draw is taken: the count
        // stays 3 and the hub moves to sceneState 2.
        prefs().edit().putInt("cangku15", 8).putInt("choujiang", 3).commit(); // the last of 16 slots taken
        openHub(0);
        tap(730, 30);
        frames(60);
        tap(300, 355);
        assertEquals("仓库空间不足，快去整理下吧！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, prefs().getInt("choujiang", -1));
        assertEquals(2, VaveScene.sceneState);
    }

    @Test
    public void anAvatarChoiceIsSavedAndARenameSpends999ForAFilteredName() {
        // 1000 diamonds cover the 999 rename with 1 left over.
        openHub(1000);
        tap(60, 60); // the name plate (Vave/mingzi.png at 10,10)
        assertEquals(9, VaveScene.sceneState);
        // Avatar index 2 is saved under touxiang, and the panel closes by itself within 15 frames.
        tap(349, 252); // the third avatar
        assertEquals(2, prefs().getInt("touxiang", -1));
        frames(15);
        assertEquals(0, VaveScene.sceneState);

        tap(60, 60);
        tap(565, 108); // rename (Vave/touxiang/enter.png at 510,83)
        tap(265, 295); // pay 999
        assertEquals(1, prefs().getInt("myzuanshi", -1));
        // The name is typed into the latest AlertDialog's EditText, the positive button submits
        // it, and one frame runs the check.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("我是管理员");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        // A refused name sets the field's error and leaves the saved name unchanged, so the same
        // dialog takes the next try.
        assertEquals("已占用或含有敏感词", input.getError().toString());
        assertEquals("阿明", prefs().getString("name", null));
        input.setText("admin"); // typed letters are checked in the full width the name is kept in
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertEquals("阿明", prefs().getString("name", null));
        // The space is removed before saving, so 小 明 is kept as 小明 both in prefs and in
        // playerName.
        input.setText("小 明");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertEquals("小明", prefs().getString("name", null));
        assertEquals("小明", GameState.playerName);
    }

    @Test
    public void aRenameWithoutEnoughDiamondsIsRefused() {
        openHub(500);
        tap(60, 60);
        tap(565, 108);
        // 500 is less than 999: nothing is charged and no name dialog is created.
        tap(265, 295);
        frames(2);
        assertEquals("当前版本不能购买钻石", ShadowToast.getTextOfLatestToast());
        assertEquals(500, prefs().getInt("myzuanshi", -1));
        assertEquals("阿明", GameState.playerName);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFirstHubEntryTellsItsDialogueThenAsksForAName() {
        prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).commit();
        // Set so that the final assertion shows this default value is among the refused names.
        GameState.playerName = "玩家"; // a new process's initial name
        startGame();
        loadTitle();
        toScene(2);
        // hasLost serves as the dialogue-showing flag, and duihua2 is already saved while the
        // dialogue shows.
        assertTrue("dialogue 2 showing", GameState.hasLost);
        assertTrue("and saved as seen", prefs().getBoolean("duihua2", false));
        // Up to 20 taps, 20 frames apart, step through the lines; the loop stops once hasLost
        // clears.
        for (int k = 0; k < 20 && GameState.hasLost; k++) {
            tap(400, 240);
            frames(20);
        }
        assertFalse(GameState.hasLost);
        // The name dialog opens a few frames after the dialogue ends.
        frames(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText("玩家");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
        assertEquals("the initial name is refused", "已占用或含有敏感词", ((EditText) shadowOf(dialog).getView()).getError().toString());
    }

    @Test
    public void aLockedHubButtonShowsItsTutorialStepUntilATapAndSavesItDone() {
        openHub(0);
        // The step is cleared after the hub has opened, both in prefs and in perksOwned[5], so the
        // next tap on the name plate shows the step instead of the panel.
        prefs().edit().remove("yindaovave5").commit();
        GameState.perksOwned[5] = false;
        tap(60, 60); // the name plate, whose step (105) hasn't been shown
        // hasWon shows the step is up; the tap does not open the panel, and the done flag is saved
        // at once.
        assertTrue("tutorial step showing", GameState.hasWon);
        assertEquals(0, VaveScene.sceneState);
        assertTrue(prefs().getBoolean("yindaovave5", false));
        // The step is given 35 frames before the tap that dismisses it.
        frames(35);
        tap(400, 300);
        assertFalse(GameState.hasWon);
        tap(60, 60);
        // Once the step is dismissed, the same tap opens sceneState 9.
        assertEquals("the avatar panel opens now", 9, VaveScene.sceneState);
    }
}
