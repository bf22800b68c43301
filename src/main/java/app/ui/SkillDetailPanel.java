/*
 * Shows one skill's detail card and sells its next level. SkillGridPanel creates it with a skill
 * index, passes it touch down and touch up events, and calls draw each frame. Upgrades read and
 * write the shared counts in GameState.rewardCounts and the stat rows in SkillTable, and persist
 * the new count through PrefsHelper. Pressing and releasing the enter button opens an EnterDialog
 * confirmation, and while that dialog exists it receives every touch. A touch that begins and ends
 * outside the backdrop calls particles.release(), and once particles reports finished, isFinished
 * returns true so the owner can dispose the panel.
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

public final class SkillDetailPanel {
   private ImageItem backdrop;
   private v levelIcon;
   private v titleImage;
   private BounceTween particles;
   private int level;
   /**
    * Stats the skill would have at its next count, as {primary, secondary}. Only the upgrade popup
    * shows them, and a zero secondary hides its row.
    */
   private int[] nextBonus = new int[2];
   private v heroIcon;
   private v heroFrame;
   private EnterDialog upgradePopup;
   private ScalableSprite enterButton;
   private boolean pressed;
   private boolean finished;
   private boolean outsideTouched;
   private int upgradeCost;
   /**
    * One multiplier per skill index 0 to 11, used by the cost formulas in the constructor and
    * after each purchase.
    */
   private int[] costFactors = new int[]{20, 25, 23, 40, 20, 20, 40, 60, 35, 60, 70, 70};

   public SkillDetailPanel(v heroIcon, int level, v heroFrame) {
      this.level = level;
      this.heroFrame = heroFrame;
      this.levelIcon = new v("assets/vavehero/junbei/lv.png");
      this.titleImage = new v("assets/vavehero/wuji/title (" + (level + 1) + ").png");
      this.backdrop = new ImageItem("vavehero/wuji/bgk.png", 120, 70);
      this.heroIcon = heroIcon;
      this.enterButton = new ScalableSprite("vavehero/enterx3.png", 525, 140);
      // Same computeStats call that refreshes SkillTable.statValues after a purchase, but one
      // count ahead, so the popup can preview the result.
      this.nextBonus = StatCalculator.computeStats(level, GameState.rewardCounts[level] + 1);
      // Indices 0 to 3 cap at 20 and use the first curve; indices 4 to 11 cap at 10 and use the
      // second. Example: index 0 at count 0 costs (0 + 70) * 20 = 1400, and index 4 at count 1
      // costs (1 * 6 * 6 + 53) * 20 = 1780. The same formulas are repeated after a purchase and
      // must be kept in step.
      if (level < 4) {
         this.upgradeCost = (GameState.rewardCounts[level] * (GameState.rewardCounts[level] + 3) * 3 + 70) * this.costFactors[level];
      } else {
         this.upgradeCost = (GameState.rewardCounts[level] * (GameState.rewardCounts[level] + 5) * 6 + 53) * this.costFactors[level];
      }

      this.particles = new BounceTween();
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final void draw(i canvas) {
      // finished is set here, before drawing, and never cleared, so the owner may dispose the
      // panel right after this call.
      if (this.particles.isFinished()) {
         this.finished = true;
      }

      this.particles.drawFrame(canvas);
      this.backdrop.draw(canvas);
      canvas.a(this.titleImage, 400.0F, 87.0F);
      // pressed is set only by a touch down on the button, so the button shows its scaled form
      // until the touch is released.
      if (this.pressed) {
         this.enterButton.drawScaled(canvas, 0.0F, 1.0F);
      } else {
         this.enterButton.draw(canvas);
      }

      canvas.a(this.levelIcon, 331.0F, 132.0F);
      canvas.a(this.heroIcon, 177.0F, 197.0F);
      canvas.a(h.a(21));
      canvas.a("\u7b80\u4ecb", 330.0F, 290.0F, c_2.C);
      canvas.a("" + GameState.rewardCounts[this.level], 370.0F, 147.0F, c_2.C);
      canvas.a(h.a(18));
      canvas.a(SkillTable.descriptions[this.level][0], 330.0F, 320.0F, c_2.C);
      canvas.a(SkillTable.descriptions[this.level][1], 330.0F, 345.0F, c_2.C);
      canvas.a(SkillTable.descriptions[this.level][2], 330.0F, 370.0F, c_2.C);
      // Indices 3 and 8 show their primary value with a percent sign; every other index shows the
      // bare number.
      if (this.level != 3 && this.level != 8) {
         canvas.a(SkillTable.labels[this.level][1] + SkillTable.statValues[this.level][0], 330.0F, 200.0F, c_2.C);
      } else {
         canvas.a(SkillTable.labels[this.level][1] + SkillTable.statValues[this.level][0] + "%", 330.0F, 200.0F, c_2.C);
      }

      // A zero secondary value hides the second row. Its suffix depends on the index: the listed
      // cases append a percent sign and fall through to the break, 6 shows the bare number, 8
      // appends s, and 3 draws nothing.
      if (SkillTable.statValues[this.level][1] != 0) {
         switch(this.level) {
         case 0:
         case 1:
         case 2:
         case 4:
         case 5:
         case 7:
         case 9:
         case 10:
         case 11:
            canvas.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1] + "%", 330.0F, 225.0F, c_2.C);
         case 3:
         default:
            break;
         case 6:
            canvas.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1], 330.0F, 225.0F, c_2.C);
            break;
         case 8:
            canvas.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1] + "s", 330.0F, 225.0F, c_2.C);
         }
      }

      // Indices above 3 use the cap of 10 and have a third row read from GameState.rewardIds
      // shifted by four, so index 4 reads rewardIds[0]. Indices 0 to 3 use the cap of 20. At the
      // cap, the fixed label replaces the price.
      if (this.level > 3) {
         canvas.a("(\u6700\u592710)", 400.0F, 145.0F, c_2.C);
         canvas.a(SkillTable.labels[this.level][0], 330.0F, 175.0F, c_2.y);
         canvas.a(SkillTable.labels[this.level][3] + GameState.rewardIds[this.level - 4] + "s", 330.0F, 250.0F, c_2.C);
         if (GameState.rewardCounts[this.level] < 10) {
            canvas.a(this.upgradeCost + "G", 545.0F, 200.0F, c_2.C);
         } else {
            canvas.a("(\u5df2\u6ee1\u7ea7)", 540.0F, 200.0F, c_2.C);
         }
      } else {
         canvas.a("(\u6700\u592720)", 400.0F, 145.0F, c_2.C);
         canvas.a(SkillTable.labels[this.level][0], 330.0F, 175.0F, c_2.z);
         if (GameState.rewardCounts[this.level] < 20) {
            canvas.a(this.upgradeCost + "G", 545.0F, 200.0F, c_2.C);
         } else {
            canvas.a("(\u5df2\u6ee1\u7ea7)", 540.0F, 200.0F, c_2.C);
         }
      }

      canvas.s();
      // The confirmation is drawn after the card so it sits on top, and it shows the current cost
      // along with the nextBonus preview.
      if (this.upgradePopup != null) {
         this.upgradePopup.render(canvas);
         canvas.a("" + this.upgradeCost, 370.0F, 205.0F, c_2.C);
         canvas.a(SkillTable.skillTexts[0][0], 217.0F, 205.0F, c_2.C);
         canvas.a(h.a(18));
         canvas.a(SkillTable.labels[this.level][1] + this.nextBonus[0], 330.0F, 230.0F, c_2.C);
         if (this.nextBonus[1] != 0) {
            canvas.a(SkillTable.labels[this.level][2] + this.nextBonus[1], 330.0F, 255.0F, c_2.C);
         }

         canvas.s();
      }

      // drawStill runs last and drawFrame runs first, so all card content is drawn between those
      // two calls.
      this.particles.drawStill(canvas);
   }

   public final void onTouchDown(int x, int y) {
      // While the popup is open it takes every touch. Otherwise the backdrop is tested with
      // inclusive edges and the button with strict ones.
      if (this.upgradePopup == null) {
         if (x >= this.backdrop.getX() && x <= this.backdrop.getX() + this.backdrop.getWidth() && y >= this.backdrop.getY() && y <= this.backdrop.getY() + this.backdrop.getHeight()) {
            if (x > this.enterButton.getX() && x < this.enterButton.getX() + this.enterButton.getWidth() && y > this.enterButton.getY() && y < this.enterButton.getY() + this.enterButton.getHeight()) {
               this.pressed = true;
            }
         } else {
            // Remembered for onTouchUp, which treats the gesture as a dismissal only if the
            // release is also outside the backdrop.
            this.outsideTouched = true;
         }
      } else {
         this.upgradePopup.onHover(x, y);
      }

   }

   /**
    * Releases the resources this panel loaded itself; heroFrame, which comes from the caller, and
    * particles are only dropped. Call it once, after isFinished returns true, since later draw or
    * touch calls would reach the nulled fields.
    */
   public final void dispose() {
      this.titleImage.a();
      this.titleImage = null;
      this.levelIcon.a();
      this.levelIcon = null;
      this.backdrop.release();
      this.backdrop = null;
      this.enterButton.release();
      this.enterButton = null;
      this.heroFrame = null;
      this.particles = null;
      System.gc();
   }

   public final void onTouchUp(int x, int y) {
      if (this.upgradePopup == null) {
         // The button is handled when the touch began inside the backdrop or ends inside it. A
         // touch that began and ended outside starts the close through particles.release().
         if (!this.outsideTouched || (x >= this.backdrop.getX() && x <= this.backdrop.getX() + this.backdrop.getWidth() && y >= this.backdrop.getY() && y <= this.backdrop.getY() + this.backdrop.getHeight())) {
            // Both the press and the release must land on the button. The sound plays whether the
            // popup opens or the max-level toast is shown.
            if (this.pressed && x > this.enterButton.getX() && x < this.enterButton.getX() + this.enterButton.getWidth() && y > this.enterButton.getY() && y < this.enterButton.getY() + this.enterButton.getHeight()) {
               if (this.level < 4) {
                  if (GameState.rewardCounts[this.level] < 20) {
                     this.upgradePopup = new EnterDialog(this.heroFrame);
                  } else {
                     GameHelper.showToast(MyActivity.instance, "\u6ee1\u7ea7\u65e0\u6cd5\u5347", Toast.LENGTH_SHORT);
                  }
               } else if (GameState.rewardCounts[this.level] < 10) {
                  this.upgradePopup = new EnterDialog(this.heroFrame);
               } else {
                  GameHelper.showToast(MyActivity.instance, "\u6ee1\u7ea7\u65e0\u6cd5\u5347", Toast.LENGTH_SHORT);
               }

               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            }
         } else {
            this.particles.release();
         }

         // Cleared on every release that has no popup, so the next gesture starts fresh.
         this.pressed = false;
         this.outsideTouched = false;
      } else {
         // onRelease records the player's choice, and the checks below read it straight away.
         this.upgradePopup.onRelease(x, y);
         if (this.upgradePopup.isFirstChosen()) {
            // After a successful purchase, the count goes up and is saved, then the cost and both
            // stat rows are recomputed. SkillTable.statValues must be updated before the switch below
            // reads it.
            if (GameHelper.spendCurrency(this.upgradeCost, 0)) {
               ++GameState.rewardCounts[this.level];
               // Persisted right after the increment, at this skill's index.
               PrefsHelper.saveIndexedInt("jinenglv", this.level, GameState.rewardCounts[this.level]);
               if (this.level < 4) {
                  this.upgradeCost = (GameState.rewardCounts[this.level] * (GameState.rewardCounts[this.level] + 3) * 3 + 70) * this.costFactors[this.level];
               } else {
                  this.upgradeCost = (GameState.rewardCounts[this.level] * (GameState.rewardCounts[this.level] + 5) * 6 + 53) * this.costFactors[this.level];
               }

               SkillTable.statValues[this.level] = StatCalculator.computeStats(this.level, GameState.rewardCounts[this.level]);
               this.nextBonus = StatCalculator.computeStats(this.level, GameState.rewardCounts[this.level] + 1);
               // Only indices 0 to 3 feed values that are copied into GameState. For 0 to 2, a
               // zero in the matching gemLevels slot takes the raw table value; otherwise the
               // matching StatCalculator final-stat method is used, and indices 1 and 2 then call
               // updateTotals. For 3, bonusCounts[2] is rebuilt as the table value plus
               // bonusCounts[0] and bonusCounts[1], then passed to adjustRate.
               if (this.level < 4) {
                  switch(this.level) {
                  case 0:
                     if (GameState.gemLevels[2] == 0) {
                        GameState.hits = SkillTable.statValues[0][0];
                     } else {
                        GameState.hits = StatCalculator.finalStat0();
                     }
                     break;
                  case 1:
                     if (GameState.gemLevels[0] == 0) {
                        GameState.enemyCount = SkillTable.statValues[1][0];
                     } else {
                        GameState.enemyCount = StatCalculator.finalStat2();
                     }

                     GameHelper.updateTotals();
                     break;
                  case 2:
                     if (GameState.gemLevels[1] == 0) {
                        GameState.bulletCount = SkillTable.statValues[2][0];
                     } else {
                        GameState.bulletCount = StatCalculator.finalStat1();
                     }

                     GameHelper.updateTotals();
                     break;
                  case 3:
                     GameState.bonusCounts[2] = SkillTable.statValues[3][0] + GameState.bonusCounts[0] + GameState.bonusCounts[1];
                     GameHelper.adjustRate(GameState.bonusCounts[2]);
                  }
               }

               // The popup is disposed and dropped only on success, which returns input to the
               // card.
               this.upgradePopup.dispose();
               this.upgradePopup = null;
               SoundManager.playSoundVolume("levelup.ogg", 1.0F);
            } else {
               // Payment failed, so counts, cost and stats are untouched, the choice is reset, and
               // the popup stays open for another try.
               this.upgradePopup.resetChoice();
            }
         } else if (this.upgradePopup.isSecondChosen()) {
            this.upgradePopup.dispose();
            this.upgradePopup = null;
         }
      }

   }
}
