/*
 * Shows a scrollable grid of 52 item slots in 4 columns and 13 rows whose contents are the values
 * in GameState.recordTimes; only the first GameState.kills slots are usable and the rest are drawn
 * empty. A touch passes through onPress (hit-test), onDrag (finger scrolling) and onRelease (fling
 * or tap), while update runs each frame to advance the fling and count frames for its speed.
 * Tapping a filled slot opens a sell dialog with a computed price, and tapping past the usable
 * slots opens a dialog that buys four more. While either dialog is open, all touch input goes to
 * that dialog instead of the grid.
 */
package app.ui;

import android.widget.Toast;

import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.SoundManager;
import app.valmefen.VaveScene;

import com.norvero.two.dimension.MyActivity;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class InventoryScreen {
	private v foreground;
	/**
	 * 1-based slot numbers filled by rebuildFirstSlots, with 0 meaning no match; draw marks these
	 * slots with c_2.D and onRelease refuses to sell them.
	 */
	private int[] cangkuID;
	private v[] cellIcons;
	private v emptyCellIcon;
	private v panelTexture;
	private v background;
	private v selectIcon;
	/**
	 * Scratch coordinates of the cell being drawn or hit-tested, overwritten for every cell in
	 * draw and onPress.
	 */
	int cellX;
	int cellY;
	private int gridX;
	private int gridY;
	private int cellWidth;
	private int cellHeight;
	/**
	 * Vertical scroll of the grid in pixels: 0 shows the top row and minScroll the bottom; onDrag
	 * may push it 50 past either end until update clamps it back after release.
	 */
	private int scrollOffset;
	private EnterDialog sellPanel;
	/**
	 * 0-based index into GameState.recordTimes of the slot offered in the sell dialog;
	 * pendingPrice is its price.
	 */
	private int pendingSlot;
	private int pendingPrice;
	private EnterDialog unlockPanel;
	private int unlockPrice;
	/**
	 * 1-based slot last chosen for sale, kept in a static field.
	 */
	public static int pickedSlot;
	/**
	 * 1-based index of the pressed cell, 0 for none; cleared at the end of every grid release.
	 */
	private int selectedCell;
	
	/**
	 * Set on release so update keeps gliding the grid with velocity; cleared by the next press.
	 */
	private boolean scrolling;
	
	/**
	 * True when the finger has moved less than 15 pixels vertically, so the release counts as a
	 * tap on selectedCell.
	 */
	private boolean touchedCell;
	
	/**
	 * Scroll offset at the end of the last glide; onDrag measures finger movement from this base.
	 */
	private int lastScrollOffset;
	
	private int touchStartY;
	
	/**
	 * Frames counted by update since the last press, used to turn the drag distance into a fling
	 * speed.
	 */
	private int dragFrames;
	
	/**
	 * Fling speed in pixels per frame, clamped to plus or minus 30; friction has the opposite sign
	 * and shrinks it by 0.9 each frame.
	 */
	private float velocity;
	
	private float friction;
	
	/**
	 * Most negative scroll offset, where the 13th row and its 15-pixel gap end at the bottom of
	 * the 330-pixel window.
	 */
	private int minScroll;
	
	public InventoryScreen(v foregroundImg, v bgImg, v[] iconImgs, v panelImg, v emptyImg, v highlightImg) {
		cangkuID = new int[3];
		background = bgImg;
		cellIcons = iconImgs;
		foreground = foregroundImg;
		selectIcon = highlightImg;
		emptyCellIcon = emptyImg;
		panelTexture = panelImg;
		gridX = 265;
		gridY = 88;
		// Cell width and height come from background.c() and background.d(); with a height of 85,
		// minScroll is 330 - 100 * 13 = -970.
		cellWidth = background.c();
		cellHeight = background.d();
		minScroll = 330 - (cellHeight + 15) * 13;
	}

	// Remembers, per item category, the first slot (1-based) holding the matching GameState.gemLevels entry
	private void rebuildFirstSlots() {
		// A fresh array drops old matches, and the scan stops at the first 0 entry, so slots after
		// a gap are never matched; the == 0 guards keep the first hit, so a value at slots 3 and 7
		// gives 3.
		cangkuID = new int[3];
		int total = GameState.recordTimes.length;
		for (int i = 0; i < total && GameState.recordTimes[i] != 0; i++) {
			if (GameState.recordTimes[i] == GameState.gemLevels[0] && cangkuID[0] == 0) {
				cangkuID[0] = i + 1;
			}
			if (GameState.recordTimes[i] == GameState.gemLevels[1] && cangkuID[1] == 0) {
				cangkuID[1] = i + 1;
			}
			if (GameState.recordTimes[i] == GameState.gemLevels[2] && cangkuID[2] == 0) {
				cangkuID[2] = i + 1;
			}
		}
	}

	/**
	 * Returns the grid to its top position and recomputes cangkuID from the current GameState
	 * arrays.
	 */
	public final void reset() {
		gridY = 88;
		scrollOffset = 0;
		rebuildFirstSlots();
	}
	
	/**
	 * Starts a touch: records the start y and stops any fling. With no dialog open, a press inside
	 * the 330-pixel window picks the cell under it, and a press elsewhere leaves selectedCell
	 * unchanged.
	 */
	public final void onPress(int sx, int sy) {
		touchStartY = sy;
		scrolling = false;
		dragFrames = 0;
		velocity = 0;
		friction = 0;
		if (unlockPanel == null && sellPanel == null) {
			if (sy > gridY && sy < gridY + 330) {
				// Cell j sits in column j % 4 and row j / 4; for example j = 9 is column 1, row 2,
				// at x = gridX + cellWidth + 20.
				for (int j = 0; j < 52; j++) {
					cellX = gridX + (cellWidth + 20) * (j % 4);
					cellY = gridY + (j / 4) * (cellHeight + 15) + scrollOffset;
					if (sx > cellX && sx < cellX + cellWidth && sy > cellY && sy < cellY + cellHeight) {
						selectedCell = j + 1;
					}
				}
				return;
			}
			return;
		}
		// With a dialog open, the press goes to that dialog as a hover instead.
		if (sellPanel != null) {
			sellPanel.onHover(sx, sy);
		} else {
			unlockPanel.onHover(sx, sy);
		}
	}
	
	public final void draw(loon.b.c.d.i g) {
		// Every cell draws its background first; cells from index GameState.kills on get
		// emptyCellIcon, and the pressed one gets an extra background pass with c_2.D.
		for (int j = 0; j < 52; j++) {
			cellX = gridX + (cellWidth + 20) * (j % 4);
			cellY = gridY + (j / 4) * (cellHeight + 15) + scrollOffset;
			g.a(background, cellX, cellY);
			if (j >= GameState.kills) {
				if (selectedCell != 0 && j == selectedCell - 1) {
					g.a(background, cellX, cellY, c_2.D);
				}
				g.a(emptyCellIcon, cellX, cellY);
				continue;
			}
			if (GameState.recordTimes[j] > 0) {
				// Icons are cut from sheets of 5 columns, clipped to a 70x64 cell
				if (GameState.recordTimes[j] < 61) {
					g.a(cellX + 5, cellY + 5, 70, 64);
					// The pressed cell and the value range's cangkuID slot are drawn with c_2.D;
					// every other icon is drawn without it.
					if (selectedCell != 0 && j == selectedCell - 1) {
						g.a(cellIcons[0], (cellX + 5) - ((GameState.recordTimes[j] - 1) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 1) / 5) * 64, c_2.D);
					} else if (j == cangkuID[0] - 1) {
						g.a(cellIcons[0], (cellX + 5) - ((GameState.recordTimes[j] - 1) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 1) / 5) * 64, c_2.D);
					} else {
						g.a(cellIcons[0], (cellX + 5) - ((GameState.recordTimes[j] - 1) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 1) / 5) * 64);
					}
					g.a(0, 0, 800, 480);
				} else if (GameState.recordTimes[j] < 116) {
					g.a(cellX + 5, cellY + 5, 70, 64);
					if (selectedCell != 0 && j == selectedCell - 1) {
						g.a(cellIcons[1], (cellX + 5) - ((GameState.recordTimes[j] - 61) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 61) / 5) * 64, c_2.D);
					} else if (j == cangkuID[1] - 1) {
						g.a(cellIcons[1], (cellX + 5) - ((GameState.recordTimes[j] - 61) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 61) / 5) * 64, c_2.D);
					} else {
						g.a(cellIcons[1], (cellX + 5) - ((GameState.recordTimes[j] - 61) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 61) / 5) * 64);
					}
					g.a(0, 0, 800, 480);
				} else {
					g.a(cellX + 5, cellY + 5, 70, 64);
					if (selectedCell != 0 && j == selectedCell - 1) {
						g.a(cellIcons[2], (cellX + 5) - ((GameState.recordTimes[j] - 116) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 116) / 5) * 64, c_2.D);
					} else if (j == cangkuID[2] - 1) {
						g.a(cellIcons[2], (cellX + 5) - ((GameState.recordTimes[j] - 116) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 116) / 5) * 64, c_2.D);
					} else {
						g.a(cellIcons[2], (cellX + 5) - ((GameState.recordTimes[j] - 116) % 5) * 70,
								(cellY + 5) - ((GameState.recordTimes[j] - 116) / 5) * 64);
					}
					g.a(0, 0, 800, 480);
				}
				// A slot whose value equals a nonzero entry of GameState.skillLevels gets
				// selectIcon near its top edge; the break draws it once even if several entries
				// match.
				for (int k = 0; k < GameState.skillLevels.length; k++) {
					if (GameState.skillLevels[k] != 0 && GameState.recordTimes[j] == GameState.skillLevels[k]) {
						g.a(selectIcon, cellX + 30, cellY - 5);
						break;
					}
				}
			}
		}
		// The foreground is drawn over the grid, then any open dialog with its price and texts on
		// top of both.
		g.a(0, 0, 800, 480);
		g.a(foreground, 0.0F, 0.0F);
		if (sellPanel != null) {
			sellPanel.render(g);
			g.a(pendingPrice + "", 380.0F, 205.0F, c_2.C);
			g.a(SkillTable.skillTexts[1][0], 230.0F, 205.0F, c_2.C);
			g.a(SkillTable.skillTexts[1][1], 310.0F, 240.0F, c_2.y);
		}
		if (unlockPanel != null) {
			unlockPanel.render(g);
			g.a(" " + unlockPrice, 385.0F, 205.0F, c_2.z);
			g.a(SkillTable.skillTexts[3][0], 220.0F, 205.0F, c_2.C);
			g.a(SkillTable.skillTexts[3][1], 310.0F, 240.0F, c_2.C);
		}
	}

	public final void release() {
		// Drops the texture references; selectIcon is left set.
		background = null;
		cellIcons = null;
		foreground = null;
		emptyCellIcon = null;
		panelTexture = null;
	}
	
	/**
	 * With no dialog open, ends a grid touch by starting the fling and, for a tap on a cell,
	 * opening a sell or unlock dialog. Otherwise the release goes to the open dialog, where the
	 * first choice carries out the action and the second closes it.
	 */
	public final void onRelease(int sx, int sy) {
		if (sellPanel == null && unlockPanel == null) {
			scrolling = true;
			if (Math.abs(sy - touchStartY) < 15) {
				touchedCell = true;
			}
			if (sx > gridX - 50 && sx < gridX + 420) {
				if (dragFrames != 0) {
					// The integer drag distance is divided by the frame count before scaling, so
					// 100 pixels over 3 frames gives 33 * 2 = 66, clamped to 30; with dragFrames
					// still 0, velocity stays 0 from onPress.
					velocity = (sy - touchStartY) / dragFrames * 2.0F;
				}
				if (velocity > 30) {
					velocity = 30;
				} else if (velocity < -30) {
					velocity = -30;
				}
				// Friction always opposes the motion; with velocity 0 it is +0.9, and update
				// clamps the result straight back to 0.
				if (velocity > 0) {
					friction = -0.9F;
				} else {
					friction = 0.9F;
				}
				// Only a tap that ends inside the grid window on a pressed cell acts; cells past
				// GameState.kills lead to the unlock branch.
				if (touchedCell && selectedCell != 0 && sy > gridY && sy < gridY + 330 && sx > gridX && sx < gridX + 420) {
					if (selectedCell <= GameState.kills) {
						if (GameState.recordTimes[selectedCell - 1] != 0) {
							// A slot that equals the cangkuID entry for its value range is kept
							// back from sale.
							boolean locked = false;
							if (GameState.recordTimes[selectedCell - 1] < 61) {
								if (selectedCell == cangkuID[0]) {
									locked = true;
								}
							} else if (GameState.recordTimes[selectedCell - 1] < 116) {
								if (selectedCell == cangkuID[1]) {
									locked = true;
								}
							} else if (selectedCell == cangkuID[2]) {
								locked = true;
							}
							if (!locked) {
								pickedSlot = selectedCell;
								SoundManager.playSoundVolume("enter0.ogg", 1.0F);
								// Selling needs GameState.maxLevel of at least 2; below that only
								// a short toast is shown.
								if (GameState.maxLevel >= 2) {
									sellPanel = new EnterDialog(panelTexture);
									pendingSlot = pickedSlot - 1;
									int recordTime = GameState.recordTimes[pickedSlot - 1];
									// Sale price depends on the item's category, row and column in its icon sheet
									int itemRow;
									if (recordTime < 61) {
										itemRow = (recordTime - 1) / 5;
									} else if (recordTime < 116) {
										itemRow = (recordTime - 61) / 5;
									} else {
										itemRow = (recordTime - 116) / 5;
									}
									// Subtracting 1 instead of the category base gives the same
									// column, because 60 and 115 are multiples of 5.
									int itemColumn = (recordTime - 1) % 5;
									// Example: value 13 is row 2, column 2, an even row, so the
									// price is (200 + 200 + 300) * 2 = 1400; column 1 multiplies
									// by 1.5 and truncates, and columns 3 and 4 multiply by 4 and
									// 7.
									if (recordTime < 61) {
										if (itemRow % 2 == 0) {
											switch (itemColumn) {
												case 0 :
													pendingPrice = itemRow * 100 + 300;
													break;
												case 1 :
													pendingPrice = (int) ((itemRow * 100 + itemColumn * 100 + 300) * 1.5F);
													break;
												case 2 :
													pendingPrice = (itemRow * 100 + itemColumn * 100 + 300) * 2;
													break;
												case 3 :
													pendingPrice = (itemRow * 100 + itemColumn * 100 + 300) * 4;
													break;
												case 4 :
													pendingPrice = (itemRow * 100 + itemColumn * 100 + 300) * 7;
													break;
												default :
													pendingPrice = 0;
													break;
											}
										} else {
											switch (itemColumn) {
												case 0 :
													pendingPrice = itemRow * 80 + 240;
													break;
												case 1 :
													pendingPrice = (int) ((itemRow * 80 + itemColumn * 100 + 240) * 1.5F);
													break;
												case 2 :
													pendingPrice = (itemRow * 80 + itemColumn * 100 + 240) * 2;
													break;
												case 3 :
													pendingPrice = (itemRow * 80 + itemColumn * 100 + 240) * 4;
													break;
												case 4 :
													pendingPrice = (itemRow * 80 + itemColumn * 100 + 240) * 7;
													break;
												default :
													pendingPrice = 0;
													break;
											}
										}
									} else if (recordTime < 116) {
										// Values 61-115 use their own bases; for example value 70
										// is row 1, column 4, an odd row, so (80 + 320 + 220) * 7
										// = 4340.
										if (itemRow % 2 == 0) {
											switch (itemColumn) {
												case 0 :
													pendingPrice = itemRow * 70 + 200;
													break;
												case 1 :
													pendingPrice = (int) ((itemRow * 70 + itemColumn * 80 + 200) * 1.5F);
													break;
												case 2 :
													pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 2;
													break;
												case 3 :
													pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 4;
													break;
												case 4 :
													pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 7;
													break;
												default :
													pendingPrice = 0;
													break;
											}
										} else {
											switch (itemColumn) {
												case 0 :
													pendingPrice = itemRow * 70 + 220;
													break;
												case 1 :
													pendingPrice = (int) ((itemRow * 80 + itemColumn * 80 + 220) * 1.5F);
													break;
												case 2 :
													pendingPrice = (itemRow * 80 + itemColumn * 80 + 220) * 2;
													break;
												case 3 :
													pendingPrice = (itemRow * 80 + itemColumn * 80 + 220) * 4;
													break;
												case 4 :
													pendingPrice = (itemRow * 80 + itemColumn * 80 + 220) * 7;
													break;
												default :
													pendingPrice = 0;
													break;
											}
										}
									} else if (itemRow == 0 || itemRow == 2 || itemRow == 5 || itemRow == 8 || itemRow == 12) {
										// Values from 116 up use the higher base only on rows 0,
										// 2, 5, 8 and 12; for example value 141 is row 5, column
										// 0, so 5 * 70 + 200 = 550.
										switch (itemColumn) {
											case 0 :
												pendingPrice = itemRow * 70 + 200;
												break;
											case 1 :
												pendingPrice = (int) ((itemRow * 70 + itemColumn * 80 + 200) * 1.5F);
												break;
											case 2 :
												pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 2;
												break;
											case 3 :
												pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 4;
												break;
											case 4 :
												pendingPrice = (itemRow * 70 + itemColumn * 80 + 200) * 7;
												break;
											default :
												pendingPrice = 0;
												break;
										}
									} else {
										switch (itemColumn) {
											case 0 :
												pendingPrice = itemRow * 70 + 180;
												break;
											case 1 :
												pendingPrice = (int) ((itemRow * 50 + itemColumn * 80 + 180) * 1.5F);
												break;
											case 2 :
												pendingPrice = (itemRow * 50 + itemColumn * 80 + 180) * 2;
												break;
											case 3 :
												pendingPrice = (itemRow * 50 + itemColumn * 80 + 180) * 4;
												break;
											case 4 :
												pendingPrice = (itemRow * 50 + itemColumn * 80 + 180) * 7;
												break;
											default :
												pendingPrice = 0;
												break;
										}
									}
									// MainMenuScreen.ready is false while a dialog is open and is
									// set back to true whenever one closes.
									MainMenuScreen.ready = false;
								} else {
									GameHelper.showToast(MyActivity.instance, "主人，现在还不能出售龙儿的衣服呦", Toast.LENGTH_SHORT);
								}
							}
						}
					} else {
						unlockPanel = new EnterDialog(panelTexture);
						// Integer division raises the price by 100 per four slots already open: 16
						// slots cost 280, and both 20 and 23 cost 380.
						unlockPrice = ((GameState.kills - 16) / 4) * 100 + 280;
						MainMenuScreen.ready = false;
					}
				}
			}
			// Clearing selectedCell here means the pressed highlight lasts only for the touch.
			selectedCell = 0;
			return;
		}
		if (sellPanel != null) {
			sellPanel.onRelease(sx, sy);
			if (sellPanel.isFirstChosen()) {
				// A confirmed sale adds the price to GameState.screenCount, removes the value
				// through GameHelper, drops the slot from recordTimes, saves the array under
				// "cangku" with the slot count, and then recomputes cangkuID because the array
				// changed.
				GameState.screenCount += pendingPrice;
				GameHelper.removeItem(GameState.recordTimes[pendingSlot]);
				GameState.recordTimes = GameHelper.removeAt(GameState.recordTimes, pendingSlot);
				PrefsHelper.saveIntArray("cangku", GameState.recordTimes, GameState.kills);
				sellPanel.dispose();
				sellPanel = null;
				pendingPrice = 0;
				rebuildFirstSlots();
				MainMenuScreen.ready = true;
			} else if (sellPanel.isSecondChosen()) {
				sellPanel.dispose();
				sellPanel = null;
				MainMenuScreen.ready = true;
			}
			return;
		}
		unlockPanel.onRelease(sx, sy);
		if (unlockPanel.isFirstChosen()) {
			// The unlock price is charged as the second spendCurrency argument. On success four
			// slots are added and saved under "cangkuopen"; on failure the choice is reset and
			// VaveScene.sceneState becomes 7, and the dialog closes in both cases.
			if (GameHelper.spendCurrency(0, unlockPrice)) {
				GameState.kills += 4;
				GameHelper.showToast(MyActivity.instance, "开启成功", Toast.LENGTH_LONG);
				PrefsHelper.saveInt("cangkuopen", GameState.kills);
			} else {
				unlockPanel.resetChoice();
				VaveScene.sceneState = 7;
			}
			unlockPanel.dispose();
			unlockPanel = null;
			MainMenuScreen.ready = true;
		} else if (unlockPanel.isSecondChosen()) {
			unlockPanel.dispose();
			unlockPanel = null;
			MainMenuScreen.ready = true;
		}
	}

	/**
	 * Runs once per frame: counts frames for onRelease and, after a release, applies friction
	 * until velocity reaches zero (30 takes 34 frames at 0.9), moving the grid and clamping it to
	 * the range minScroll to 0.
	 */
	public final void update() {
		dragFrames++;
		if (scrolling) {
			velocity += friction;
			if (friction > 0) {
				if (velocity > 0) {
					velocity = 0;
				}
			} else if (velocity < 0) {
				velocity = 0;
			}
			scrollOffset = (int) (scrollOffset + velocity);
			if (scrollOffset < minScroll) {
				scrollOffset = minScroll;
			} else if (scrollOffset > 0) {
				scrollOffset = 0;
			}
			// lastScrollOffset takes the clamped value and is the base for the next drag.
			lastScrollOffset = scrollOffset;
		}
	}

	/**
	 * Under 15 pixels from the press the touch still counts as a tap and nothing scrolls. Beyond
	 * that the grid follows the finger from lastScrollOffset (start 200, base -100, finger at 260
	 * gives -40), with up to 50 pixels of overshoot that update removes after release.
	 */
	public final void onDrag(int sx, int sy) {
		if (sx > gridX - 50 && sx < gridX + 420 && sellPanel == null && unlockPanel == null) {
			if (Math.abs(sy - touchStartY) < 15) {
				touchedCell = true;
				return;
			}
			scrollOffset = sy - (touchStartY - lastScrollOffset);
			if (scrollOffset < minScroll - 50) {
				scrollOffset = minScroll - 50;
			} else if (scrollOffset > 50) {
				scrollOffset = 50;
			}
			touchedCell = false;
		}
	}
}
