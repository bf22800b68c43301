/*
 * Shows a pet panel with a mode toggle, an upgrade button and four pet frames, of which only the
 * first shows an icon. onPress arms one button flag, and onRelease acts only if the release lands
 * on that same button, then clears every flag. The toggle flips GameState.unlockedCount between -1
 * and 0, and the upgrade opens an EnterDialog whose confirm spends currency and raises
 * GameState.timeBonusLevels[0]. A press and release outside the panel call effects.release(), and
 * draw sets the flag that isClosed reports once effects.isFinished() is true.
 */
package app.ui;

import android.widget.Toast;

import app.game.GameHelper;
import app.game.GameState;
import app.game.ImageItem;
import app.game.Formulas;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.BounceTween;

import com.norvero.two.dimension.MyActivity;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class PetUpgradeScreen {
	private ImageItem[] buttons;
	private v[] petIcons;
	private v unusedIcon;
	private v petFrame;
	private v panelImage;
	private v petBackground;
	private BounceTween effects;
	private ScalableSprite[] animButtons;
	private boolean touchedMode;
	private boolean touchedUpgrade;
	private boolean touchedOutside;
	private EnterDialog upgradeDialog;
	private boolean closed;
	private int attackBonus;
	
	/**
	 * GameState.timeBonusCounts[0] and attackBonus are computed here and again after each upgrade,
	 * so what draw shows matches the current level.
	 */
	public PetUpgradeScreen(v panelImg, v petHead) {
		buttons = new ImageItem[4];
		petIcons = new v[4];
		animButtons = new ScalableSprite[3];
		panelImage = panelImg;
		petIcons[0] = petHead;
		unusedIcon = new v("assets/vavehero/shuxing/weiyongyou.png");
		petFrame = new v("assets/vavehero/shuxing/chongwuc.png");
		petBackground = new v("assets/vavehero/shuxing/chongwubg.png");
		buttons[0] = new ImageItem("vavehero/shuxing/chongwu1.png", 148, 80);
		animButtons[0] = new ScalableSprite("vavehero/enterx1.png", 540, 160);
		animButtons[1] = new ScalableSprite("vavehero/enterx2.png", 540, 160);
		animButtons[2] = new ScalableSprite("vavehero/enterx3.png", 540, 205);
		effects = new BounceTween();
		GameState.timeBonusCounts[0] = Formulas.getTimeBonus();
		attackBonus = Formulas.getNextTimeBonus();
	}

	public final void onPress(int sx, int sy) {
		if (upgradeDialog == null) {
			if (sx >= buttons[0].getX() && sx <= buttons[0].getX() + buttons[0].getWidth() && sy >= buttons[0].getY()
					&& sy <= buttons[0].getY() + buttons[0].getHeight()) {
				// Button hit tests run only for presses inside buttons[0]; animButtons[0] and [1]
				// both sit at 540,160, and only the bounds of [0] are tested for the toggle.
				if (sx > animButtons[0].getX() && sx < animButtons[0].getX() + animButtons[0].getWidth()
						&& sy > animButtons[0].getY() && sy < animButtons[0].getY() + animButtons[0].getHeight()) {
					touchedMode = true;
				} else if (sx > animButtons[2].getX() && sx < animButtons[2].getX() + animButtons[2].getWidth()
						&& sy > animButtons[2].getY() && sy < animButtons[2].getY() + animButtons[2].getHeight()) {
					touchedUpgrade = true;
				}
			} else {
				touchedOutside = true;
			}
		} else {
			upgradeDialog.onHover(sx, sy);
		}
	}

	public final void draw(loon.b.c.d.i g) {
		try {
			if (effects.isFinished()) {
				closed = true;
			}
			effects.drawFrame(g);
			g.a(petBackground, 148.0F, 80.0F);
			buttons[0].draw(g);
			// unlockedCount -1 selects animButtons[0] for the toggle and any other value selects
			// animButtons[1]; a pressed button is drawn through drawScaled.
			if (GameState.unlockedCount == -1) {
				if (touchedMode) {
					animButtons[0].drawScaled(g, 0, 1);
				} else {
					animButtons[0].draw(g);
				}
			} else if (touchedMode) {
				animButtons[1].drawScaled(g, 0, 1);
			} else {
				animButtons[1].draw(g);
			}
			if (touchedUpgrade) {
				animButtons[2].drawScaled(g, 0, 1);
			} else {
				animButtons[2].draw(g);
			}
			// The loop runs buttons.length (4) times, placing frames at x 170, 290, 410 and 530.
			for (int i = 0; i < buttons.length; i++) {
				g.a(petFrame, i * 120 + 170, 270.0F);
				if (i == 0) {
					g.a(petIcons[0], (i * 120 + 168), 270.0F);
				} else {
					g.a(unusedIcon, i * 120 + 170, 280.0F);
				}
			}
			
			g.a(loon.b.c.h.a(21));
			g.a(GameState.timeBonusLevels[0] + "", 390.0F, 185.0F, c_2.C);
			
			g.a(loon.b.c.h.a(18));
			g.a(GameState.timeBonusCounts[0] + "", 435.0F, 212.0F, c_2.C);
			
			g.a("10%", 450.0F, 240.0F, c_2.C);
			g.h();
			g.s();
			if (upgradeDialog != null) {
				upgradeDialog.render(g);
				// The dialog shows the cost as level * 200 + 5000 (5600 at level 3), the same sum
				// onRelease charges.
				g.a(GameState.timeBonusLevels[0] * 200 + 5000 + "", 385.0F, 195.0F, c_2.C);
				g.a("攻击力附加 " + attackBonus, 335.0F, 220.0F, c_2.C);
				g.a("移动速度附加 10% ", 335.0F, 245.0F, c_2.C);
				g.a(SkillTable.skillTexts[0][0], 217.0F, 195.0F, c_2.C);
				g.a(SkillTable.skillTexts[0][1], 320.0F, 220.0F, c_2.C);
				g.a(SkillTable.skillTexts[0][2], 320.0F, 245.0F, c_2.C);
			}
			effects.drawStill(g);
		} catch (Exception e) {
		}
	}

	public final boolean isClosed() {
		return closed;
	}

	public final void release() {
		// Nulls every reference that draw and the touch handlers use.
		petBackground.a();
		petBackground = null;
		unusedIcon.a();
		unusedIcon = null;
		buttons[0].release();
		buttons[0] = null;
		buttons = null;
		petFrame.a();
		petFrame = null;
		animButtons[0].release();
		animButtons[0] = null;
		animButtons[1].release();
		animButtons[1] = null;
		animButtons[2].release();
		animButtons[2] = null;
		animButtons = null;
		panelImage = null;
		effects = null;
		System.gc();
	}
	
	public final void onRelease(int sx, int sy) {
		if (upgradeDialog == null) {
			// Flags set in onPress decide which action a release may take, so a press on one
			// button and a release on another does nothing.
			if (touchedOutside && (sx < buttons[0].getX() || sx > buttons[0].getX() + buttons[0].getWidth() || sy < buttons[0].getY() || sy > buttons[0].getY() + buttons[0].getHeight())) {
				effects.release();
			} else if (touchedMode && sx > animButtons[0].getX() && sx < animButtons[0].getX() + animButtons[0].getWidth() && sy > animButtons[0].getY() && sy < animButtons[0].getY() + animButtons[0].getHeight()) {
				if (GameState.unlockedCount != -1) {
					GameState.unlockedCount = -1;
				} else {
					GameState.unlockedCount = 0;
				}
				GameHelper.updateTotals();
				effects.release();
				SoundManager.playSoundVolume("enter0.ogg", 1.0F);
			} else if (touchedUpgrade && sx > animButtons[2].getX() && sx < animButtons[2].getX() + animButtons[2].getWidth() && sy > animButtons[2].getY() && sy < animButtons[2].getY() + animButtons[2].getHeight()) {
				// Upgrades stop at level 30: the dialog opens only below it, otherwise a toast is
				// shown, and the click sound plays either way.
				if (GameState.timeBonusLevels[0] < 30) {
					upgradeDialog = new EnterDialog(panelImage);
				} else {
					GameHelper.showToast(MyActivity.instance, "满级无法升", Toast.LENGTH_SHORT);
				}
				SoundManager.playSoundVolume("enter0.ogg", 1.0F);
			}
			touchedMode = false;
			touchedUpgrade = false;
			touchedOutside = false;
			return;
		}
		upgradeDialog.onRelease(sx, sy);
		if (upgradeDialog.isFirstChosen()) {
			// The cost goes as the first spendCurrency argument. On success the level is saved
			// under "mychongwulv" index 0, both bonuses are recomputed and the dialog closes; on
			// failure only the choice is reset and the dialog stays open.
			if (GameHelper.spendCurrency(GameState.timeBonusLevels[0] * 200 + 5000, 0)) {
				GameState.timeBonusLevels[0]++;
				PrefsHelper.saveIndexedInt("mychongwulv", 0, GameState.timeBonusLevels[0]);
				GameState.timeBonusCounts[0] = Formulas.getTimeBonus();
				attackBonus = Formulas.getNextTimeBonus();
				upgradeDialog.dispose();
				upgradeDialog = null;
				return;
			}
			upgradeDialog.resetChoice();
			return;
		}
		// The second choice closes the dialog without spending.
		if (upgradeDialog.isSecondChosen()) {
			upgradeDialog.dispose();
			upgradeDialog = null;
		}
	}
}
