/*
 * Lays out twelve skill cells in a 4 by 3 grid and sends touches either to the grid or to an open
 * SkillDetailPanel. Every touch and draw method recomputes the same geometry: column i % 4, row i
 * >> 2, with rows after the first pushed down 30 pixels. GameState.comboTimer selects the mode. At
 * zero, releasing on an unlocked cell opens the detail panel and clears MainMenuScreen.ready until
 * the panel finishes. Otherwise only cells 4 to 11 that are not already in GameState.equipLevels
 * can be picked, and the pick is stored in equipLevels[comboTimer - 1] and persisted.
 */
package app.ui;

import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.PrefsHelper;
import app.game.SoundManager;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class SkillGridPanel {
   private v[] skillIcons = new v[12];
   private v levelIcon = new v("assets/vavehero/wuji/lv.png");
   private v passiveIcon = new v("assets/vavehero/wuji/beidong.png");
   private v activeIcon = new v("assets/vavehero/wuji/zhudong.png");
   private v digitFont = new v("assets/vavehero/wuji/shuzi.png");
   private v frameImage;
   private SkillDetailPanel popup;
   private int gridX;
   private int gridY;
   int cellX;
   int cellY;
   private int cellWidth;
   private int cellHeight;
   private int touchY;
   /**
    * 1-based index of the skill picked on the last accepted release.
    */
   public static int chosenSlot;
   /**
    * 1-based cell under the last touch down, 0 for none; it is reset on every release.
    */
   private int hoverSlot;
   private boolean touched;

   public SkillGridPanel(v[] skillIcons, v frameImage) {
      this.skillIcons = skillIcons;
      this.frameImage = frameImage;
      this.gridX = 265;
      this.gridY = 87;
      this.cellWidth = 79;
      this.cellHeight = 79;
   }

   public final void dispose() {
      this.levelIcon.a();
      this.levelIcon = null;
      this.passiveIcon.a();
      this.passiveIcon = null;
      this.activeIcon.a();
      this.activeIcon = null;
      this.digitFont.a();
      this.digitFont = null;
      this.skillIcons = null;
      this.frameImage = null;
   }

   public final void onTouchDown(int x, int y) {
      this.touchY = y;
      this.touched = false;
      int i;
      if (this.popup == null) {
         if (y > this.gridY && y < this.gridY + 310) {
            if (GameState.comboTimer == 0) {
               for(i = 0; i < 12; ++i) {
                  // Cell origin for index i: columns are 99 pixels apart and rows 97. Example: i =
                  // 5 gives cellX = 265 + 99 = 364 and cellY = 87 + 30 + 97 = 214.
                  this.cellX = this.gridX + (this.cellWidth + 20) * (i % 4);
                  if (i > 3) {
                     this.cellY = this.gridY + 30 + (i >> 2) * (this.cellHeight + 18);
                  } else {
                     this.cellY = this.gridY + (i >> 2) * (this.cellHeight + 18);
                  }

                  if (x > this.cellX && x < this.cellX + this.cellWidth && y > this.cellY && y < this.cellY + this.cellHeight) {
                     this.hoverSlot = i + 1;
                  }
               }
            } else {
               // In picking mode the first row, indices 0 to 3, is never hit-tested. A skill
               // already stored in equipLevels is cleared back to 0 so it cannot be picked twice.
               for(i = 4; i < 12; ++i) {
                  this.cellX = this.gridX + (this.cellWidth + 20) * (i % 4);
                  if (i > 3) {
                     this.cellY = this.gridY + 30 + (i >> 2) * (this.cellHeight + 18);
                  } else {
                     this.cellY = this.gridY + (i >> 2) * (this.cellHeight + 18);
                  }

                  if (x > this.cellX && x < this.cellX + this.cellWidth && y > this.cellY && y < this.cellY + this.cellHeight) {
                     this.hoverSlot = i + 1;

                     for(int j = 0; j < GameState.equipLevels.length; ++j) {
                        if (this.hoverSlot == GameState.equipLevels[j]) {
                           this.hoverSlot = 0;
                           break;
                        }
                     }
                  }
               }
            }
         }
      } else {
         this.popup.onTouchDown(x, y);
      }

   }

   public final void draw(i canvas) {
      int i;
      canvas.a(this.passiveIcon, 258.0F, 70.0F);
      canvas.a(this.activeIcon, 258.0F, 190.0F);

      // Level labels: the loop stops at the first skill whose count is 0, so only the leading run
      // of unlocked skills gets a label. Counts of 10 or more are shifted 3 pixels left to fit two
      // digits.
      for(i = 0; i < 12 && GameState.rewardCounts[i] != 0; ++i) {
         this.cellX = this.gridX + (this.cellWidth + 20) * (i % 4);
         if (i > 3) {
            this.cellY = this.gridY + 30 + (i >> 2) * (this.cellHeight + 18);
         } else {
            this.cellY = this.gridY + (i >> 2) * (this.cellHeight + 18);
         }

         if (GameState.rewardCounts[i] < 10) {
            canvas.a(this.levelIcon, (float)(this.cellX + 20), (float)(this.cellY + 81));
            GameHelper.drawNumber(canvas, this.digitFont, GameState.rewardCounts[i], this.cellX + 40, this.cellY + 81);
         } else {
            canvas.a(this.levelIcon, (float)(this.cellX + 17), (float)(this.cellY + 81));
            GameHelper.drawNumber(canvas, this.digitFont, GameState.rewardCounts[i], this.cellX + 37, this.cellY + 81);
         }
      }

      for(i = 0; i < 12; ++i) {
         this.cellX = this.gridX + (this.cellWidth + 20) * (i % 4);
         if (i > 3) {
            this.cellY = this.gridY + 30 + (i >> 2) * (this.cellHeight + 18);
         } else {
            this.cellY = this.gridY + (i >> 2) * (this.cellHeight + 18);
         }

         // At comboTimer 0, locked skills are drawn with c_2.D. In picking mode every icon gets
         // c_2.D except unlocked skills from index 4 up. The hovered cell is drawn again with
         // c_2.D on top.
         if (GameState.comboTimer == 0) {
            if (GameState.rewardCounts[i] == 0) {
               canvas.a(this.skillIcons[i], (float)this.cellX, (float)this.cellY, c_2.D);
            } else {
               canvas.a(this.skillIcons[i], (float)this.cellX, (float)this.cellY);
            }
         } else if (i >= 4 && GameState.rewardCounts[i] != 0) {
            canvas.a(this.skillIcons[i], (float)this.cellX, (float)this.cellY);
         } else {
            canvas.a(this.skillIcons[i], (float)this.cellX, (float)this.cellY, c_2.D);
         }

         if (this.hoverSlot != 0 && i == this.hoverSlot - 1) {
            canvas.a(this.skillIcons[i], (float)this.cellX, (float)this.cellY, c_2.D);
         }
      }

      // Skills already held in a combo slot are drawn again with c_2.D. equipLevels stores 1-based
      // values and 0 means empty, and the row offset here always includes the extra 30 pixels.
      if (GameState.comboTimer != 0) {
         for(i = 0; i < GameState.equipLevels.length; ++i) {
            if (GameState.equipLevels[i] != 0) {
               int skill = GameState.equipLevels[i] - 1;
               this.cellX = this.gridX + (this.cellWidth + 20) * (skill % 4);
               canvas.a(this.skillIcons[skill], (float)this.cellX, (float)(this.gridY + 30 + (skill >> 2) * (this.cellHeight + 18)), c_2.D);
            }
         }
      }

      // Once the detail panel reports finished it is disposed here and MainMenuScreen.ready is
      // restored; ready was cleared when the panel opened.
      if (this.popup != null) {
         canvas.b(170);
         canvas.c(c_2.C);
         canvas.b(0.0F, 0.0F, 800.0F, 480.0F);
         canvas.b(255);
         canvas.h();
         this.popup.draw(canvas);
         if (this.popup.isFinished()) {
            this.popup.dispose();
            this.popup = null;
            MainMenuScreen.ready = true;
         }
      }

   }

   public final void onTouchUp(int x, int y) {
      if (this.popup == null) {
         // The release acts on hoverSlot from the touch down, not on the cell under the release
         // point. That slot must lie inside the grid's 420 by 310 area, and its skill must have a
         // nonzero count.
         if (x > this.gridX && x < this.gridX + 420 && this.hoverSlot != 0 && y > this.gridY && y < this.gridY + 310 && GameState.rewardCounts[this.hoverSlot - 1] != 0) {
            chosenSlot = this.hoverSlot;
            if (GameState.comboTimer == 0) {
               this.popup = new SkillDetailPanel(this.skillIcons[chosenSlot - 1], chosenSlot - 1, this.frameImage);
               MainMenuScreen.ready = false;
            } else {
               MainMenuScreen.tab = 0;
               GameState.keys = Formulas.getTotalScore();
               // comboTimer is the 1-based slot being filled, so slot 1 writes equipLevels[0], and
               // the same index is used for saving. keys is recomputed before the new pick is
               // stored.
               GameState.equipLevels[GameState.comboTimer - 1] = chosenSlot;
               PrefsHelper.saveIndexedInt("myjinengxuan", GameState.comboTimer - 1, chosenSlot);
            }

            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         }
      } else {
         this.popup.onTouchUp(x, y);
      }

      this.touched = true;
      this.hoverSlot = 0;
   }
}
