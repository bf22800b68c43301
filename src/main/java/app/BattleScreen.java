/*
 * Runs the battle HUD. It loads images from the static GameState arrays, turns touches into stage
 * upgrades, summon purchases or hero skills, advances the shared GameState.offset on each update,
 * and draws the gauges, slots and buttons. GameState.offset works as the spendable resource:
 * update adds to it at a stage-dependent rate and caps it, and onTouch subtracts prices from it.
 * onTouch records the player's choice in pendingSkill and actionTaken, and both stay readable only
 * until onRelease or resetSkill clears them. dispose releases every image and nulls the fields, so
 * no other method may run after it.
 */
package app;

import app.enemy.HeroAnimator;
import app.game.CooldownIcon;
import app.game.GameHelper;
import app.game.GameState;
import app.game.ImageItem;
import app.game.ScrollBanner;
import app.game.SoundManager;
import app.game.SpinZoomSprite;
import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class BattleScreen {
	private v[] heroFrames;
	private v[] heroAnim;
	private ImageItem castButton;
	/**
	 * Both images sit at (710, 0). Index 1 is drawn while stopPressed is set and index 0
	 * otherwise, and index 0's bounds are the hit area for both press and release.
	 */
	private ImageItem[] summonButtons = new ImageItem[2];
	/**
	 * Filled only where GameState.equipLevels is nonzero, so every loop over it checks that array
	 * first; its three entries bound equipLevels to three slots.
	 */
	private SpinZoomSprite[] skillBars = new SpinZoomSprite[3];
	/**
	 * Indexed by slot position and null wherever GameState.stageStars is 0.
	 */
	private CooldownIcon[] summonSlots = new CooldownIcon[5];
	/**
	 * Loaded for every slot index, but draw picks an icon by GameState.slotLevels of the slot's
	 * type, not by slot position.
	 */
	private v[] summonIcons = new v[5];
	/**
	 * 0 means nothing is chosen, 1 to 11 is a summon type, and 100 plus an equip level is a hero
	 * skill, e.g. 106 for level 6.
	 */
	private int pendingSkill;
	/**
	 * Added to 550 and 395 to place the skill bars; slotY stays all zero, so the bars sit at x
	 * 550, 635 and 720 on y 395.
	 */
	private int[] slotX = { 0, 85, 170 };
	private int[] slotY = new int[3];
	/**
	 * Swings between about 0.6 and 1.0 by waveStep on each update, and is passed to g only around
	 * the third hero frame.
	 */
	private float heroBob;
	private float waveStep = 0.04F;
	private int frameIndex;
	/**
	 * Bounces between 0.99 and 1.01 by glowStep on each draw, but only while a cast-button upgrade
	 * is affordable.
	 */
	private float glowScale = 1.0F;
	private float glowStep = 0.005F;
	private v heroBackground;
	private v manaBar;
	private loon.b.b.a_2 glowTransform;
	private loon.b.b.a_2 glowOffset;
	private v bossImage;
	private ScrollBanner bossAnim;
	private v fireText;
	private int heroFrameWidth;
	private v gearImage;
	private boolean stopPressed;
	private int scrollOffset;
	private int scrollSpeed;
	/**
	 * Ranges from 0 to 2; it indexes GameState.distances for the offset cap and picks the level
	 * bar image.
	 */
	private int stage;
	/**
	 * Per-update offset gains at stages 1 and 2, fixed at construction from
	 * GameState.speedMultiplier.
	 */
	private float rageGain;
	private float bloodGain;
	private boolean actionTaken;
	private v[] levelBars;
	private int manaBarWidth;
	private int manaMax;

	public BattleScreen() {
		heroFrames = new v[3];
		heroFrames[0] = new v("assets/game/gameui/xue1.png");
		heroFrames[1] = new v("assets/game/gameui/xue2.png");
		heroFrames[2] = new v("assets/game/gameui/xue3.png");
		heroAnim = new v[3];
		for (int i = 0; i < heroAnim.length; i++) {
			heroAnim[i] = new v("assets/game/gameui/hero (" + (i + 1) + ").png");
		}
		heroBackground = new v("assets/game/gameui/herodi.png");
		manaBar = new v("assets/Vave/shuzi2.png");
		fireText = new v("assets/guodu/zi.png");
		castButton = new ImageItem("game/gameui/di.png", 5, 305);
		levelBars = new v[3];
		for (int i = 0; i < levelBars.length; i++) {
			levelBars[i] = new v("assets/game/gameui/ditiao (" + (i + 1) + ").png");
		}
		gearImage = new v("assets/game/gameui/cilun.png");
		summonButtons[0] = new ImageItem("game/gamestop/stop (1).png", 710, 0);
		summonButtons[1] = new ImageItem("game/gamestop/stop (2).png", 710, 0);
		heroFrameWidth = heroFrames[0].c();
		manaBarWidth = levelBars[0].c() - 23;
		// manaMax is the bonus part of the offset cap that update enforces; a bonusLevels[3] of 3
		// gives 30.
		manaMax = GameState.bonusLevels[3] * 10;

		loadSummonImages();
		loadSkillBars();
		heroBob = 0.6F;
		rageGain = 1.5F * GameState.speedMultiplier;
		bloodGain = 2.0F * GameState.speedMultiplier;
		scrollSpeed = 4;

		// Stages other than 1 and 2 leave bossAnim null, and draw and update check for that.
		switch (GameState.stage) {
		case 0:
			break;
		case 1:
			bossImage = new v("assets/game/bossx (1).png");
			bossAnim = new ScrollBanner(bossImage);
			break;
		case 2:
			bossImage = new v("assets/game/bossx (2).png");
			bossAnim = new ScrollBanner(bossImage);
			break;

		}

		// A waveCounts[3] of 10 starts the screen at stage 2, any other value above 4 at stage 1,
		// and the rest at 0; e.g. 7 gives 1 and 12 also gives 1.
		if (GameState.waveCounts[3] == 10) {
			stage = 2;
		} else if (GameState.waveCounts[3] > 4) {
			stage = 1;
		}
		glowTransform = new loon.b.b.a_2();
		glowOffset = new loon.b.b.a_2();
	}

	/**
	 * A CooldownIcon is made only for a nonzero stageStars entry and is placed at x = i * 95 + 10,
	 * e.g. slot 2 at 200; stageStars must hold at most five entries to fit the arrays.
	 */
	private void loadSummonImages() {
		for (int i = 0, len = GameState.stageStars.length; i < len; i++) {
			if (GameState.stageStars[i] != 0) {
				summonSlots[i] = new CooldownIcon("Vave/MHVave/" + GameState.stageStars[i] + ".png", i * 95 + 10,
						GameState.stageStars[i]);
			}
			summonIcons[i] = new v("assets/Vave/MHVave/se" + i + ".png");
		}
	}

	/**
	 * The bar's image number is the equip level, and its last argument reads rewardIds at the
	 * level minus 5, so level 7 uses rewardIds[2].
	 */
	private void loadSkillBars() {
		for (int i = 0, len = GameState.equipLevels.length; i < len; i++) {
			if (GameState.equipLevels[i] != 0) {
				skillBars[i] = new SpinZoomSprite("vavehero/wuji/jineng (" + GameState.equipLevels[i] + ").png",
						slotX[i] + 550, slotY[i] + 395, GameState.rewardIds[GameState.equipLevels[i] - 5]);
			}
		}
	}

	public final int getStage() {
		return stage;
	}

	/**
	 * The cast button, the left side below x 450 and the right side are exclusive regions; the
	 * stop button test at the end runs for every touch regardless.
	 */
	public final void onTouch(int x, int y) {
		if (x > castButton.getX() && x < castButton.getX() + castButton.getWidth() && y > castButton.getY()
				&& y < castButton.getY() + castButton.getHeight()) {
			// From stage 0 the upgrade needs 30 and costs 20, and it jumps straight to stage 2
			// when lives is 54. From stage 1 it needs 65 and costs 55, e.g. an offset of 70 leaves
			// 15 at stage 2.
			if (GameState.offset >= 30.0F && stage == 0) {
				if (GameState.lives == 54) {
					stage = 2;
					GameState.offset -= 20.0F;
				} else {
					stage = 1;
					GameState.offset -= 20.0F;
				}
				actionTaken = true;
			} else if (GameState.offset >= 65.0F && stage == 1) {
				stage = 2;
				GameState.offset -= 55.0F;
				actionTaken = true;
			}
		} else if (x < 450) {
			// left side: summon slots
			for (int i = 0, len = GameState.stageStars.length; i < len; i++) {
				// A zero type marks an empty slot. The bounds test uses strict edges, so a touch
				// exactly on the border misses.
				int type = GameState.stageStars[i];
				if (type == 0 || x <= summonSlots[i].getX()
						|| x >= summonSlots[i].getX() + summonSlots[i].getWidth()
						|| y <= summonSlots[i].getY()
						|| y >= summonSlots[i].getY() + summonSlots[i].getHeight()) {
					continue;
				}
				switch (type) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 7:
				case 9:
				case 10: {
					// Repeatable types need the slot's cooldown to be ready and enough offset; the
					// price is slotPrices[type - 1].
					if (summonSlots[i].isReady()) {
						if (GameState.slotPrices[type - 1] <= GameState.offset) {
							GameState.offset -= GameState.slotPrices[type - 1];
							summonSlots[i].startCooldown();
							summonSlots[i].startScaleIn();
							pendingSkill = type;
							SoundManager.playSoundVolume("zhaohuan (" + pendingSkill + ").mp3", 1.0F);
						}
					}
					break;
				}
				case 4:
				case 6:
				case 8:
				case 11: {
					// these summons can only be bought once
					if (GameState.slotPrices[type - 1] <= GameState.offset) {
						// Setting slotCounts[type - 1] to 1 blocks a second purchase and keeps the
						// icon on the c_2.D path in draw.
						if (GameState.slotCounts[type - 1] == 0) {
							GameState.offset -= GameState.slotPrices[type - 1];
							summonSlots[i].startCooldown();
							summonSlots[i].startScaleIn();
							pendingSkill = type;
							GameState.slotCounts[type - 1] = 1;
							if (pendingSkill == 11) {
								SoundManager.playSoundVolume("mynpc11hit.ogg", 1.0F);
							} else {
								SoundManager.playSoundVolume("zhaohuan (" + pendingSkill + ").mp3", 1.0F);
							}
						}
					}
					break;
				}
				}
				// Reached for any slot that is hit, whether or not a purchase happened.
				actionTaken = true;
			}
		} else {
			// right side: hero skills
			for (int i = 0, len = GameState.equipLevels.length; i < len; i++) {
				if (GameState.equipLevels[i] != 0 && x > skillBars[i].getPosX()
						&& x < skillBars[i].getPosX() + skillBars[i].getWidth() && y > skillBars[i].getPosY()
						&& y < skillBars[i].getPosY() + skillBars[i].getHeight()) {
					// A skill fires only when its bar has finished and HeroAnimator.state is below
					// 5; actionTaken is set even when it does not fire.
					if (skillBars[i].isFinished() && HeroAnimator.state < 5) {
						pendingSkill = 100 + GameState.equipLevels[i];
						skillBars[i].restart();
						skillBars[i].startZoom();
					}
					actionTaken = true;
				}
			}
		}
		// Only the press is recorded here; the stop action itself waits for a release inside the
		// same button.
		if (x > summonButtons[0].getX() && x < summonButtons[0].getX() + summonButtons[0].getWidth() && y > summonButtons[0].getY()
				&& y < summonButtons[0].getY() + summonButtons[0].getHeight()) {
			actionTaken = true;
			stopPressed = true;
		}
	}

	public final void draw(i g) {
		g.a(heroBackground, 0.0F, 10.0F);
		GameHelper.drawNumberSpaced(g, fireText, GameState.shots, 96, 58, 1);
		// The frame follows power as a share of hits: below 30% picks frame 2, below 65% picks
		// frame 1, and otherwise frame 0. For example, power 50 with hits 100 gives frame 1.
		if (HeroAnimator.power < GameState.hits * 0.3) {
			g.a(heroAnim[2], 8.0F, 0.0F);
			frameIndex = 2;
		} else if (HeroAnimator.power < GameState.hits * 0.65) {
			g.a(heroAnim[1], 8.0F, 0.0F);
			frameIndex = 1;
		} else {
			g.a(heroAnim[0], 8.0F, 0.0F);
			frameIndex = 0;
		}
		// The width is power * heroFrameWidth / hits, so a heroFrameWidth of 200 with power 50 of
		// 100 gives 100.
		g.a(96, 0, (int) (HeroAnimator.power * heroFrameWidth / GameState.hits), 480);
		switch (frameIndex) {
		case 0:
			g.a(heroFrames[0], 96.0F, 28.0F);
			break;
		case 1:
			g.a(heroFrames[1], 96.0F, 28.0F);
			break;
		case 2:
			// heroBob is passed before the third frame and 1.0 after it, so the later draws get
			// the plain value.
			g.a(heroBob);
			g.a(heroFrames[2], 96.0F, 28.0F);
			g.a(1.0F);
			break;
		default:
			break;
		}

		g.a(0, 0, 800, 480);
		for (int i = 0, len = GameState.stageStars.length; i < len; i++) {
			if (GameState.stageStars[i] != 0) {
				// offIdx is the type minus 1 and indexes slotPrices, slotCounts and slotLevels.
				// The icon's x is (summonIcons[0].c() + 15) * i + 10.
				int offIdx = GameState.stageStars[i] - 1;
				switch (offIdx + 1) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 7:
				case 9:
				case 10:
					// Unaffordable types are drawn with c_2.D and affordable ones with null.
					if (GameState.slotPrices[offIdx] > GameState.offset) {
						g.a(summonIcons[GameState.slotLevels[offIdx]], (summonIcons[0].c() + 15) * i + 10,
								395.0F, c_2.D, 0.0F, null, 1.0F, null);
					} else {
						g.a(summonIcons[GameState.slotLevels[offIdx]], (summonIcons[0].c() + 15) * i + 10,
								395.0F, null, 0.0F, null, 1.0F, null);
					}
					break;
				case 4:
				case 6:
				case 8:
				case 11:
					// Once-only types also take the c_2.D path after their single purchase.
					if (GameState.slotPrices[offIdx] > GameState.offset || GameState.slotCounts[offIdx] != 0) {
						g.a(summonIcons[GameState.slotLevels[offIdx]], (summonIcons[0].c() + 15) * i + 10,
								395.0F, c_2.D, 0.0F, null, 1.0F, null);
					} else {
						g.a(summonIcons[GameState.slotLevels[offIdx]], (summonIcons[0].c() + 15) * i + 10,
								395.0F, null, 0.0F, null, 1.0F, null);
					}
					break;
				}
				summonSlots[i].draw(g);
			}
		}
		for (int i = 0, len = GameState.equipLevels.length; i < len; i++) {
			if (GameState.equipLevels[i] != 0) {
				skillBars[i].draw(g);
			}
		}
		if (stopPressed) {
			summonButtons[1].draw(g);
		} else {
			summonButtons[0].draw(g);
		}
		if (bossAnim != null) {
			bossAnim.draw(g);
			// Once the banner finishes, it is dropped and its image released, which is why dispose
			// checks bossImage for null.
			if (bossAnim.isFinished()) {
				bossImage.a();
				bossImage = null;
				bossAnim = null;
			}
		}

		// Uses the same thresholds as the cast button in onTouch, so the glow runs exactly when an
		// upgrade is available.
		if (GameState.offset >= 30.0F && stage == 0 || GameState.offset >= 65.0F && stage == 1) {
			glowScale += glowStep;
			if (glowScale >= 1.01F || glowScale <= 0.99F) {
				glowStep = -glowStep;
			}

			// The offset's y is 240 * (1 - scale), e.g. -2.4 at scale 1.01.
			glowOffset.a(0.0F, 240.0F * (1.0F - glowScale));
			glowTransform.b(glowScale, glowScale);
			glowTransform.a(glowOffset);
			g.a(glowTransform);
			g.b(c_2.I);
		}
		castButton.draw(g);
		g.a(gearImage, 34.0F, 314.0F, null, scrollOffset, null, 1.0F, null);
		g.a(gearImage, 68.0F, 340.0F, null, 1.5F * -scrollOffset, null, 0.65F, null);
		GameHelper.drawNumberSpaced(g, manaBar, (int) GameState.offset, 110, 350, 2);
		// The length is offset * manaBarWidth over the same cap that update enforces, so an offset
		// at the cap gives exactly manaBarWidth.
		g.a(20, 0,(int) (GameState.offset * manaBarWidth / (GameState.distances[stage] + manaMax)), 480);
		switch (stage) {
		case 0:
			g.a(levelBars[0], 5.0F, 305.0F);
			break;
		case 1:
			g.a(levelBars[1], 5.0F, 305.0F);
			break;
		case 2:
			g.a(levelBars[2], 5.0F, 305.0F);
			break;
		default:
			break;
		}

		g.a(0, 0, 800, 480);

		g.h();
		// glowTransform goes back to 1, 1 and is passed to g at the end of every draw, whether or
		// not the glow branch ran.
		glowTransform.b(1.0F, 1.0F);
		g.a(glowTransform);
	}

	public final int getPendingSkill() {
		return pendingSkill;
	}

	/**
	 * The stop action needs both the press and the release inside summonButtons[0]. cycleCounter
	 * runs only on the first such release, because isTutorial stays true afterwards.
	 */
	public final void onRelease(int x, int y) {
		if (stopPressed && x > summonButtons[0].getX() && x < summonButtons[0].getX() + summonButtons[0].getWidth() && y > summonButtons[0].getY()
				&& y < summonButtons[0].getY() + summonButtons[0].getHeight()) {
			if (!GameState.isTutorial) {
				GameHelper.cycleCounter();
			}
			GameState.isTutorial = true;
			SoundManager.playSoundVolume("enter0.ogg", 1.0F);
		}
		// Every release clears the touch state, so pendingSkill and actionTaken must be read
		// before this call.
		stopPressed = false;
		pendingSkill = 0;
		actionTaken = false;
	}

	public final void resetSkill() {
		// Clears only pendingSkill and leaves actionTaken set until the release.
		pendingSkill = 0;
	}

	public final boolean isActionTaken() {
		return actionTaken;
	}

	/**
	 * Releases each resource once and nulls it. Slots and bars follow the same zero checks as
	 * construction, and the boss image may already have been released by draw.
	 */
	public final void dispose() {
		heroFrames[0].a();
		heroFrames[0] = null;
		heroFrames[1].a();
		heroFrames[1] = null;
		fireText.a();
		fireText = null;
		heroFrames[2].a();
		heroFrames[2] = null;
		for (int i = 0; i < heroAnim.length; i++) {
			heroAnim[i].a();
			heroAnim[i] = null;
		}
		heroAnim = null;
		heroBackground.a();
		heroBackground = null;
		manaBar.a();
		manaBar = null;
		castButton.release();
		castButton = null;
		for (int i = 0; i < levelBars.length; i++) {
			levelBars[i].a();
			levelBars[i] = null;
		}
		levelBars = null;
		gearImage.a();
		gearImage = null;
		summonButtons[0].release();
		summonButtons[0] = null;
		summonButtons[1].release();
		summonButtons[1] = null;
		for (int i = 0, len = GameState.stageStars.length; i < len; i++) {
			if (GameState.stageStars[i] != 0) {
				summonSlots[i].release();
				summonSlots[i] = null;
			}
			summonIcons[i].a();
			summonIcons[i] = null;
		}
		summonSlots = null;
		summonIcons = null;
		for (int i = 0, len = GameState.equipLevels.length; i < len; i++) {
			if (GameState.equipLevels[i] != 0) {
				skillBars[i].dispose();
				skillBars[i] = null;
			}
		}
		skillBars = null;
		if (bossImage != null) {
			bossImage.a();
			bossImage = null;
		}
		bossAnim = null;
	}

	public final void update() {
		if (bossAnim != null) {
			bossAnim.update();
		}
		// Offset grows by speedMultiplier, rageGain or bloodGain on each update, so stage 2 earns
		// twice as fast as stage 0.
		switch (stage) {
		case 0:
			GameState.offset += GameState.speedMultiplier;
			break;
		case 1:
			GameState.offset += rageGain;
			break;
		case 2:
			GameState.offset += bloodGain;
			break;
		}
		// Guide steps run only when lives is 54 and the game is not lost. Each markGuideDone call
		// repeats on every update until its unlockedLevels flag is set.
		if (GameState.lives == 54 && !GameState.hasLost) {
			if (!GameState.achievementsDone[8] && GameState.weaponsOwned[0]) {
				MainGame.instance.markGuideDone(108);
				System.out.println("城堡");
			}
			// Stage 0 guide steps need an offset above 30. Stages 1 and 2 fire step 3 or 4 from
			// 40, step 5 from 50 and step 6 from 90.
			if (GameState.offset > 30.0F) {
				switch (stage) {
				case 0:
					if (!GameState.unlockedLevels[0]) {
						MainGame.instance.markGuideDone(0);
						System.out.println("执行召唤");
					} else if (!GameState.unlockedLevels[1]) {
						MainGame.instance.markGuideDone(1);
						System.out.println("执行齿轮升级");
					}
					break;
				case 1:
				case 2:
					if (GameState.offset >= 40.0F) {
						if (!GameState.unlockedLevels[3]) {
							MainGame.instance.markGuideDone(3);
							System.out.println("召唤弓箭手");
						} else if (!GameState.unlockedLevels[4]) {
							MainGame.instance.markGuideDone(4);
							System.out.println("召唤娜娜");
						}
					}
					if (GameState.offset >= 50.0F && !GameState.unlockedLevels[5]) {
						MainGame.instance.markGuideDone(5);
						System.out.println("召唤医生");
					}
					if (GameState.offset >= 90.0F && !GameState.unlockedLevels[6]) {
						MainGame.instance.markGuideDone(6);
						System.out.println("召唤大将军");
					}
					break;
				}
			}
			if (skillBars[0].isFinished() && !GameState.unlockedLevels[2]) {
				MainGame.instance.markGuideDone(2);
				System.out.println("释放技能");
			}
		}

		// Caps offset at distances[stage] plus bonusLevels[3] * 10; a distance of 50 with a bonus
		// level of 3 gives 80.
		if (GameState.offset > GameState.distances[stage] + GameState.bonusLevels[3] * 10) {
			GameState.offset = GameState.distances[stage] + GameState.bonusLevels[3] * 10;
		}
		// Adds 4, 6 or 8 per update for stages 0, 1 and 2.
		scrollOffset += scrollSpeed + stage * 2;
		heroBob += waveStep;
		// The step flips only after heroBob leaves the 0.6 to 1.0 range, so it overshoots by at
		// most one step.
		if (heroBob > 1.0F || heroBob < 0.6F) {
			waveStep = -waveStep;
		}

		// Cooldowns and bars advance only for filled slots, matching draw and dispose.
		for (int i = 0, len = GameState.stageStars.length; i < len; i++) {
			if (GameState.stageStars[i] != 0) {
				summonSlots[i].update();
			}
		}
		for (int i = 0, len = GameState.equipLevels.length; i < len; i++) {
			if (GameState.equipLevels[i] != 0) {
				skillBars[i].update();
			}
		}
	}

}
