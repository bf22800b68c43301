/*
 * Runs the end-of-level screen for either a win or a loss. The constructor loads only the images
 * for its outcome, applies the rewards straight to static fields of app.game.GameState, saves some
 * of them through PrefsHelper, works out the rating values and reports a leaderboard score. After
 * that, update() steps a chain of counters and flags once per frame, render(i) draws whatever
 * stage those fields have reached, and onTouch(int, int) handles the two card picks on a win and
 * the exit to the next scene. dispose() calls a() on the loaded images and drops them, using the
 * same win or lose split as the constructor.
 */
package app;

import app.game.AnimatedBanner;
import app.game.GameHelper;
import app.game.LevelCalculator;
import app.game.LevelData;
import app.game.LootRoller;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.SoundManager;

import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTLeaderboard;
import com.umeng.analytics.game.UMGameAgent;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class GameOverPanel {
   /**
    * The constructor, update and render all test isWin before isLose, so when isWin is true the
    * loss assets, rewards and drawing are skipped.
    */
   private boolean isWin;
   private boolean isLose;
   /**
    * Loaded from D2.png to D6.png, so index n holds file D(n+2); render shows indexes 4, 3 and 2
    * first and then 0 and 1 as frameCounter grows.
    */
   private v[] failImages = new v[5];
   private v[] statusIcons = new v[3];
   private v[] cardImages = new v[3];
   private v[] numberImages = new v[5];
   /**
    * The four pickable cards on a win; onTouch hit-tests each around its getX() and render draws
    * all four once the rating sequence is finished.
    */
   private AnimatedBanner[] cardSprites = new AnimatedBanner[4];
   private v coinIcon;
   private v numberFont;
   private v overImage;
   private v continueButton;
   private v winTitle;
   private v winStar;
   private v winBackground;
   private v scoreNumbers;
   private v numberFont2;
   private v winBanner;
   private v rankingBanner;
   private v ratingImage;
   private v rankImage;
   private v ratingBadge;
   private v diamondBackground;
   private v paiImage;
   /**
    * zoomScale starts at 4 and drops by 0.6 per frame to 1 during the badge stage; fadeScale
    * starts at 20 and drops by 0.35 per frame to 1 before the details appear. Both feed render's
    * offset arithmetic.
    */
   private float zoomScale;
   private float fadeScale;
   private int textAlpha;
   private int overlayAlpha;
   /**
    * Added to textAlpha every frame once the continue prompt shows; its sign flips when textAlpha
    * leaves the open range 0..255, so from 150 the value bounces between -10 and 270 in steps of
    * 20.
    */
   private int blinkStep = 20;
   private int frameCounter;
   private int loseReward;
   private int coinReward;
   /**
    * Index 0 holds the free first pick and index 1 the paid second pick. rewardKindA holds the
    * reward type 1 to 5, rewardAmountA the coins for type 1, rewardAmountB the rank gain for type
    * 2, and rewardDetailA the card id passed to drawCard for types 3 to 5.
    */
   private int[] rewardKindA = new int[2];
   private int[] rewardAmountA = new int[2];
   private int[] rewardAmountB = new int[2];
   private int[] rewardDetailA = new int[2];
   /**
    * Stores the card index plus one, so 0 means that pick has not happened and render can test it
    * before indexing cardSprites.
    */
   private int[] pickedSlotA = new int[2];
   private int scoreValue;
   /**
    * 0 before any pick, 1 after the free pick, 2 once picking is over; onTouch only accepts picks
    * below 2, and update starts the exit countdown at 2.
    */
   private int pickState;
   private int itemOffsetX;
   private int slideX;
   private int bonusCounter;
   private int slideOffsetA;
   private int slideOffsetB;
   private int delayCounter;
   private int fadeOutAlpha;
   private int progressValue;
   /**
    * Not assigned in this class. update adds progressStep to progressValue until it reaches
    * maxProgress; with both still zero that stage completes on its first frame and render draws a
    * text placeholder instead of a number.
    */
   int maxProgress;
   int progressStep;
   private int fadeCounter;
   private int leaderboardScore;
   private int alphaA;
   private int vipLevel;
   private int diamondCount;
   private int scoreTier;
   private int rankTier;
   private int holdCounter;
   private int starCount;
   private int ratingTotal;
   private int rankScore;
   /**
    * Set by update once the rating sequence has faded out; from then on render shows the cards
    * instead of the rating, and onTouch accepts picks.
    */
   private boolean finished;
   private boolean showReward;
   private boolean showBonus;
   private boolean showDetails;
   private int alphaB;

   /**
    * Only the win branch keeps the passed cardImages; on a loss the field stays an array of three
    * nulls and no card drawing runs. The rating and reward arithmetic after the two branches runs
    * for every outcome.
    */
   public GameOverPanel(boolean isWin, boolean isLose, v[] cardImages) {
      this.isWin = isWin;
      this.isLose = isLose;
      this.coinIcon = new v("assets/Vave/jinbi.png");
      this.numberFont = new v("assets/Vave/shuzi1.png");
      this.continueButton = new v("assets/game/gamewinover/jixu.png");
      app.game.GameState.isMuted = true;
      if (isWin) {
         // A vipLevel of 1 changes the type 5 card reward and shows an extra note under the cards.
         this.vipLevel = GameHelper.randomInt(0, 3);
         this.winTitle = new v("assets/game/gamewinover/winc.png");
         this.winStar = new v("assets/game/gamewinover/winx (1).png");
         this.winBackground = new v("assets/game/gamewinover/winbg.png");
         this.numberFont2 = new v("assets/Vave/shuzi2.png");
         this.scoreNumbers = new v("assets/game/gamewinover/shuzi.png");
         this.winBanner = new v("assets/game/gamewinover/win.png");
         this.rankingBanner = new v("assets/game/gamewinover/zhanlipin.png");
         this.ratingImage = new v("assets/game/gamewinover/pingfen.png");
         this.statusIcons[0] = new v("assets/game/gamewinover/caozuo.png");
         this.statusIcons[1] = new v("assets/game/gamewinover/chengbao.png");
         this.statusIcons[2] = new v("assets/game/gamewinover/shijian.png");
         this.rankImage = new v("assets/game/gamewinover/paiming.png");
         this.ratingBadge = new v("assets/game/gamewinover/pingji.png");
         this.diamondBackground = new v("assets/game/gamewinover/zuanbg.png");
         this.paiImage = new v("assets/game/gamewinover/pai1.png");

         int index;
         for(index = 0; index < this.numberImages.length; ++index) {
            this.numberImages[index] = new v("assets/game/gamewinover/" + index + ".png");
         }

         // The third argument runs 100, 300, 500, 700; render places pick results and diamond
         // labels with the same 200 spacing.
         for(index = 0; index < this.cardSprites.length; ++index) {
            this.cardSprites[index] = new AnimatedBanner(this.paiImage, this.numberImages, index * 200 + 100);
         }

         this.cardImages = cardImages;
         // Taken when lives equals maxLevel. Example for lives 10 outside night mode: coinReward =
         // 10*108+1050 = 2130 and potions grow by 10*65+480 = 1130.
         if (app.game.GameState.lives == app.game.GameState.maxLevel) {
            if (!app.game.GameState.isNight) {
               this.coinReward = app.game.GameState.lives * 108 + 1050;
               app.game.GameState.potions += app.game.GameState.lives * 65 + 480;
               // lives%6/5 is 1 only when lives%6 is 5, so waveCount grows by 40 for lives 5, 11,
               // 17 and so on and by 15 otherwise; it is then capped at 100.
               app.game.GameState.waveCount += app.game.GameState.lives % 6 / 5 * 25 + 15;
               if (app.game.GameState.waveCount > 100) {
                  app.game.GameState.waveCount = 100;
               }

               PrefsHelper.saveInt("jiecao", app.game.GameState.waveCount);
            } else {
               app.game.GameState.waveCount += app.game.GameState.stage * 7 + 7;
               if (app.game.GameState.waveCount > 100) {
                  app.game.GameState.waveCount = 100;
               }

               app.game.GameState.potions += app.game.GameState.lives * 32 + 480;
               this.coinReward = app.game.GameState.lives * 54 + 1050;
            }
         } else {
            // Other levels pay 30 percent of the same base, scaled by 1 + stage/2: lives 10 at
            // stage 1 gives 2130*0.3*1.5 = 958.5, truncated to 958. Potions here grow by lives*18
            // plus lives*15 per stage.
            this.coinReward = (int)((float)(app.game.GameState.lives * 108 + 1050) * 0.3F * ((float)app.game.GameState.stage * 0.5F + 1.0F));
            app.game.GameState.potions = app.game.GameState.potions + app.game.GameState.lives * 18 + app.game.GameState.lives * 15 * app.game.GameState.stage;
         }

         // coinReward goes into screenCount here; loseReward and the card picks add to the same
         // field later.
         app.game.GameState.screenCount += this.coinReward;
         SoundManager.playSoundVolume("win.ogg", 1.0F);
         if (GameHelper.randomInt(0, 2) == 1) {
            SoundManager.playSoundVolume("herowin" + GameHelper.randomInt(1, 4) + ".ogg", 1.0F);
         }

         // The level id is lives + stage*100, so lives 10 at stage 1 reports "110"; the same
         // formula feeds failLevel on a loss.
         UMGameAgent.finishLevel("" + (app.game.GameState.lives + app.game.GameState.stage * 100));
      } else if (isLose) {
         this.overImage = new v("assets/game/gamewinover/over.png");

         for(int index = 0; index < this.failImages.length; ++index) {
            this.failImages[index] = new v("assets/game/gamewinover/D" + (index + 2) + ".png");
         }

         app.game.GameState.potions += app.game.GameState.lives * 6;
         app.game.GameState.waveCount += app.game.GameState.stage * 8 + 7;
         PrefsHelper.saveInt("jiecao", app.game.GameState.waveCount);
         // A loss on the level already stored in level plays one fixed sound; otherwise a random
         // one of four plays and level is set to lives, so losing the same level again takes the
         // first branch.
         if (app.game.GameState.level == app.game.GameState.lives) {
            SoundManager.playSoundVolume("overon.ogg", 1.0F);
         } else {
            // A draw outside 0..3 plays nothing.
            switch(GameHelper.randomInt(0, 4)) {
            case 0:
               SoundManager.playSoundVolume("heroover1.ogg", 1.0F);
               break;
            case 1:
               SoundManager.playSoundVolume("heroover2.ogg", 1.0F);
               break;
            case 2:
               SoundManager.playSoundVolume("choujianglaji4.ogg", 1.0F);
               break;
            case 3:
               SoundManager.playSoundVolume("heroover3.ogg", 1.0F);
               break;
            default:
               break;
            }

            app.game.GameState.level = app.game.GameState.lives;
         }

         SoundManager.playSoundVolume("over.ogg", 1.0F);
         UMGameAgent.failLevel("" + (app.game.GameState.lives + app.game.GameState.stage * 100));
      }

      // Runs for both outcomes: the updated potions are saved and shots is recomputed from them.
      PrefsHelper.saveInt("jingyan", app.game.GameState.potions);
      app.game.GameState.shots = LevelCalculator.levelForExperience(app.game.GameState.potions);
      this.fadeScale = 20.0F;
      this.zoomScale = 4.0F;
      // Integer division: a frameCount of 26000 over a 100-entry sequence gives 260.
      this.scoreValue = LevelScreen.frameCount / LevelData.sequences[app.game.GameState.lives].length;
      // With lives 10 and scoreValue 260: 50+70+3*130 = 510, clamped to the ceiling 50+10*30 =
      // 350. A scoreValue far below 130 can push the sum under 0, which clamps to 0. It is added
      // to screenCount on a win as well as a loss.
      this.loseReward = 50 + app.game.GameState.lives * 7 + 3 * (this.scoreValue - 130);
      if (this.loseReward < 0) {
         this.loseReward = 0;
      } else if (this.loseReward > 50 + app.game.GameState.lives * 30) {
         this.loseReward = 50 + app.game.GameState.lives * 30;
      }

      app.game.GameState.screenCount += this.loseReward;
      // A lower scoreValue earns a higher tier: 260 falls in the middle band and gives 1.
      if (this.scoreValue < 255) {
         this.scoreTier = 2;
      } else if (this.scoreValue < 290) {
         this.scoreTier = 1;
      } else {
         this.scoreTier = 0;
      }

      // The fraction of ticks left times 180, plus a random bonus and 100; half the ticks left
      // gives 90 + bonus + 100.
      this.rankScore = (int)((float)app.game.GameState.ticksLeft / (float)app.game.GameState.timerTicks * 180.0F) + GameHelper.randomInt(0, 10) + 100;
      // More than 70 percent of the ticks left gives 2, more than 40 percent gives 1.
      if ((double)app.game.GameState.ticksLeft > (double)app.game.GameState.timerTicks * 0.7D) {
         this.rankTier = 2;
      } else if ((double)app.game.GameState.ticksLeft > (double)app.game.GameState.timerTicks * 0.4D) {
         this.rankTier = 1;
      } else {
         this.rankTier = 0;
      }

      // lives 10, rankTier 2 and scoreTier 1 give 120+104+45 = 269; starCount is then 3, always
      // within 0..4.
      this.ratingTotal = app.game.GameState.lives * 12 + this.rankTier * 52 + this.scoreTier * 45;
      this.starCount = this.rankTier + this.scoreTier;
      // Half the ticks left gives (int)149.5 = 149, and scoreValue 260 gives (int)(180/260*400) =
      // 276, for 425; a smaller scoreValue raises the second term.
      this.leaderboardScore = (int)((float)app.game.GameState.ticksLeft / (float)app.game.GameState.timerTicks * 299.0F) + (int)(180.0F / (float)this.scoreValue * 400.0F);
      // lives + 1 is added as ints before the string is appended, so lives 10 gives a board name
      // starting with 11; the id argument is stage*100 + lives.
      KTLeaderboard.reportScore(this.leaderboardScore, "" + (app.game.GameState.stage * 100 + app.game.GameState.lives), app.game.GameState.lives + 1 + "关排行", new ScoreReportListener(this));
      this.textAlpha = 150;
      // The cost of the paid pick: lives 10 gives 50 + 3*5 = 65; it reaches 100 once lives is 30
      // or more, which render uses to shift the label.
      this.diamondCount = 50 + app.game.GameState.lives / 3 * 5;
   }

   // Draws one 70x64 card cell from the sheet that holds the given card id
   private void drawCard(i g, int x, int cardId) {
      // Each sheet holds five 70x64 cells per row, counted from 1, and is offset so the wanted
      // cell lands at (x, 191). Example: id 68 is in the second sheet at offset 7, column 2 and
      // row 1, so that sheet goes to x-140 and 191-64 = 127.
      g.a(x, 191, 70, 64);
      // Ids below 61 use the first sheet, 61 to 115 the second, and 116 up the third, each counted
      // from its own first id.
      if (cardId < 61) {
         g.a(this.cardImages[0], x - (cardId - 1) % 5 * 70, 191 - (cardId - 1) / 5 * 64);
      } else if (cardId < 116) {
         g.a(this.cardImages[1], x - (cardId - 61) % 5 * 70, 191 - (cardId - 61) / 5 * 64);
      } else {
         g.a(this.cardImages[2], x - (cardId - 116) % 5 * 70, 191 - (cardId - 116) / 5 * 64);
      }

      // Every card draw in this class is bracketed the same way, with the cell rectangle before
      // and 0, 0, 800, 480 after; keep the two calls paired.
      g.a(0, 0, 800, 480);
   }

   /**
    * Called from both exit paths in onTouch. When isInMenu is set it clears the flag first,
    * divides bulletCount and enemyCount by 1 + statValues[7][1]/100 and calls updateTotals; with
    * the flag clear it does nothing, so the division happens at most once per setting of the flag.
    */
   private static void applyBonusMultiplier() {
      if (app.game.GameState.isInMenu) {
         app.game.GameState.isInMenu = false;
         // With statValues[7][1] at 20 the divisor is 1.2, so 120 becomes 100; the cast truncates.
         app.game.GameState.bulletCount = (int)((float)app.game.GameState.bulletCount / ((float)SkillTable.statValues[7][1] / 100.0F + 1.0F));
         app.game.GameState.enemyCount = (int)((float)app.game.GameState.enemyCount / ((float)SkillTable.statValues[7][1] / 100.0F + 1.0F));
         GameHelper.updateTotals();
      }
   }

   /**
    * Calls a() on each loaded image and sets its field to null; the win and lose blocks match the
    * constructor's branches. The fields are null afterwards, so this is a one-time call that must
    * come after the last render and onTouch.
    */
   public final void dispose() {
      int index;
      this.numberFont.a();
      this.numberFont = null;
      this.coinIcon.a();
      this.coinIcon = null;
      this.continueButton.a();
      this.continueButton = null;
      if (this.isWin) {
         this.winTitle.a();
         this.winTitle = null;
         this.winBackground.a();
         this.winBackground = null;
         this.winStar.a();
         this.winStar = null;
         this.numberFont2.a();
         this.numberFont2 = null;
         this.diamondBackground.a();
         this.diamondBackground = null;
         this.scoreNumbers.a();
         this.scoreNumbers = null;
         this.winBanner.a();
         this.winBanner = null;
         this.rankingBanner.a();
         this.rankingBanner = null;
         this.ratingImage.a();
         this.ratingImage = null;
         this.statusIcons[0].a();
         this.statusIcons[0] = null;
         this.statusIcons[1].a();
         this.statusIcons[1] = null;
         this.statusIcons[2].a();
         this.statusIcons[2] = null;
         this.rankImage.a();
         this.rankImage = null;
         this.ratingBadge.a();
         this.ratingBadge = null;
         this.paiImage.a();
         this.paiImage = null;

         for(index = 0; index < this.numberImages.length; ++index) {
            this.numberImages[index].a();
            this.numberImages[index] = null;
         }

         this.numberImages = null;

         // The sprites only lose their references; no a() call is made on them.
         for(index = 0; index < this.cardSprites.length; ++index) {
            this.cardSprites[index] = null;
         }

         this.cardImages = null;
      }

      if (this.isLose) {
         this.overImage.a();
         this.overImage = null;

         for(index = 0; index < this.failImages.length; ++index) {
            this.failImages[index].a();
            this.failImages[index] = null;
         }

         this.failImages = null;
      }

      // Requests a collection so the dropped images can be reclaimed.
      System.gc();
   }

   /**
    * Two jobs run in turn on each touch: the card pick while picking is open, then the exit check
    * for the current outcome.
    */
   public final void onTouch(int x, int y) {
      // Picks open only after update has set finished and raised overlayAlpha all the way to 255.
      if (this.finished && this.pickState < 2 && this.overlayAlpha == 255) {
         // Captured before the loop, because the loop raises pickState.
         boolean secondPick = this.pickState == 1;
         int index = 0;

         for(int count = this.cardSprites.length; index < count; ++index) {
            // A card counts when it is not already active, x lies within half its width of getX(),
            // and y lies between getY() and getY()+getHeight(); the first match wins.
            if (!this.cardSprites[index].isActive() && x > this.cardSprites[index].getX() - (this.cardSprites[index].getWidth() >> 1) && x < this.cardSprites[index].getX() + (this.cardSprites[index].getWidth() >> 1) && y > this.cardSprites[index].getY() && y < this.cardSprites[index].getY() + this.cardSprites[index].getHeight()) {
               if (this.pickState == 1) {
                  // spendCurrency(0, diamondCount) must succeed before any reward is granted; on
                  // failure a toast is shown and no card changes.
                  if (GameHelper.spendCurrency(0, this.diamondCount)) {
                     this.pickedSlotA[1] = index + 1;
                     // When the free pick gave a card (type 3 or more), the paid pick is forced to
                     // type 2; otherwise its type comes from rollGemTier.
                     if (this.rewardKindA[0] > 2) {
                        this.rewardKindA[1] = 2;
                     } else {
                        this.rewardKindA[1] = LootRoller.rollGemTier();
                     }

                     switch(this.rewardKindA[1]) {
                     case 1:
                        // Three times half the coin reward, in integer steps: coinReward 2130
                        // gives 1065*3 = 3195.
                        this.rewardAmountA[1] = this.coinReward / 2 * 3;
                        app.game.GameState.screenCount += this.rewardAmountA[1];
                        this.cardSprites[index].triggerHit(1);
                        break;
                     case 2:
                        this.cardSprites[index].triggerHit(2);
                        // When lives equals maxLevel, lives 10 gives 50 + 1*10 = 60 rank;
                        // otherwise 20 + 0*5 = 20.
                        if (app.game.GameState.lives == app.game.GameState.maxLevel) {
                           this.rewardAmountB[1] = 50 + app.game.GameState.lives / 6 * 10;
                        } else {
                           this.rewardAmountB[1] = 20 + app.game.GameState.lives / 12 * 5;
                        }

                        app.game.GameState.rank += this.rewardAmountB[1];
                        break;
                     case 3:
                        this.cardSprites[index].triggerHit(0);
                        this.rewardDetailA[1] = LootRoller.pickDrop(5, app.game.GameState.lives);
                        break;
                     case 4:
                        this.cardSprites[index].triggerHit(0);
                        this.rewardDetailA[1] = LootRoller.pickDrop(6, app.game.GameState.lives);
                        break;
                     case 5:
                        if (this.vipLevel == 1) {
                           this.cardSprites[index].triggerHit(4);
                           this.rewardDetailA[1] = LootRoller.pickDrop(8, app.game.GameState.lives);
                        } else {
                           this.cardSprites[index].triggerHit(3);
                           this.rewardDetailA[1] = LootRoller.pickDrop(7, app.game.GameState.lives);
                        }

                        SoundManager.playSoundVolume("fanpaigood.ogg", 1.0F);
                     }

                     // Types 1 to 4 play the common pick sound; type 5 plays its own above.
                     if (this.rewardKindA[1] < 5) {
                        SoundManager.playSoundVolume("choujiang0.ogg", 1.0F);
                     }
                  } else {
                     GameHelper.showToast(MyActivity.instance, "钻石不足", 0);
                  }
               } else {
                  // The free pick takes its type from rollLootTier; type 1 pays half of
                  // coinReward, e.g. 1065 from 2130.
                  this.rewardKindA[0] = LootRoller.rollLootTier();
                  this.pickedSlotA[0] = index + 1;
                  switch(this.rewardKindA[0]) {
                  case 1:
                     this.cardSprites[index].triggerHit(1);
                     this.rewardAmountA[0] = this.coinReward / 2;
                     app.game.GameState.screenCount += this.rewardAmountA[0];
                     break;
                  case 2:
                     this.cardSprites[index].triggerHit(2);
                     // First-pick rank gains are 20 below the paid pick when lives equals maxLevel
                     // and 10 below otherwise: lives 10 gives 40 or 10.
                     if (app.game.GameState.lives == app.game.GameState.maxLevel) {
                        this.rewardAmountB[0] = 30 + app.game.GameState.lives / 6 * 10;
                     } else {
                        this.rewardAmountB[0] = 10 + app.game.GameState.lives / 12 * 5;
                     }

                     app.game.GameState.rank += this.rewardAmountB[0];
                     break;
                  case 3:
                     this.cardSprites[index].triggerHit(0);
                     this.rewardDetailA[0] = LootRoller.pickDrop(5, app.game.GameState.lives);
                     break;
                  case 4:
                     this.cardSprites[index].triggerHit(0);
                     this.rewardDetailA[0] = LootRoller.pickDrop(6, app.game.GameState.lives);
                     break;
                  case 5:
                     if (this.vipLevel == 1) {
                        this.cardSprites[index].triggerHit(4);
                        this.rewardDetailA[0] = LootRoller.pickDrop(8, app.game.GameState.lives);
                     } else {
                        this.cardSprites[index].triggerHit(3);
                        this.rewardDetailA[0] = LootRoller.pickDrop(7, app.game.GameState.lives);
                     }

                     // Type 5 on the first pick also starts a music track besides the sound.
                     SoundManager.playSoundVolume("fanpaigood.ogg", 0.5F);
                     SoundManager.playMusic("choujiang4.ogg");
                  }

                  if (this.rewardKindA[0] < 5) {
                     SoundManager.playSoundVolume("choujiang0.ogg", 1.0F);
                  }
               }

               // Only one card is taken per touch; the loop stops at the first hit.
               ++this.pickState;
               break;
            }
         }

         // Any touch during the paid stage ends picking, whether it hit a card, lacked diamonds or
         // missed every card.
         if (secondPick) {
            this.pickState = 2;
         }

         // With picking over, every card still inactive gets activateEnd.
         if (this.pickState == 2) {
            index = 0;

            for(int count = this.cardSprites.length; index < count; ++index) {
               if (!this.cardSprites[index].isActive()) {
                  this.cardSprites[index].activateEnd();
               }
            }
         }
      }

      // On a win frameCounter only counts once picking is over, so leaving needs both picks, or
      // any touch in the paid stage, plus more than 20 updates.
      if (this.isWin && this.frameCounter > 20) {
         // Only a win with lives equal to maxLevel stores the unlock value and advances maxLevel.
         if (app.game.GameState.lives == app.game.GameState.maxLevel) {
            // Value stored for the newly cleared level; 0 for levels without one
            int unlockId;
            switch(app.game.GameState.lives) {
            case 0:
               unlockId = 16;
               break;
            case 1:
               unlockId = 2;
               break;
            case 2:
               unlockId = 17;
               break;
            case 3:
            case 6:
            case 7:
            case 10:
            case 13:
            case 15:
            case 16:
            case 19:
            case 22:
            case 24:
            case 25:
            case 27:
            case 28:
            case 30:
            case 31:
            case 33:
            case 34:
            case 36:
            case 37:
            case 39:
            default:
               unlockId = 0;
               break;
            case 4:
               unlockId = 18;
               break;
            case 5:
               unlockId = 3;
               break;
            case 8:
               unlockId = 19;
               break;
            case 9:
               unlockId = 4;
               break;
            case 11:
               unlockId = 13;
               break;
            case 12:
               unlockId = 5;
               break;
            case 14:
               unlockId = 20;
               break;
            case 17:
               unlockId = 6;
               break;
            case 18:
               unlockId = 7;
               break;
            case 20:
               unlockId = 21;
               break;
            case 21:
               unlockId = 8;
               break;
            case 23:
               unlockId = 22;
               break;
            case 26:
               unlockId = 9;
               break;
            case 29:
               unlockId = 14;
               break;
            case 32:
               unlockId = 10;
               break;
            case 35:
               unlockId = 15;
               break;
            case 38:
               unlockId = 23;
               break;
            case 40:
               unlockId = 11;
            }

            app.game.GameState.gems = unlockId;
            // maxLevel stops at 53 and is saved under the key below.
            ++app.game.GameState.maxLevel;
            if (app.game.GameState.maxLevel > 53) {
               app.game.GameState.maxLevel = 53;
            }

            PrefsHelper.saveInt("thisguanka", app.game.GameState.maxLevel);
         }

         // Put the picked cards into the free storage slots; cards not stored before are also recorded
         boolean duplicate = false;
         // duplicate is set only by occupied slots passed since the last placement and cleared
         // after each placement, so a picked card is checked only against those slots.
         int slot = 0;
         int picked = 0;

         // Scans at most kills slots; picked walks pickedCards one step for each free slot that
         // receives a card.
         while(slot < app.game.GameState.kills) {
            if (app.game.GameState.recordTimes[slot] != 0) {
               if (app.game.GameState.pickedCards[picked] == app.game.GameState.recordTimes[slot]) {
                  duplicate = true;
               }
            } else if (app.game.GameState.pickedCards[picked] != 0) {
               // Every placed card goes into recordTimes; a non-duplicate also goes into the first
               // zero entry of skillLevels, and is not stored there if skillLevels has no zero.
               app.game.GameState.recordTimes[slot] = app.game.GameState.pickedCards[picked];
               if (!duplicate) {
                  int free = 0;

                  for(int count = app.game.GameState.skillLevels.length; free < count; ++free) {
                     if (app.game.GameState.skillLevels[free] == 0) {
                        app.game.GameState.skillLevels[free] = app.game.GameState.pickedCards[picked];
                        break;
                     }
                  }
               }

               ++picked;
               // At most four picked cards are placed.
               if (picked > 3) {
                  break;
               }

               duplicate = false;
               ++slot;
               continue;
            } else {
               // A free slot with no card left to place ends the scan.
               break;
            }

            ++slot;
         }

         // recordTimes is replaced by the sortNonZero result before its first kills entries are
         // saved.
         app.game.GameState.recordTimes = GameHelper.sortNonZero(app.game.GameState.recordTimes);
         PrefsHelper.saveIntArray("cangku", app.game.GameState.recordTimes, app.game.GameState.kills);
         // Resetting frameCounter makes the check above fail on the next touch, so this block does
         // not run again until update has counted past 20 once more.
         this.frameCounter = 0;
         applyBonusMultiplier();
         // Clearing level 53 outside night mode switches isNight on and leads to scene 11; every
         // other win goes to scene 2.
         if (!app.game.GameState.isNight && app.game.GameState.lives == 53) {
            MainGame.instance.changeScene(11);
            app.game.GameState.isNight = true;
            PrefsHelper.markFlag("tongguan");
         } else {
            MainGame.instance.changeScene(2);
            GameHelper.cycleCounter();
         }
      }

      // On a loss the exit opens at the same frameCounter value that makes render show the
      // continue button.
      if (this.isLose && this.frameCounter > 100) {
         if (GameHelper.randomInt(0, 2) == 1) {
            SoundManager.playSoundVolume("overreturn.ogg", 1.0F);
         }

         applyBonusMultiplier();
         MainGame.instance.changeScene(2);
         GameHelper.cycleCounter();
      }

   }

   public final void render(i g) {
      // Any exception thrown while drawing is caught and ignored, which ends that frame's drawing
      // at the failing call.
      try {
         g.a(1);
         if (this.isWin) {
            // The value passed goes from 7 to 140 on a win and from 10 to 200 on a loss as
            // fadeScale falls from 20 to 1.
            g.b((int)((21.0F - this.fadeScale) * 7.0F));
         } else {
            g.b((int)((21.0F - this.fadeScale) * 10.0F));
         }

         g.c(c_2.C);
         g.b(0.0F, 0.0F, 800.0F, 480.0F);
         g.b(255);
         g.h();
         if (this.isWin) {
            // slideX grows from 0 to 800 in update, so this x runs from -800 up to 0.
            g.a(this.winBackground, (float)(this.slideX - 800), 0.0F);
            if (this.finished) {
               g.a(8);
               g.b(this.overlayAlpha);
               int index = 0;

               for(int count = this.cardSprites.length; index < count; ++index) {
                  this.cardSprites[index].draw(g);
               }

               // A pick's result appears only after its card sprite reports isFinished.
               if (this.pickedSlotA[0] != 0 && this.cardSprites[this.pickedSlotA[0] - 1].isFinished()) {
                  // alphaA and alphaB climb by 20 per render call, not per update, so their fade
                  // speed follows the draw rate.
                  this.alphaA += 20;
                  if (this.alphaA > 255) {
                     this.alphaA = 255;
                  }

                  g.b(this.alphaA);
                  switch(this.rewardKindA[0]) {
                  case 1:
                     // Results sit at (slot-1)*200+75 for numbers and +65 for cards; type 1 uses
                     // numberFont and type 2 numberFont2.
                     GameHelper.drawNumberSpaced(g, this.numberFont, this.rewardAmountA[0], (this.pickedSlotA[0] - 1) * 200 + 75, 265, 2);
                     break;
                  case 2:
                     GameHelper.drawNumberSpaced(g, this.numberFont2, this.rewardAmountB[0], (this.pickedSlotA[0] - 1) * 200 + 75, 265, 2);
                     break;
                  case 3:
                  case 4:
                  case 5:
                     this.drawCard(g, (this.pickedSlotA[0] - 1) * 200 + 65, this.rewardDetailA[0]);
                  }

                  g.b(255);
               }

               if (this.pickedSlotA[1] != 0 && this.cardSprites[this.pickedSlotA[1] - 1].isFinished()) {
                  this.alphaB += 20;
                  if (this.alphaB > 255) {
                     this.alphaB = 255;
                  }

                  g.b(this.alphaB);
                  switch(this.rewardKindA[1]) {
                  case 1:
                     GameHelper.drawNumberSpaced(g, this.numberFont, this.rewardAmountA[1], (this.pickedSlotA[1] - 1) * 200 + 75, 265, 2);
                     break;
                  case 2:
                     GameHelper.drawNumberSpaced(g, this.numberFont2, this.rewardAmountB[1], (this.pickedSlotA[1] - 1) * 200 + 75, 265, 2);
                     break;
                  case 3:
                  case 4:
                  case 5:
                     this.drawCard(g, (this.pickedSlotA[1] - 1) * 200 + 65, this.rewardDetailA[1]);
                  }

                  g.b(255);
               }

               // During the paid stage each unflipped card shows its diamond cost.
               if (this.pickState == 1) {
                  index = 0;

                  for(int count = this.cardSprites.length; index < count; ++index) {
                     if (!this.cardSprites[index].isActive()) {
                        g.a(this.diamondBackground, (float)(index * 200 + 52), 290.0F);
                        // Counts of 100 or more start 3 pixels further left.
                        if (this.diamondCount < 100) {
                           GameHelper.drawNumberTight(g, this.numberFont2, this.diamondCount, index * 200 + 77, 298);
                        } else {
                           GameHelper.drawNumberTight(g, this.numberFont2, this.diamondCount, index * 200 + 74, 298);
                        }
                     }
                  }
               }

               g.b(255);
               if (this.vipLevel == 1) {
                  g.a("注: 4张牌中最高等级为神器。", 25.0F, 415.0F, c_2.w);
               }
            } else {
               // fadeOutAlpha runs up to 350, so this value reaches 0 when fadeOutAlpha hits 255
               // and is held there by the clamp for the remaining steps.
               int alpha = 255 - this.fadeOutAlpha;
               g.b(alpha < 0 ? 0 : alpha);
               // The title and banner appear only once fadeScale drops below 4, about nine frames
               // before it settles at 1.
               if (this.fadeScale < 4.0F) {
                  g.a(this.winTitle, 50.0F, 10.0F);
                  g.a(this.winBanner, 40.0F, 0.0F, null, 0.0F, null, this.fadeScale, null);
               }

               if (this.showDetails) {
                  g.a(this.ratingImage, 330.0F, 15.0F);
                  g.a(this.rankImage, 530.0F, 60.0F);
                  // A zero progressValue shows a text placeholder instead of a number.
                  if (this.progressValue != 0) {
                     GameHelper.drawNumber(g, this.scoreNumbers, this.progressValue, 670, 61);
                  } else {
                     g.a("读取中...", 685.0F, 90.0F);
                  }

                  // Each row's offset runs 0 to 120; while it is below 110 the value passed is
                  // twice the offset, so each row moves right from x 150 as that value rises.
                  if (this.itemOffsetX < 110) {
                     g.b(this.itemOffsetX * 2);
                  }

                  g.a(this.statusIcons[0], (float)(this.itemOffsetX + 150), 170.0F);
                  GameHelper.drawNumber(g, this.scoreNumbers, this.ratingTotal, this.itemOffsetX + 280, 170);
                  if (this.slideOffsetA < 110) {
                     g.b(this.slideOffsetA * 2);
                  }

                  g.a(this.statusIcons[1], (float)(this.slideOffsetA + 150), 230.0F);
                  GameHelper.drawNumber(g, this.scoreNumbers, this.rankScore, this.slideOffsetA + 280, 230);
                  if (this.slideOffsetB < 110) {
                     g.b(this.slideOffsetB * 2);
                  }

                  g.a(this.statusIcons[2], (float)(this.slideOffsetB + 150), 290.0F);
                  GameHelper.drawNumber(g, this.scoreNumbers, this.scoreValue, this.slideOffsetB + 280, 290);
                  if (this.showBonus) {
                     g.a(this.winStar, 510.0F, 130.0F);
                     // The four-argument call uses one fifth of ratingBadge.c() times zoomScale as
                     // its width argument; the badge is then drawn shifted left by starCount
                     // fifths, so starCount 0..4 picks which fifth lines up with it, all scaled by
                     // zoomScale.
                     g.a(500 - (int)((this.zoomScale - 1.0F) * (float)(this.ratingBadge.c() / 10)), 120 - (int)((this.zoomScale - 1.0F) * (float)(this.ratingBadge.d() >> 1)), (int)((float)(this.ratingBadge.c() / 5) * this.zoomScale), (int)((float)this.ratingBadge.d() * this.zoomScale));
                     g.a(this.ratingBadge, 500.0F - (float)(this.starCount * (this.ratingBadge.c() / 5)) * this.zoomScale - (float)((int)((this.zoomScale - 1.0F) * (float)(this.ratingBadge.c() / 10))), 120 - (int)((this.zoomScale - 1.0F) * (float)(this.ratingBadge.d() >> 1)), null, 0.0F, null, this.zoomScale, null);
                     g.a(0, 0, 800, 480);
                  }

                  if (this.showReward) {
                     // Shows the cards from pickedCards up to the first zero, 80 apart from x 280,
                     // with drawCard's sheet arithmetic at y 380.
                     if (app.game.GameState.pickedCards[0] != 0) {
                        g.a(this.rankingBanner, 170.0F, 340.0F);
                        int slot = 0;

                        for(int count = app.game.GameState.pickedCards.length; slot < count && app.game.GameState.pickedCards[slot] != 0; ++slot) {
                           g.a(slot * 80 + 280, 380, 70, 64);
                           if (app.game.GameState.pickedCards[slot] < 61) {
                              g.a(this.cardImages[0], (float)(slot * 80 + 280 - (app.game.GameState.pickedCards[slot] - 1) % 5 * 70), (float)(380 - (app.game.GameState.pickedCards[slot] - 1) / 5 * 64));
                           } else if (app.game.GameState.pickedCards[slot] < 116) {
                              g.a(this.cardImages[1], (float)(slot * 80 + 280 - (app.game.GameState.pickedCards[slot] - 61) % 5 * 70), (float)(380 - (app.game.GameState.pickedCards[slot] - 61) / 5 * 64));
                           } else {
                              g.a(this.cardImages[2], (float)(slot * 80 + 280 - (app.game.GameState.pickedCards[slot] - 116) % 5 * 70), (float)(380 - (app.game.GameState.pickedCards[slot] - 116) / 5 * 64));
                           }

                           g.a(0, 0, 800, 480);
                        }
                     }

                     g.a(this.coinIcon, 640.0F, 380.0F);
                     GameHelper.drawNumberTight(g, this.numberFont, this.coinReward, 660, 381);
                  }
               }

               g.b(255);
            }

            // The continue prompt on a win appears only after picking is over and 20 more updates
            // have passed.
            if (this.frameCounter > 20) {
               g.a(1);
               g.b(this.textAlpha);
               g.a(this.continueButton, 320.0F, 440.0F);
               g.b(255);
            }
         } else if (this.isLose) {
            if (this.fadeScale < 4.0F) {
               // The x term shrinks with fadeScale and leaves the image at x 230 once fadeScale
               // reaches 1.
               g.a(this.overImage, 230.0F - (this.fadeScale - 1.0F) * (float)(this.overImage.c() >> 1), 50.0F, null, 0.0F, null, this.fadeScale, null);
            }

            if (this.showDetails) {
               g.a(this.coinIcon, 50.0F, 390.0F);
               GameHelper.drawNumberTight(g, this.numberFont, this.loseReward, 70, 392);
               // The five loss images come in at frameCounter 11, 17, 23 and then two together at
               // 71.
               if (this.frameCounter > 10) {
                  g.a(this.failImages[4], 250.0F, 190.0F);
               }

               if (this.frameCounter > 16) {
                  g.a(this.failImages[3], 360.0F, 220.0F);
               }

               if (this.frameCounter > 22) {
                  g.a(this.failImages[2], 310.0F, 240.0F);
               }

               if (this.frameCounter > 70) {
                  g.a(this.failImages[0], 470.0F, 220.0F);
                  g.a(this.failImages[1], 550.0F, 200.0F);
               }
            }

            // Shown from frameCounter 101, when onTouch starts accepting the exit.
            if (this.frameCounter > 100) {
               g.b(this.textAlpha);
               g.a(this.continueButton, 320.0F, 420.0F);
               g.b(255);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Advances one frame. Both outcomes first run the opening countdown; a win then walks a chain
    * of stages where each early return holds the later stages until the current counter reaches
    * its limit, while a loss only counts frames and blinks the prompt.
    */
   public final void update() {
      // fadeScale falls by 0.35 per frame and clamps at 1 after about 55 frames; showDetails is
      // set once fadeCounter passes 10, eleven frames at 1 later.
      if (!this.showDetails) {
         this.fadeScale -= 0.35F;
         if (this.fadeScale <= 1.0F) {
            this.fadeScale = 1.0F;
            ++this.fadeCounter;
            if (this.fadeCounter > 10) {
               this.showDetails = true;
            }
         }
      }

      if (this.isWin) {
         // slideX reaches 800 in eight frames.
         if (this.slideX != 800) {
            this.slideX += 100;
            if (this.slideX >= 800) {
               this.slideX = 800;
            }
         }

         // Before finished the stages run in this order: count-up, pause, three row slides, pause,
         // badge zoom, hold, fade-out.
         if (!this.finished) {
            if (!this.showDetails) {
               return;
            }

            if (!this.showBonus) {
               // progressValue counts up by progressStep and is clamped to maxProgress.
               this.progressValue += this.progressStep;
               if (this.progressValue < this.maxProgress) {
                  return;
               }

               this.progressValue = this.maxProgress;
               // bonusCounter is only a pause: eleven frames of +6 before it passes 60.
               this.bonusCounter += 6;
               if (this.bonusCounter <= 60) {
                  return;
               }

               this.bonusCounter = 60;
               // Each row offset gains 10 per frame and is clamped at 120 after 13 frames; the
               // next row starts moving only after that.
               this.itemOffsetX += 10;
               if (this.itemOffsetX <= 120) {
                  return;
               }

               this.itemOffsetX = 120;
               this.slideOffsetA += 10;
               if (this.slideOffsetA <= 120) {
                  return;
               }

               this.slideOffsetA = 120;
               this.slideOffsetB += 10;
               if (this.slideOffsetB <= 120) {
                  return;
               }

               this.slideOffsetB = 120;
               // A pause of 41 frames before showBonus.
               ++this.delayCounter;
               if (this.delayCounter <= 40) {
                  return;
               }

               this.showBonus = true;
               this.delayCounter = 0;
               return;
            }

            if (!this.showReward) {
               // zoomScale falls from 4 in steps of 0.6 and clamps at 1 after about five frames;
               // showReward then skips this branch, so the sound plays once.
               this.zoomScale -= 0.6F;
               if (this.zoomScale <= 1.0F) {
                  this.zoomScale = 1.0F;
                  this.showReward = true;
                  SoundManager.playSoundVolume("winglod.ogg", 1.0F);
               }

               return;
            }

            // The reward stays for 151 frames, then fadeOutAlpha rises 15 per frame; finished is
            // set once it passes 350, after 24 steps.
            ++this.holdCounter;
            if (this.holdCounter <= 150) {
               return;
            }

            this.fadeOutAlpha += 15;
            if (this.fadeOutAlpha <= 350) {
               return;
            }

            this.fadeOutAlpha = 350;
            this.finished = true;
            return;
         }

         // Until picking ends, overlayAlpha climbs 15 per frame and reaches 255 after 17 frames,
         // the value onTouch waits for.
         if (this.pickState < 2) {
            this.overlayAlpha += 15;
            if (this.overlayAlpha > 255) {
               this.overlayAlpha = 255;
            }

            return;
         }

         // On a win frameCounter only starts counting here, once pickState is 2.
         ++this.frameCounter;
         if (this.frameCounter <= 20) {
            return;
         }

         // Same bounce as the loss branch: textAlpha steps by blinkStep and the sign flips once it
         // leaves the open range 0..255.
         this.textAlpha += this.blinkStep;
         if (this.textAlpha < 255 && this.textAlpha > 0) {
            return;
         }

         this.blinkStep = -this.blinkStep;
         return;
      }

      // A loss counts frameCounter from the moment showDetails is set, which drives the staggered
      // images in render and the exit in onTouch.
      if (this.isLose && this.showDetails) {
         ++this.frameCounter;
         if (this.frameCounter > 100) {
            this.textAlpha += this.blinkStep;
            if (this.textAlpha >= 255 || this.textAlpha <= 0) {
               this.blinkStep = -this.blinkStep;
            }
         }
      }

   }
}
