/*
 * Menu screen with four side tabs (0 to 3), each routing touch, drag, release, update and draw
 * calls to one owned panel. It also has an enter button whose press and release inside it set the
 * flag read by isDone. The selected tab lives in the static field tab, so it carries over between
 * instances, and the static ready gates the tab and enter hit tests in onTouch. Switching tabs
 * resets values in GameState or in the target panel, and reset picks the starting tab from saved
 * records.
 */
package app.ui;

import app.game.Formulas;
import app.game.GameState;
import app.game.ImageItem;
import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class MainMenuScreen {
	/**
	 * Set true by both the constructor and reset; while it is false, onTouch skips the enter and
	 * tab hit tests.
	 */
	public static boolean ready;
	public static int tab;

	private boolean pressingEnter;
	private boolean blinking;

	private v ui;
	private v pageFrame;

	private v newEquipBadge; // vavehero/junbei/newzhuangbei.png
	private ScalableSprite heroButton;       // herobg.png

	private SkillGridPanel itemPanel;
	private EquipPanel equipPanel;
	private InventoryScreen shopPanel;
	private StatsScreen skillPanel;

	private ImageItem[] tabButtons;

	private v outerBg;		 // bgwai.png
	private v groundImage;   // dicao.png
	private v digitImage;    // shuxing/shuzi.png
	private v innerBorder;  // bgkuang.png
	private v lockImage;     // cangku/suo.png
	private v panelFrame;    // kuang2.png

	private ImageItem skillTab;     // lenter1.png
	private ImageItem equipTab;		// lenter2.png
	private ImageItem strengthTab;  // lenter3.png
	private ImageItem shopTab;		 // lenter4.png

	private v skillTitle;     // wuji/jinengc.png

	private v[] skillIcons;            // wuji/jineng (number).png
	private v[] tabIcons;

	private boolean finished;
	private int frameTick;

	/**
	 * The four panels receive the images created here together with the caller-supplied tabIcons
	 * and pageFrame. GameState.keys is filled from Formulas.getTotalScore before the screen is
	 * marked ready.
	 */
	public MainMenuScreen(v[] tabIcons, v pageFrame, ImageItem[] tabButtons, v ui) {
		this.skillIcons = new v[12];
		this.tabIcons = new v[3];
		this.tabButtons = tabButtons;
		this.ui = ui;
		this.pageFrame = pageFrame;

		heroButton = new ScalableSprite("vavehero/herobg.png", 30, 64);
		newEquipBadge = new v("assets/vavehero/junbei/newzhuangbei.png");
		outerBg = new v("assets/vavehero/bgwai.png");
		innerBorder = new v("assets/vavehero/bgkuang.png");
		panelFrame = new v("assets/vavehero/kuang2.png");

		skillTab = new ImageItem("vavehero/lenter1.png", 675, 95);
		equipTab = new ImageItem("vavehero/lenter2.png", 675, 170);
		strengthTab = new ImageItem("vavehero/lenter3.png", 675, 245);
		shopTab = new ImageItem("vavehero/lenter4.png", 675, 320);

		skillTitle = new v("assets/vavehero/wuji/jinengc.png");
		digitImage = new v("assets/vavehero/shuxing/shuzi.png");
		groundImage = new v("assets/vavehero/dicao.png");
		lockImage = new v("assets/vavehero/cangku/suo.png");

		for (int i = 0; i < skillIcons.length; i++) {
			skillIcons[i] = new v("assets/vavehero/wuji/jineng (" + (i + 1) + ").png");
		}

		this.tabIcons = tabIcons;

		skillPanel = new StatsScreen(skillTitle, skillIcons, tabIcons, pageFrame, ui, digitImage);
		itemPanel = new SkillGridPanel(skillIcons, pageFrame);
		equipPanel = new EquipPanel(panelFrame, groundImage, tabIcons, lockImage, pageFrame, newEquipBadge);
		shopPanel = new InventoryScreen(panelFrame, groundImage, tabIcons, pageFrame, lockImage, newEquipBadge);
		GameState.keys = Formulas.getTotalScore();

		ready = true;
	}

	/**
	 * The active panel sees the press first, whatever it hits. The same point is then tested
	 * against the enter button and each tab in turn, stopping at the first match. A tab answers
	 * only over the left half of its image: with a width of 110, skillTab takes x from 676 to 729.
	 */
	public void onTouch(int x, int y) {
		switch (tab) {
		case 0:
			skillPanel.onTouchDown(x, y);
			break;
		case 1:
			itemPanel.onTouchDown(x, y);
			break;
		case 2:
			equipPanel.onTouchDown(x, y);
			break;
		case 3:
			shopPanel.onPress(x, y);
			break;
		}

		if (ready) {
			if (x > tabButtons[0].getX() && x < tabButtons[0].getX() + tabButtons[0].getWidth() && y > tabButtons[0].getY()
					&& y < tabButtons[0].getY() + tabButtons[0].getHeight()) {
				pressingEnter = true;
			} else if (x > skillTab.getX() && x < skillTab.getX() + (skillTab.getWidth() >> 1) && y > skillTab.getY()
					&& y < skillTab.getY() + skillTab.getHeight()) {
				// Entering tab 0 refreshes GameState.keys, the same value set at construction.
				tab = 0;
				GameState.keys = Formulas.getTotalScore();
				SoundManager.playSoundVolume("enter0.ogg", 1.0f);
			} else if (x > equipTab.getX() && x < equipTab.getX() + (equipTab.getWidth() >> 1) && y > equipTab.getY()
					&& y < equipTab.getY() + equipTab.getHeight()) {
				tab = 1;
				// Zeroing comboTimer makes render draw this tab with the -55 offset it uses for
				// the selected tab; entering tab 2 does the same through comboBonus after
				// reloading the equipment panel.
				GameState.comboTimer = 0;
				SoundManager.playSoundVolume("enter0.ogg", 1.0f);
			} else if (x > strengthTab.getX() && x < strengthTab.getX() + (strengthTab.getWidth() >> 1) && y > strengthTab.getY()
					&& y < strengthTab.getY() + strengthTab.getHeight()) {
				tab = 2;
				equipPanel.reload();
				GameState.comboBonus = 0;
				SoundManager.playSoundVolume("enter0.ogg", 1.0f);
			} else if (x > shopTab.getX() && x < shopTab.getX() + (shopTab.getWidth() >> 1) && y > shopTab.getY()
					&& y < shopTab.getY() + shopTab.getHeight()) {
				tab = 3;
				shopPanel.reset();
				SoundManager.playSoundVolume("enter0.ogg", 1.0f);
			}
		}
	}

	/**
	 * The tab strip is drawn between a call with the strip origin and 55 by 400 and a call with
	 * the whole 800 by 480 screen. The selected tab gets drawOffset -55, but tabs 1 and 2 keep the
	 * plain draw while comboTimer or comboBonus is nonzero.
	 */
	public void render(i canvas) {
		canvas.a(innerBorder, 25f, 40f);
		canvas.a(skillTab.getX(), skillTab.getY(), 55, 400);
		        switch (tab) {
				case 0:
					skillTab.drawOffset(canvas, -55);
					equipTab.draw(canvas);
					strengthTab.draw(canvas);
					shopTab.draw(canvas);
					break;
				case 1:
					skillTab.draw(canvas);
					if (GameState.comboTimer == 0) {
						equipTab.drawOffset(canvas, -55);
					} else {
						equipTab.draw(canvas);
					}

					strengthTab.draw(canvas);
					shopTab.draw(canvas);
					break;
				case 2:
					skillTab.draw(canvas);
					equipTab.draw(canvas);
					if (GameState.comboBonus == 0) {
						strengthTab.drawOffset(canvas, -55);
					} else {
						strengthTab.draw(canvas);
					}
					shopTab.draw(canvas);
					break;
				case 3:
					skillTab.draw(canvas);
					equipTab.draw(canvas);
					strengthTab.draw(canvas);
					shopTab.drawOffset(canvas, -55);
					break;
				}

		        canvas.a(0, 0, 800, 480);

		if (GameState.hasShield) {
			canvas.a(newEquipBadge, 700f, 245f);
		}

		heroButton.draw(canvas);
		// On tab 2 an extra rectangle call covers the hero button at 35,68, which is 5 right of
		// and 4 below its origin at 30,64, and 14 smaller in each size.
		if (tab == 2) {
			canvas.b(200);
			canvas.c(c_2.C);
			canvas.b(35f, 68f, heroButton.getWidth() - 14, heroButton.getHeight() - 14);
			canvas.b(255);
			canvas.h();
		}
		
		canvas.a(outerBg, 25f, 40f);

		// tabButtons[1] shows while the enter button is held, [2] during the short blink phase set
		// by update, and [0] at all other times.
		if (pressingEnter) {
			tabButtons[1].draw(canvas);
		} else if (blinking) {
			tabButtons[2].draw(canvas);
		} else {
			tabButtons[0].draw(canvas);
		}

		switch (tab) {
		case 0:
			skillPanel.draw(canvas);
			break;
		case 1:
			itemPanel.draw(canvas);
			break;
		case 2:
			equipPanel.draw(canvas);
			break;
		case 3:
			shopPanel.draw(canvas);
			break;
		}
	}

	public boolean isDone() {
		return finished;
	}

	/**
	 * GameState.kills must be at least 4, or the record lookup falls outside the array. A nonzero
	 * record opens tab 3 with the shop panel reset; zero opens tab 0.
	 */
	public void reset() {
		ready = true;
		finished = false;
		pressingEnter = false;
		frameTick = 0;
		if (GameState.recordTimes[GameState.kills - 4] != 0) {
			tab = 3;
			shopPanel.reset();
		} else {
			tab = 0;
		}
	}

	/**
	 * The active panel handles the release before the enter check runs. pressingEnter is cleared
	 * on every release, so finishing the screen always needs a fresh press on the enter button.
	 */
	public void onRelease(int x, int y) {
		switch (tab) {
		case 0:
			skillPanel.onTouchUp(x, y);
			// A nonzero comboBonus after a skill-panel release triggers an equipment panel reload.
			if (GameState.comboBonus != 0) {
				equipPanel.reload();
			}
			break;
		case 1:
			itemPanel.onTouchUp(x, y);
			// Tutorial step 116 is queued on an item-panel release only while maxLevel is 1 and
			// perk 16 is not owned.
			if (GameState.maxLevel == 1 && !GameState.perksOwned[16]) {
				MainGame.instance.addTutorialStep(116);
			}
			break;
		case 2:
			equipPanel.onTouchUp(x, y);
			break;
		case 3:
			shopPanel.onRelease(x, y);
			break;
		}

		if (pressingEnter && x > tabButtons[0].getX() && x < tabButtons[0].getX() + tabButtons[0].getWidth()
				&& y > tabButtons[0].getY() && y < tabButtons[0].getY() + tabButtons[0].getHeight()) {
			finished = true;

			SoundManager.playSoundVolume("enter0.ogg", 1.0f);
		}

		pressingEnter = false;
	}

	/**
	 * Each image built in the constructor has a() called on it and its field nulled, then each
	 * panel is disposed. ui, pageFrame and tabButtons from the caller are left as they are, and
	 * tabIcons is only dropped.
	 */
	public void dispose() {
		newEquipBadge.a();
		newEquipBadge = null;
		heroButton.release();
		heroButton = null;
		outerBg.a();
		outerBg = null;
		innerBorder.a();
		innerBorder = null;
		panelFrame.a();
		panelFrame = null;

		skillTab.release();
		skillTab = null;

		equipTab.release();
		equipTab = null;

		strengthTab.release();
		strengthTab = null;

		shopTab.release();
		shopTab = null;

		skillTitle.a();
		skillTitle = null;

		groundImage.a();
		groundImage = null;

		for (int i = 0; i < skillIcons.length; i++) {
			skillIcons[i].a();
			skillIcons[i] = null;
		}

		digitImage.a();
		digitImage = null;
		skillIcons = null;

		tabIcons = null;

		skillPanel.dispose();
		skillPanel = null;

		itemPanel.dispose();
		itemPanel = null;

		equipPanel.dispose();
		equipPanel = null;

		shopPanel.release();
		shopPanel = null;
	}

	public void onDrag(int x, int y) {
		switch (tab) {
		case 0:
			skillPanel.onTouchDrag(x, y);
			break;
		// tab 1 takes no drag, and tab 2 drags go to the equipment panel only
		case 1:
			break;
		case 2:
			equipPanel.onTouchDrag(x, y);
			break;
		case 3:
			shopPanel.onDrag(x, y);
			break;
		}
	}

	/**
	 * The blink cycle is 71 updates off and 5 on. frameTick must pass 70 to start blinking and
	 * pass 4 to stop, and it resets to 0 at each switch. Tab 1 has no per-frame update.
	 */
	public void update() {
		frameTick++;

		if (blinking) {
			if (frameTick > 4) {
				blinking = !blinking;
				frameTick = 0;
			}
		} else {
			if (frameTick > 70) {
				blinking = !blinking;
				frameTick = 0;
			}
		}

		switch (tab) {
		case 0:
			skillPanel.update();
			break;
		case 1:
			break;
		case 2:
			equipPanel.update();
			break;
		case 3:
			shopPanel.update();
			break;
		}
	}
}
