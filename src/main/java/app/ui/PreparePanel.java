/*
 * Detail panel for one item, chosen by GameState.recordScores[level], that shows its picture,
 * intro lines and stats. It lets the player equip the item or, when built with https true, take
 * the equipped one off. The constructor maps the record to a page (weapon rows below 61, magic
 * below 116, armor from there up) and loads the matching images. render animates and draws,
 * onTouch records where a press started, and onRelease acts on it, writing the result to GameState
 * and to saved preferences. isReady turns true once the BounceTween reports finished.
 */
package app.ui;

import android.widget.Toast;

import app.game.BounceTween;
import app.game.GameHelper;
import app.game.GameState;
import app.game.ImageItem;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.StatCalculator;

import com.norvero.two.dimension.MyActivity;

import loon.b.c.c_2;
import loon.b.c.h;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class PreparePanel {
	private boolean ready;
	private boolean enterPressed;
	private boolean outsidePressed;
	private int level;
	private ImageItem bgPanel;
	private v infoPanel;
	private v titleLabels;
	private v titleImage;
	private v imageShop;
	private ScalableSprite enterButton;
	private int imgWidth;
	private BounceTween effects;
	private float scale;
	private boolean unlocked;
	private int textX;
	private v levelLabel;
	private int index;
	private int item;
	private int page;
	private boolean https;
	private int itemNew;
	/**
	 * Per-render step for scale; its sign flips whenever scale moves past 0.98 or 1.02.
	 */
	private float vscale = 0.0009f;

	public PreparePanel(int level, boolean https) {
		this.level = level;
		this.https = https;
		bgPanel = new ImageItem("vavehero/junbei/bgk.png", 120, 65);
		levelLabel = new v("assets/vavehero/junbei/lv.png");
		// The picture number cycles 1 to 5 through each group of five records: record 23 gives (22
		// % 5) + 1 = 3. Because 61 and 116 both start new groups, the same formula stays aligned
		// on every page.
		infoPanel = new v("assets/vavehero/junbei/a (" + (((GameState.recordScores[level] - 1) % 5) + 1) + ").png");

		// Records 1 to 60 are weapon rows. item is the five-row group and itemNew the exact row,
		// so record 23 gives item 4 and itemNew 22. The item is unlocked when GameState.shots
		// reaches the first value of the group's first row.
		if (GameState.recordScores[level] < 61) {
			page = 0;
			item = (GameState.recordScores[level] - 1) / 5;

			if (GameState.shots >= SkillTable.weaponStats[item * 5][0]) {
				unlocked = true;
			}

			itemNew = GameState.recordScores[level] - 1;

			// The shop image alternates every five rows: rows 0 to 4 use 1.png, rows 5 to 9 use
			// 2.png, and so on.
			if (((GameState.recordScores[level] - 1) % 10) < 5) {
				imageShop = new v("assets/vavehero/junbei/1.png");
			} else {
				imageShop = new v("assets/vavehero/junbei/2.png");
			}

			titleLabels = new v("assets/vavehero/junbei/wuqititle ("
					+ (((GameState.recordScores[level] - 1) / 5) + 1) + ").png");
			titleImage = new v(
					"assets/vavehero/cangku/wuqi (" + (((GameState.recordScores[level] - 1) / 5) + 1) + ").png");
		} else if (GameState.recordScores[level] < 116) {
			// Records 61 to 115 are magic rows with the same group and row arithmetic offset by
			// 61, so record 61 is item 0, row 0.
			page = 1;
			item = (GameState.recordScores[level] - 61) / 5;

			if (GameState.shots >= SkillTable.magicStats[item * 5][0]) {
				unlocked = true;
			}

			itemNew = GameState.recordScores[level] - 61;

			if (((GameState.recordScores[level] - 61) % 10) < 5) {
				imageShop = new v("assets/vavehero/junbei/3.png");
			} else {
				imageShop = new v("assets/vavehero/junbei/4.png");
			}

			titleLabels = new v("assets/vavehero/junbei/mofatitle ("
					+ (((GameState.recordScores[level] - 61) / 5) + 1) + ").png");
			titleImage = new v("assets/vavehero/cangku/mofa ("
					+ (((GameState.recordScores[level] - 61) / 5) + 1) + ").png");
		} else {
			// Any record from 116 up is an armor row offset by 116. The shop image is 6.png for
			// items 0, 2, 5, 8 and 12 and 5.png for the rest.
			page = 2;
			item = (GameState.recordScores[level] - 116) / 5;

			if (GameState.shots >= SkillTable.armorStats[item * 5][0]) {
				unlocked = true;
			}

			itemNew = GameState.recordScores[level] - 116;

			if ((item == 0) || (item == 2) || (item == 5) || (item == 8) || (item == 12)) {
				imageShop = new v("assets/vavehero/junbei/6.png");
			} else {
				imageShop = new v("assets/vavehero/junbei/5.png");
			}

			titleLabels = new v("assets/vavehero/junbei/yifutitle ("
					+ (((GameState.recordScores[level] - 116) / 5) + 1) + ").png");
			titleImage = new v("assets/vavehero/cangku/yifu (" + (((GameState.recordScores[level] - 116) / 5) + 1)
					+ ").png");
		}

		// https picks the enterx2 button, and in onRelease it switches the enter action from
		// equipping to unequipping.
		if (https) {
			enterButton = new ScalableSprite("vavehero/enterx2.png", 530, 150);
		} else {
			enterButton = new ScalableSprite("vavehero/enterx1.png", 530, 150);
		}

		this.index = (GameState.recordScores[level] - 1) % 5;
		imgWidth = titleImage.c();
		
		effects = new BounceTween();
		scale = 1.0f;
		textX = 325;
	}

	/**
	 * A press outside the panel rectangle sets outsidePressed. A press inside it sets enterPressed
	 * only when it also falls strictly inside the enter button, and onRelease needs the matching
	 * flag to act.
	 */
	public void onTouch(int x, int y) {
		if (x < bgPanel.getX() || x > (bgPanel.getX() + bgPanel.getWidth()) || y < bgPanel.getY()
				|| y > (bgPanel.getY() + bgPanel.getHeight())) {
			outsidePressed = true;
		} else if (x > enterButton.getX() && x < (enterButton.getX() + enterButton.getWidth()) && y > enterButton.getY()
				&& y < (enterButton.getY() + enterButton.getHeight())) {
			enterPressed = true;
		}
	}

	/**
	 * ready follows effects.isFinished, so isReady stays false until the tween reports done.
	 */
	public void render(i canvas) {
		if (effects.isFinished())
			ready = true;
		effects.drawFrame(canvas);
		bgPanel.draw(canvas);
	
		canvas.a(titleLabels, 370f, 90f, c_2.C);
	 
		canvas.a(levelLabel, 331f, 130f);

		if (enterPressed) {
			enterButton.drawScaled(canvas, 0f, 1.0f);
		} else {
			enterButton.draw(canvas);
		}
		// the item image pulses slowly between 98% and 102% of its width
        scale += vscale;
		// Starting from 1.0 with a step of 0.0009, scale needs about 23 renders to pass 1.02, so
		// each turn happens just beyond the bound.
		if (scale > 1.02 || scale < 0.98)
		{
			vscale = -vscale;
		}
		switch (page) {
		case 0:
			// x moves left by half the added width, so the picture grows about its horizontal
			// centre. With imgWidth 100 and scale 1.02, x is 149 and the width is 102, keeping the
			// centre at 200; y moves up by (scale - 1) * 150.
			canvas.a(titleImage, 150 - ((scale - 1) * ((imgWidth >> 1))), 100 - ((scale - 1) * ((150))),
					scale * imgWidth, titleImage.d());
			canvas.a(h.a(21));
			canvas.a("简介", textX, 290f, c_2.C);
			canvas.a(h.a(18));
			canvas.a(SkillTable.weaponIntro[item][0], textX, 320f, c_2.C);
			canvas.a(SkillTable.weaponIntro[item][1], textX, 345f, c_2.C);
			canvas.a(SkillTable.weaponIntro[item][2], textX, 370f, c_2.C);

			// The required value comes from the group's first row, item * 5. It is drawn with
			// c_2.C when unlocked and with c_2.y when not.
			if (unlocked) {
				canvas.a("" + SkillTable.weaponStats[item * 5][0], 370f, 143f, c_2.C);
			} else {
				canvas.a("" + SkillTable.weaponStats[item * 5][0], 370f, 143f, c_2.y);
			}

			// Stat lines read the exact row itemNew, while the intro text is indexed by the group
			// item. Columns 2 to 5 print only when nonzero.
			canvas.a("攻击力: " + SkillTable.weaponStats[itemNew][1], textX, 168f, c_2.C);

			if (SkillTable.weaponStats[itemNew][2] != 0) {
				canvas.a("暴击率: " + SkillTable.weaponStats[itemNew][2] + "%", textX, 188f, c_2.C);
			}

			if (SkillTable.weaponStats[itemNew][3] != 0) {
				canvas.a("附加攻击力: " + SkillTable.weaponStats[itemNew][3], textX, 208f, c_2.z);
			}

			if (SkillTable.weaponStats[itemNew][4] != 0) {
				canvas.a("附加暴击率: " + SkillTable.weaponStats[itemNew][4] + "%", textX, 228f, c_2.z);
			}

			if (SkillTable.weaponStats[itemNew][5] != 0) {
				canvas.a("战斗吸血: " + SkillTable.weaponStats[itemNew][5] + "%", textX, 248f, c_2.y);
			}
			canvas.s();
			break;
		case 1:
			canvas.a(titleImage, 135 - ((scale - 1) * ((imgWidth >> 1))), 120 - ((scale - 1) * ((150))),
					scale * imgWidth, titleImage.d());
			canvas.a(h.a(21));
			canvas.a("简介", textX, 290f, c_2.C);
			canvas.a(h.a(18));
			canvas.a(SkillTable.magicIntro[item][0], textX, 320f, c_2.C);
			canvas.a(SkillTable.magicIntro[item][1], textX, 345f, c_2.C);
			canvas.a(SkillTable.magicIntro[item][2], textX, 370f, c_2.C);

			if (unlocked) {
				canvas.a("" + SkillTable.magicStats[item * 5][0], 370f, 143f, c_2.C);
			} else {
				canvas.a("" + SkillTable.magicStats[item * 5][0], 370f, 143f, c_2.y);
			}

			canvas.a("攻击力: " + SkillTable.magicStats[itemNew][1], textX, 168f, c_2.C);

			if (SkillTable.magicStats[itemNew][2] != 0) {
				canvas.a("暴击率: " + SkillTable.magicStats[itemNew][2] + "%", textX, 188f, c_2.C);
			}

			if (SkillTable.magicStats[itemNew][3] != 0) {
				canvas.a("附加攻击力: " + SkillTable.magicStats[itemNew][3], textX, 208f, c_2.z);
			}

			if (SkillTable.magicStats[itemNew][4] != 0) {
				canvas.a("附加暴击率: " + SkillTable.magicStats[itemNew][4] + "%", textX, 228f, c_2.z);
			}

			if (SkillTable.magicStats[itemNew][5] != 0) {
				canvas.a("战斗吸血: " + SkillTable.magicStats[itemNew][5] + "%", textX, 248f, c_2.y);
			}
			canvas.s();
			break;
		case 2:
			canvas.a(titleImage, 140 - ((scale - 1) * ((imgWidth >> 1))), 100 - ((scale - 1) * ((150))),
					scale * imgWidth, titleImage.d());
			canvas.a(h.a(21));
			canvas.a("简介", textX, 290f, c_2.C);
			canvas.a(h.a(18));
			canvas.a(SkillTable.armorIntro[item][0], textX, 320f, c_2.C);
			canvas.a(SkillTable.armorIntro[item][1], textX, 345f, c_2.C);
			canvas.a(SkillTable.armorIntro[item][2], textX, 370f, c_2.C);

			if (unlocked) {
				canvas.a("" + SkillTable.armorStats[item * 5][0], 370f, 143f, c_2.C);
			} else {
				canvas.a("" + SkillTable.armorStats[item * 5][0], 370f, 143f, c_2.y);
			}

			// Armor always prints columns 1 and 2; only columns 3 to 5 are skipped when zero.
			canvas.a("生命值: " + SkillTable.armorStats[itemNew][1], textX, 168f, c_2.C);
			canvas.a("移动速度: " + SkillTable.armorStats[itemNew][2] + "%", textX, 188f, c_2.C);

			if (SkillTable.armorStats[itemNew][3] != 0) {
				canvas.a("防御力: " + SkillTable.armorStats[itemNew][3], textX, 208f, c_2.C);
			}

			if (SkillTable.armorStats[itemNew][4] != 0) {
				canvas.a("强化生命值: " + SkillTable.armorStats[itemNew][4], textX, 228f, c_2.z);
			}

			if (SkillTable.armorStats[itemNew][5] != 0) {
				canvas.a("圣洁防御: " + SkillTable.armorStats[itemNew][5], textX, 248f, c_2.y);
			}
			canvas.s();
			break;
		}

		canvas.a(imageShop, 560f, 200f);
		canvas.a(infoPanel, 545f, 120f);
		effects.drawStill(canvas);
	}

	public boolean isReady() {
		return ready;
	}

	public void dispose() {
		bgPanel.release();
		bgPanel = null;
		        titleImage.a();
				titleImage = null;
			enterButton.release();
			enterButton = null;
			        titleLabels.a();
					titleLabels = null;
				       imageShop.a();
				       imageShop = null;
				    levelLabel.a();
					levelLabel = null;
				  infoPanel.a();
				  infoPanel = null;
			effects = null;
			        
		System.gc();
	}

	public void onRelease(int x, int y) {
		// A release outside the panel dismisses it only if the press also started outside.
		if (outsidePressed && (x < bgPanel.getX()
				|| x > (bgPanel.getX() + bgPanel.getWidth())
				|| y < bgPanel.getY() 
				|| y > (bgPanel.getY() + bgPanel.getHeight()))) {
				effects.release();
		} else if (enterPressed && x > enterButton.getX() && x < (enterButton.getX() + enterButton.getWidth())
				&& y > enterButton.getY() && y < (enterButton.getY() + enterButton.getHeight())) {

			// Unequipping writes 0 for this page into gemLevels and saves it under myjunbeixuan,
			// with the page as the index.
			if (https) {
				// take the item off this slot and restore the base values
				GameState.gemLevels[page] = 0;
				PrefsHelper.saveIndexedInt("myjunbeixuan", page, GameState.gemLevels[page]);

				switch (page) {
				case 0:
					GameState.enemyCount = SkillTable.statValues[1][0];
					GameHelper.updateTotals();
					GameState.roundNumber = 0;
					GameState.bonusCounts[0] = 0;
					// The combined bonusCounts[2] is rebuilt from the base statValues[3][0] plus
					// the other page's bonus, because this page's bonus is now 0. The result is
					// then passed to adjustRate.
					GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[1];
					GameHelper.adjustRate(GameState.bonusCounts[2]);
					GameState.maxHealth = 0;
					break;
				case 1:
					GameState.bulletCount = SkillTable.statValues[2][0];
					GameHelper.updateTotals();
					GameState.roundTime = 0;
					GameState.bonusCounts[1] = 0;
					GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0];
					GameHelper.adjustRate(GameState.bonusCounts[2]);
					GameState.health = 0;
					break;
				case 2:
					GameState.hits = SkillTable.statValues[0][0];
					// Removing armor sets difficultyScale back to 1.0, the value the equip formula
					// gives when defense is zero.
					GameState.difficultyScale = 1.0f;
					break;
				}
				effects.release();
			} else {
				if (unlocked) {
					GameState.gemLevels[page] = GameState.recordScores[level];
					PrefsHelper.saveIndexedInt("myjunbeixuan", page, GameState.gemLevels[page]);

					switch (page) {
					case 0:
						GameState.enemyCount = StatCalculator.finalStat2();
						GameHelper.updateTotals();
						GameState.roundNumber = item + 1;
						// This page's bonus is the sum of the row's columns 2 and 4: values 5 and
						// 3 give 8. bonusCounts[2] then adds the base statValues[3][0] to both
						// page bonuses.
						GameState.bonusCounts[0] = SkillTable.weaponStats[itemNew][2] + SkillTable.weaponStats[itemNew][4];
						GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
						GameHelper.adjustRate(GameState.bonusCounts[2]);
						GameState.maxHealth = SkillTable.weaponStats[itemNew][5];
						break;
					case 1:
						GameState.bulletCount = StatCalculator.finalStat1();
						GameHelper.updateTotals();
						GameState.roundTime = item + 1;
						GameState.bonusCounts[1] = SkillTable.magicStats[itemNew][2] + SkillTable.magicStats[itemNew][4];
						GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
						GameHelper.adjustRate(GameState.bonusCounts[2]);
						GameState.health = SkillTable.magicStats[itemNew][5];
						break;
					case 2:
						GameState.hits = StatCalculator.finalStat0();
						// Armor columns 3 and 5 act as percentages taken off 1.0: values 10 and 5
						// give 1.0 - 15 / 100 = 0.85.
						GameState.difficultyScale = (1.0f - ((SkillTable.armorStats[itemNew][3] + SkillTable.armorStats[itemNew][5]) / 100.0f));
						break;
					}
					effects.release();
				} else {
					// A locked item only shows a toast; the panel stays open and GameState is not
					// changed.
					GameHelper.showToast(MyActivity.instance, "等级不足", Toast.LENGTH_LONG);
				}
			}
			// The sound plays on every release inside the enter button after a press there,
			// including the locked case.
			SoundManager.playSoundVolume("enter0.ogg", 1.0f);
		}
		// Both press flags clear on every release, so the next action needs a new press.
		outsidePressed = false;
		enterPressed = false;
	}

}
