package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import app.GameTestBase;
import app.game.GameState;
import app.game.StatCalculator;
import app.valmefen.VaveScene;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The hub's hero panel (MainMenuScreen): stats and pet, skills, equipment and storage, sale. */
public class HeroPanelsTest extends GameTestBase {
    /** A save at the title past level 5, named, its opening seen. */
    private static SharedPreferences.Editor save() {
        return prefs().edit().putBoolean("kaichang", true).putBoolean("donghua", true).putInt("thisguanka", 5)
                .putString("name", "Tester").putLong("oldtime", System.currentTimeMillis());
    }

    private void openHero() {
        GameState.comboBonus = 0; // the list filter a slot picked lasts the process: a new one starts without
        startGame();
        loadTitle(); // the title loads the game's sounds before the hub can be entered
        toScene(2);
        tap(735, 240);
        assertEquals(2, VaveScene.sceneState);
        assertEquals(0, MainMenuScreen.tab);
    }

    @Test
    public void statsSlotTakesABattleSkillAndThePetLevelsUpWithGold() {
        save().putInt("myglod", 6000).putInt("jinenglv4", 1).commit();
        openHero();
        tap(350, 280); // first skill slot: the grid picks for it
        assertEquals(1, MainMenuScreen.tab);
        tap(300, 250); // skill 5
        assertEquals(0, MainMenuScreen.tab);
        assertEquals(5, GameState.equipLevels[0]);
        assertEquals(5, prefs().getInt("myjinengxuan0", -1));
        tap(520, 150); // pet
        tap(590, 230); // upgrade
        tap(265, 295); // confirm: 1 * 200 + 5000 gold
        assertEquals(2, GameState.timeBonusLevels[0]);
        assertEquals(2, prefs().getInt("mychongwulv0", -1));
        assertEquals(800, prefs().getInt("myglod", -1));
        tap(590, 230);
        tap(265, 295); // 5400: refused
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, GameState.timeBonusLevels[0]);
        assertEquals(800, GameState.screenCount);
        tap(535, 295); // close the dialog
        tap(590, 185); // call the pet back: its bonus leaves the hero's stats
        assertEquals(-1, GameState.unlockedCount);
        assertEquals(GameState.bulletCount + GameState.enemyCount, GameState.baseScore);
    }

    @Test
    public void skillUpgradeSpendsGoldAndRaisesTheHerosStat() {
        save().putInt("myglod", 3000).commit();
        openHero();
        tap(700, 200); // skills tab
        assertEquals(1, MainMenuScreen.tab);
        tap(300, 120); // health
        tap(580, 165); // upgrade
        tap(265, 295); // (1 * 4 * 3 + 70) * 20 gold
        assertEquals(2, GameState.rewardCounts[0]);
        assertEquals(2, prefs().getInt("jinenglv0", -1));
        assertEquals(1360, prefs().getInt("myglod", -1));
        assertEquals(StatCalculator.computeStats(0, 2)[0], GameState.hits);
        tap(580, 165);
        tap(265, 295); // 2000: refused, the dialog stays
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, GameState.rewardCounts[0]);
        assertFalse(MainMenuScreen.ready);
    }

    @Test
    public void equipmentNeedsItsLevelAndStorageOpensWithDiamonds() {
        // Level 5; weapon 1 needs 5, weapon 6 needs 10.
        save().putInt("jingyan", 1000).putInt("cangku0", 1).putInt("cangku1", 6).putInt("myzuanshi", 300).commit();
        openHero();
        tap(700, 280); // equipment tab
        assertEquals(2, MainMenuScreen.tab);
        tap(405, 125); // weapon 6
        tap(585, 175); // equip: refused
        assertEquals("等级不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GameState.gemLevels[0]);
        tap(750, 450); // close
        frames(40);
        tap(305, 125); // weapon 1
        tap(585, 175);
        assertEquals(1, GameState.gemLevels[0]);
        assertEquals(1, prefs().getInt("myjunbeixuan0", -1));
        assertEquals(StatCalculator.finalStat2(), GameState.enemyCount);
        frames(40);
        assertTrue(MainMenuScreen.ready);
        drag(305, 400, 100, 100); // scroll to the locked slots
        tap(305, 175); // slot 17
        tap(265, 295); // 280 diamonds open 4 more
        assertEquals(20, GameState.kills);
        assertEquals(20, prefs().getInt("cangkuopen", -1));
        assertEquals(20, prefs().getInt("myzuanshi", -1));
    }

    @Test
    public void equipmentDetailStaysOpenWhenAPressInsideIsReleasedPastItsEdge() {
        save().putInt("jingyan", 1000).putInt("cangku0", 1).commit();
        openHero();
        tap(700, 280); // equipment tab
        tap(305, 125); // weapon 1
        activity.touch(MotionEvent.ACTION_DOWN, 585, 175); // equip, slid off past the panel's right edge
        frames(1);
        activity.touch(MotionEvent.ACTION_UP, 750, 175);
        frames(40);
        assertFalse(MainMenuScreen.ready);
        tap(585, 175);
        assertEquals(1, GameState.gemLevels[0]);
    }

    @Test
    public void storedItemsSellForGoldButNotTheEquippedOne() {
        save().putInt("myglod", 100).putInt("jingyan", 1000).putInt("cangku0", 1).putInt("cangku1", 2)
                .putInt("myjunbeixuan0", 1).commit();
        openHero();
        tap(700, 350); // storage tab
        assertEquals(3, MainMenuScreen.tab);
        tap(305, 125); // weapon 1 is worn
        assertTrue(MainMenuScreen.ready);
        tap(405, 125); // weapon 2
        assertFalse(MainMenuScreen.ready);
        tap(265, 295); // sell: (100 + 300) * 1.5 gold
        assertEquals(700, GameState.screenCount);
        assertEquals(1, prefs().getInt("cangku0", -1));
        assertEquals(0, prefs().getInt("cangku1", -1));
        assertTrue(MainMenuScreen.ready);
    }

    @Test
    public void nothingSellsBeforeTheSecondLevel() {
        save().putInt("thisguanka", 1).putInt("myglod", 100).putInt("cangku0", 2).commit();
        openHero();
        tap(700, 350); // storage tab
        tap(305, 125);
        assertEquals("主人，现在还不能出售龙儿的衣服呦", ShadowToast.getTextOfLatestToast());
        assertTrue(MainMenuScreen.ready);
        assertEquals(100, GameState.screenCount);
        assertEquals(2, GameState.recordTimes[0]);
    }

    @Test
    public void statsEquipmentSlotsListOnlyTheirKind() {
        save().putInt("jingyan", 1000).putInt("cangku0", 1).putInt("cangku1", 62).commit();
        openHero();
        tap(570, 370); // armour slot: none stored
        assertEquals("还没有可用的护甲", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainMenuScreen.tab);
        tap(370, 370); // weapon slot
        assertEquals(2, MainMenuScreen.tab);
        tap(305, 125); // the first weapon
        assertEquals(0, MainMenuScreen.tab);
        assertEquals(1, GameState.gemLevels[0]);
        assertEquals(1, prefs().getInt("myjunbeixuan0", -1));
        assertEquals(0, GameState.gemLevels[1]);
    }
}
