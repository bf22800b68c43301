/*
 * Shows a scrollable 4-column grid of 52 item slots for one of four tabs picked by
 * GameState.comboBonus: every owned item (0), or only weapons (1), magic (2) or armor (3), told
 * apart by id range. reload() rebuilds the tab lists from GameState.recordTimes and must run
 * before draw for tabs 1 to 3, whose arrays are null until then. Touches run down, drag, up: down
 * hit-tests a slot into pressedSlot, drag moves the grid, and up either starts a fling that
 * update() decays each frame or acts on the pressed slot. That action opens a PreparePanel, equips
 * the item into GameState, or offers a paid EnterDialog that opens four more slots. While either
 * overlay is open, touches go to it instead of the grid.
 */
package app.ui;

import android.widget.Toast;

import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.StatCalculator;
import app.valmefen.VaveScene;

import com.norvero.two.dimension.MyActivity;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class EquipPanel {
	int slotX;
	int slotY;
	private int weaponCount;
	private int magicCount;
	/**
	 * 1-based grid index of the slot last opened in the detail view from tab 0; static, so it
	 * outlives this panel.
	 */
	public static int selectedSlot;
	private int unlockedWeaponCount;
	private int unlockedMagicCount;
	private int unlockedArmorCount;
	/**
	 * Vertical shift of the whole grid, kept in [minScrollOffset, 0] by update() but allowed 50 px
	 * past either end while dragging.
	 */
	private int scrollOffset;
	private int touchStartY;
	private int minScrollOffset;
	/**
	 * Frames since the last touch down, counted by update(); onTouchUp divides the drag distance
	 * by it to get fling speed.
	 */
	private int frameCount;
	/**
	 * Set when the finger has moved less than 15 px from touchStartY, cleared by a longer drag; a
	 * release only acts on a slot while it is set.
	 */
	private boolean clickArmed;
	/**
	 * Offset at the end of the last fling; onTouchDrag measures from it so a new drag continues
	 * from where the grid rests.
	 */
	private int lastScrollOffset;
	private float scrollVelocity;
	private float scrollDeceleration;
	private boolean isScrolling;
	/**
	 * Non-null while an item's detail view is open; grid touches are then routed to it.
	 */
	private PreparePanel detailView;
	private int[] weaponSlots;
	private int[] magicSlots;
	private int[] armorSlots;
	private v slotFrame;
	private v[] itemIcons;
	private v backgroundImage;
	private v panelIcon;
	private v titleBackdrop;
	private v equippedMark;
	private v lockedIcon;
	private int gridX;
	private int gridY;
	private int slotWidth;
	private int slotHeight;
	/**
	 * Non-null while the dialog offering to open more slots is shown; storageCost is its price.
	 */
	private EnterDialog subPanel;
	private SwordHeroActor unlockRoster;
	private int storageCost;
	/**
	 * 1-based index of the slot under the finger at touch down, 0 when none; drawing uses it to
	 * mark the pressed slot.
	 */
	private int pressedSlot;

	public EquipPanel(v backgroundImage, v slotFrame, v[] itemIcons, v lockedIcon, v panelIcon, v equippedMark) {
		this.slotFrame = slotFrame;
		this.itemIcons = itemIcons;
		this.backgroundImage = backgroundImage;
		this.panelIcon = panelIcon;
		// Loaded by the panel itself, unlike the other images passed in, so dispose() releases it.
		titleBackdrop = new v("assets/vavehero/junbei/junbeibg.png");
		this.equippedMark = equippedMark;
		this.lockedIcon = lockedIcon;
		gridX = 265;
		gridY = 88;
		slotWidth = slotFrame.c();
		slotHeight = slotFrame.d();
		// Lowest scroll offset that still shows the 13th row inside the 330 px viewport; with a
		// slot height of 80 it is 330 - 95 * 13 = -905.
		minScrollOffset = 330 - (slotHeight + 15) * 13;
		unlockRoster = new SwordHeroActor();
	}

	/**
	 * Releases the roster and the backdrop and drops image references; draw or onTouchDown after
	 * this would dereference null fields.
	 */
	public final void dispose() {
		unlockRoster.dispose();
		unlockRoster = null;
		titleBackdrop.a();
		titleBackdrop = null;
		lockedIcon = null;
		slotFrame = null;
		itemIcons = null;
		backgroundImage = null;
	}

	/**
	 * Touches outside any overlay reset the fling and frame count, then hit-test only within the
	 * 330 px band below gridY, so rows scrolled out of view cannot be pressed. Slot i sits in
	 * column i % 4 and row i / 4, each cell spaced by slot size plus 20 px across and 15 px down.
	 */
	public final void onTouchDown(int px, int py) {
		int i;
		if (detailView == null && subPanel == null) {
			touchStartY = py;
			isScrolling = false;
			frameCount = 0;
			scrollVelocity = 0.0F;
			scrollDeceleration = 0.0F;
			if (py > gridY && py < gridY + 330) {
				for (i = 0; i < 52; i++) {
					slotX = gridX + (slotWidth + 20) * (i % 4);
					slotY = gridY + (i / 4) * (slotHeight + 15) + scrollOffset;
					if (px > slotX && px < slotX + slotWidth && py > slotY && py < slotY + slotHeight) {
						pressedSlot = i + 1;
					}
				}
			}
		} else if (detailView != null) {
			// The detail view takes precedence over the storage dialog when both could exist.
			detailView.onTouch(px, py);
		} else {
			subPanel.onHover(px, py);
		}

	}

	/**
	 * Draws backdrop, 52 empty frames, then the items of the current tab, then the foreground and
	 * any overlay, in that order so later layers sit on top. Icons come from sprite sheets of 5
	 * columns of 70x64 cells; the sheet is drawn shifted so the id's cell lands at slotX + 5. For
	 * weapon id 7 the shift is (6 % 5) * 70 = 70 across and (6 / 5) * 64 = 64 down.
	 */
	public final void draw(loon.b.c.d.i g) {
		int i;
		int h;
		g.a(titleBackdrop, 255.0F, 65.0F);
		for (i = 0; i < 52; i++) {
			slotX = gridX + (slotWidth + 20) * (i % 4);
			slotY = gridY + (i / 4) * (slotHeight + 15) + scrollOffset;
			g.a(slotFrame, slotX, slotY);
		}

		// Tab 0 lists every distinct owned id in stored order; tabs 1 to 3 list one kind each and
		// stop at the first empty entry.
		switch(GameState.comboBonus) {
		case 0:
			i = GameState.recordScores.length;

			for (h = 0; h < i; h++) {
				slotX = gridX + (slotWidth + 20) * (h % 4);
				slotY = gridY + (h / 4) * (slotHeight + 15) + scrollOffset;
				// Slots at or past GameState.kills are not yet opened and show the locked icon,
				// with the frame marked when pressed.
				if (h >= GameState.kills) {
					if (pressedSlot != 0 && h == pressedSlot - 1) {
						g.a(slotFrame, slotX, slotY, c_2.D);
					}

					g.a(lockedIcon, slotX, slotY);
				} else if (GameState.recordScores[h] > 0) {
					if (GameState.recordScores[h] < 61) {
						g.a(slotX + 5, slotY + 5, 70, 64);
						// The c_2.D form is used for the pressed slot and for the item matching
						// the current choice in GameState.gemLevels for its kind.
						if (pressedSlot != 0 && h == pressedSlot - 1) {
							g.a(itemIcons[0], slotX + 5 - ((GameState.recordScores[h] - 1) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 1) / 5) * 64, c_2.D);
						} else if (GameState.gemLevels[0] == GameState.recordScores[h]) {
							g.a(itemIcons[0], slotX + 5 - ((GameState.recordScores[h] - 1) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 1) / 5) * 64, c_2.D);
						} else {
							g.a(itemIcons[0], slotX + 5 - ((GameState.recordScores[h] - 1) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 1) / 5) * 64);
						}

						g.a(0, 0, 800, 480);
					} else if (GameState.recordScores[h] < 116) {
						g.a(slotX + 5, slotY + 5, 70, 64);
						if (pressedSlot != 0 && h == pressedSlot - 1) {
							g.a(itemIcons[1], slotX + 5 - ((GameState.recordScores[h] - 61) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 61) / 5) * 64, c_2.D);
						} else if (GameState.gemLevels[1] == GameState.recordScores[h]) {
							g.a(itemIcons[1], slotX + 5 - ((GameState.recordScores[h] - 61) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 61) / 5) * 64, c_2.D);
						} else {
							g.a(itemIcons[1], slotX + 5 - ((GameState.recordScores[h] - 61) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 61) / 5) * 64);
						}

						g.a(0, 0, 800, 480);
					} else {
						g.a(slotX + 5, slotY + 5, 70, 64);
						if (pressedSlot != 0 && h == pressedSlot - 1) {
							g.a(itemIcons[2], slotX + 5 - ((GameState.recordScores[h] - 116) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 116) / 5) * 64, c_2.D);
						} else if (GameState.gemLevels[2] == GameState.recordScores[h]) {
							g.a(itemIcons[2], slotX + 5 - ((GameState.recordScores[h] - 116) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 116) / 5) * 64, c_2.D);
						} else {
							g.a(itemIcons[2], slotX + 5 - ((GameState.recordScores[h] - 116) % 5) * 70, slotY + 5 - ((GameState.recordScores[h] - 116) / 5) * 64);
						}

						g.a(0, 0, 800, 480);
					}

					// An item whose id appears in a non-zero entry of GameState.skillLevels gets
					// the equipped mark; one mark per slot even if several entries match.
					for (int j = 0; j < GameState.skillLevels.length; j++) {
						if (GameState.skillLevels[j] != 0 && GameState.recordScores[h] == GameState.skillLevels[j]) {
							g.a(equippedMark, slotX + 30, slotY - 5);
							break;
						}
					}
				}
			}
			break;
		case 1:
			i = weaponSlots.length;

			for (h = 0; h < i; h++) {
				slotX = gridX + (slotWidth + 20) * (h % 4);
				slotY = gridY + (h / 4) * (slotHeight + 15) + scrollOffset;
				// The kind arrays are filled from the front, so the first 0 ends the list.
				if (weaponSlots[h] == 0) {
					break;
				}

				g.a(slotX + 5, slotY + 5, 70, 64);
				// Items at index unlockedWeaponCount and beyond share the pressed slot's c_2.D
				// form, treating the first unlockedWeaponCount entries as reachable.
				if (pressedSlot != 0 && h == pressedSlot - 1 || h >= unlockedWeaponCount) {
					g.a(itemIcons[0], slotX + 5 - ((weaponSlots[h] - 1) % 5) * 70, slotY + 5 - ((weaponSlots[h] - 1) / 5) * 64, c_2.D);
				} else {
					g.a(itemIcons[0], slotX + 5 - ((weaponSlots[h] - 1) % 5) * 70, slotY + 5 - ((weaponSlots[h] - 1) / 5) * 64);
				}

				g.a(0, 0, 800, 480);

				for (int j = 0; j < GameState.skillLevels.length; j++) {
					if (GameState.skillLevels[j] != 0 && weaponSlots[h] == GameState.skillLevels[j]) {
						g.a(equippedMark, slotX + 30, slotY - 5);
						break;
					}
				}
			}
			break;
		case 2:
			i = magicSlots.length;

			for (h = 0; h < i; h++) {
				slotX = gridX + (slotWidth + 20) * (h % 4);
				slotY = gridY + (h / 4) * (slotHeight + 15) + scrollOffset;
				if (magicSlots[h] == 0) {
					break;
				}

				g.a(slotX + 5, slotY + 5, 70, 64);
				if (pressedSlot != 0 && h == pressedSlot - 1 || h >= unlockedMagicCount) {
					g.a(itemIcons[1], slotX + 5 - ((magicSlots[h] - 61) % 5) * 70, slotY + 5 - ((magicSlots[h] - 61) / 5) * 64, c_2.D);
				} else {
					g.a(itemIcons[1], slotX + 5 - ((magicSlots[h] - 61) % 5) * 70, slotY + 5 - ((magicSlots[h] - 61) / 5) * 64);
				}

				g.a(0, 0, 800, 480);

				for (int j = 0; j < GameState.skillLevels.length; j++) {
					if (GameState.skillLevels[j] != 0 && magicSlots[h] == GameState.skillLevels[j]) {
						g.a(equippedMark, slotX + 30, slotY - 5);
						break;
					}
				}
			}
			break;
		case 3:
			i = armorSlots.length;

			for (h = 0; h < i; h++) {
				slotX = gridX + (slotWidth + 20) * (h % 4);
				slotY = gridY + (h / 4) * (slotHeight + 15) + scrollOffset;
				if (armorSlots[h] == 0) {
					break;
				}

				g.a(slotX + 5, slotY + 5, 70, 64);
				if (pressedSlot != 0 && h == pressedSlot - 1 || h >= unlockedArmorCount) {
					g.a(itemIcons[2], slotX + 5 - ((armorSlots[h] - 116) % 5) * 70, slotY + 5 - ((armorSlots[h] - 116) / 5) * 64, c_2.D);
				} else {
					g.a(itemIcons[2], slotX + 5 - ((armorSlots[h] - 116) % 5) * 70, slotY + 5 - ((armorSlots[h] - 116) / 5) * 64);
				}

				g.a(0, 0, 800, 480);

				for (int j = 0; j < GameState.skillLevels.length; j++) {
					if (GameState.skillLevels[j] != 0 && armorSlots[h] == GameState.skillLevels[j]) {
						g.a(equippedMark, slotX + 30, slotY - 5);
						break;
					}
				}
			}
		}

		g.a(0, 0, 800, 480);
		// Drawn after the grid, so it layers over it.
		g.a(backgroundImage, 0.0F, 0.0F);
		unlockRoster.render(g);
		if (detailView != null) {
			g.b(170);
			g.c(c_2.C);
			g.b(0f, 0f, 800f, 480f);
			g.b(255);
			g.h();
			detailView.render(g);
			// Closing the detail view happens here rather than in a touch handler: once it reports
			// ready it is disposed, the roster's sword reloaded, and the menu marked ready again.
			if (detailView.isReady()) {
				detailView.dispose();
				detailView = null;
				unlockRoster.reloadSword();
				MainMenuScreen.ready = true;
			}
		}

		if (subPanel != null) {
			subPanel.render(g);
			// Shows the price computed in onTouchUp beside two fixed texts from SkillTable.
			g.a(" " + storageCost, 385.0F, 205.0F, c_2.z);
			g.a(SkillTable.skillTexts[3][0], 220.0F, 205.0F, c_2.C);
			g.a(SkillTable.skillTexts[3][1], 310.0F, 240.0F, c_2.C);
		}

	}

	/**
	 * Rebuilds the tab lists and unlock counts and resets scrolling; call it whenever the owned
	 * items, GameState.shots or the tab change.
	 */
	public final void reload() {
		int j;

		// Replaces GameState.recordScores, so any other holder of the old array no longer sees
		// updates.
		GameState.recordScores = new int[52];
		weaponSlots = new int[52];
		magicSlots = new int[52];
		armorSlots = new int[52];

		gridY = 88;
		scrollOffset = 0;
		touchStartY = 0;
		lastScrollOffset = 0;
		weaponCount = 0;
		magicCount = 0;
		unlockedWeaponCount = 0;
		unlockedMagicCount = 0;
		unlockedArmorCount = 0;

		int recordCount = GameState.recordTimes.length;
		int uniqueCount = 0;
		int lastValue = 0;
		// Copies GameState.recordTimes up to its first 0, dropping only adjacent repeats: [3, 3,
		// 7, 7, 62, 0] becomes [3, 7, 62].
		for (int i = 0; i < recordCount; i++) {
			if (GameState.recordTimes[i] == 0) {
				break;
			}

			if (GameState.recordTimes[i] != lastValue) {
				lastValue = GameState.recordTimes[i];
				GameState.recordScores[uniqueCount] = lastValue;
				uniqueCount++;
			}
		}

		// item ids below 61 are weapons, below 116 magic, the rest armor
		for (j = 0; j < recordCount && GameState.recordScores[j] != 0; j++) {
			// The kind arrays are indexed by subtracting earlier kinds' counts, which assumes ids
			// arrive grouped weapons, then magic, then armor. The unlock test compares
			// GameState.shots with column 0 of the first row of the id's group of five: weapon id
			// 8 uses weaponStats[(7 / 5) * 5] = weaponStats[5].
			if (GameState.recordScores[j] < 61) {
				weaponSlots[j] = GameState.recordScores[j];
				weaponCount++;
				if (GameState.shots >= SkillTable.weaponStats[((GameState.recordScores[j] - 1) / 5) * 5][0]) {
					unlockedWeaponCount++;
				}
			} else if (GameState.recordScores[j] < 116) {
				magicSlots[j - weaponCount] = GameState.recordScores[j];
				magicCount++;
				if (GameState.shots >= SkillTable.magicStats[((GameState.recordScores[j] - 61) / 5) * 5][0]) {
					unlockedMagicCount++;
				}
			} else {
				armorSlots[j - weaponCount - magicCount] = GameState.recordScores[j];
				if (GameState.shots >= SkillTable.armorStats[((GameState.recordScores[j] - 116) / 5) * 5][0]) {
					unlockedArmorCount++;
				}
			}
		}

		// A kind tab with no items shows a toast and falls back to tab 0.
		switch(GameState.comboBonus) {
		case 1:
			if (weaponSlots[0] == 0) {
				GameHelper.showToast(MyActivity.instance, "还没有可用的武器", Toast.LENGTH_SHORT);
				MainMenuScreen.tab = 0;
				GameState.comboBonus = 0;
			}
			break;
		case 2:
			if (magicSlots[0] == 0) {
				GameHelper.showToast(MyActivity.instance, "还没有可用的魔法弹", Toast.LENGTH_SHORT);
				MainMenuScreen.tab = 0;
				GameState.comboBonus = 0;
			}
			break;
		case 3:
			if (armorSlots[0] == 0) {
				GameHelper.showToast(MyActivity.instance, "还没有可用的护甲", Toast.LENGTH_SHORT);
				MainMenuScreen.tab = 0;
				GameState.comboBonus = 0;
			}
		}
	}

	/**
	 * Outside overlays a release arms the fling and, if the finger barely moved and started on a
	 * slot, acts on it; inside the storage dialog it handles the buy or cancel choice.
	 */
	public final void onTouchUp(int px, int py) {
		if (detailView != null) {
			detailView.onRelease(px, py);
		} else if (subPanel == null) {
			isScrolling = true;
			if (Math.abs(py - touchStartY) < 15) {
				clickArmed = true;
			}

			if (px > gridX - 50 && px < gridX + 420) {
				if (frameCount != 0) {
					// Integer division happens before the float multiply: 100 px over 8 frames
					// gives 100 / 8 = 12, so 24.0. With frameCount 0 the speed stays at the 0 set
					// on touch down.
					scrollVelocity = (py - touchStartY) / frameCount * 2.0F;
				}

				if (scrollVelocity > 30.0F) {
					scrollVelocity = 30.0F;
				} else if (scrollVelocity < -30.0F) {
					scrollVelocity = -30.0F;
				}

				// Deceleration is 0.9 per frame against the fling direction; update() stops at zero
				// instead of reversing.
				if (scrollVelocity > 0.0F) {
					scrollDeceleration = -0.9F;
				} else {
					scrollDeceleration = 0.9F;
				}

				// Needs the press and the release both inside the visible grid.
				if (clickArmed && pressedSlot != 0 && py > gridY && py < gridY + 330 && px > gridX && px < gridX + 420) {
					boolean isUnlocked = true;
					switch(GameState.comboBonus) {
					case 0:
						// Pressing an opened slot with an item opens its detail view; pressing an
						// opened empty slot does nothing; pressing a locked slot offers the
						// storage dialog.
						if (pressedSlot <= GameState.kills) {
							if (GameState.recordScores[pressedSlot - 1] != 0) {
								selectedSlot = pressedSlot;
								if (GameState.recordScores[pressedSlot - 1] < 61) {
									// isUnlocked ends true only when the id equals the current
									// choice stored in GameState.gemLevels for its kind.
									isUnlocked = GameState.gemLevels[0] == GameState.recordScores[pressedSlot - 1];
								} else if (GameState.recordScores[pressedSlot - 1] < 116) {
									isUnlocked = GameState.gemLevels[1] == GameState.recordScores[pressedSlot - 1];
								} else {
									isUnlocked = GameState.gemLevels[2] == GameState.recordScores[pressedSlot - 1];
								}

								// Removes the item from the first GameState.skillLevels entry
								// holding it before the detail view opens, then recomputes
								// GameState.hasShield.
								for (int i = 0; i < GameState.skillLevels.length; i++) {
									if (GameState.skillLevels[i] != 0 && GameState.skillLevels[i] == GameState.recordScores[selectedSlot - 1]) {
										GameState.skillLevels[i] = 0;
										GameState.hasShield = GameHelper.hasItems();
										break;
									}
								}

								detailView = new PreparePanel(selectedSlot - 1, isUnlocked);
								MainMenuScreen.ready = false;
								SoundManager.playSoundVolume("enter0.ogg", 1.0F);
							}
							break;
						}
						subPanel = new EnterDialog(panelIcon);
						// Price grows by 100 for every 4 slots already opened past 16: kills 16
						// costs 280, kills 20 costs 380.
						storageCost = (GameState.kills - 16) / 4 * 100 + 280;
						MainMenuScreen.ready = false;
						break;
					case 1:
						if (weaponSlots[pressedSlot - 1] != 0) {
							// Equipping repeats reload's level check, stores the id as this kind's
							// choice, saves it under index 0, and recomputes dependent stats;
							// otherwise a toast is shown.
							if (GameState.shots >= SkillTable.weaponStats[((weaponSlots[pressedSlot - 1] - 1) / 5) * 5][0]) {
								MainMenuScreen.tab = 0;
								GameState.keys = Formulas.getTotalScore();
								GameState.gemLevels[0] = weaponSlots[pressedSlot - 1];
								PrefsHelper.saveIndexedInt("myjunbeixuan", 0, GameState.gemLevels[0]);
								// Group number of the weapon, counting from 1: id 12 gives (11 /
								// 5) + 1 = 3.
								GameState.roundNumber = (GameState.gemLevels[0] - 1) / 5 + 1;
								unlockRoster.reloadSword();
								GameState.enemyCount = StatCalculator.finalStat2();
								GameHelper.updateTotals();
								// Unlike the level check, stats here are read from the id's own
								// row, id - 1.
								GameState.bonusCounts[0] = SkillTable.weaponStats[GameState.gemLevels[0] - 1][2] + SkillTable.weaponStats[GameState.gemLevels[0] - 1][4];
								GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
								GameHelper.adjustRate(GameState.bonusCounts[2]);
								GameState.maxHealth = SkillTable.weaponStats[GameState.gemLevels[0] - 1][5];
							} else {
								GameHelper.showToast(MyActivity.instance, "等级不足", Toast.LENGTH_LONG);
							}
						}
						break;
					case 2:
						if (magicSlots[pressedSlot - 1] != 0) {
							if (GameState.shots >= SkillTable.magicStats[((magicSlots[pressedSlot - 1] - 61) / 5) * 5][0]) {
								MainMenuScreen.tab = 0;
								GameState.keys = Formulas.getTotalScore();
								GameState.gemLevels[1] = magicSlots[pressedSlot - 1];
								PrefsHelper.saveIndexedInt("myjunbeixuan", 1, GameState.gemLevels[1]);
								// Magic ids start at 61, so id 66 gives (5 / 5) + 1 = 2.
								GameState.roundTime = (GameState.gemLevels[1] - 61) / 5 + 1;
								GameState.bulletCount = StatCalculator.finalStat1();
								GameHelper.updateTotals();
								GameState.bonusCounts[1] = SkillTable.magicStats[GameState.gemLevels[1] - 61][2] + SkillTable.magicStats[GameState.gemLevels[1] - 61][4];
								GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
								GameHelper.adjustRate(GameState.bonusCounts[2]);
								GameState.health = SkillTable.magicStats[GameState.gemLevels[1] - 61][5];
							} else {
								GameHelper.showToast(MyActivity.instance, "等级不足", Toast.LENGTH_LONG);
							}
						}
						break;
					case 3:
						if (armorSlots[pressedSlot - 1] != 0) {
							if (GameState.shots >= SkillTable.armorStats[((armorSlots[pressedSlot - 1] - 116) / 5) * 5][0]) {
								MainMenuScreen.tab = 0;
								GameState.keys = Formulas.getTotalScore();
								GameState.gemLevels[2] = armorSlots[pressedSlot - 1];
								PrefsHelper.saveIndexedInt("myjunbeixuan", 2, GameState.gemLevels[2]);
								GameState.hits = StatCalculator.finalStat0();
								// Columns 3 and 5 of the armor row are summed as a percentage: 10
								// and 5 give 1 - 15 / 100 = 0.85.
								GameState.difficultyScale = 1.0F - (SkillTable.armorStats[GameState.gemLevels[2] - 116][3] + SkillTable.armorStats[GameState.gemLevels[2] - 116][5]) / 100.0F;
							} else {
								GameHelper.showToast(MyActivity.instance, "等级不足", Toast.LENGTH_LONG);
							}
						}
					}
				}
			}

			// Cleared on every grid release so the next frame draws no pressed slot.
			pressedSlot = 0;
		} else {
			subPanel.onRelease(px, py);
			if (subPanel.isFirstChosen()) {
				// On a successful purchase four more slots open and the new count is saved; if the
				// spend fails the choice is reset and VaveScene.sceneState is set to 7.
				if (GameHelper.spendCurrency(0, storageCost)) {
					GameState.kills += 4;
					GameHelper.showToast(MyActivity.instance, "开启成功", Toast.LENGTH_LONG);
					PrefsHelper.saveInt("cangkuopen", GameState.kills);
					subPanel.dispose();
					subPanel = null;
					MainMenuScreen.ready = true;
				} else {
					subPanel.resetChoice();
					VaveScene.sceneState = 7;
				}
			} else if (subPanel.isSecondChosen()) {
				subPanel.dispose();
				subPanel = null;
				MainMenuScreen.ready = true;
			}
		}

	}

	/**
	 * Called once per frame; advances the roster animation and counts frames for fling speed.
	 */
	public final void update() {
		unlockRoster.nextFrame();
		++frameCount;
		// Fling runs only after a release; during a drag onTouchDrag(int, int) moves the grid directly.
		if (isScrolling) {
			// Velocity at exactly 0 gets +0.9 and is clamped straight back to 0, so a tap leaves
			// the grid still.
			scrollVelocity += scrollDeceleration;
			if (scrollDeceleration > 0.0F) {
				if (scrollVelocity > 0.0F) {
					scrollVelocity = 0.0F;
				}
			} else if (scrollVelocity < 0.0F) {
				scrollVelocity = 0.0F;
			}

			// Because isScrolling stays true after the fling ends, this clamp snaps any drag
			// overscroll of up to 50 px back into range on the next frame.
			scrollOffset = (int)(scrollOffset + scrollVelocity);
			if (scrollOffset < minScrollOffset) {
				scrollOffset = minScrollOffset;
			} else if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			// Stored clamped; the next drag takes it as its starting offset.
			lastScrollOffset = scrollOffset;
		}

	}

	/**
	 * Moves the grid with the finger inside the horizontal band around the grid; movement under 15
	 * px still counts as a tap.
	 */
	public final void onTouchDrag(int px, int py) {
		if (px > gridX - 50 && px < gridX + 420 && detailView == null && subPanel == null) {
			if (Math.abs(py - touchStartY) < 15) {
				clickArmed = true;
			} else {
				// Offset equals finger travel plus the resting offset: resting at -200, a drag
				// from 300 to 250 gives -250.
				scrollOffset = py - (touchStartY - lastScrollOffset);
				if (scrollOffset < minScrollOffset - 50) {
					scrollOffset = minScrollOffset - 50;
				} else if (scrollOffset > 50) {
					scrollOffset = 50;
				}

				clickArmed = false;
			}
		}

	}
}
