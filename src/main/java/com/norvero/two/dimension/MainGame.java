/*
 * Runs the frame loop, scene switching and touch routing, with progress held in static GameState
 * fields. The constructor loads saved progress through PrefsHelper, fills in first-run defaults,
 * derives stats, credits the time-based waveCount and starts on the logo or menu scene. Each a(i)
 * call advances the spin and shake effects, updates and draws the scene with the guide, tutorial
 * and dialog layers on top, then sleeps out the frame interval. Scene changes go through
 * pendingScene and take effect one frame later. The three touch methods route input to the guide
 * layer, tutorial layer, dialog layer or scene, depending on GameState flags.
 */
package com.norvero.two.dimension;

import app.DialogScene;
import app.LevelScreen;
import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.LevelCalculator;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.StatCalculator;
import app.scene.EndScene;
import app.scene.LevelSelectScene;
import app.scene.LevelSelectScreen;
import app.scene.LogoScreen;
import app.scene.MenuScene;
import app.scene.MenuScreen;
import app.scene.OpeningScene;
import app.scene.PkScreen;
import app.scene.SelectScene;
import app.scene.UnitSelectScreen;
import app.valmefen.VaveScene;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import loon.b.b.a_2;
import loon.b.c.j;
import loon.b.c.d.i;
import loon.b.d.f;
import loon.b.d.k;
import loon.b.d.o;
import loon.b.x;

public class MainGame extends j {
	/**
	 * Set on touch down when that touch was not passed to the scene, so the matching release in
	 * c(k) is dropped as well.
	 */
	private boolean skipTouch;

	@Override
	public final void b() {
		// When f.a() is true, passes a GameRunTask, whose run asks the activity to exit.
		if (f.a()) x.b(new GameRunTask(this));
	}

	/**
	 * Hashes the given text with MD5 as lowercase hex and finishes the activity unless characters
	 * 8 to 23 match the constant.
	 */
	private static void verifySignature(String strNeedCheck) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strNeedCheck.getBytes());
			byte[] bts = md.digest();
			StringBuffer strSignatureMD5 = new StringBuffer("");
			String strSignature = "";
			for (int i = 0; i < bts.length; i++) {
				// Bytes are signed, so a negative byte gets 256 added and values under 16 get a
				// leading zero: -1 becomes ff and 10 becomes 0a.
				int tmp = bts[i];
				if (tmp < 0) tmp += 256;
				if (tmp < 16) strSignatureMD5.append("0");
				strSignatureMD5.append(Integer.toHexString(tmp));

			}
			// Characters 8 to 23 are digest bytes 4 to 11; both strings are 16 characters long, so
			// endsWith acts as a full match.
			strSignature = strSignatureMD5.toString().substring(8, 24);
			if (!strSignature.endsWith("41d1fa8c8a5a1498")) MyActivity.instance.finish();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public static MainGame instance;
	public static GameScene scene;
	private int pendingScene;    //制定场景，在下次刷新处理完之后生效
	/**
	 * These are static so other code can start the spin or the shake; a(i) clears each flag once
	 * its effect ends.
	 */
	public static boolean animating, shaking;
	private Float angleStep, shakeStep, angleRatio = 0.0F, shakeOffset = 0.0F;
	private int shakeCount, frameCount;
	private DialogScene effectLayer;
	private TutorialGuide tutorialOverlay;
	/**
	 * Set when tutorialOverlay accepted a press, so the next release may complete that tutorial
	 * step.
	 */
	private boolean touchPending;

	a_2 rotator = new a_2();
	a_2 offsetLayer = new a_2();
	private GuideOverlay guideOverlay;

	/**
	 * Loads saved progress into GameState before any stats are derived from it; the keys match
	 * those written by changeScene, addDialogue, addTutorialStep and the saves below.
	 */
	public MainGame() {
		instance = this;
		GameState.kills = PrefsHelper.loadInt("cangkuopen");
		// A stored 0 is treated as unset and becomes 16.
		if (GameState.kills == 0) GameState.kills = 16;
		for (int i = 0; i < GameState.mapsOwned.length; i++) {
			GameState.mapsOwned[i] = PrefsHelper.loadBoolean("shouchong" + i);
		}
		// Only the first 10 perk flags are loaded, matching addTutorialStep, which saves perks
		// only for steps 100 to 109.
		for (int i = 0; i < 10; i++) {
			GameState.perksOwned[i] = PrefsHelper.loadBoolean("yindaovave" + i);
		}
		for (int i = 0; i < GameState.weaponsOwned.length; i++) {
			GameState.weaponsOwned[i] = PrefsHelper.loadBoolean("duihua" + i);
		}

		GameState.isOver = PrefsHelper.loadBoolean("donghua");
		GameState.isPaused = PrefsHelper.loadBoolean("kaichang");
		GameState.elapsedTime = PrefsHelper.loadLong("choujiangoldtime");
		GameState.scoreX = PrefsHelper.loadInt("choujiang");
		GameState.lastSaveTime = PrefsHelper.loadLong("oldtime");
		GameState.waveCount = PrefsHelper.loadInt("jiecao");
		GameState.isNight = PrefsHelper.loadBoolean("tongguan");
		GameState.comboStreak = PrefsHelper.loadInt("touxiang");
		GameState.potions = PrefsHelper.loadInt("jingyan");
		GameState.playerName = MyActivity.instance.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("name", GameState.playerName);

		GameState.recordTimes = PrefsHelper.loadIntArray("cangku", GameState.recordTimes.length);
		GameState.stageStars = PrefsHelper.loadIntArray("mynpcxuan", 5);
		GameState.equipLevels = PrefsHelper.loadIntArray("myjinengxuan", 3);
		GameState.gemLevels = PrefsHelper.loadIntArray("myjunbeixuan", 3);
		GameState.stageBonuses = PrefsHelper.loadIntArray("pinchou", 3);
		GameState.towerLevels = PrefsHelper.loadIntArray("mynpclv", 11);
		GameState.waveCounts = PrefsHelper.loadIntArray("mychenglv", 4);
		GameState.towerStars = PrefsHelper.loadIntArray("mynpcstar", 11);
		GameState.bonusLevels = PrefsHelper.loadIntArray("mychengstar", 4);
		GameState.rewardCounts = PrefsHelper.loadIntArray("jinenglv", 12);
		GameState.timeBonusLevels = PrefsHelper.loadIntArray("mychongwulv", 1);

		GameState.screenCount = PrefsHelper.loadInt("myglod");
		GameState.difficulty = PrefsHelper.loadInt("money");
		GameState.rank = PrefsHelper.loadInt("myzuanshi");
		GameState.maxLevel = PrefsHelper.loadInt("thisguanka");

		// First-run defaults: the first entry of each level array is raised to 1 and saved, and so
		// are the first four reward counts.
		if (GameState.towerLevels[0] == 0) {
			GameState.towerLevels[0] = 1;
			PrefsHelper.saveIndexedInt("mynpclv", 0, 1);
		}

		if (GameState.rewardCounts[0] == 0) {
			for (int i = 0; i < 4; i++) {
				GameState.rewardCounts[i] = 1;
				PrefsHelper.saveIndexedInt("jinenglv", i, 1);
			}
		}
		if (GameState.waveCounts[0] == 0) {
			GameState.waveCounts[0] = 1;
			PrefsHelper.saveIndexedInt("mychenglv", 0, 1);
		}
		if (GameState.timeBonusLevels[0] == 0) {
			GameState.timeBonusLevels[0] = 1;
			PrefsHelper.saveIndexedInt("mychongwulv", 0, 1);
		}
		GameState.timeBonusCounts[0] = Formulas.getTimeBonus();

		StatCalculator.applyBaseStats();

		// Stops at the first tower with level 0, so only a leading run of owned towers gets
		// values.
		for (int i = 0; i < GameState.towerLevels.length && GameState.towerLevels[i] > 0; i++) {
			GameState.slotStates[i] = Formulas.getUnitRange(i);
			GameState.slotCosts[i] = Formulas.getUnitDamage(i);
		}

		// Integer division: index 4 at level 13 gives 4/3 + 13/6 = 3, and index 7 at level 6 gives
		// 7/5 + 1 + 1 = 3. Needs towerLevels to be at least as long as slotLevels.
		for (int i = 0; i < GameState.slotLevels.length; i++) {
			if (i < 6) GameState.slotLevels[i] = i / 3 + GameState.towerLevels[i] / 6;
			else GameState.slotLevels[i] = i / 5 + 1 + GameState.towerLevels[i] / 6;
		}

		for (int i = 0; i < SkillTable.statValues.length; i++) {
			if (GameState.rewardCounts[i] != 0) SkillTable.statValues[i] = StatCalculator.computeStats(i, GameState.rewardCounts[i]);
			else break;
		}

		// Each gem level is a row number offset by 1, 61 or 116 into weaponStats, magicStats or
		// armorStats; a value of zero falls back to statValues. For example, gemLevels[0] = 7
		// reads row 6 and gives roundNumber 2.
		if (GameState.gemLevels[0] != 0) {
			GameState.roundNumber = (GameState.gemLevels[0] - 1) / 5 + 1;
			GameState.enemyCount = StatCalculator.finalStat2();
			GameState.bonusCounts[0] = SkillTable.weaponStats[GameState.gemLevels[0] - 1][2] + SkillTable.weaponStats[GameState.gemLevels[0] - 1][4];
			GameState.maxHealth = SkillTable.weaponStats[GameState.gemLevels[0] - 1][5];
		} else GameState.enemyCount = SkillTable.statValues[1][0];

		if (GameState.gemLevels[1] != 0) {
			GameState.roundTime = (GameState.gemLevels[1] - 61) / 5 + 1;
			GameState.bulletCount = StatCalculator.finalStat1();
			GameState.bonusCounts[1] = SkillTable.magicStats[GameState.gemLevels[1] - 61][2] + SkillTable.magicStats[GameState.gemLevels[1] - 61][4];
			GameState.health = SkillTable.magicStats[GameState.gemLevels[1] - 61][5];
		} else GameState.bulletCount = SkillTable.statValues[2][0];

		if (GameState.gemLevels[2] != 0) {
			GameState.hits = StatCalculator.finalStat0();
			// The two armor columns count as a percentage: 10 and 5 give 0.85.
			GameState.difficultyScale = 1.0F - (SkillTable.armorStats[GameState.gemLevels[2] - 116][3] + SkillTable.armorStats[GameState.gemLevels[2] - 116][5]) / 100.0F;
		} else GameState.hits = SkillTable.statValues[0][0];

		GameState.shots = LevelCalculator.levelForExperience(GameState.potions);
		GameHelper.updateTotals();
		// Must follow the gem branches, because it sums the bonusCounts[0] and [1] set there.
		GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
		GameHelper.adjustRate(GameState.bonusCounts[2]);
		GameState.timerTicks = Formulas.getMoneyRefund();
		GameState.comboCount = Formulas.getSecondaryValue();
		GameState.shieldCount = Formulas.getThirdRefund();
		GameState.speedMultiplier = Formulas.getFourthRate();
		GameState.shots = LevelCalculator.levelForExperience(GameState.potions);

		// Adds one per whole 5 minutes since lastSaveTime and moves lastSaveTime only by whole
		// intervals, so the remainder carries over. After 12 minutes the count rises by 2 and 2
		// minutes stay pending.
		if (GameState.waveCount < 100) {
			GameState.startTime = System.currentTimeMillis();
			GameState.waveCount += (int) (Long.valueOf(GameState.startTime - GameState.lastSaveTime) / (1000 * 60 * 5));        //每经过5分钟加1
			// The credited intervals are used up, as in VaveScene, so the hub does not credit them again.
			GameState.lastSaveTime += (GameState.startTime - GameState.lastSaveTime) / (1000 * 60 * 5) * (1000 * 60 * 5);
			PrefsHelper.saveLong(GameState.lastSaveTime, "oldtime");
			// The count is capped at 100; below -99 it is clamped and the clock restarts from now.
			if (GameState.waveCount > 100) GameState.waveCount = 100;
			else if (GameState.waveCount < -99) {
				GameState.waveCount = -99;
				PrefsHelper.saveLong(GameState.startTime, "oldtime");
			}
			PrefsHelper.saveInt("jiecao", GameState.waveCount);
		}
		// sceneId holds the id of the current scene, matching the changeScene numbers (1 menu, 0
		// logo).
		if (PrefsHelper.loadBoolean("kaichang")) {
			scene = new MenuScreen();
			GameState.sceneId = 1;
		} else {
			scene = new LogoScreen();
			GameState.sceneId = 0;
		}
		scene.init();
		// 0.45 is the resting spin ratio that a(i) returns to.
		angleStep = 0.002F;
		angleRatio = 0.45F;
		shakeStep = 1.0F;
		effectLayer = new DialogScene();
		verifySignature(MyActivity.instance.getPackageName());
	}

	@Override
	public final void a(i graphics) {
		// The start time is stamped first so the closing sleep pads the whole frame to
		// GameState.frameInterval: with 20 ms and 7 ms of work, it sleeps 13.
		GameState.startTime = System.currentTimeMillis();
		graphics.a(0, 0, 800, 480);
		if (pendingScene == 0) {
			++frameCount;
			if (animating) {
				// The spin speeds up, with steps of 0.002, 0.004 and so on, taking the ratio from
				// 0.45 past 1 in 23 frames. The reset runs before the check, so the last frame
				// passes 0 to rotator.
				angleRatio = angleRatio + angleStep;
				angleStep += 0.002F;
				if (angleRatio >= 1.0F) {
					angleRatio = 0.45F;
					angleStep = 0.002F;
					animating = false;
				}
				if (angleRatio == 0.45F) rotator.a(0.0F);
				else rotator.a(360.0F * angleRatio);
			}
			if (shaking) {
				// The offset bounces between 0 and a bound of 3 - shakeCount/2, which shrinks with
				// each reversal; after 10 reversals everything resets.
				shakeOffset = shakeOffset + shakeStep;
				if (shakeOffset < 0.0F || shakeOffset > 3 - (shakeCount >> 1)) {
					shakeStep = -shakeStep;
					++shakeCount;
				}
				if (shakeCount == 10) {
					shakeOffset = 0.0F;
					shakeStep = 1.0F;
					shakeCount = 0;
					shaking = false;
				}
				rotator.a(0.0F, (int) (5.0F * shakeOffset));
			}
			// Scene logic freezes while the guide is up or the game is lost, but drawing goes on;
			// the dialog layer is drawn last, so it sits on top.
			if (!GameState.isBoss && !GameState.hasLost) scene.update();
			scene.draw(graphics);
			if (guideOverlay != null) guideOverlay.draw(graphics);
			if (tutorialOverlay != null) tutorialOverlay.draw(graphics);
			effectLayer.drawDialog(graphics);
		} else {
			// frameCount is already above 15 here, because pendingScene is only set under that
			// condition and this branch leaves frameCount alone, so the switch happens this frame.
			changeScene(pendingScene);
			scene.draw(graphics);
		}
		graphics.a(rotator);
		frameTime = System.currentTimeMillis();
		frameElapsed = (int) (frameTime - GameState.startTime);
		if (frameElapsed < GameState.frameInterval) {
			try {
				Thread.sleep(GameState.frameInterval - frameElapsed);
			} catch (InterruptedException e) {
			}
		}
	}

	private long frameTime;
	private int frameElapsed;

	/**
	 * The switch has two phases: the first call only records the id, and the next a(i) builds the
	 * scene. Requests within 15 frames of a switch are ignored. A call made while a switch is
	 * pending carries out that pending switch, whatever its argument.
	 */
	public final void changeScene(int scene) {
		if (frameCount > 15) {
			if (pendingScene != 0) {        //正式绘画场景
				//调用dispose方法销毁引用
				GameState.sceneId = pendingScene;
				// The old scene is destroyed before the new one is built; resetting frameCount
				// also blocks touches for 20 frames.
				if (MainGame.scene != null) {
					MainGame.scene.destroy();
					MainGame.scene = null;
					System.gc();
					SoundManager.stopSound();
					frameCount = 0;
				}
				// Each id sets its own frame interval: 10 ms for ids 2, 4 and 8, and 20 ms for the
				// rest.
				switch (pendingScene) {
					case 0:
						MainGame.scene = new LogoScreen();
						GameState.frameInterval = 1000 / 50;    //刷新间隔
						break;
					case 1:
						MainGame.scene = new MenuScreen();
						GameState.frameInterval = 1000 / 50;
						break;
					case 2:
						MainGame.scene = new VaveScene();
						GameState.frameInterval = 1000 / 100;
						//存储部分数据
						PrefsHelper.saveInt("myglod", GameState.screenCount);
						PrefsHelper.saveInt("myzuanshi", GameState.rank);
						break;
					case 3:
						MainGame.scene = new SelectScene();
						GameState.frameInterval = 1000 / 50;
						break;
					case 4:
						MainGame.scene = new LevelSelectScreen();
						GameState.frameInterval = 1000 / 100;
						break;
					case 5:
						MainGame.scene = new LevelScreen();
						GameState.frameInterval = 1000 / 50;
						break;
					case 6:
						MainGame.scene = new PkScreen();
						GameState.frameInterval = 1000 / 50;
						break;
					case 7:
						MainGame.scene = new UnitSelectScreen();
						GameState.frameInterval = 1000 / 50;
						break;
					case 8:
						MainGame.scene = new LevelSelectScene();
						GameState.frameInterval = 1000 / 100;
						break;
					case 9:
						MainGame.scene = new MenuScene();
						GameState.frameInterval = 1000 / 50;
						break;
					case 10:
						MainGame.scene = new OpeningScene();
						GameState.frameInterval = 1000 / 50;
						break;
					case 11:
						MainGame.scene = new EndScene();
						GameState.frameInterval = 1000 / 50;
						break;
				}
				MainGame.scene.init();
				pendingScene = 0;        //切场景帧
			} else {
				pendingScene = scene;    //突变帧
			}
		}
	}

	@Override
	public final void a(k touch) {
		try {
			GameState.tickCounter++;
			if (frameCount > 20) {
				int x = (int) touch.f();
				int y = (int) touch.g();
				// A touch the guide refuses sets skipTouch. An accepted touch reaches the scene
				// only for steps under 101, then closes the guide. Steps 6, 108, 109 and 112 then
				// open steps 112, 109, 100 and 113.
				if (GameState.isBoss) {
					if (guideOverlay.isTouchAllowed(x, y)) {
						if (GameState.scoreY < 101) {
							scene.onTouchDown(x, y);
							skipTouch = false;
						} else skipTouch = true;
						GameState.isBoss = false;
						guideOverlay.hide();
						switch (GameState.scoreY) {
							case 6:
								instance.markGuideDone(112);
								System.out.println("来吧");
								break;
							case 108:
								instance.markGuideDone(109);
								System.out.println("去捡齿轮");
								break;
							case 109:
								instance.markGuideDone(100);
								System.out.println("执行左右移动");
								break;
							case 112:
								instance.markGuideDone(113);
								System.out.println("game");
								break;
						}
					} else skipTouch = true;
				} else if (!GameState.hasLost) {
					if (!GameState.hasWon) {
						scene.onTouchDown(x, y);
						skipTouch = false;
					} else {
						if (tutorialOverlay.onPress(x, y)) {
							scene.onTouchDown(x, y);
							touchPending = true;
						}
					}
				} else effectLayer.tickTimer();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void c(k touch) {
		try {
			GameState.tickCounter--;
			if (frameCount > 20) {
				// A release that tutorialOverlay accepts after an accepted press completes the
				// step and picks the next one from GameState.scoreY.
				if (GameState.hasWon) {
					int x = (int) touch.f();
					int y = (int) touch.g();
					if (tutorialOverlay.onRelease(x, y)) {
						if (touchPending) {
							scene.onTouchUp(x, y);
							GameState.hasWon = false;
							System.out.println("Data.YinDao_Idex：" + GameState.scoreY);
							switch (GameState.scoreY) {
								case -13:
									// Within a run, repeated -13 releases give 11, then 12, then
									// 14, since addTutorialStep marks each index in itemsOwned.
									if (!GameState.itemsOwned[11]) instance.addTutorialStep(11);
									else if (!GameState.itemsOwned[12]) instance.addTutorialStep(12);
									else instance.addTutorialStep(14);
									break;
								case -12:
								case -11:
								case -10:
									instance.addTutorialStep(13);
									break;
								case -9:
									instance.addTutorialStep(10);
									break;
								case -5:
									instance.addTutorialStep(6);
									break;
								case -4:
									// addTutorialStep(108) sets and saves perksOwned[8], so this
									// step opens once across sessions.
									if (!GameState.perksOwned[8]) instance.addTutorialStep(108);
									break;
								case -2:
									instance.addTutorialStep(3);
									break;
							}
							touchPending = false;
						}
					}
				} else if (!skipTouch) {
					scene.onTouchUp((int) touch.f(), (int) touch.g());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void b(k touch) {
		try {
			// Moves reach the scene even while the guide is up, but not while hasWon is set.
			if (frameCount > 20) if (!GameState.hasWon) scene.onTouchMove((int) touch.f(), (int) touch.g());
		} catch (Exception e) {
		}
	}

	@Override
	public final o c() {
		return o.a();
	}

	public final void addDialogue(int index) {
		effectLayer.startDialog(index);
		// Only indices under 10 are recorded in weaponsOwned and saved under the keys the
		// constructor reads.
		if (index < 10) {
			PrefsHelper.markFlag("duihua" + index);
			GameState.weaponsOwned[index] = true;
		}
	}

	/**
	 * Creates the guide on first use, shows the step and records it: under 100 in unlockedLevels,
	 * from 100 to 999 in achievementsDone at step - 100 (112 goes to index 12), and from 1000 up
	 * at step - 1000.
	 */
	public final void markGuideDone(int step) {
		if (guideOverlay == null) guideOverlay = new GuideOverlay();
		guideOverlay.show(step);
		if (step < 100) GameState.unlockedLevels[step] = true;
		else if (step < 1000) GameState.achievementsDone[step - 100] = true;
		else GameState.achievementsDone[step - 1000] = true;
	}

	public final void releaseGuide() {
		// After this call, markGuideDone builds a new GuideOverlay.
		if (guideOverlay != null) {
			guideOverlay.dispose();
			guideOverlay = null;
		}
	}

	public final void addTutorialStep(int index) {
		if (tutorialOverlay == null) tutorialOverlay = new TutorialGuide();
		tutorialOverlay.setStep(index);
		// An index under 100 marks itemsOwned; otherwise it marks perksOwned at index - 100, which
		// is saved only for 100 to 109.
		if (index < 100) GameState.itemsOwned[index] = true;
		else {
			GameState.perksOwned[index - 100] = true;
			if (index < 110) PrefsHelper.markFlag("yindaovave" + (index - 100));
		}
	}
}
