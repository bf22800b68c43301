/*
 * Plays scripted dialog sequences one line at a time, picking images for each line and passing
 * them to the canvas over a full-screen layer. startDialog picks a sequence, loads the images for
 * its first line and sets GameState.hasLost, which drawDialog requires before it does anything.
 * Each drawDialog frame advances one line when stateTimer reads 1, a value reached after tickTimer
 * resets it. After the last line, the sequence ends by clearing hasLost and releasing its images.
 * Sequence 2 instead fades the layer in and out, and ending sequence 1 writes the starting player
 * data and changes to scene 2.
 */
package app;

import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.LevelCalculator;
import app.game.LootRoller;
import app.game.PrefsHelper;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.StatCalculator;

import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class DialogScene {
   private int dialogId;
   private int lineIndex;
   private v textBox;
   private v sideImage;
   private v characterImage;
   private v arrowImage;
   private v background;
   /**
    * One row per sequence and one code per line. Codes 1 to 7 choose a side image, placed at 800 -
    * c() and 480 - d(). Codes 10 to 12 choose a character image placed at a fixed point for each
    * code.
    */
   private final int[][] dialogScript;
   /**
    * lineCounts[k] equals dialogScript[k].length for every row, and drawDialog uses it as the end
    * test, so the two arrays must change together.
    */
   private final int[] lineCounts;
   private int sideX;
   private int sideY;
   private int fadeAlpha;
   private float bounceOffset;
   private float bounceSpeed;
   private int fadeStep;
   /**
    * drawDialog adds 1 to stateTimer each frame and advances a line on the frame where it reads 1.
    */
   private int stateTimer;

   public DialogScene() {
      bounceSpeed = 0.12F;
      lineCounts = new int[]{3, 3, 9, 10, 7, 4, 7, 14, 2, 1, 1, 1};
      dialogScript = new int[][]{{10, 5, 10}, {10, 1, 10}, {10, 11, 10, 12, 10, 11, 10, 11, 10}, {10, 4, 10, 4, 10, 4, 3, 4, 3, 10}, {10, 2, 10, 2, 10, 2, 10}, {6, 10, 6, 10}, {1, 10, 1, 10, 1, 10, 1}, {1, 10, 1, 11, 1, 10, 1, 11, 10, 11, 10, 10, 11, 10}, {7, 10}, {10}, {3}, {2}};
      background = new v("assets/kaichang/chang17.jpg");
      arrowImage = new v("assets/kaichang/jiantou.png");
   }

   public final void tickTimer() {
      // startDialog sets stateTimer to 2, so this acts only after 14 drawDialog frames. Resetting
      // to 0 makes the line advance two frames later. On the last line of sequences 1 and 2,
      // setting it to 1 makes the very next frame advance.
      if (stateTimer > 15) {
         stateTimer = 0;
         if (lineIndex >= lineCounts[dialogId] - 1 && (dialogId == 1 || dialogId == 2)) {
            stateTimer = 1;
         }
      }
   }

   public final void startDialog(int dialogIndex) {
      lineIndex = 0;
      dialogId = dialogIndex;
      // Codes 1 to 4 choose numbered side files, and 5 to 7 choose one fixed file each.
      if (dialogScript[dialogId][lineIndex] < 10) {
         if (dialogScript[dialogId][lineIndex] < 5) {
            sideImage = new v("assets/duihua/di (" + dialogScript[dialogId][lineIndex] + ").png");
         } else if (dialogScript[dialogId][lineIndex] == 5) {
            sideImage = new v("assets/kaichang/chang17 (1).png");
         } else if (dialogScript[dialogId][lineIndex] == 6) {
            sideImage = new v("assets/game/boss3/texiaox.png");
         } else if (dialogScript[dialogId][lineIndex] == 7) {
            sideImage = new v("assets/duihua/di (5).png");
         }
      } else {
         switch(dialogScript[dialogId][lineIndex]) {
         case 10:
            characterImage = new v("assets/kaichang/chang17 (2).png");
            break;
         case 11:
            characterImage = new v("assets/duihua/zhuren.png");
            break;
         case 12:
            characterImage = new v("assets/duihua/xiaobing.png");
         }
      }

      switch(dialogId) {
      case 0:
         textBox = new v("assets/duihua/a (1).png");
         break;
      case 1:
         textBox = new v("assets/duihua/b (1).png");
         break;
      case 2:
         textBox = new v("assets/duihua/c (1).png");
         break;
      case 3:
         textBox = new v("assets/duihua/d (1).png");
         break;
      case 4:
         textBox = new v("assets/duihua/e (1).png");
         break;
      case 5:
         textBox = new v("assets/duihua/f (1).png");
         break;
      case 6:
         textBox = new v("assets/duihua/g (1).png");
         break;
      case 7:
         textBox = new v("assets/duihua/h (1).png");
         break;
      case 8:
         textBox = new v("assets/duihua/i (1).png");
         break;
      case 9:
         textBox = new v("assets/duihua/n (1).png");
         break;
      case 10:
         // Sequences 10 and 11 choose their text box at random, using GameHelper.randomInt(1, 6).
         textBox = new v("assets/duihua/kuang (" + GameHelper.randomInt(1, 6) + ").png");
         break;
      case 11:
         textBox = new v("assets/duihua/jing (" + GameHelper.randomInt(1, 6) + ").png");
      }

      // When the first code is 10 or above, sideImage still holds whatever an earlier sequence
      // left in it, and the position is computed from that.
      if (sideImage != null) {
         sideX = 800 - sideImage.c();
         sideY = 480 - sideImage.d();
      }

      // Starting at 2 lets the first frame show the line at once, because the line is only shown
      // when stateTimer is above 1 after the increment.
      stateTimer = 2;
      if (dialogId == 2) {
         // Sequence 2 fades in. fadeAlpha -= fadeStep adds 15 per frame (50, 65, ... 245), then
         // 260 is clamped to 255 and fadeStep becomes 0.
         fadeAlpha = 50;
         fadeStep = -15;
      } else {
         fadeAlpha = 255;
         fadeStep = 0;
      }

      GameState.hasLost = true;
   }

   public final void drawDialog(i canvas) {
      boolean active = GameState.hasLost;

      try {
         if (active) {
            if (stateTimer == 1) {
               ++lineIndex;
               if (lineIndex >= lineCounts[dialogId]) {
                  if (dialogId != 2) {
                     GameState.hasLost = false;
                     if (dialogId == 3 || dialogId == 10) {
                        SoundManager.playMusic("boss1kai (" + GameHelper.randomInt(1, 3) + ").mp3");
                     }

                     if (dialogId == 1) {
                        // Stepping back leaves lineIndex on the last line of sequence 1 instead of
                        // one past it.
                        --lineIndex;
                        initGameData();
                        MainGame.instance.changeScene(2);
                     }

                     // Dialog 9 keeps its images. Every other ending releases the character image,
                     // the text box and the side image.
                     if (dialogId == 9) {
                        MainGame.instance.addTutorialStep(111);
                     } else {
                        if (characterImage != null) characterImage.a();
                        characterImage = null;
                        if (textBox != null) textBox.a();
                        textBox = null;
                        // Every sequence that reaches this release has at least one code below 10,
                        // so sideImage was set during it. Sequence 9 has no such code and skips
                        // the release, and sequence 2 takes the fade branch.
                        sideImage.a();
                        sideImage = null;
                     }
                  } else {
                     // Sequence 2 fades out instead. fadeAlpha falls by 6 per frame from 255 and
                     // reaches -3 after 43 frames, when hasLost is cleared. lineIndex is stepped
                     // back to the last line.
                     fadeStep = 6;
                     --lineIndex;
                  }
               } else {
                  if (dialogScript[dialogId][lineIndex] < 10) {
                     // Every side code in the scripts is 1 to 7, so the old side image is always
                     // released before it is replaced.
                     if (sideImage != null && dialogScript[dialogId][lineIndex] < 8) sideImage.a();
                     if (dialogScript[dialogId][lineIndex] < 5) {
                        sideImage = new v("assets/duihua/di (" + dialogScript[dialogId][lineIndex] + ").png");
                     } else if (dialogScript[dialogId][lineIndex] == 5) {
                        sideImage = new v("assets/kaichang/chang17 (1).png");
                     } else if (dialogScript[dialogId][lineIndex] == 6) {
                        sideImage = new v("assets/game/boss3/texiaox.png");
                     } else if (dialogScript[dialogId][lineIndex] == 7) {
                        sideImage = new v("assets/duihua/di (5).png");
                     }
                  } else {
                     if (characterImage != null) characterImage.a();
                     switch(dialogScript[dialogId][lineIndex]) {
                     case 10:
                        characterImage = new v("assets/kaichang/chang17 (2).png");
                        break;
                     case 11:
                        characterImage = new v("assets/duihua/zhuren.png");
                        break;
                     case 12:
                        characterImage = new v("assets/duihua/xiaobing.png");
                     }
                  }

                  if (sideImage != null) {
                     sideX = 800 - sideImage.c();
                     sideY = 480 - sideImage.d();
                  }

                  // Only sequences 0 to 8 have more than one line, so only they need a new text
                  // box here. The file number is lineIndex + 1, so the third line of sequence 3
                  // loads d (3).png.
                  if (textBox != null) textBox.a();
                  switch(dialogId) {
                  case 0:
                     textBox = new v("assets/duihua/a (" + (lineIndex + 1) + ").png");
                     break;
                  case 1:
                     textBox = new v("assets/duihua/b (" + (lineIndex + 1) + ").png");
                     break;
                  case 2:
                     textBox = new v("assets/duihua/c (" + (lineIndex + 1) + ").png");
                     break;
                  case 3:
                     textBox = new v("assets/duihua/d (" + (lineIndex + 1) + ").png");
                     break;
                  case 4:
                     textBox = new v("assets/duihua/e (" + (lineIndex + 1) + ").png");
                     break;
                  case 5:
                     textBox = new v("assets/duihua/f (" + (lineIndex + 1) + ").png");
                     break;
                  case 6:
                     textBox = new v("assets/duihua/g (" + (lineIndex + 1) + ").png");
                     break;
                  case 7:
                     textBox = new v("assets/duihua/h (" + (lineIndex + 1) + ").png");
                     break;
                  case 8:
                     textBox = new v("assets/duihua/i (" + (lineIndex + 1) + ").png");
                  }
               }
            }

            ++stateTimer;
            canvas.a(1);
            // The arrow offset rises by 0.12 per frame until it passes 4, then falls by 0.24 per
            // frame until it drops below 0. Rising therefore takes about twice as many frames as
            // falling.
            bounceOffset += bounceSpeed;
            if (bounceSpeed > 0.0F) {
               if (bounceOffset > 4.0F) {
                  bounceSpeed = -0.24F;
               }
            } else if (bounceOffset < 0.0F) {
               bounceSpeed = 0.12F;
            }

            // Every sequence except 2 passes a fixed 120 to b. Sequence 2 passes fadeAlpha, which
            // moves by fadeStep each frame.
            if (dialogId != 2) {
               canvas.b(120);
            } else {
               fadeAlpha -= fadeStep;
               if (fadeStep < 0) {
                  if (fadeAlpha > 255) {
                     fadeAlpha = 255;
                     fadeStep = 0;
                  }
               } else if (fadeAlpha <= 0) {
                  GameState.hasLost = false;
               }

               canvas.b(fadeAlpha);
            }

            canvas.c(c_2.C);
            canvas.b(0.0F, 0.0F, 800.0F, 480.0F);
            canvas.h();
            canvas.b(255);
            // Images and the arrow wait for fadeStep to be 0, so none of them appear during
            // sequence 2's fade in or fade out.
            if (fadeStep == 0) {
               canvas.a(background, 0.0F, 317.0F);
               // The frame after tickTimer resets stateTimer to 0 shows no line and no text box.
               // lineIndex equal to lineCounts shows none after a sequence ends.
               if (stateTimer > 1 && lineIndex < lineCounts[dialogId]) {
                  if (dialogScript[dialogId][lineIndex] < 10) {
                     canvas.a(sideImage, sideX, sideY);
                  } else {
                     switch(dialogScript[dialogId][lineIndex]) {
                     case 10:
                        canvas.a(characterImage, 0.0F, 110.0F);
                        break;
                     case 11:
                        canvas.a(characterImage, 60.0F, 350.0F);
                        break;
                     case 12:
                        canvas.a(characterImage, 0.0F, 210.0F);
                     }
                  }

                  canvas.a(textBox, 0.0F, 317.0F);
               }

               canvas.a(arrowImage, 750.0F, 415.0F + bounceOffset);
            }
         }
      } catch (Exception ignored) {
      }

   }

   // writes the starting player data when the opening dialog ends
   private static void initGameData() {
      GameState.timerTicks = Formulas.getMoneyRefund();
      GameState.shots = LevelCalculator.levelForExperience(GameState.potions);
      GameState.roundNumber = 0;
      GameState.hits = SkillTable.statValues[0][0];
      GameState.bulletCount = SkillTable.statValues[2][0];
      GameState.enemyCount = SkillTable.statValues[1][0];
      // updateTotals runs only after hits, bulletCount and enemyCount have taken their new values
      // from statValues rows 0, 2 and 1.
      GameHelper.updateTotals();
      GameState.lives = 0;
      GameState.speedMultiplier = Formulas.getFourthRate();
      // stageStars briefly holds five 1-based slot numbers. The loop turns 7, 9, 6, 8, 11 into
      // slots 6, 8, 5, 7, 10, so the slot arrays need at least 11 entries. stageStars is zeroed
      // afterwards.
      GameState.stageStars[0] = 7;
      GameState.stageStars[1] = 9;
      GameState.stageStars[2] = 6;
      GameState.stageStars[3] = 8;
      GameState.stageStars[4] = 11;

      for (int index = 0; index < 5; ++index) {
         int slot = GameState.stageStars[index] - 1;
         GameState.towerLevels[slot] = 0;
         GameState.towerStars[slot] = 0;
         GameState.slotStates[slot] = Formulas.getUnitRange(slot);
         GameState.slotCosts[slot] = Formulas.getUnitDamage(slot);
      }

      GameState.stageStars[0] = 0;
      GameState.stageStars[1] = 0;
      GameState.stageStars[2] = 0;
      GameState.stageStars[3] = 0;
      GameState.stageStars[4] = 0;
      GameState.equipLevels[0] = 0;
      SkillTable.statValues[9] = StatCalculator.computeStats(9, 0);
      GameState.equipLevels[1] = 0;
      SkillTable.statValues[10] = StatCalculator.computeStats(10, 0);
      GameState.equipLevels[2] = 0;
      SkillTable.statValues[11] = StatCalculator.computeStats(11, 0);
      GameState.waveCounts[2] = 0;
      GameState.waveCounts[1] = 0;
      GameState.comboCount = Formulas.getSecondaryValue();
      GameState.shieldCount = Formulas.getThirdRefund();
      GameState.rank = 1288;
      GameState.screenCount = 25000;
      // rank and screenCount are also saved under the keys myzuanshi and myglod.
      PrefsHelper.saveInt("myzuanshi", GameState.rank);
      PrefsHelper.saveInt("myglod", GameState.screenCount);
      // Items 3, 62 and 118 each go to both GameHelper.addItem and LootRoller.insertBonus.
      GameHelper.addItem(3);
      LootRoller.insertBonus(3);
      GameHelper.addItem(62);
      LootRoller.insertBonus(62);
      GameHelper.addItem(118);
      LootRoller.insertBonus(118);
   }
}
