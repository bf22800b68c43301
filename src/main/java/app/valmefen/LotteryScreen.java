/*
 * Runs a three-page prize-draw screen whose owner feeds it touches through onPress and onRelease,
 * advances it with update, renders it with draw, then polls isFinished and calls dispose. A press
 * only records which region was hit; the matching release acts on it, and all press flags are
 * cleared at the end of every release. A started draw sets drawing, and update then speeds up the
 * wheel, picks rewardId after a fixed run of frames and sets resultShown, which switches input to
 * the claim button. Claiming credits the reward to GameState, persists it through PrefsHelper and
 * resets the draw state. The two side buttons start a slide animation that changes currentPage in
 * a loop over 0, 1 and 2.
 */
package app.valmefen;

import android.widget.Toast;

import app.game.FadeEffect;
import app.game.FallingSprite;
import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.LootRoller;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.SpawnRoller;
import app.ui.EnterDialog;

import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;

import java.util.Vector;

import loon.b.c.c_2;

public final class LotteryScreen {
   private loon.b.c.d.v[] backgrounds = new loon.b.c.d.v[3];
   private loon.b.c.d.v[] enterImages = new loon.b.c.d.v[3];
   private loon.b.c.d.v[] textImages = new loon.b.c.d.v[3];
   private loon.b.c.d.v[] wheelImages = new loon.b.c.d.v[3];
   private loon.b.c.d.v[] spinFrames = new loon.b.c.d.v[3];
   private loon.b.c.d.v[] cloudImages = new loon.b.c.d.v[2];
   private loon.b.c.d.v rewardImage;
   private loon.b.c.d.v tableDigits;
   private loon.b.c.d.v tableImage;
   private loon.b.c.d.v background;
   private loon.b.c.d.v cloudLeft;
   private loon.b.c.d.v cloudRight;
   private ScalableSprite[] buttons;
   /**
    * Replacement pools, one per page, used by mapReward when a star reward would exceed four
    * stars; an entry is picked with GameHelper.randomInt(0, length).
    */
   private int[] rewardIdsA = new int[]{8, 12, 16, 21, 13, 18};
   private int[] rewardIdsB = new int[]{24, 63, 64, 68, 73, 74};
   private int[] rewardIdsC = new int[]{28, 34, 54, 80, 140, 174};
   /**
    * Random indices that drawPanel re-rolls every third idle frame to shuffle the cell shown
    * before a result exists.
    */
   int slotIndex = 0;
   int slotRow = 0;
   int slotCol = 0;
   /**
    * Horizontal offset added to every page-drawing x; a slide drives it past 1000 or -1000, jumps
    * it to -600 or 600 after the page change, then runs it back to 0.
    */
   private int shakeOffset;
   /**
    * Grows by 18 each update during a slide and is reset to 0 at the page change and again when
    * the slide settles.
    */
   private float slideSpeed;
   private boolean slidingLeft;
   private boolean slidingRight;
   private boolean slideTurning;
   /**
    * Counts draw calls on page 0 while free draws are below three, so the recovery check runs only
    * on every third call.
    */
   private int countdownTicks;
   // Three hours per recovered free draw
   private Long goldIntervalMs = 10800000L;
   /**
    * Countdown parts last derived from goldIntervalMs minus the time passed; they stay as computed
    * until the next check on page 0.
    */
   private int remainSeconds;
   private int remainMinutes;
   private int remainHours;
   /**
    * Current page, kept in 0..2 by the wrap-around in update; it selects the images, the cost rule
    * in onRelease and the roll used for the result.
    */
   private int currentPage;
   private EnterDialog dialog;
   private boolean pressedLeft;
   private boolean pressedRight;
   /**
    * Counts idle drawPanel calls; only its value modulo 3 is used.
    */
   private int idleFrames;
   /**
    * Set once rollCount reaches 70; while true, presses only reach the claim button, and it is
    * cleared again by a successful claim.
    */
   private boolean resultShown;
   /**
    * Added to angle each update; grows by 0.13 per update of a draw and is reset to 0 on claim.
    */
   private float angularSpeed;
   /**
    * Counts updates after angularSpeed passed 10; the result is chosen when it reaches 70.
    */
   private int rollCount;
   /**
    * Shrinks by 0.014 per draw update down to 0.6 and is reset to 1.0 on claim; used to size the
    * two platform images in drawPanel.
    */
   private float scale;
   /**
    * Rises by 3 per draw update up to 85; it pushes the two platform images apart in drawPanel.
    */
   private float lift;
   /**
    * Updates since the screen opened or the last slide ended; presses on the draw area and
    * releases that act need it above 15.
    */
   private int tickCount;
   private boolean touchedOutside;
   private FadeEffect leftAnimation;
   private FadeEffect rightAnimation;
   /**
    * Sprites added during the roll; update removes each one once its life reaches 0.
    */
   private Vector flyingSprites;
   private boolean claimPressed;
   private loon.b.c.d.v enterButton;
   private loon.b.c.d.v xingImage;
   private ScalableSprite claimButton;
   /**
    * Updates since construction or the last claim; a draw release needs it above 50.
    */
   private int timer;
   /**
    * Chosen reward. The code reads 1 to 195 as items, 196 to 200 as gold, 201 to 205 as diamonds
    * by save key, 206 to 216 as towerStars entries and 217 and above as bonusLevels entries.
    */
   private int rewardId;
   private HeroCard rewardEffect;
   private boolean drawPressed;
   /**
    * Climbs by 10 per update after the result up to 190 and is passed to g.b before the
    * full-screen call in draw.
    */
   private int resultOffset;
   /**
    * True from a paid or free draw until the claim; it blocks slides and new draws in onRelease
    * and enables the motion in update.
    */
   private boolean drawing;
   private float angle;
   private boolean finished;
   /**
    * Amounts fixed when the result is chosen and credited on claim; both return to 0 afterwards.
    */
   private int diamondReward;
   private int goldReward;
   /**
    * Origin for the page layout; hit tests and drawing use offsets from this point.
    */
   private int panelX;
   private int panelY;

   /**
    * Set when a left slide settles under the tutorial condition; the next result then comes from a
    * fixed list of four ids and the flag is cleared.
    */
   private boolean freeDraw;

   /**
    * Loads every asset this screen uses and starts its music; spinFrames and background come from
    * the caller and are kept, not loaded here.
    */
   public LotteryScreen(loon.b.c.d.v[] spinFrames, loon.b.c.d.v background) {
      this.flyingSprites = new Vector();
      this.enterButton = new loon.b.c.d.v("assets/Vave/choujiang/enter.png");
      this.xingImage = new loon.b.c.d.v("assets/Vave/MHVave/xing.png");
      this.claimButton = new ScalableSprite("Vave/choujiang/lingqu.png", 340, 370);
      this.tableDigits = new loon.b.c.d.v("assets/guodu/shuzi.png");
      this.buttons = new ScalableSprite[2];
      this.background = background;
      this.buttons[0] = new ScalableSprite(this.enterButton, 10, 180);
      // The second side button is built from enterButton.e() and placed at x 675, mirroring the
      // first at x 10.
      this.buttons[1] = new ScalableSprite(this.enterButton.e(), 675, 180);
      int count = this.backgrounds.length;

      // Asset names are numbered from 1, so index i loads the file with suffix (i + 1).
      for(int i = 0; i < count; ++i) {
         this.backgrounds[i] = new loon.b.c.d.v("assets/Vave/choujiang/bg (" + (i + 1) + ").png");
         this.enterImages[i] = new loon.b.c.d.v("assets/Vave/choujiang/enterimg (" + (i + 1) + ").png");
         this.textImages[i] = new loon.b.c.d.v("assets/Vave/choujiang/text (" + (i + 1) + ").png");
         this.wheelImages[i] = new loon.b.c.d.v("assets/Vave/choujiang/xuanzhuan (" + (i + 1) + ").png");
      }

      this.spinFrames = spinFrames;
      this.cloudImages[0] = new loon.b.c.d.v("assets/Vave/choujiang/tai (1).png");
      this.cloudImages[1] = new loon.b.c.d.v("assets/Vave/choujiang/tai (2).png");
      this.tableImage = new loon.b.c.d.v("assets/vavehero/dicao.png");
      this.cloudLeft = new loon.b.c.d.v("assets/Vave/choujiang/shan (1).png");
      this.cloudRight = new loon.b.c.d.v("assets/Vave/choujiang/shan (2).png");
      // Starting values: scale 1.0 with no lift, panel at 125, 60, and no reward yet.
      this.scale = 1.0F;
      this.panelX = 125;
      this.panelY = 60;
      this.rewardId = 0;
      SoundManager.playMusic("choujiangin.ogg");
   }

   /**
    * Passes the current page's wheel image and angle to g.a; the wheel is skipped while a slide
    * runs, and the g.b(180) call is undone by g.b(255) afterwards.
    */
   private void drawSpinner(loon.b.c.d.i g) {
      if (!this.slidingLeft && !this.slidingRight) {
         g.b(180);
         switch(this.currentPage) {
         case 0:
            g.a(this.wheelImages[0], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 52), this.angle);
            break;
         case 1:
            g.a(this.wheelImages[1], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 52), this.angle);
            break;
         case 2:
            g.a(this.wheelImages[2], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 52), this.angle);
         }

         g.b(255);
      }
   }

   // A star upgrade for something already at four stars becomes a random item of the page's tier
   private int mapReward(int page, int reward) {
      int index;
      // Ids 206 to 216 index towerStars from 0. Example: page 1 and reward 210 give index 4; if
      // towerStars[4] is 4, the reward becomes a random rewardIdsB entry such as 63; otherwise 210
      // is kept.
      if (reward > 205 && reward < 217) {
         index = reward - 206;
         switch(page) {
         case 0:
            if (GameState.towerStars[index] == 4) {
               reward = this.rewardIdsA[GameHelper.randomInt(0, this.rewardIdsA.length)];
            }
            break;
         case 1:
            if (GameState.towerStars[index] == 4) {
               reward = this.rewardIdsB[GameHelper.randomInt(0, this.rewardIdsB.length)];
            }
            break;
         case 2:
            if (GameState.towerStars[index] == 4) {
               reward = this.rewardIdsC[GameHelper.randomInt(0, this.rewardIdsC.length)];
            }
         }
      } else if (reward > 216) {
         index = reward - 217;
         switch(page) {
         case 0:
            if (GameState.bonusLevels[index] == 4) {
               reward = this.rewardIdsA[GameHelper.randomInt(0, this.rewardIdsA.length)];
            }
            break;
         case 1:
            if (GameState.bonusLevels[index] == 4) {
               reward = this.rewardIdsB[GameHelper.randomInt(0, this.rewardIdsB.length)];
            }
            break;
         case 2:
            if (GameState.bonusLevels[index] == 4) {
               reward = this.rewardIdsC[GameHelper.randomInt(0, this.rewardIdsC.length)];
            }
         }
      }

      return reward;
   }

   /**
    * Renders the reward cell and the two platform images; the cell is drawn only while no slide
    * runs.
    */
   private void drawPanel(loon.b.c.d.i g) {
      g.a(this.tableImage, (float)(this.panelX + 135 + this.shakeOffset), (float)(this.panelY + 110));
      if (!this.slidingLeft && !this.slidingRight) {
         if (!this.resultShown) {
            // Before the result, a new random cell is chosen only every third call, which slows
            // the shuffle.
            ++this.idleFrames;
            if (this.idleFrames % 3 == 0) {
               this.slotIndex = GameHelper.randomInt(0, 3);
               this.slotRow = GameHelper.randomInt(0, 5);
               this.slotCol = GameHelper.randomInt(0, 11);
            }

            // The call with width 70 and height 64 bounds the cell area, and the call with 0, 0,
            // 800, 480 after the switch restores the full screen.
            g.a(this.panelX + 140, this.panelY + 115, 70, 64);
            switch(this.slotIndex) {
            case 0:
               // The frame is shifted left 70 per slotRow and up 64 per slotCol so the chosen grid
               // cell lands at panelX + 140, panelY + 115.
               g.a(this.spinFrames[0], (float)(this.panelX + 140 - this.slotRow * 70), (float)(this.panelY + 115 - this.slotCol * 64));
               break;
            case 1:
               g.a(this.spinFrames[1], (float)(this.panelX + 140 - this.slotRow * 70), (float)(this.panelY + 115 - this.slotCol * 64));
               break;
            case 2:
               g.a(this.spinFrames[2], (float)(this.panelX + 140 - this.slotRow * 70), (float)(this.panelY + 115 - this.slotCol * 64));
            }

            g.a(0, 0, 800, 480);
         } else if (this.rewardId > 0 && this.rewardId < 196) {
            g.a(this.panelX + 140, this.panelY + 115, 70, 64);
            if (this.rewardId < 61) {
               g.a(this.spinFrames[0], (float)(this.panelX + 140 - (this.rewardId - 1) % 5 * 70), (float)(this.panelY + 115 - (this.rewardId - 1) / 5 * 64));
            } else if (this.rewardId < 116) {
               g.a(this.spinFrames[1], (float)(this.panelX + 140 - (this.rewardId - 61) % 5 * 70), (float)(this.panelY + 115 - (this.rewardId - 61) / 5 * 64));
            } else {
               g.a(this.spinFrames[2], (float)(this.panelX + 140 - (this.rewardId - 116) % 5 * 70), (float)(this.panelY + 115 - (this.rewardId - 116) / 5 * 64));
            }

            g.a(0, 0, 800, 480);
         } else if (this.rewardImage != null) {
            if (this.rewardId < 206) {
               g.a(this.rewardImage, (float)(this.panelX + 142), (float)(this.panelY + 117), 66.0F, 60.0F);
            } else {
               g.a(this.rewardImage, (float)(this.panelX + 135), (float)(this.panelY + 110), 80.0F, 74.0F);
            }
         }
      }

      // Both platform images use cloudImages[0] for their half-size offsets, scaled by scale. lift
      // moves the first left and the second right; the second also drops by lift / 16, so at lift
      // 85 it sits 5.3125 lower.
      loon.b.c.d.v platform = this.cloudImages[0];
      float left = (float)(this.panelX + 175) - (float)(this.cloudImages[0].c() >> 1) * this.scale - this.lift;
      g.a(platform, (float)this.shakeOffset + left, (float)(this.panelY + 146) - (float)(this.cloudImages[0].d() >> 1) * this.scale, null, 0.0F, null, this.scale, null);
      platform = this.cloudImages[1];
      left = (float)(this.panelX + 175) - (float)(this.cloudImages[0].c() >> 1) * this.scale + this.lift;
      g.a(platform, (float)this.shakeOffset + left, (float)(this.panelY + 146) + this.lift / 16.0F - (float)(this.cloudImages[0].d() >> 1) * this.scale, null, 0.0F, null, this.scale, null);
   }

   /**
    * Only records which region the press hit; actions happen in onRelease. With a dialog open, the
    * press is forwarded to it instead.
    */
   public final void onPress(int x, int y) {
      if (this.dialog == null) {
         if (!this.resultShown) {
            if (x > this.buttons[0].getX() && x < this.buttons[0].getX() + this.buttons[0].getWidth() && y > this.buttons[0].getY() && y < this.buttons[0].getY() + this.buttons[0].getHeight()) {
               this.pressedLeft = true;
            } else if (x > this.buttons[1].getX() && x < this.buttons[1].getX() + this.buttons[1].getWidth() && y > this.buttons[1].getY() && y < this.buttons[1].getY() + this.buttons[1].getHeight()) {
               this.pressedRight = true;
            } else if (x < this.panelX || x > this.panelX + this.backgrounds[0].c() || y < this.panelY || y > this.panelY + this.backgrounds[0].d()) {
               this.touchedOutside = true;
            }

            // The draw area spans panelX + 77 to + 270 and panelY + 265 to + 325, and only counts
            // when no slide runs and more than 15 updates have passed since the last slide.
            if (!this.slidingLeft && !this.slidingRight && this.tickCount > 15 && x > this.panelX + 77 && x < this.panelX + 270 && y > this.panelY + 265 && y < this.panelY + 325) {
               this.drawPressed = true;
            }
         } else if (x > this.claimButton.getX() && x < this.claimButton.getX() + this.claimButton.getWidth() && y > this.claimButton.getY() && y < this.claimButton.getY() + this.claimButton.getHeight()) {
            this.claimPressed = true;
         }
      } else {
         this.dialog.onHover(x, y);
      }

   }

   /**
    * Draws the current page, then the dialog, the side buttons, the flying sprites and, after a
    * result, the overlay with its effects.
    */
   public final void draw(loon.b.c.d.i g) {
      // While sliding, g.a(0.6F) is applied to the page; g.a(1.0F) restores it before the buttons.
      if (this.slidingLeft || this.slidingRight) {
         g.a(0.6F);
      }

      // Limits page drawing to the panel box; the call with 0, 0, 800, 480 further down restores
      // the full screen.
      g.a(this.panelX, this.panelY, this.backgrounds[0].c(), this.backgrounds[0].d());
      switch(this.currentPage) {
      case 0:
         g.a(this.backgrounds[0], (float)(this.panelX + this.shakeOffset), (float)this.panelY);
         this.drawSpinner(g);
         this.drawPanel(g);
         if (!this.drawing) {
            g.a(this.textImages[0], (float)(this.panelX + 62 + this.shakeOffset), (float)(this.panelY + 238));
         }

         if (this.drawPressed) {
            g.a(this.enterImages[0], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265), c_2.D);
         } else {
            g.a(this.enterImages[0], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265));
         }

         // Page 0 shows free draws left as "n/3" using GameState.scoreX.
         g.a((new StringBuilder(String.valueOf(GameState.scoreX))).toString(), (float)(305 + this.shakeOffset), 355.0F, c_2.w);
         g.a("/", (float)(316 + this.shakeOffset), 359.0F, c_2.w);
         g.a("3", (float)(327 + this.shakeOffset), 363.0F, c_2.w);
         int value;
         // Free draws recover only while fewer than three remain, so the countdown disappears at
         // three.
         if (GameState.scoreX < 3) {
            ++this.countdownTicks;
            if (this.countdownTicks % 3 == 1) {
               // Time counted against goldIntervalMs is GameState.startTime minus
               // GameState.elapsedTime.
               Long passed = GameState.startTime - GameState.elapsedTime;
               value = (int)(passed / this.goldIntervalMs);
               // Each full interval passed grants one draw, and elapsedTime restarts from now.
               // Example: 25,000,000 ms passed gives 2 intervals, so scoreX 1 becomes 3; from 2 it
               // would be capped at 3.
               if (value > 0) {
                  GameState.elapsedTime = System.currentTimeMillis();
                  PrefsHelper.saveLong(GameState.elapsedTime, "choujiangoldtime");
                  GameState.scoreX += value;
                  if (GameState.scoreX > 3) {
                     GameState.scoreX = 3;
                  }

                  PrefsHelper.saveInt("choujiang", GameState.scoreX);
               } else {
                  // Remaining time in seconds splits into hours, minutes and seconds. Example: one
                  // hour passed leaves 7,200,000 ms, which is 7200 s and shows as 2:00:00.
                  value = (int)(this.goldIntervalMs - passed) / 1000;
                  this.remainSeconds = value % 60;
                  this.remainMinutes = value / 60 % 60;
                  this.remainHours = value / 3600;
               }
            }

            // Minutes and seconds below 10 get a leading "0"; hours are printed as they are.
            if (this.remainMinutes < 10) {
               if (this.remainSeconds < 10) {
                  g.a((new StringBuilder(String.valueOf(this.remainHours))).append(":0").append(this.remainMinutes).append(":0").append(this.remainSeconds).toString(), (float)(260 + this.shakeOffset), 420.0F, c_2.w);
               } else {
                  g.a((new StringBuilder(String.valueOf(this.remainHours))).append(":0").append(this.remainMinutes).append(":").append(this.remainSeconds).toString(), (float)(260 + this.shakeOffset), 420.0F, c_2.w);
               }
            } else if (this.remainSeconds < 10) {
               g.a((new StringBuilder(String.valueOf(this.remainHours))).append(":").append(this.remainMinutes).append(":0").append(this.remainSeconds).toString(), (float)(260 + this.shakeOffset), 420.0F, c_2.w);
            } else {
               g.a((new StringBuilder(String.valueOf(this.remainHours))).append(":").append(this.remainMinutes).append(":").append(this.remainSeconds).toString(), (float)(260 + this.shakeOffset), 420.0F, c_2.w);
            }
         }
         break;
      case 1:
         g.a(this.backgrounds[1], (float)(this.panelX + this.shakeOffset), (float)this.panelY);
         this.drawSpinner(g);
         this.drawPanel(g);
         if (!this.drawing) {
            g.a(this.textImages[1], (float)(this.panelX + 62 + this.shakeOffset), (float)(this.panelY + 238));
         }

         if (this.drawPressed) {
            g.a(this.enterImages[1], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265), c_2.D);
         } else {
            g.a(this.enterImages[1], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265));
         }
         break;
      case 2:
         g.a(this.backgrounds[2], (float)(this.panelX + this.shakeOffset), (float)this.panelY);
         this.drawSpinner(g);
         this.drawPanel(g);
         if (!this.drawing) {
            g.a(this.textImages[2], (float)(this.panelX + 62 + this.shakeOffset), (float)(this.panelY + 238));
         }

         if (this.drawPressed) {
            g.a(this.enterImages[2], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265), c_2.D);
         } else {
            g.a(this.enterImages[2], (float)(this.panelX + 77 + this.shakeOffset), (float)(this.panelY + 265));
         }
      }

      // While the dialog is open it is rendered together with the two texts from
      // SkillTable.skillTexts[5].
      if (this.dialog != null) {
         this.dialog.render(g);
         g.a(SkillTable.skillTexts[5][0], 220.0F, 205.0F, c_2.C);
         g.a(SkillTable.skillTexts[5][1], 310.0F, 240.0F, c_2.C);
      }

      g.a(0, 0, 800, 480);
      g.a(1.0F);
      // A pressed side button uses drawScaledRight with 2.0 and 1.01 until the release clears the
      // flag.
      if (this.pressedLeft) {
         this.buttons[0].drawScaledRight(g, 2.0F, 1.01F);
      } else {
         this.buttons[0].draw(g);
      }

      if (this.pressedRight) {
         this.buttons[1].drawScaledRight(g, 2.0F, 1.01F);
      } else {
         this.buttons[1].draw(g);
      }

      // Sprites are drawn in insertion order; update removes finished ones.
      int size = this.flyingSprites.size();

      for(int i = 0; i < size; ++i) {
         ((FallingSprite)this.flyingSprites.elementAt(i)).draw(g);
      }

      // The overlay passes resultOffset to g.b before the full-screen call, so it builds up over
      // about 19 updates after the result.
      if (this.resultShown) {
         g.b(this.resultOffset);
         g.c(c_2.C);
         g.b(0.0F, 0.0F, 800.0F, 480.0F);
         g.b(255);
         g.h();
         if (this.rightAnimation != null) {
            this.rightAnimation.render(g);
            // The right effect is recreated with the same arguments whenever it finishes, so it
            // repeats until claim.
            if (this.rightAnimation.isDone()) {
               this.rightAnimation = null;
               this.rightAnimation = new FadeEffect(this.cloudRight, 8, 260.0F, 70.0F, 3, 235, 0, false);
            }
         }

         if (this.leftAnimation != null) {
            this.leftAnimation.render(g);
            // The left effect plays once and is then dropped.
            if (this.leftAnimation.isDone()) {
               this.leftAnimation = null;
            }
         }

         if (this.claimPressed) {
            this.claimButton.drawScaled(g, 1.0F, 1.0F);
         } else {
            this.claimButton.draw(g);
         }

         if (this.rewardEffect != null) {
            this.rewardEffect.draw(g);
         }
      }

   }

   /**
    * Set only by a release outside the panel after a matching press there.
    */
   public final boolean isFinished() {
      return this.finished;
   }

   /**
    * Releases and nulls the assets loaded here, then may queue tutorial step 110. After this call
    * the screen must not be drawn or updated.
    */
   public final void dispose() {
      this.enterButton.a();
      this.enterButton = null;
      this.xingImage.a();
      this.xingImage = null;
      this.claimButton.release();
      this.claimButton = null;
      this.tableDigits.a();
      this.tableDigits = null;
      this.buttons[0].release();
      this.buttons[0] = null;
      this.buttons[1].release();
      this.buttons[1] = null;

      for(int i = 0; i < this.backgrounds.length; ++i) {
         this.backgrounds[i].a();
         this.backgrounds[i] = null;
         this.enterImages[i].a();
         this.enterImages[i] = null;
         this.wheelImages[i].a();
         this.wheelImages[i] = null;
         this.textImages[i].a();
         this.textImages[i] = null;
      }

      this.textImages = null;
      this.backgrounds = null;
      this.enterImages = null;
      this.wheelImages = null;
      this.spinFrames = null;
      this.cloudImages[0].a();
      this.cloudImages[0] = null;
      this.cloudImages[1].a();
      this.cloudImages[1] = null;
      this.tableImage.a();
      this.tableImage = null;
      this.cloudLeft.a();
      this.cloudLeft = null;
      this.cloudRight.a();
      this.cloudRight = null;
      this.leftAnimation = null;
      this.rightAnimation = null;
      // Tutorial step 110 is queued only when perksOwned[10] is false and scoreY is -7.
      if (!GameState.perksOwned[10] && GameState.scoreY == -7) {
         MainGame.instance.addTutorialStep(110);
      }

      // Only asks the runtime for a collection; the releases above are what free the assets.
      System.gc();
   }

   /**
    * Acts only when the release falls in the same region as the recorded press; every flag is
    * cleared at the end whatever branch ran.
    */
   public final void onRelease(int x, int y) {
      if (this.dialog == null) {
         if (!this.resultShown) {
            // Slides, closing and drawing are ignored while a slide runs, during a draw and within
            // 15 updates of a slide ending.
            if (!this.slidingLeft && !this.slidingRight && this.tickCount > 15 && !this.drawing) {
               if (this.pressedLeft && x > this.buttons[0].getX() && x < this.buttons[0].getX() + this.buttons[0].getWidth() && y > this.buttons[0].getY() && y < this.buttons[0].getY() + this.buttons[0].getHeight()) {
                  this.slidingLeft = true;
               } else if (this.pressedRight && x > this.buttons[1].getX() && x < this.buttons[1].getX() + this.buttons[1].getWidth() && y > this.buttons[1].getY() && y < this.buttons[1].getY() + this.buttons[1].getHeight()) {
                  this.slidingRight = true;
               } else if (this.touchedOutside && (x < this.panelX || x > this.panelX + this.backgrounds[0].c() || y < this.panelY || y > this.panelY + this.backgrounds[0].d())) {
                  this.finished = true;
               } else if (this.drawPressed && this.timer > 50 && x > this.panelX + 77 && x < this.panelX + 270 && y > this.panelY + 265 && y < this.panelY + 325) {
                  // A draw is allowed only while the entry at index kills - 1 of recordTimes is 0;
                  // otherwise a toast is shown and VaveScene.sceneState becomes 2.
                  if (GameState.recordTimes[GameState.kills - 1] == 0) {
                     switch(this.currentPage) {
                     case 0:
                        // Page 0 spends one free draw from scoreX; with none left only a toast is
                        // shown and drawing stays false.
                        if (GameState.scoreX > 0) {
                           --GameState.scoreX;
                           // Dropping from three to two restarts the recovery clock, since no time
                           // was counted while full.
                           if (GameState.scoreX == 2) {
                              GameState.elapsedTime = System.currentTimeMillis();
                              PrefsHelper.saveLong(GameState.elapsedTime, "choujiangoldtime");
                           }

                           PrefsHelper.saveInt("choujiang", GameState.scoreX);
                           this.drawing = true;
                        } else {
                           GameHelper.showToast(MyActivity.instance, "免费次数已用完", Toast.LENGTH_LONG);
                        }
                        break;
                     case 1:
                        // Page 1 costs 288 and page 2 costs 998 through spendCurrency(0, ...); if
                        // it fails, an EnterDialog opens and takes all further input.
                        if (GameHelper.spendCurrency(0, 288)) {
                           this.drawing = true;
                        } else {
                           this.dialog = new EnterDialog(this.background);
                        }
                        break;
                     case 2:
                        if (GameHelper.spendCurrency(0, 998)) {
                           this.drawing = true;
                        } else {
                           this.dialog = new EnterDialog(this.background);
                        }
                     }
                  } else {
                     GameHelper.showToast(MyActivity.instance, "仓库空间不足，快去整理下吧！", Toast.LENGTH_LONG);
                     VaveScene.sceneState = 2;
                  }

                  // The sound plays for any valid release on the draw area, including refusals.
                  SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               }
            }
         } else if (this.claimPressed && x > this.claimButton.getX() && x < this.claimButton.getX() + this.claimButton.getWidth() && y > this.claimButton.getY() && y < this.claimButton.getY() + this.claimButton.getHeight()) {
            // Credits the reward by id range; each branch saves the changed GameState values
            // through PrefsHelper.
            if (this.rewardId < 196) {
               int found = 0;
               int[] records = GameState.recordTimes;
               int length = records.length;

               // Scans recordTimes up to its first zero; found becomes 1 if rewardId is already
               // there.
               for(int i = 0; i < length && records[i] != 0; ++i) {
                  if (GameState.recordTimes[i] == this.rewardId) {
                     found = 1;
                     break;
                  }
               }

               // A new id is written into the first zero entry of skillLevels, and the toast
               // differs from the one for a known id.
               if (found == 0) {
                  for(int i = 0; i < GameState.skillLevels.length; ++i) {
                     if (GameState.skillLevels[i] == 0) {
                        GameState.skillLevels[i] = this.rewardId;
                        break;
                     }
                  }

                  GameHelper.showToast(MyActivity.instance, "新装备已放入仓库", Toast.LENGTH_LONG);
               } else {
                  GameHelper.showToast(MyActivity.instance, "已放入仓库", Toast.LENGTH_LONG);
               }

               // Both paths then call LootRoller.insertBonus and save recordTimes under "cangku"
               // with kills.
               LootRoller.insertBonus(this.rewardId);
               PrefsHelper.saveIntArray("cangku", GameState.recordTimes, GameState.kills);
            } else if (this.rewardId < 201) {
               GameState.screenCount += this.goldReward;
               PrefsHelper.saveInt("myglod", GameState.screenCount);
            } else if (this.rewardId < 206) {
               GameState.rank += this.diamondReward;
               PrefsHelper.saveInt("myzuanshi", GameState.rank);
            } else if (this.rewardId < 217) {
               int unit = this.rewardId - 206;
               if (GameState.towerStars[unit] < 4) {
                  ++GameState.towerStars[unit];
               } else {
                  GameState.towerStars[unit] = 4;
               }

               PrefsHelper.saveIndexedInt("mynpcstar", unit, GameState.towerStars[unit]);
               GameHelper.showToast(MyActivity.instance, "兵种星级提升", Toast.LENGTH_LONG);
               GameState.slotStates[unit] = Formulas.getUnitRange(unit);
               GameState.slotCosts[unit] = Formulas.getUnitDamage(unit);
            } else {
               if (GameState.bonusLevels[this.rewardId - 217] < 4) {
                  ++GameState.bonusLevels[this.rewardId - 217];
               } else {
                  GameState.bonusLevels[this.rewardId - 217] = 4;
               }

               PrefsHelper.saveIndexedInt("mychengstar", this.rewardId - 217, GameState.bonusLevels[this.rewardId - 217]);
               switch(this.rewardId) {
               case 217:
                  GameHelper.showToast(MyActivity.instance, "城堡星级提升", Toast.LENGTH_LONG);
                  GameState.timerTicks = Formulas.getMoneyRefund();
                  break;
               case 218:
                  GameHelper.showToast(MyActivity.instance, "石像星级提升", Toast.LENGTH_LONG);
                  GameState.comboCount = Formulas.getSecondaryValue();
                  break;
               case 219:
                  GameHelper.showToast(MyActivity.instance, "龙头喷星级提升", Toast.LENGTH_LONG);
                  GameState.shieldCount = Formulas.getThirdRefund();
                  break;
               case 220:
                  GameHelper.showToast(MyActivity.instance, "二次元加速星级提升", Toast.LENGTH_LONG);
                  GameState.speedMultiplier = Formulas.getFourthRate();
               }
            }

            // Resets the draw so the next one starts from angle 0, no lift, scale 1.0 and no
            // speed, and releases the result image and effect.
            this.drawing = false;
            this.angle = 0.0F;
            this.lift = 0.0F;
            this.rollCount = 0;
            this.scale = 1.0F;
            this.angularSpeed = 0.0F;
            this.resultOffset = 0;
            this.resultShown = false;
            if (this.rewardImage != null) {
               this.rewardImage.a();
               this.rewardImage = null;
            }

            this.diamondReward = 0;
            this.goldReward = 0;
            if (this.rewardEffect != null) {
               this.rewardEffect.dispose();
               this.rewardEffect = null;
            }

            // Restarting timer delays the next draw until it passes 50 again.
            this.timer = 0;
         }
      } else {
         // The dialog gets the release; its first choice sets VaveScene.sceneState to 7 and closes
         // it, its second choice only closes it.
         this.dialog.onRelease(x, y);
         if (this.dialog.isFirstChosen()) {
            VaveScene.sceneState = 7;
            this.dialog.dispose();
            this.dialog = null;
         } else if (this.dialog.isSecondChosen()) {
            this.dialog.dispose();
            this.dialog = null;
         }
      }

      // Clearing here means a press must be followed by its own release in the same region to act.
      this.claimPressed = false;
      this.pressedLeft = false;
      this.pressedRight = false;
      this.touchedOutside = false;
      this.drawPressed = false;
   }

   /**
    * Advances one frame: flying sprites, counters, the draw motion with result selection, and the
    * slide animation.
    */
   public final void update() {
      ++this.timer;
      int size = this.flyingSprites.size();

      // After a removal, i and size both step back so the element that moved into slot i is not
      // skipped.
      for(int i = 0; i < size; ++i) {
         ((FallingSprite)this.flyingSprites.elementAt(i)).update();
         if (((FallingSprite)this.flyingSprites.elementAt(i)).getLife() == 0) {
            this.flyingSprites.removeElementAt(i);
            --i;
            --size;
         }
      }

      ++this.tickCount;
      if (this.drawing) {
         // lift reaches 85 after 29 draw updates and is clamped there.
         if (this.lift < 85.0F) {
            this.lift += 3.0F;
            if (this.lift > 85.0F) {
               this.lift = 85.0F;
            }
         }

         if (!this.resultShown) {
            // angularSpeed grows by 0.13 per update, so it passes 10 around update 77 of the draw;
            // the angle wraps to 1 after 359.
            this.angularSpeed += 0.13F;
            this.angle += this.angularSpeed;
            if (this.angle > 359.0F) {
               this.angle = 1.0F;
            }
         } else {
            // After the result the wheel turns a steady 2 per update.
            this.angle += 2.0F;
            if (this.angle > 359.0F) {
               this.angle = 1.0F;
            }

            // On the first update past 190, resultOffset is clamped and, if no effect exists yet,
            // both cloud effects and the reward effect are created once.
            this.resultOffset += 10;
            if (this.resultOffset > 190) {
               this.resultOffset = 190;
               if (this.rewardEffect == null) {
                  this.leftAnimation = new FadeEffect(this.cloudLeft, 15, 295.0F, 100.0F, 3, 235, 0, false);
                  this.rightAnimation = new FadeEffect(this.cloudRight, 8, 260.0F, 70.0F, 3, 235, 0, false);
                  this.rewardEffect = new HeroCard(this.xingImage, this.rewardId);
               }
            }

            if (this.rewardEffect != null) {
               this.rewardEffect.update();
            }
         }

         // Once angularSpeed exceeds 10, each update adds a flying sprite for the first 55 counts,
         // and the result is chosen when rollCount reaches 70, around update 146 of the draw.
         if (this.angularSpeed > 10.0F && this.rollCount < 70) {
            if (this.rollCount < 55) {
               this.flyingSprites.add(new FallingSprite(this.xingImage, GameHelper.randomInt(5, 40) + 280));
            }

            ++this.rollCount;
            if (this.rollCount == 70) {
               this.resultShown = true;
               int roll;
               // A free draw picks one of four fixed item ids and clears freeDraw, so it happens
               // once per grant.
               if (this.freeDraw) {
                  roll = GameHelper.randomInt(0, 4);
                  switch(roll) {
                  case 0:
                     this.rewardId = 58;
                     break;
                  case 1:
                     this.rewardId = 53;
                     break;
                  case 2:
                     this.rewardId = 44;
                     break;
                  case 3:
                     this.rewardId = 49;
                  }

                  this.freeDraw = false;
               } else {
                  // Otherwise each page has its own SpawnRoller call, and mapReward may replace a
                  // star reward that is already at four.
                  switch(this.currentPage) {
                  case 0:
                     this.rewardId = SpawnRoller.rollSpawnEarly();
                     this.rewardId = this.mapReward(0, this.rewardId);
                     break;
                  case 1:
                     this.rewardId = SpawnRoller.rollSpawnMiddle();
                     this.rewardId = this.mapReward(1, this.rewardId);
                     break;
                  case 2:
                     this.rewardId = SpawnRoller.rollSpawnLate();
                     this.rewardId = this.mapReward(2, this.rewardId);
                  }
               }

               // Ids above 195 load a result image and set gold or diamond amounts; the amount
               // chosen here is what the claim credits.
               if (this.rewardId > 195) {
                  if (this.rewardId < 201) {
                     this.rewardImage = new loon.b.c.d.v("assets/Vave/jinbi.png");
                     switch(this.rewardId) {
                     case 196:
                        this.goldReward = 1000;
                        roll = GameHelper.randomInt(1, 5);
                        SoundManager.playMusic("choujianglaji" + roll + ".ogg");
                        break;
                     case 197:
                        this.goldReward = 3000;
                        roll = GameHelper.randomInt(1, 5);
                        SoundManager.playMusic("choujianglaji" + roll + ".ogg");
                        break;
                     case 198:
                        this.goldReward = 10000;
                        break;
                     case 199:
                        this.goldReward = 30000;
                        break;
                     case 200:
                        this.goldReward = 100000;
                        SoundManager.playMusic("choujiang4.ogg");
                     }

                     SoundManager.playSoundVolume("choujiang0.ogg", 1.0F);
                  } else if (this.rewardId < 206) {
                     this.rewardImage = new loon.b.c.d.v("assets/Vave/zuanshi.png");
                     switch(this.rewardId) {
                     case 201:
                        this.diamondReward = 50;
                        roll = GameHelper.randomInt(1, 5);
                        SoundManager.playMusic("choujianglaji" + roll + ".ogg");
                        break;
                     case 202:
                        this.diamondReward = 150;
                        break;
                     case 203:
                        this.diamondReward = 500;
                        break;
                     case 204:
                        this.diamondReward = 2000;
                        SoundManager.playMusic("choujiang4.ogg");
                        break;
                     case 205:
                        this.diamondReward = 6000;
                        SoundManager.playMusic("choujiangcheng.ogg");
                     }

                     SoundManager.playSoundVolume("choujiang0.ogg", 1.0F);
                  } else if (this.rewardId < 217) {
                     this.rewardImage = new loon.b.c.d.v("assets/Vave/MHVave/" + (this.rewardId - 205) + ".png");
                     SoundManager.playSoundVolume("choujiang1.ogg", 1.0F);
                  } else {
                     this.rewardImage = new loon.b.c.d.v("assets/Vave/MKVave/" + (this.rewardId - 216) + ".png");
                     SoundManager.playSoundVolume("choujiang1.ogg", 1.0F);
                  }
               } else {
                  // Item ids choose sounds by rewardId % 5: 1 or 2 play the first choujianglaji
                  // track, while 3, 4 and 0 each play a different effect, the last two with music.
                  // Example: 45 % 5 is 0.
                  if (this.rewardId % 5 > 0 && this.rewardId % 5 < 3) {
                     SoundManager.playMusic("choujianglaji1.ogg");
                  }

                  if (this.rewardId % 5 == 3) {
                     SoundManager.playSoundVolume("choujiang1.ogg", 1.0F);
                  } else if (this.rewardId % 5 == 4) {
                     SoundManager.playSoundVolume("choujiang2.ogg", 1.0F);
                     SoundManager.playMusic("choujiang4.ogg");
                  } else if (this.rewardId % 5 == 0) {
                     SoundManager.playSoundVolume("choujiang3.ogg", 1.0F);
                     SoundManager.playMusic("choujiangcheng.ogg");
                  }
               }
            }
         }

         // scale reaches 0.6 after about 29 draw updates.
         this.scale -= 0.014F;
         if (this.scale < 0.6F) {
            this.scale = 0.6F;
         }
      }

      // A left slide adds a growing speed to shakeOffset. The running total passes 1000 on the
      // 11th update (990, then 1188), the page steps back with 0 wrapping to 2, and the offset
      // restarts at -600.
      if (this.slidingLeft) {
         slideSpeed = slideSpeed + 18.0F;
         this.shakeOffset = (int) (shakeOffset+slideSpeed);
         if (!this.slideTurning) {
            if (this.shakeOffset > 1000) {
               --this.currentPage;
               if (this.currentPage < 0) {
                  this.currentPage = 2;
               }

               this.slideSpeed = 0.0F;
               this.shakeOffset = -600;
               this.slideTurning = true;
            }
         } else if (this.shakeOffset >= 0) {
            this.shakeOffset = 0;
            this.slideSpeed = 0.0F;
            this.slideTurning = false;
            this.slidingLeft = false;
            this.tickCount = 0;
            // Settling from a left slide with maxLevel 0, itemsOwned[7] false and rank above 998
            // queues tutorial step 7 and grants freeDraw.
            if (GameState.maxLevel == 0 && !GameState.itemsOwned[7] && GameState.rank > 998) {
               MainGame.instance.addTutorialStep(7);
               this.freeDraw = true;
            }
         }
      }

      // A right slide mirrors the left one: shakeOffset falls below -1000, the page steps forward
      // with 2 wrapping to 0, and the offset restarts at 600.
      if (this.slidingRight) {
         this.slideSpeed += 18.0F;
         this.shakeOffset = (int) (shakeOffset - this.slideSpeed);
         if (!this.slideTurning) {
            if (this.shakeOffset < -1000) {
               ++this.currentPage;
               if (this.currentPage > 2) {
                  this.currentPage = 0;
               }

               this.slideSpeed = 0.0F;
               this.shakeOffset = 600;
               this.slideTurning = true;
            }
         } else if (this.shakeOffset <= 0) {
            this.shakeOffset = 0;
            this.slideSpeed = 0.0F;
            this.slideTurning = false;
            this.slidingRight = false;
            this.tickCount = 0;
         }
      }

   }
}
