package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.MotionEvent;
import app.enemy.CompanionSprite;
import app.enemy.HeroAnimator;
import app.enemy.Npc;
import app.game.GameState;
import com.norvero.two.dimension.MainGame;
import java.util.List;
import org.junit.Test;

/** The battle (scene 5: LevelScreen, its BattleScreen HUD, PauseMenu, GameOverPanel), entered from unit select. */
public class BattleTest extends GameTestBase {
    /** Stage 1 with the first unit in the team and 50 stamina, entered through unit select's start button. */
    private void enterStage1() {
        enterStage(0, savedGame(0));
    }

    /** Level index lives from the given save, with the first unit in the team and 50 stamina. */
    private void enterStage(int lives, SharedPreferences.Editor save) {
        save.putInt("jiecao", 50).putInt("mynpcxuan0", 1).commit();
        startGame();
        loadTitle();
        GameState.lives = lives;
        LevelScreen.frameCount = 0; // static: a previous test's battle leaves its count
        toScene(7);
        tap(730, 435);
        assertTrue(runUntil(() -> GameState.sceneId == 5 && LevelScreen.frameCount > 25, 400));
        frames(25);
    }

    @Test
    public void deployedUnitCostsManaAndClearingTheWavesWinsTheStage() {
        enterStage1();
        assertTrue(runUntil(() -> GameState.offset >= 6, 400));
        float mana = GameState.offset;
        tap(50, 430); // the team's first summon slot
        assertEquals("the unit's price is paid from mana", mana - GameState.slotPrices[0], GameState.offset, 3 * GameState.speedMultiplier);

        assertTrue("the hero kills the first enemies", runUntil(() -> LevelScreen.killCount > 0, 3000));
        int[] gold = new int[1]; // before the panel: drops may have credited some
        assertTrue("every wave is cleared: the results panel opens", runUntil(() -> {
            if (!GameState.isMuted) gold[0] = GameState.screenCount;
            return GameState.isMuted;
        }, 4000));
        assertEquals(12, LevelScreen.killCount);
        // first clear of stage 1: 1050 gold plus the time bonus (at most 50), 480 XP, 15 stamina (40 after entering)
        assertTrue(GameState.screenCount >= gold[0] + 1050 && GameState.screenCount <= gold[0] + 1100);
        assertEquals(480, prefs().getInt("jingyan", 0));
        assertEquals(55, prefs().getInt("jiecao", 0));

        runUntil(() -> false, 450); // the tally runs, then the cards are offered
        tap(100, 200); // first card: free
        int diamonds = GameState.rank;
        runUntil(() -> false, 30);
        tap(300, 200); // second card: 50 diamonds on stage 1
        assertEquals(diamonds - 50, prefs().getInt("myzuanshi", 0));
        runUntil(() -> false, 30);
        tap(400, 420);
        assertTrue(runUntil(() -> GameState.sceneId == 2, 60));
        assertEquals("stage 2 unlocked", 1, prefs().getInt("thisguanka", 0));
        assertEquals(1, GameState.maxLevel);
    }

    @Test
    public void heroFallingLosesTheStage() {
        enterStage1();
        assertTrue("an enemy reaches the hero", runUntil(() -> HeroAnimator.power < GameState.hits, 3000));
        assertTrue(runUntil(() -> {
            HeroAnimator.power = Math.min(HeroAnimator.power, 1); // worn down: the next blow is his last
            return GameState.isMuted;
        }, 3000));
        assertEquals(5, HeroAnimator.state);
        assertEquals("a loss still refunds 7 stamina on stage 1", 47, prefs().getInt("jiecao", 0));
        assertEquals(0, prefs().getInt("thisguanka", 0));
        runUntil(() -> false, 200);
        tap(400, 420);
        assertTrue(runUntil(() -> GameState.sceneId == 2, 60));
        assertEquals(0, GameState.maxLevel);
    }

    @Test
    public void baseFallingLosesTheStage() {
        enterStage1();
        activity.touch(MotionEvent.ACTION_DOWN, 700, 240); // hold the right half: the hero walks to the far edge
        assertTrue(runUntil(() -> GameState.cameraX > 2200, 600));
        activity.touch(MotionEvent.ACTION_UP, 700, 240);
        GameState.ticksLeft = 1; // the base worn down to its last point
        assertTrue("an enemy gets past the hero to the base", runUntil(() -> GameState.isMuted, 4000));
        assertEquals(0, GameState.ticksLeft);
        assertTrue(HeroAnimator.state != 5);
    }

    @Test
    public void pauseMenuResumesAndLeavesToTheHub() {
        enterStage1();
        tap(750, 30); // the stop button
        assertTrue(GameState.isTutorial);
        int frame = LevelScreen.frameCount;
        runUntil(() -> false, 20);
        assertEquals("the battle stands while paused", frame, LevelScreen.frameCount);
        tap(400, 60); // resume
        assertFalse(GameState.isTutorial);
        runUntil(() -> false, 5);
        assertTrue(LevelScreen.frameCount > frame);

        tap(750, 30);
        runUntil(() -> false, 20);
        tap(510, 170); // leave: asks first
        tap(505, 240); // yes
        assertTrue(runUntil(() -> GameState.sceneId == 2, 60));
        assertEquals("leaving refunds 7 stamina on stage 1", 47, prefs().getInt("jiecao", 0));
    }

    @Test
    public void pauseMenuGivesBackTheHalvedVolumeAfterTheSoundSwitch() {
        enterStage1();
        AudioManager audio = activity.audioManager;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
        tap(750, 30); // the menu halves the music volume as it opens
        runUntil(() -> false, 20);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(400, 280); // sound off
        tap(400, 60); // resume
        GameState.soundOn = true;
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The battle's units (LevelScreen.units: enemies and allies). */
    @SuppressWarnings("unchecked")
    private static List<Npc> units() {
        return (List<Npc>) field(MainGame.scene, "units");
    }

    @Test
    public void castleCannonsShootEnemiesInTheirReach() {
        enterStage(0, savedGame(0).putInt("mychenglv2", 3)); // the cannons' structure at level 3
        Npc[] hit = new Npc[1];
        assertTrue("a walker takes a cannon shot", runUntil(() -> {
            for (Npc n : units()) {
                if (n.getLevel() == 2 && n.getGaugeValue() == GameState.unitCounts[1]) n.setGaugeValue(100000); // toughened: it outlives the shot
                else if (n.getLevel() == 2 && n.getGaugeValue() < 100000) hit[0] = n;
            }
            return hit[0] != null;
        }, 1500));
        assertTrue("the far cannon (520) reaches 730-1070, out of the hero's reach", hit[0].getX() > 730 && hit[0].getX() < 1070);
        assertEquals(350, GameState.cameraX, 0);
        // level 3: 2000 + 700 * (1 + 0.313 * 3) = 3357 a shot, plus up to 5% (level 1 would be 2821)
        int damage = 100000 - hit[0].getGaugeValue();
        assertTrue("damage " + damage, damage >= 3357 && damage <= 3525);
    }

    @Test
    public void stageThreesBossAppearsTakesTheHerosBlowsAndItsFallWinsTheStage() {
        enterStage(2, savedGame(2));
        Npc boss = units().get(0);
        assertTrue("the stage opens with its boss", boss instanceof CompanionSprite);
        assertTrue("its titled bar replaces the kill bar", (Boolean) field(field(MainGame.scene, "hud"), "finished"));
        assertEquals("20000 * 3 - 18000 hit points on stage 3", 42000, boss.getGaugeValue());
        assertEquals(1970, boss.getX());

        activity.touch(MotionEvent.ACTION_DOWN, 700, 240); // the hero walks up to it
        assertTrue(runUntil(() -> GameState.cameraX > 1600, 300));
        activity.touch(MotionEvent.ACTION_UP, 700, 240);
        assertTrue("the hero's blows wear it down", runUntil(() -> {
            HeroAnimator.power = GameState.hits; // he is kept standing against its blows
            return boss.getGaugeValue() < 42000;
        }, 600));

        boss.setGaugeValue(150); // worn down: the next blow fells it
        assertTrue("its fall takes every enemy with it and wins", runUntil(() -> {
            HeroAnimator.power = GameState.hits;
            return GameState.isMuted;
        }, 600));
        assertEquals(3, boss.getState());
        assertTrue("the kill count is pushed to the stage's full count", LevelScreen.killCount >= GameState.maxCombo);
        assertTrue(HeroAnimator.state != 5);
        assertEquals("first clear of stage 3: 480 + 2 * 65 XP", 610, prefs().getInt("jingyan", 0));
    }
}
