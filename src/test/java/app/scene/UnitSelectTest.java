package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameTestBase;
import app.game.GameState;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Unit select (scene 7): the team, and entering a stage for stamina (pref "jiecao"). */
public class UnitSelectTest extends GameTestBase {
    private void open(int stamina, int diamonds, boolean team) {
        savedGame(0).putInt("jiecao", stamina).putInt("myzuanshi", diamonds).putInt("mynpcxuan0", team ? 1 : 0).commit();
        startGame();
        loadTitle();
        GameState.lives = 0;
        toScene(7);
    }

    @Test
    public void startSpendsStaminaAndEntersTheBattle() {
        open(50, 1288, true);
        tap(730, 435); // start
        assertTrue(runUntil(() -> GameState.sceneId == 5, 100));
        assertEquals(40, GameState.waveCount);
        assertEquals(40, prefs().getInt("jiecao", 0));
    }

    @Test
    public void tooLittleStaminaOffersARefillForDiamonds() {
        open(5, 1288, true);
        tap(730, 435);
        frames(30);
        assertEquals("no battle without 10 stamina", 7, GameState.sceneId);
        tap(265, 295); // the dialog's first button: 300 diamonds for 100 stamina
        assertEquals(105, GameState.waveCount);
        assertEquals(988, prefs().getInt("myzuanshi", 0));
        tap(730, 435);
        assertTrue(runUntil(() -> GameState.sceneId == 5, 100));
        assertEquals(95, prefs().getInt("jiecao", 0));
    }

    @Test
    public void refillWithoutDiamondsIsRefused() {
        open(5, 100, true);
        tap(730, 435);
        tap(265, 295);
        assertEquals("钻石不足,返回主界面查看", ShadowToast.getTextOfLatestToast());
        assertEquals(5, GameState.waveCount);
        assertEquals(100, GameState.rank);
        tap(730, 435); // the dialog opens again: still no battle
        frames(30);
        assertEquals(7, GameState.sceneId);
    }

    @Test
    public void teamIsPickedFromTheGridAndNeededToStart() {
        open(50, 1288, false);
        frames(30); // the first-visit hint (an empty team on stage 1) takes touches after 30 frames
        tap(730, 435);
        frames(30);
        assertEquals("请选择兵力.武技", ShadowToast.getTextOfLatestToast());
        assertEquals(7, GameState.sceneId);
        tap(77, 90); // the first unit of the grid goes into the first team slot
        assertEquals(1, prefs().getInt("mynpcxuan0", 0));
        frames(30);
        tap(730, 435);
        assertTrue(runUntil(() -> GameState.sceneId == 5, 100));
    }
}
