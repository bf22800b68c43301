package app.valmefen;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import app.GameTestBase;
import app.game.GameState;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The hub (scene 2) from the title: stamina, the currency strips, unit and structure upgrades. */
public class HubTest extends GameTestBase {
    /** A save at the title past level 5, named, its opening seen; the clock's last stamina credit is now. */
    private static SharedPreferences.Editor save() {
        return prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).putInt("thisguanka", 5)
                .putString("name", "Tester").putLong("oldtime", System.currentTimeMillis());
    }

    private void enterHub() {
        startGame();
        loadTitle(); // the title loads the game's sounds before the hub can be entered
        toScene(2);
        assertEquals(2, GameState.sceneId);
        assertEquals(0, VaveScene.sceneState);
    }

    @Test
    public void staminaRegeneratesInTheHubOnePointEveryFiveMinutes() {
        save().putInt("jiecao", 40).commit();
        enterHub();
        long lastCredit = System.currentTimeMillis() - 650_000; // 10 min 50 s ago
        GameState.lastSaveTime = lastCredit;
        frames(4);
        assertEquals(42, GameState.waveCount);
        assertEquals(42, prefs().getInt("jiecao", -1));
        // Whole intervals are used up; the 50 s left count toward the next point (4:10 to go).
        assertEquals(lastCredit + 600_000, prefs().getLong("oldtime", -1));
        assertEquals(4, GameState.enemiesKilled);
    }

    @Test
    public void unitUpgradeSpendsGoldAndRefusesWhatIsShort() {
        save().putInt("myglod", 1000).commit();
        enterHub();
        tap(20, 200); // roster
        assertEquals(1, VaveScene.sceneState);
        tap(300, 120); // first unit's row
        assertEquals(1, LevelSelectScreen.mode);
        frames(3);
        tap(600, 240); // upgrade: (1 * 6 * 6 + 53) * 10 gold
        assertEquals(2, GameState.towerLevels[0]);
        assertEquals(2, prefs().getInt("mynpclv0", -1));
        assertEquals(110, GameState.screenCount);
        assertEquals(110, prefs().getInt("myglod", -1));
        tap(600, 240); // level 2 costs 1370
        assertEquals(2, GameState.towerLevels[0]);
        assertEquals(110, GameState.screenCount);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        tap(750, 450); // outside the panel closes it
        frames(40);
        assertEquals(0, LevelSelectScreen.mode);
        tap(730, 30); // back to the hub
        assertEquals(0, VaveScene.sceneState);
    }

    @Test
    public void structureUpgradeSpendsGoldAndAppliesTheStarFactor() {
        save().putInt("myglod", 6000).putInt("mychenglv3", 1).putInt("mychengstar3", 1).commit();
        enterHub();
        tap(265, 128); // structures
        assertEquals(8, VaveScene.sceneState);
        tap(300, 380); // fourth row
        assertEquals(4, StageSelect.state);
        frames(3);
        tap(600, 240); // (1 * 6 * 6 + 53) * 60 gold
        assertEquals(2, GameState.waveCounts[3]);
        assertEquals(2, prefs().getInt("mychenglv3", -1));
        assertEquals(660, prefs().getInt("myglod", -1));
        assertEquals((0.035f + 2 / 500f) * 1.1f, GameState.speedMultiplier, 1e-6f);
    }

    @Test
    public void staminaIsBoughtWithDiamonds() {
        save().putInt("jiecao", 30).putInt("myzuanshi", 600).commit();
        enterHub();
        tap(232, 100); // stamina "+"
        tap(265, 295); // confirm: 500 diamonds
        assertEquals(130, GameState.waveCount);
        assertEquals(130, prefs().getInt("jiecao", -1));
        assertEquals(100, prefs().getInt("myzuanshi", -1));
        tap(232, 100); // 50 or more: nothing to buy
        assertEquals("节操点充足，无需补充哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(100, GameState.rank);
    }

    @Test
    public void staminaOfferForBattleRefusesWithoutDiamonds() {
        save().putInt("jiecao", 5).putInt("myzuanshi", 300).commit();
        enterHub();
        tap(730, 430); // to battle with under 10 stamina: the refill is offered
        assertEquals(2, GameState.sceneId);
        tap(265, 295);
        frames(2);
        assertEquals(5, GameState.waveCount);
        assertEquals(300, GameState.rank);
        assertEquals(0, VaveScene.sceneState);
        assertEquals("当前版本不能购买钻石", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goldIsBoughtWithDiamonds() {
        save().putInt("myglod", 100).putInt("myzuanshi", 400).commit();
        enterHub();
        tap(350, 455); // gold "+"
        assertEquals(6, VaveScene.sceneState);
        tap(400, 120); // 2000 gold for 98 diamonds
        assertEquals(2100, prefs().getInt("myglod", -1));
        assertEquals(302, prefs().getInt("myzuanshi", -1));
        tap(480, 320); // 30000 for 988: refused
        assertEquals("钻石不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2100, GameState.screenCount);
        assertEquals(302, GameState.rank);
        tap(700, 400); // outside closes it
        frames(40);
        assertEquals(0, VaveScene.sceneState);
    }

    @Test
    public void diamondPlusSaysDiamondsCannotBeBought() {
        save().putInt("myzuanshi", 50).commit();
        enterHub();
        tap(560, 455);
        frames(2);
        assertEquals(0, VaveScene.sceneState);
        assertEquals("当前版本不能购买钻石", ShadowToast.getTextOfLatestToast());
        assertEquals(50, GameState.rank);
    }
}
