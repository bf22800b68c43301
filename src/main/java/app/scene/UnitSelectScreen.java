/*
 * Runs the pre-battle selection scene. The player moves unlocked units from a grid into the team
 * row (GameState.stageStars) and equips skills into GameState.equipLevels, and each change is
 * saved through PrefsHelper as it happens. Touch-down records which button or cell was pressed and
 * starts LinearMover animations. update advances those animations and commits a unit removal only
 * once its animation finishes. draw renders the frame and also runs the food drain and the refill
 * timer, while onTouchUp confirms presses, starts the battle when food covers the stage cost, or
 * opens an EnterDialog that takes all touches until it closes.
 */
package app.scene;

import android.widget.Toast;

import app.game.GameHelper;
import app.game.GameState;
import app.game.LinearMover;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SkillTable;
import app.game.SoundManager;
import app.ui.EnterDialog;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTLeaderboard;
import com.umeng.analytics.game.UMGameAgent;

import loon.b.c.c_2;

public final class UnitSelectScreen extends GameScene {
   /**
    * Package-private so LeaderboardResultListener can write the fetched total. While it is 0, draw
    * shows a placeholder instead of the number.
    */
   int rank;
   private EnterDialog dialog;
   private int tickCounter;
   private loon.b.c.d.v background;
   private ScalableSprite retryButton;
   private boolean retryPressed;
   private ScalableSprite startButton;
   private boolean startPressed;
   /**
    * At most one unit animation runs at a time. dragIndex is the 0-based unit being moved.
    * dragSourceSlot and dragFromSlot mark a removal that update performs only when the move ends.
    */
   private LinearMover dragItem;
   private int dragIndex;
   private int dragSourceSlot;
   private boolean dragFromSlot;
   /**
    * Holds the 1-based skill cell or equipped slot pressed on touch-down, or 0 for none. onTouchUp
    * acts only when the release lands in that same cell.
    */
   private int pressedSkill;
   private int pressedSlot;
   private loon.b.c.d.v digitImage;
   private loon.b.c.d.v confirmImage;
   /**
    * Refill interval in milliseconds. draw divides the remainder by 1000 to get seconds, so a full
    * interval shows as 05:00.
    */
   private Long refillTime = 300000L;
   private boolean started;
   private loon.b.c.d.v levelLabel;
   private int food;
   private int foodFloor;
   private int maxFood;
   private int drainStep;
   private int blinkTimer;
   private loon.b.c.d.v[] slotImages = new loon.b.c.d.v[11];
   private loon.b.c.d.v[] iconImages = new loon.b.c.d.v[5];
   private loon.b.c.d.v[] skillImages = new loon.b.c.d.v[8];

   @Override
   public final void init() {
      this.background = new loon.b.c.d.v("assets/selectall/bg.jpg");
      this.retryButton = new ScalableSprite("Vave/ret0.png", 8, 400);
      this.startButton = new ScalableSprite("Vave/game1.png", 675, 400);
      this.digitImage = new loon.b.c.d.v("assets/selectall/shuzi.png");
      this.confirmImage = new loon.b.c.d.v("assets/vavehero/querenk.png");
      this.levelLabel = new loon.b.c.d.v("assets/selectall/" + (GameState.stage + 1) + "0.png");
      // Example with stage 2: maxFood is 30 and drainStep is 3. With waveCount 50, food starts at
      // 50 and foodFloor is 20. Because drainStep is always maxFood / 10, which equals stage + 1,
      // the drain reaches the floor after exactly 10 frames.
      this.maxFood = GameState.stage * 10 + 10;
      this.food = GameState.waveCount;
      this.foodFloor = this.food - this.maxFood;
      this.drainStep = this.maxFood / 10;

      int i;
      // Images load only for unlocked units (nonzero towerLevels), so the other entries stay null.
      // destroy releases them under the same test, so towerLevels must not change between init and
      // destroy.
      for(i = 0; i < 11; ++i) {
         if(GameState.towerLevels[i] != 0) {
            this.slotImages[i] = new loon.b.c.d.v("assets/Vave/MHVave/" + (i + 1) + ".png");
         }
      }

      for(i = 0; i < 5; ++i) {
         this.iconImages[i] = new loon.b.c.d.v("assets/Vave/MHVave/se" + i + ".png");
      }

      // skillImages[i] holds skill i, whose stored code in equipLevels is i + 5.
      for(i = 0; i < this.skillImages.length; ++i) {
         this.skillImages[i] = new loon.b.c.d.v("assets/vavehero/wuji/jineng (" + (i + 5) + ").png");
      }

      updateStats();
      SoundManager.playSound("music_selectallbg.mp3");
      // Tutorial step 112 is queued when maxLevel is 0 and no unit is in the team. Step 113 is
      // queued when maxLevel is 1 and no skill is equipped. perksOwned[12] and perksOwned[13]
      // suppress these steps respectively.
      if(GameState.maxLevel == 0 && GameState.stageStars[0] == 0) {
         if(!GameState.perksOwned[12]) {
            MainGame.instance.addTutorialStep(112);
         }
      } else if(GameState.maxLevel == 1 && GameState.equipLevels[0] == 0 && !GameState.perksOwned[13]) {
         MainGame.instance.addTutorialStep(113);
      }

      // Requests one entry of the global board, keyed by lives + stage * 100. The listener later
      // stores the result's total in rank.
      KTLeaderboard.globalLeaderboard("" + (GameState.lives + GameState.stage * 100), 0, 1, new LeaderboardResultListener(this));
   }

   @Override
   public final void onTouchDown(int x, int y) {
      // While a dialog is open it receives every touch, and the scene's own controls are skipped.
      if(this.dialog == null) {
         if(!this.started) {
            if(x > this.retryButton.getX() && x < this.retryButton.getX() + this.retryButton.getWidth() && y > this.retryButton.getY() && y < this.retryButton.getY() + this.retryButton.getHeight()) {
               this.retryPressed = true;
            } else if(x > this.startButton.getX() && x < this.startButton.getX() + this.startButton.getWidth() && y > this.startButton.getY() && y < this.startButton.getY() + this.startButton.getHeight()) {
               this.startPressed = true;
            } else {
               // A new pick is refused while an animation runs, so dragIndex and dragSourceSlot
               // are never overwritten mid-move.
               if(this.dragItem == null) {
                  int cellX;
                  int cellY;
                  int index;
                  // Touches with x below 500 go to the unit grid and team row; the rest go to the
                  // skill area.
                  if(x < 500) {
                     // pick a unit from the grid and move it into the first free team slot
                     for(index = 0; index < this.slotImages.length; ++index) {
                        if(GameState.towerLevels[index] != 0) {
                           // The grid has five columns. For example, unit index 7 sits in column
                           // 2, row 1, at x = 2 * (iconImages[0].c() + 8) + 37 and y =
                           // (iconImages[0].d() + 10) + 50.
                           cellX = index % 5 * (this.iconImages[0].c() + 8) + 37;
                           cellY = index / 5 * (this.iconImages[0].d() + 10) + 50;
                           if(x > cellX && x < this.iconImages[0].c() + cellX && y > cellY && y < this.iconImages[0].d() + cellY) {
                              int unitId = index + 1;

                              // Slots are scanned in order. A unit already in the team stops the
                              // add, and the first 0 slot receives it, so the team stays packed
                              // from slot 0. A full team leaves everything unchanged.
                              for(int slot = 0; slot < GameState.stageStars.length; ++slot) {
                                 if(GameState.stageStars[slot] == unitId) {
                                    return;
                                 }

                                 if(GameState.stageStars[slot] == 0) {
                                    GameState.stageStars[slot] = unitId;
                                    PrefsHelper.saveIndexedInt("mynpcxuan", slot, GameState.stageStars[slot]);
                                    // The icon travels from just above its grid cell to the team
                                    // slot at x = (iconImages[0].c() + 7) * slot + 55, y 330,
                                    // which is where draw puts that slot.
                                    this.dragItem = new LinearMover((float)cellX, (float)(cellY - 10), (float)((this.iconImages[0].c() + 7) * slot + 55), 330.0F, 12.0F, 1.7F);
                                    this.dragIndex = unitId - 1;
                                    return;
                                 }
                              }
                              return;
                           }
                        }
                     }

                     // take a unit out of the team and move it back to the grid
                     for(index = 0; index < GameState.stageStars.length; ++index) {
                        if(GameState.stageStars[index] != 0) {
                           int slotX = (this.iconImages[0].c() + 7) * index + 55;
                           if(x > slotX && x < this.iconImages[0].c() + slotX && y > 325 && y < this.iconImages[0].d() + 325) {
                              cellX = (GameState.stageStars[index] - 1) % 5 * (this.iconImages[0].c() + 8) + 37;
                              cellY = (GameState.stageStars[index] - 1) / 5 * (this.iconImages[0].d() + 10) + 30;
                              this.dragItem = new LinearMover((float)slotX, 315.0F, (float)cellX, (float)cellY, 23.0F, 1.7F);
                              this.dragIndex = GameState.stageStars[index] - 1;
                              this.dragSourceSlot = index;
                              this.dragFromSlot = true;
                              return;
                           }
                        }
                     }
                  } else {
                     for(index = 0; index < this.skillImages.length; ++index) {
                        // The skill grid has three columns spaced by iconImages[0], but the hit
                        // area uses skillImages[0]. Rows are tested from y offset 37 here and from
                        // 40 on touch-up.
                        cellX = index % 3 * (this.iconImages[0].c() + 2) + 510;
                        cellY = index / 3 * (this.iconImages[0].d() + 10) + 37;
                        if(x > cellX && x < cellX + this.skillImages[0].c() && y > cellY && y < this.skillImages[0].d() + cellY) {
                           this.pressedSkill = index + 1;
                           return;
                        }
                     }

                     // Equipped skills form a row at y 325, and only nonzero slots can be pressed.
                     for(index = 0; index < GameState.equipLevels.length; ++index) {
                        if(GameState.equipLevels[index] != 0) {
                           cellX = (this.skillImages[0].c() + 2) * index + 505;
                           if(x > cellX && x < cellX + this.skillImages[0].c() && y > 325 && y < this.skillImages[0].d() + 325) {
                              this.pressedSlot = index + 1;
                              return;
                           }
                        }
                     }

                     return;
                  }
               }

            }
         }
      } else {
         this.dialog.onHover(x, y);
      }
   }

   @Override
   public final void draw(loon.b.c.d.i g2d) {
      // Any exception thrown during the frame ends that frame's drawing without being reported.
      // The next frame starts over.
      try {
         g2d.a(8);
         g2d.a(this.background, 0.0F, 0.0F);

         int i;
         for(i = 0; i < GameState.equipLevels.length; ++i) {
            if(GameState.equipLevels[i] != 0) {
               // A stored code n is drawn as skillImages[n - 5], the inverse of equipSkill storing
               // index + 5.
               g2d.a(this.skillImages[GameState.equipLevels[i] - 5], (this.skillImages[0].c() + 2) * i + 505, 327.0F);
            }
         }

         boolean drawn;
         for(i = 0; i < this.skillImages.length; ++i) {
            // Skills are shown in order up to the first one whose rewardCounts[i + 4] is 0. Skills
            // after it are not drawn even if their own count is nonzero.
            if(GameState.rewardCounts[i + 4] == 0) {
               break;
            }

            drawn = false;

            for(int j = 0; j < GameState.equipLevels.length; ++j) {
               if(GameState.equipLevels[j] == i + 5) {
                  g2d.a(this.skillImages[i], i % 3 * (this.iconImages[0].c() + 2) + 520, i / 3 * (this.iconImages[0].d() + 10) + 40, c_2.D);
                  drawn = true;
                  break;
               }
            }

            if(!drawn) {
               g2d.a(this.skillImages[i], i % 3 * (this.iconImages[0].c() + 2) + 520, i / 3 * (this.iconImages[0].d() + 10) + 40);
            }
         }

         for(i = 0; i < this.slotImages.length; ++i) {
            // The grid stops at the first locked unit, so it expects unlocked units to form a
            // prefix of towerLevels. onTouchDown, by contrast, tests each index separately.
            if(GameState.towerLevels[i] == 0) {
               break;
            }

            g2d.a(this.iconImages[GameState.slotLevels[i]], i % 5 * (this.iconImages[0].c() + 8) + 37, i / 5 * (this.iconImages[0].d() + 10) + 50);
            g2d.a(this.slotImages[i], i % 5 * (this.iconImages[0].c() + 8) + 37, i / 5 * (this.iconImages[0].d() + 10) + 50);

            // shade units that are already in the team
            for(int j = 0; j < GameState.stageStars.length; ++j) {
               // Units already in the team are shaded in the grid until update actually removes
               // them.
               if(GameState.stageStars[j] == i + 1) {
                  g2d.b(150);
                  g2d.c(c_2.C);
                  g2d.b(i % 5 * (this.iconImages[0].c() + 8) + 37, i / 5 * (this.iconImages[0].d() + 10) + 50, this.iconImages[0].c(), this.iconImages[0].d());
                  g2d.b(255);
                  g2d.h();
                  break;
               }
            }
         }

         for(i = 0; i < GameState.stageStars.length; ++i) {
            if(GameState.stageStars[i] != 0) {
               int unitIndex = GameState.stageStars[i] - 1;
               // Team icon frame: units 0 to 5 use unitIndex / 3, later units use unitIndex / 5 +
               // 1, and each adds towerLevels / 6. For example, unit 4 at level 7 gives 1 + 1 = 2,
               // and unit 8 at level 0 gives 2. The sum must stay below 5, the length of
               // iconImages.
               if(unitIndex < 6) {
                  g2d.a(this.iconImages[unitIndex / 3 + GameState.towerLevels[unitIndex] / 6], (this.iconImages[0].c() + 7) * i + 55, 330.0F);
               } else {
                  g2d.a(this.iconImages[unitIndex / 5 + 1 + GameState.towerLevels[unitIndex] / 6], (this.iconImages[0].c() + 7) * i + 55, 330.0F);
               }

               // The moving unit's team image is hidden so only the animated copy appears.
               if(unitIndex != this.dragIndex || this.dragItem == null) {
                  g2d.a(this.slotImages[unitIndex], (this.iconImages[0].c() + 7) * i + 55, 330.0F);
               }
            }
         }

         g2d.a(0.7F);
         if(this.dragItem != null) {
            g2d.a(this.slotImages[this.dragIndex], this.dragItem.getPosX(), this.dragItem.getPosY());
         }

         g2d.a(1.0F);
         // Each frame after start subtracts drainStep. On reaching foodFloor, the stage cost is
         // charged through GameHelper.addProgress and scene 5 is entered. Because draw drives
         // this, the drain speed follows the frame rate.
         if(this.started) {
            // count the food cost down, then enter the battle
            this.food -= this.drainStep;
            if(this.food <= this.foodFloor) {
               this.food = this.foodFloor;
               GameHelper.addProgress(-10 - GameState.stage * 10);
               MainGame.instance.changeScene(5);
               GameHelper.cycleCounter();
            }

            GameHelper.drawNumberSpaced(g2d, this.digitImage, this.food, 205, 437, 2);
         } else {
            GameHelper.drawNumberSpaced(g2d, this.digitImage, GameState.waveCount, 205, 437, 2);
         }

         // The refill timer runs only while waveCount is below its cap of 100, and it is checked
         // on every third frame.
         if(GameState.waveCount < 100) {
            ++this.tickCounter;
            // refill one point per elapsed interval, otherwise show the time left
            if(this.tickCounter % 3 == 1) {
               // Only whole intervals are added, and lastSaveTime advances by exactly those
               // intervals, keeping the remainder. For example, an elapsed 720000 gives 2 refills
               // and moves lastSaveTime forward by 600000, leaving 120000 toward the next one.
               Long elapsed = GameState.startTime - GameState.lastSaveTime;
               int refills = (int)(elapsed / this.refillTime);
               if(refills > 0) {
                  GameState.lastSaveTime += this.refillTime * refills;
                  PrefsHelper.saveLong(GameState.lastSaveTime, "oldtime");
                  GameState.waveCount += refills;
                  if(GameState.waveCount > 100) {
                     GameState.waveCount = 100;
                  }
                  PrefsHelper.saveInt("jiecao", GameState.waveCount);
               } else {
                  // With no refill due, the time left is split into minutes and seconds, held in
                  // enemiesKilled and bulletHits. For example, an elapsed 100000 leaves 200
                  // seconds, shown as 03:20.
                  int secondsLeft = (int)(this.refillTime - elapsed) / 1000;
                  GameState.bulletHits = secondsLeft % 60;
                  GameState.enemiesKilled = secondsLeft / 60;
               }
            }

            // Each part gets a leading 0 below 10, so 3 minutes and 5 seconds show as 03:05.
            if(GameState.enemiesKilled < 10) {
               if(GameState.bulletHits < 10) {
                  g2d.a("0" + GameState.enemiesKilled + ":0" + GameState.bulletHits, 280.0F, 457.0F, c_2.w);
               } else {
                  g2d.a("0" + GameState.enemiesKilled + ":" + GameState.bulletHits, 280.0F, 457.0F, c_2.w);
               }
            } else if(GameState.bulletHits < 10) {
               g2d.a(GameState.enemiesKilled + ":0" + GameState.bulletHits, 280.0F, 457.0F, c_2.w);
            } else {
               g2d.a(GameState.enemiesKilled + ":" + GameState.bulletHits, 280.0F, 457.0F, c_2.w);
            }
         }

         // While waveCount is below the stage cost, the label blinks, hidden for 3 frames out of
         // every 20.
         if(GameState.waveCount < this.maxFood) {
            ++this.blinkTimer;
            if(this.blinkTimer % 20 < 17) {
               g2d.a(this.levelLabel, 350.0F, 420.0F);
            }
         } else {
            g2d.a(this.levelLabel, 350.0F, 420.0F);
         }

         if(this.rank == 0) {
            g2d.a(" . . .", 575.0F, 458.0F, c_2.w);
         } else {
            GameHelper.drawNumberSpaced(g2d, this.digitImage, this.rank, 595, 437, 2);
         }

         // A pressed button is drawn through drawScaled until touch-up clears its flag.
         if(this.retryPressed) {
            this.retryButton.drawScaled(g2d, 2.0F, 1.0F);
         } else {
            this.retryButton.draw(g2d);
         }

         if(this.startPressed) {
            this.startButton.drawScaled(g2d, 2.0F, 1.0F);
         } else {
            this.startButton.draw(g2d);
         }

         if(this.dialog != null) {
            this.dialog.render(g2d);
            // This cost text matches the 300 that onTouchUp spends when the dialog's first choice
            // is taken.
            g2d.a("300", 428.0F, 205.0F, c_2.z);
            g2d.a(SkillTable.skillTexts[6][0], 220.0F, 205.0F, c_2.C);
            g2d.a(SkillTable.skillTexts[6][1], 328.0F, 240.0F, c_2.C);
         }

      } catch (Exception e) {
      }
   }

   @Override
   public final void destroy() {
      int i;
      // After this the image fields are null, so draw and the touch handlers must not run again on
      // this instance.
      this.levelLabel.a();
      this.levelLabel = null;
      this.confirmImage.a();
      this.confirmImage = null;
      this.digitImage.a();
      this.digitImage = null;
      this.background.a();
      this.background = null;
      this.retryButton.release();
      this.retryButton = null;
      this.startButton.release();
      this.startButton = null;

      for(i = 0; i < 11; ++i) {
         if(GameState.towerLevels[i] != 0) {
            this.slotImages[i].a();
            this.slotImages[i] = null;
         }
      }

      this.slotImages = null;

      for(i = 0; i < 5; ++i) {
         this.iconImages[i].a();
         this.iconImages[i] = null;
      }

      this.iconImages = null;

      for(i = 0; i < this.skillImages.length; ++i) {
         this.skillImages[i].a();
         this.skillImages[i] = null;
      }

      this.skillImages = null;
   }

   @Override
   public final void onTouchUp(int x, int y) {
      if(this.dialog == null) {
         if(!this.started) {
            // Each button acts only when the release lands on the same button that recorded the
            // press.
            if(this.retryPressed && x > this.retryButton.getX() && x < this.retryButton.getX() + this.retryButton.getWidth() && y > this.retryButton.getY() && y < this.retryButton.getY() + this.retryButton.getHeight()) {
               MainGame.instance.changeScene(4);
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            } else if(this.startPressed && x > this.startButton.getX() && x < this.startButton.getX() + this.startButton.getWidth() && y > this.startButton.getY() && y < this.startButton.getY() + this.startButton.getHeight()) {
               // A nonzero team slot 0 is taken to mean at least one unit is chosen, since adds
               // always fill the first free slot.
               if(GameState.stageStars[0] != 0) {
                  // Starting needs waveCount >= stage * 10 + 10, the same amount the drain later
                  // charges. For example, stage 2 needs 30. Otherwise the dialog opens, and its
                  // first choice adds 100.
                  if(-10 - GameState.stage * 10 + GameState.waveCount >= 0) {
                     this.started = true;
                     SoundManager.playSoundVolume("enter2.ogg", 1.0F);
                     // The analytics level id uses the same lives + stage * 100 key as the
                     // leaderboard request.
                     UMGameAgent.startLevel("" + (GameState.lives + GameState.stage * 100));
                  } else {
                     this.dialog = new EnterDialog(this.confirmImage);
                  }
               } else {
                  GameHelper.showToast(MyActivity.instance, "请选择兵力.武技", Toast.LENGTH_SHORT);
               }

               // This click plays on every start press, in addition to enter2 on a successful
               // start.
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            } else {
               int index;
               int cellX;
               for(index = 0; index < this.skillImages.length; ++index) {
                  if(GameState.rewardCounts[index + 4] != 0) {
                     cellX = index % 3 * (this.iconImages[0].c() + 2) + 510;
                     int cellY = index / 3 * (this.iconImages[0].d() + 10) + 40;
                     if(this.pressedSkill == index + 1 && x > cellX && x < cellX + this.skillImages[0].c() && y > cellY && y < this.skillImages[0].d() + cellY) {
                        // equipSkill takes the 1-based id and stores it plus 4.
                        equipSkill(index + 1);
                        return;
                     }
                  }
               }

               for(index = 0; index < GameState.equipLevels.length; ++index) {
                  if(GameState.equipLevels[index] != 0) {
                     cellX = (this.skillImages[0].c() + 2) * index + 505;
                     if(this.pressedSlot == index + 1 && x > cellX && x < cellX + this.skillImages[0].c() && y > 325 && y < this.skillImages[0].d() + 325) {
                        unequipSkill(index);
                        break;
                     }
                  }
               }
            }

            this.startPressed = false;
            this.retryPressed = false;
            this.pressedSkill = 0;
            this.pressedSlot = 0;
         }
      } else {
         this.dialog.onRelease(x, y);
         if(this.dialog.isFirstChosen()) {
            // The first choice spends 300 of currency 0. Whether or not that succeeds, the dialog
            // is disposed and cleared, which returns touches to the scene.
            boolean spent = GameHelper.spendCurrency(0, 300);
            if(spent) {
               GameState.waveCount += 100;
               PrefsHelper.saveInt("jiecao", GameState.waveCount);
               // food and foodFloor are reset from the new total so a later drain starts from it
               // and still charges exactly maxFood.
               this.food = GameState.waveCount;
               this.foodFloor = this.food - this.maxFood;
               this.dialog.dispose();
               this.dialog = null;
            } else {
               this.dialog.dispose();
               this.dialog = null;
               GameHelper.showToast(MyActivity.instance, "钻石不足,返回主界面查看", Toast.LENGTH_SHORT);
            }
         } else if(this.dialog.isSecondChosen()) {
            this.dialog.dispose();
            this.dialog = null;
         }
      }

   }

   @Override
   public final void update() {
      // Clearing dragItem first re-enables picks and shows the team image again. A pending removal
      // then replaces stageStars with GameHelper.removeAt's result and saves the whole array.
      if(this.dragItem != null) {
         if(this.dragItem.isFinished()) {
            this.dragItem = null;
            if(this.dragFromSlot) {
               GameState.stageStars = GameHelper.removeAt(GameState.stageStars, this.dragSourceSlot);
               PrefsHelper.saveIntArray("mynpcxuan", GameState.stageStars, GameState.stageStars.length);
               this.dragFromSlot = false;
            }
         } else {
            this.dragItem.update();
         }
      }

   }

   // skills are stored with an offset of 4
   private static void equipSkill(int skillId) {
      // This works like the team add. An already equipped id stops the scan, the first 0 slot
      // takes id + 4, and a full row changes nothing. For example, id 3 is stored as 7 and drawn
      // as skillImages[2].
      for(int slot = 0; slot < GameState.equipLevels.length; ++slot) {
         if(GameState.equipLevels[slot] == skillId + 4) {
            return;
         }

         if(GameState.equipLevels[slot] == 0) {
            GameState.equipLevels[slot] = skillId + 4;
            PrefsHelper.saveIndexedInt("myjinengxuan", slot, GameState.equipLevels[slot]);
            return;
         }
      }

   }

   /**
    * Shifts later slots left over the removed one and zeroes the last, keeping codes packed from
    * slot 0 so equipSkill's first-zero rule still finds the end. For example, [5, 7, 9] with slot
    * 0 becomes [7, 9, 0]. The whole array is saved, whereas equipSkill saves only one index.
    */
   private static void unequipSkill(int slot) {
      GameState.equipLevels[slot] = 0;

      for(int i = slot; i < GameState.equipLevels.length - 1; ++i) {
         GameState.equipLevels[i] = GameState.equipLevels[i + 1];
         if(i == GameState.equipLevels.length - 2) {
            GameState.equipLevels[i + 1] = 0;
         }
      }

      PrefsHelper.saveIntArray("myjinengxuan", GameState.equipLevels, GameState.equipLevels.length);
   }

   /**
    * Scales each unit's count and level from SkillTable's base values by lives and stage, and the
    * int cast truncates the result. For example, an ordinary unit with base count 100, lives 12
    * and stage 2 gets 100 * (1 + 5) * (1 + 1) = 1200.
    */
   private static void updateStats() {
      for(int i = 0; i < GameState.unitCounts.length; ++i) {
         // Unit 16 uses its own formula: the count grows with lives + 1 and loses a flat 18000,
         // and the level loses 150.
         if(i == 16) {
            GameState.unitCounts[i] = (int)(SkillTable.baseUnitCounts[i] * (GameState.lives + 1) * (GameState.stage * 0.5F + 1.0F) - 18000.0F);
            GameState.unitLevels[i] = (int)((float)SkillTable.baseUnitLevels[i] * (1.0F + (float)GameState.lives / 1.2F) * (1.0F + (float)GameState.stage * 0.5F) - 150.0F);
         } else {
            GameState.unitCounts[i] = (int)((float)SkillTable.baseUnitCounts[i] * (1.0F + (float)GameState.lives / 2.4F) * (1.0F + (float)GameState.stage * 0.5F));
            GameState.unitLevels[i] = (int)((float)SkillTable.baseUnitLevels[i] * (1.0F + (float)GameState.lives / 4.1F) * (1.0F + (float)GameState.stage * 0.5F));
         }
      }

   }

   /**
    * Finger movement is ignored; moves are animated from the tap alone.
    */
   @Override
   public final void onTouchMove(int x, int y) {
   }

}
