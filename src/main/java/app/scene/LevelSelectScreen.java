/*
 * Runs a stage-selection map that scrolls sideways, with 54 stage markers spread over three
 * background screens 800 pixels wide. init loads every image and starts the view on the chapter
 * that holds GameState.maxLevel. Each tick, update changes the music, pulses the enter button and
 * glides the map after a fling; draw paints the map at the scrollX offset, then shades locked
 * chapters and draws the fixed buttons on top. The touch handlers share the pressed-button flags,
 * pendingStage, dragStartX, savedScrollX and canScroll, so they rely on down, move and up arriving
 * in that order. destroy relies on init having filled every field.
 */
package app.scene;

import android.widget.Toast;

import app.game.GameHelper;
import app.game.GameState;
import app.game.ImageItem;
import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class LevelSelectScreen extends GameScene {
   private v[] lockImages = new v[3];
   private v[] unlockImages = new v[3];
   private v bgImage1;
   private v bgImage2;
   private v bgImage3;
   private v guanImage;
   private v numberImage;
   private v enterImage;
   private v enterHoverImage;
   private v[] titleImages = new v[2];
   private v[] stageNumberImages = new v[8];
   private v background;
   private v hintImage;
   private v titleText;
   private ScalableSprite backButton;
   private ScalableSprite gameButton;
   private ImageItem pk1Button;
   private ImageItem pk2Button;
   private ImageItem huodongButton1;
   private ImageItem huodongButton2;
   /**
    * True only while no touch is held: onTouchDown acts only when it is set and clears it,
    * onTouchUp sets it again, and update runs the fling glide only while it is set.
    */
   private boolean canScroll = true;
   private boolean musicStarted;
   private boolean startHovered;
   private boolean extraHovered;
   private boolean enterHovered;
   private boolean pk1Hovered;
   private boolean huodongHovered;
   /**
    * Pixels per tick that update adds to scrollX during a fling; scrollDecel is added to it each
    * tick and always has the opposite sign, so the speed shrinks toward zero.
    */
   private float scrollSpeed;
   private float scrollDecel;
   /**
    * x of the touch-down, used both as the origin of a drag and to tell a tap (under 10 pixels of
    * movement) from a drag.
    */
   private int dragStartX;
   private boolean dragging;
   /**
    * Value of scrollX when the current drag began; onTouchMove offsets the finger movement from
    * it.
    */
   private int savedScrollX;
   /**
    * Never assigned in this class, so it stays 0; only some y coordinates add it.
    */
   private int scrollY;
   /**
    * Horizontal map offset, always zero or negative; each move and each update clamps it into
    * [minScrollX, 0].
    */
   private int scrollX;
   private int minScrollX;
   /**
    * Size factor for the enter button, moved by pulseStep each tick and reversed at the 0.95 and
    * 1.05 limits.
    */
   private float pulseScale;
   private float pulseStep = 0.002F;
   /**
    * Ticks since the last touch-down. It starts at 1 and onTouchDown resets it to 1, so the fling
    * division in onTouchUp never divides by zero.
    */
   private int dragFrames = 1;
   /**
    * Chapter of GameState.maxLevel, fixed in init; it decides how many screens draw shades.
    */
   private int chapterIndex;
   private int chapterEnd;
   /**
    * 1-based number of the large marker under the current touch, or 0; draw gives that marker the
    * extra c_2.D argument, and onTouchUp starts a stage only when the release lands on the same
    * marker.
    */
   private int pendingStage;
   private int tickCount;
   // Map coordinates of every stage marker across the three background screens.
   private int[][] stagePositions = new int[][]{
      {70, 235},
      {159, 198},
      {185, 133},
      {209, 200},
      {229, 254},
      {256, 322},
      {286, 201},
      {369, 203},
      {391, 288},
      {441, 211},
      {486, 150},
      {544, 241},
      {621, 239},
      {650, 153},
      {678, 90},
      {705, 173},
      {727, 244},
      {759, 342},
      {850, 278},
      {874, 195},
      {897, 113},
      {923, 189},
      {945, 248},
      {993, 188},
      {1046, 260},
      {1090, 180},
      {1152, 318},
      {1185, 240},
      {1216, 173},
      {1251, 98},
      {1307, 194},
      {1348, 270},
      {1402, 357},
      {1447, 289},
      {1494, 213},
      {1541, 148},
      {1631, 173},
      {1676, 249},
      {1696, 353},
      {1743, 274},
      {1819, 226},
      {1913, 222},
      {2012, 75},
      {2184, 96},
      {2350, 103},
      {2324, 223},
      {2284, 397},
      {2097, 343},
      {2004, 310},
      {2019, 207},
      {2060, 125},
      {2264, 161},
      {2188, 311},
      {2107, 245},
      {2107, 245}
   };
   /**
    * Map x and screen y for each of the eight stageNumberImages, with the same index; draw adds
    * scrollX to the x only.
    */
   private int[][] titlePositions = new int[][]{{280, 240}, {512, 116}, {635, 300}, {974, 55}, {1254, 20}, {1520, 58}, {1835, 103}, {1985, 346}};

   // Stages 23, 35 and 47 can only be entered with a high enough GameState.shots value.
   private static boolean canEnterDeepMode() {
      // Exactly one level may match: for example maxLevel 35 with shots 30 returns false, and
      // maxLevel 35 with shots 35 returns true.
      return GameState.maxLevel == 23 && GameState.shots >= 25 || GameState.maxLevel == 35 && GameState.shots >= 35 || GameState.maxLevel == 47 && GameState.shots >= 45;
   }

   @Override
   public void destroy() {
      // Calls a() on every v field and release() on every button, then drops each reference; any
      // field still null, as when init never ran, throws a NullPointerException here.
      this.background.a();
      this.background = null;
      this.hintImage.a();
      this.hintImage = null;
      this.titleText.a();
      this.titleText = null;
      this.bgImage1.a();
      this.bgImage1 = null;
      this.bgImage2.a();
      this.bgImage2 = null;
      this.bgImage3.a();
      this.bgImage3 = null;
      this.guanImage.a();
      this.guanImage = null;
      this.numberImage.a();
      this.numberImage = null;
      this.backButton.release();
      this.backButton = null;
      this.gameButton.release();
      this.gameButton = null;
      this.pk1Button.release();
      this.pk1Button = null;
      this.pk2Button.release();
      this.pk2Button = null;
      this.huodongButton1.release();
      this.huodongButton1 = null;
      this.huodongButton2.release();
      this.huodongButton2 = null;
      this.enterImage.a();
      this.enterImage = null;
      this.enterHoverImage.a();
      this.enterHoverImage = null;
      this.titleImages[0].a();
      this.titleImages[0] = null;
      this.titleImages[1].a();
      this.titleImages[1] = null;
      this.titleImages = null;
      
      // lockImages and unlockImages both have length 3, so one loop covers both arrays.
      for (int i = 0; i < this.lockImages.length; i++) {
         this.lockImages[i].a();
         this.lockImages[i] = null;
         this.unlockImages[i].a();
         this.unlockImages[i] = null;
      }
      
      this.lockImages = null;
      this.unlockImages = null;
      
      for (int i = 0; i < this.stageNumberImages.length; i++) {
         this.stageNumberImages[i].a();
         this.stageNumberImages[i] = null;
      }
      
      this.stageNumberImages = null;
   }

   @Override
   public void draw(loon.b.c.d.i spriteBatch) {
      try {
         int i;
         // Backgrounds come first so markers, shading and buttons draw over them; the three
         // screens sit 800 pixels apart from scrollX.
         spriteBatch.a(8);
         spriteBatch.a(this.bgImage1, this.scrollX, this.scrollY);
         spriteBatch.a(this.bgImage2, this.scrollX + 800, this.scrollY);
         spriteBatch.a(this.bgImage3, this.scrollX + 1600, this.scrollY);
         
         // Markers whose index i has i % 3 == 2 are the large markers that can be tapped. Of
         // those, i = 2, 8, 14, … use images at index 1 and i = 5, 11, 17, … use index 2. All
         // other indices are small markers drawn from image index 0, offset 11 pixels.
         for (i = 0; i < 54; i++) {
            if (i % 3 == 2) {
               if (i / 3 % 2 == 0) {
                  // A marker counts as reached when its index is at most maxLevel; reached markers
                  // also get guanImage and their 1-based number drawn under them.
                  if (i <= GameState.maxLevel) {
                     if (this.pendingStage == i + 1) {
                        spriteBatch.a(this.unlockImages[1], this.stagePositions[i][0] + this.scrollX - 25, this.stagePositions[i][1] - 25, c_2.D);
                     } else {
                        spriteBatch.a(this.unlockImages[1], this.stagePositions[i][0] + this.scrollX - 25, this.stagePositions[i][1] - 25);
                     }
                     
                     spriteBatch.a(this.guanImage, this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] + 20);
                     GameHelper.drawNumberSpaced(spriteBatch, this.numberImage, i + 1, this.stagePositions[i][0] + this.scrollX - 10, this.stagePositions[i][1] + 22, 0);
                  } else {
                     spriteBatch.a(this.lockImages[1], this.stagePositions[i][0] + this.scrollX - 25, this.stagePositions[i][1] - 25);
                  }
               } else if (i <= GameState.maxLevel) {
                  // Markers 23 and 53 draw larger, at 80 and 100 pixels and centred by offsets of
                  // 40 and 50, so their labels sit lower (27 and 35 rather than 20).
                  if (i == 23) {
                     if (this.pendingStage == i + 1) {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] - 40, 80.0F, 80.0F, c_2.D);
                     } else {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] - 40, 80.0F, 80.0F);
                     }
                     
                     spriteBatch.a(this.guanImage, this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] + 27);
                     GameHelper.drawNumberSpaced(spriteBatch, this.numberImage, i + 1, this.stagePositions[i][0] + this.scrollX - 10, this.stagePositions[i][1] + 29, 0);
                  } else if (i == 53) {
                     if (this.pendingStage == i + 1) {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 50, this.stagePositions[i][1] - 50, 100.0F, 100.0F, c_2.D);
                     } else {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 50, this.stagePositions[i][1] - 50, 100.0F, 100.0F);
                     }
                     
                     spriteBatch.a(this.guanImage, this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] + 35);
                     GameHelper.drawNumberSpaced(spriteBatch, this.numberImage, i + 1, this.stagePositions[i][0] + this.scrollX - 10, this.stagePositions[i][1] + 37, 0);
                  } else {
                     if (this.pendingStage == i + 1) {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 28, this.stagePositions[i][1] - 28, c_2.D);
                     } else {
                        spriteBatch.a(this.unlockImages[2], this.stagePositions[i][0] + this.scrollX - 28, this.stagePositions[i][1] - 28);
                     }
                     
                     spriteBatch.a(this.guanImage, this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] + 20);
                     GameHelper.drawNumberSpaced(spriteBatch, this.numberImage, i + 1, this.stagePositions[i][0] + this.scrollX - 10, this.stagePositions[i][1] + 22, 0);
                  }
                  
                  // Passed large markers of this kind, other than the current one, draw a
                  // chapter-title image picked by (i + 1) / 6 - 1; for example i = 11 gives 1.
                  // Results below 0 or above 7 (i = 2 gives -1, i = 53 gives 8) fall back to 0.
                  if (i != GameState.maxLevel) {
                     int imageIndex = (i + 1) / 6 - 1;
                     if (imageIndex < 0 || imageIndex > 7) {
                        imageIndex = 0;
                     }
                     
                     spriteBatch.a(this.stageNumberImages[imageIndex], this.titlePositions[imageIndex][0] + this.scrollX, this.titlePositions[imageIndex][1]);
                  }
               } else if (i == 23) {
                  spriteBatch.a(this.lockImages[2], this.stagePositions[i][0] + this.scrollX - 40, this.stagePositions[i][1] - 40, 80.0F, 80.0F);
               } else if (i == 53) {
                  spriteBatch.a(this.lockImages[2], this.stagePositions[i][0] + this.scrollX - 50, this.stagePositions[i][1] - 50, 100.0F, 100.0F);
               } else {
                  spriteBatch.a(this.lockImages[2], this.stagePositions[i][0] + this.scrollX - 28, this.stagePositions[i][1] - 28);
               }
            } else if (i <= GameState.maxLevel) {
               spriteBatch.a(this.unlockImages[0], this.stagePositions[i][0] + this.scrollX - 11, this.stagePositions[i][1] - 11);
            } else {
               spriteBatch.a(this.lockImages[0], this.stagePositions[i][0] + this.scrollX - 11, this.stagePositions[i][1] - 11);
            }
         }
         
         // Darken the chapters that are not reached yet.
         if (this.chapterIndex != 2) {
            // The rectangle starts at the first screen after chapterIndex and spans the rest of
            // the map: with chapterIndex 0 it starts at 800 + scrollX and is 1600 wide, covering
            // screens two and three.
            spriteBatch.b(180);
            spriteBatch.c(c_2.C);
            spriteBatch.b((this.chapterIndex + 1) * 800 + this.scrollX, 0.0F, (2 - this.chapterIndex) * 800, 480.0F);
            spriteBatch.b(255);
            spriteBatch.h();
            if (this.chapterIndex == 0) {
               // Title images sit 280 pixels into screens two and three, so each shaded screen
               // shows its own title.
               spriteBatch.a(this.titleImages[0], this.scrollX + 1080, 180.0F);
               spriteBatch.a(this.titleImages[1], this.scrollX + 1880, 180.0F);
            } else if (this.chapterIndex == 1) {
               spriteBatch.a(this.titleImages[1], this.scrollX + 1880, 180.0F);
            }
         }
         
         // The enter button floats over the maxLevel marker, and its offsets are multiplied by
         // pulseScale so it stays anchored as it grows and shrinks.
         if (this.enterHovered) {
            spriteBatch.a(
               this.enterHoverImage,
               (float)(this.scrollX + this.stagePositions[GameState.maxLevel][0]) - 25.0F * this.pulseScale,
               (float)this.stagePositions[GameState.maxLevel][1] - 84.0F * this.pulseScale,
               null,
               0.0F,
               null,
               this.pulseScale,
               null
            );
         } else {
            spriteBatch.a(
               this.enterImage,
               (float)(this.scrollX + this.stagePositions[GameState.maxLevel][0]) - 25.0F * this.pulseScale,
               (float)(this.scrollY + this.stagePositions[GameState.maxLevel][1]) - 84.0F * this.pulseScale,
               null,
               0.0F,
               null,
               this.pulseScale,
               null
            );
         }
         
         // These layers draw after the map, so they stay fixed on screen and are not shifted by
         // scrollX.
         spriteBatch.a(this.background, 0.0F, 0.0F);
         spriteBatch.a(this.hintImage, 0.0F, 255.0F);
         spriteBatch.a(this.titleText, 0.0F, 416.0F);
         // While pressed, the back and game buttons draw through drawScaled with 2 and 1, and the
         // pk and huodong buttons swap to their second image.
         if (this.startHovered) {
            this.backButton.drawScaled(spriteBatch, 2.0F, 1.0F);
         } else {
            this.backButton.draw(spriteBatch);
         }
         
         if (this.extraHovered) {
            this.gameButton.drawScaled(spriteBatch, 2.0F, 1.0F);
         } else {
            this.gameButton.draw(spriteBatch);
         }
         
         if (this.pk1Hovered) {
            this.pk2Button.draw(spriteBatch);
         } else {
            this.pk1Button.draw(spriteBatch);
         }
         
         if (this.huodongHovered) {
            this.huodongButton2.draw(spriteBatch);
         } else {
            this.huodongButton1.draw(spriteBatch);
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void onTouchDown(int x, int y) {
      // The tests run in priority order and only the first button that matches gets its flag set;
      // markers are tested only when no button matched.
      if (this.canScroll) {
         if (x > this.backButton.getX() && x < this.backButton.getX() + this.backButton.getWidth() && y > this.backButton.getY() && y < this.backButton.getY() + this.backButton.getHeight()
            )
          {
            this.startHovered = true;
         } else if (x > this.gameButton.getX()
            && x < this.gameButton.getX() + this.gameButton.getWidth()
            && y > this.gameButton.getY()
            && y < this.gameButton.getY() + this.gameButton.getHeight()) {
            this.extraHovered = true;
         } else if (x > this.scrollX + this.stagePositions[GameState.maxLevel][0] - 25
            && x < this.scrollX + this.stagePositions[GameState.maxLevel][0] + 70
            && y > this.scrollY + this.stagePositions[GameState.maxLevel][1] - 84
            && y < this.scrollY + this.stagePositions[GameState.maxLevel][1]) {
            this.enterHovered = true;
         } else if (x > this.pk1Button.getX()
            && x < this.pk1Button.getX() + this.pk1Button.getWidth()
            && y > this.pk1Button.getY()
            && y < this.pk1Button.getY() + this.pk1Button.getHeight()) {
            this.pk1Hovered = true;
         } else if (x > this.huodongButton1.getX()
            && x < this.huodongButton1.getX() + this.huodongButton1.getWidth()
            && y > this.huodongButton1.getY()
            && y < this.huodongButton1.getY() + this.huodongButton1.getHeight()) {
            this.huodongHovered = true;
         } else {
            // Marker hit boxes are 80 by 80 around reached large markers; if boxes overlap, the
            // last matching index wins pendingStage.
            for (int i = 0; i < 54; i++) {
               if (i % 3 == 2
                  && i <= GameState.maxLevel
                  && x > this.stagePositions[i][0] + this.scrollX - 40
                  && x < this.stagePositions[i][0] + this.scrollX + 40
                  && y > this.stagePositions[i][1] - 40
                  && y < this.stagePositions[i][1] + 40) {
                  this.pendingStage = i + 1;
               }
            }
         }
         
         // Every touch-down starts a drag, even over a button, and cancels any glide so the map
         // stops under the finger.
         this.dragging = true;
         this.dragStartX = x;
         this.canScroll = false;
         this.scrollSpeed = 0.0F;
         this.scrollDecel = 0.0F;
         this.dragFrames = 1;
      }
   }

   @Override
   public void onTouchMove(int x, int y) {
      // Panning happens only while no button is pressed, so pressing a button and sliding never
      // moves the map.
      if (this.dragging
         && !this.canScroll
         && !this.enterHovered
         && !this.extraHovered
         && !this.huodongHovered
         && !this.startHovered
         && !this.pk1Hovered) {
         // Equal to savedScrollX plus the finger movement: with savedScrollX -800, dragStartX 400
         // and x 300 the map moves to -900.
         this.scrollX = x - (this.dragStartX - this.savedScrollX);
         if (this.scrollX < this.minScrollX) {
            this.scrollX = this.minScrollX;
         } else if (this.scrollX > 0) {
            this.scrollX = 0;
         }
      }
   }

   @Override
   public void onTouchUp(int x, int y) {
      if (this.dragging) {
         // A release within 10 pixels of the start counts as a tap. An action runs only if its
         // flag was set on touch-down and the release still falls inside the same bounds, so
         // sliding off a button cancels it.
         if (Math.abs(x - this.dragStartX) < 10) {
            if (this.startHovered && x > this.backButton.getX() && x < this.backButton.getX() + this.backButton.getWidth() && y > this.backButton.getY() && y < this.backButton.getY() + this.backButton.getHeight()
               )
             {
               MainGame.instance.changeScene(2);
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               SoundManager.stopMusic();
            } else if (this.extraHovered
               && x > this.gameButton.getX()
               && x < this.gameButton.getX() + this.gameButton.getWidth()
               && y > this.gameButton.getY()
               && y < this.gameButton.getY() + this.gameButton.getHeight()) {
               // Levels 23, 35 and 47 go through canEnterDeepMode. Other levels start straight
               // away, unless GameState.isNight is set; then this button only shows a toast.
               if (GameState.maxLevel != 23 && GameState.maxLevel != 35 && GameState.maxLevel != 47) {
                  if (GameState.isNight) {
                     GameHelper.showToast(MyActivity.instance, "你已通关，更多挑战在噩梦深渊！点击头像进入！", Toast.LENGTH_SHORT);
                  } else {
                     // GameState.lives receives the 0-based stage index just before the scene
                     // switch.
                     GameState.lives = GameState.maxLevel;
                     MainGame.instance.changeScene(7);
                  }
               } else if (canEnterDeepMode()) {
                  GameState.lives = GameState.maxLevel;
                  MainGame.instance.changeScene(7);
               } else {
                  GameHelper.showToast(MyActivity.instance, "英雄等级不足，噩梦深渊模式等你来挑战  ", Toast.LENGTH_LONG);
               }
               
               // The sound plays and the music stops on every branch, including the toast-only
               // ones.
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               SoundManager.stopMusic();
            } else if (this.enterHovered
               && x > this.scrollX + this.stagePositions[GameState.maxLevel][0] - 25
               && x < this.scrollX + this.stagePositions[GameState.maxLevel][0] + 70
               && y > this.scrollY + this.stagePositions[GameState.maxLevel][1] - 84
               && y < this.scrollY + this.stagePositions[GameState.maxLevel][1]) {
               if (GameState.maxLevel != 23 && GameState.maxLevel != 35 && GameState.maxLevel != 47) {
                  GameState.lives = GameState.maxLevel;
                  // At night the last stage, 53, opens scene 8 instead of scene 7.
                  if (GameState.isNight && GameState.lives == 53) {
                     MainGame.instance.changeScene(8);
                  } else {
                     MainGame.instance.changeScene(7);
                  }
               } else if (canEnterDeepMode()) {
                  GameState.lives = GameState.maxLevel;
                  MainGame.instance.changeScene(7);
               } else {
                  GameHelper.showToast(MyActivity.instance, "英雄等级不足，噩梦深渊模式等你来挑战  ", Toast.LENGTH_LONG);
               }
               
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               SoundManager.stopMusic();
            } else if (this.pk1Hovered
               && x > this.pk1Button.getX()
               && x < this.pk1Button.getX() + this.pk1Button.getWidth()
               && y > this.pk1Button.getY()
               && y < this.pk1Button.getY() + this.pk1Button.getHeight()) {
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               GameHelper.showToast(MyActivity.instance, "暂未开启，敬请期待！！", Toast.LENGTH_SHORT);
            } else if (this.huodongHovered
               && x > this.huodongButton1.getX()
               && x < this.huodongButton1.getX() + this.huodongButton1.getWidth()
               && y > this.huodongButton1.getY()
               && y < this.huodongButton1.getY() + this.huodongButton1.getHeight()) {
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
               GameHelper.showToast(MyActivity.instance, "暂未开启，敬请期待！！", Toast.LENGTH_SHORT);
            } else {
               // pendingStage must match, so a marker opens only when the touch starts and ends on
               // it.
               for (int i = 0; i < 54; i++) {
                  if (i % 3 == 2
                     && this.pendingStage == i + 1
                     && i <= GameState.maxLevel
                     && x > this.stagePositions[i][0] + this.scrollX - 40
                     && x < this.stagePositions[i][0] + this.scrollX + 40
                     && y > this.stagePositions[i][1] - 40
                     && y < this.stagePositions[i][1] + 40) {
                     // lives is set to i before the checks below, so a refused deep-mode entry
                     // still leaves the tapped index in GameState.lives.
                     GameState.lives = i;
                     if (i == GameState.maxLevel) {
                        if (GameState.maxLevel != 23 && GameState.maxLevel != 35 && GameState.maxLevel != 47) {
                           GameState.lives = GameState.maxLevel;
                           if (GameState.isNight && GameState.lives == 53) {
                              MainGame.instance.changeScene(8);
                           } else {
                              MainGame.instance.changeScene(7);
                           }
                        } else if (canEnterDeepMode()) {
                           GameState.lives = GameState.maxLevel;
                           MainGame.instance.changeScene(7);
                        } else {
                           GameHelper.showToast(MyActivity.instance, "英雄等级不足，噩梦深渊模式等你来挑战  ", Toast.LENGTH_LONG);
                        }
                     } else if (i % 6 == 5) {
                        MainGame.instance.changeScene(8);
                     } else {
                        MainGame.instance.changeScene(7);
                     }
                     
                     SoundManager.playSoundVolume("enter0.ogg", 1.0F);
                     SoundManager.stopMusic();
                  }
               }
            }
         }
         
         // Fling: speed from the drag distance over the frames the touch lasted.
         if (this.dragging
            && !this.enterHovered
            && !this.extraHovered
            && !this.huodongHovered
            && !this.startHovered
            && !this.pk1Hovered) {
            // The arithmetic is integer before conversion: 150 pixels over 10 frames gives 30, and
            // 300 pixels over 5 frames gives 120, which is capped at 35. A tap that hit nothing
            // still gives a small speed.
            this.scrollSpeed = (x - this.dragStartX) * 2 / this.dragFrames;
            if (this.scrollSpeed > 35.0F) {
               this.scrollSpeed = 35.0F;
            } else if (this.scrollSpeed < -35.0F) {
               this.scrollSpeed = -35.0F;
            }
            
            // The deceleration opposes the speed; a speed of exactly 0 takes +1.2, and update
            // clamps that straight back to 0.
            if (this.scrollSpeed > 0.0F) {
               this.scrollDecel = -1.2F;
            } else {
               this.scrollDecel = 1.2F;
            }
         }
         
         // Resetting every flag and pendingStage here makes each gesture start clean; savedScrollX
         // keeps the final position as the base for the next drag.
         this.dragging = false;
         this.savedScrollX = this.scrollX;
         this.canScroll = true;
         this.enterHovered = false;
         this.extraHovered = false;
         this.huodongHovered = false;
         this.startHovered = false;
         this.pk1Hovered = false;
         this.pendingStage = 0;
      }
   }

   @Override
   public void init() {
      this.background = new v("assets/select/bg.png");
      // Each visit picks one of several numbered image variants through GameHelper.randomInt.
      this.hintImage = new v("assets/select/ren (" + GameHelper.randomInt(1, 6) + ").png");
      this.titleText = new v("assets/select/text (" + GameHelper.randomInt(1, 8) + ").png");
      this.background.a();
      this.background = new v("assets/select/bg.png");
      this.bgImage1 = new v("assets/select/bg1.jpg");
      this.bgImage2 = new v("assets/select/bg2.jpg");
      this.bgImage3 = new v("assets/select/bg3.jpg");
      this.guanImage = new v("assets/select/guan.png");
      this.numberImage = new v("assets/vavehero/wuji/shuzi.png");
      this.backButton = new ScalableSprite("Vave/ret0.png", 8, 395);
      this.gameButton = new ScalableSprite("Vave/game1.png", 675, 395);
      this.pk1Button = new ImageItem("select/pk1.png", 15, 0);
      this.pk2Button = new ImageItem("select/pk2.png", 15, 0);
      this.huodongButton1 = new ImageItem("select/huodong1.png", 150, 0);
      this.huodongButton2 = new ImageItem("select/huodong2.png", 150, 0);
      // Gives the most negative scroll allowed; every other clamp in the class keeps scrollX
      // between this bound and 0.
      this.minScrollX = 800 - this.bgImage1.c() * 3;
      this.enterImage = new v("assets/select/enter1.png");
      this.enterHoverImage = new v("assets/select/enter2.png");
      this.titleImages[0] = new v("assets/select/title1.png");
      this.titleImages[1] = new v("assets/select/title2.png");
      
      for (int i = 0; i < this.lockImages.length; i++) {
         this.lockImages[i] = new v("assets/select/suo" + (i + 1) + ".png");
         this.unlockImages[i] = new v("assets/select/kai" + (i + 1) + ".png");
      }
      
      for (int i = 0; i < this.stageNumberImages.length; i++) {
         this.stageNumberImages[i] = new v("assets/select/" + (i + 1) + ".png");
      }
      
      // Each chapter holds 18 stages and spans one 800px screen.
      this.chapterIndex = GameState.maxLevel / 18;
      // One chapter is one screen, so for example maxLevel 40 gives chapterIndex 2 and scrollX
      // -1600, which shows the third screen.
      this.scrollX = this.chapterIndex * -800;
      this.savedScrollX = this.scrollX;
      this.chapterEnd = (this.chapterIndex + 1) * 18;
      this.pulseScale = 1.0F;
      // GameState.stage is reset on every entry to this screen.
      GameState.stage = 0;
      SoundManager.playSound("music_selectbg.mp3");
      // Dialogue 9 is queued only when level 6 is the highest reached and weaponsOwned[9] is still
      // false.
      if (!GameState.weaponsOwned[9] && GameState.maxLevel == 6) {
         MainGame.instance.addDialogue(9);
      }
   }

   @Override
   public void update() {
      this.tickCount++;
      // Every 1000 ticks, play a random select-screen track.
      if (this.tickCount < 50000 && this.tickCount % 1000 == 990) {
         // Tick values 990, 1990, … up to 49990 trigger a change; after tick 50000 the track no
         // longer changes. Only track 3 uses the .mp3 name and sets musicStarted, and from then on
         // only .ogg names come from randomInt(1, 3).
         if (!this.musicStarted) {
            int track = GameHelper.randomInt(1, 4);
            
            if (track == 3) {
               SoundManager.playMusic("select (3).mp3");
               this.musicStarted = true;
            } else {
               SoundManager.playMusic("select (" + track + ").ogg");
            }
         } else {
            SoundManager.playMusic("select (" + GameHelper.randomInt(1, 3) + ").ogg");
         }
      }
      
      // dragFrames counts every tick, including ticks with no touch; onTouchDown resets it, so
      // only the ticks since the last touch-down matter.
      this.dragFrames++;
      // The step flips as soon as the scale passes a limit, so starting from 1.0 it grows for
      // about 26 ticks, then shrinks toward 0.95.
      this.pulseScale += this.pulseStep;
      if (this.pulseScale > 1.05 || this.pulseScale < 0.95) {
         this.pulseStep = -this.pulseStep;
      }
      
      // Glide: a speed of 30 with deceleration -1.2 reaches 0 after 25 ticks and then stays there.
      // scrollX is cut to an int each tick and clamped like in onTouchMove.
      if (this.canScroll) {
         this.scrollSpeed += this.scrollDecel;
         if (this.scrollDecel > 0.0F) {
            if (this.scrollSpeed > 0.0F) {
               this.scrollSpeed = 0.0F;
            }
         } else if (this.scrollSpeed < 0.0F) {
            this.scrollSpeed = 0.0F;
         }
         
         this.scrollX = (int)(this.scrollX + this.scrollSpeed);
         this.savedScrollX = this.scrollX;
         if (this.scrollX < this.minScrollX) {
            this.scrollX = this.minScrollX;
         } else if (this.scrollX > 0) {
            this.scrollX = 0;
         }
      }
   }
}
