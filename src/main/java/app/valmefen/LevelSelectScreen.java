/*
 * Runs a scrollable list of eleven tower rows with a draggable scroll handle and, once a row is
 * tapped, an NpcUpgradePanel drawn over it. The owner feeds touches to onPress, onDrag and
 * onRelease, calls update and draw each frame, and polls isStartRequested. The static mode decides
 * whether events go to the list (0) or to the panel (1 to 11). scrollY and panelOffset are two
 * views of one position, kept proportional in update, and a list release arms a fling that update
 * decays. reset returns to the list top; dispose releases the images the constructor loaded.
 */
package app.valmefen;

import app.game.GameState;
import app.game.ImageItem;
import app.game.ScalableSprite;
import app.game.SoundManager;

import loon.b.c.c_2;
import loon.b.c.h;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class LevelSelectScreen {
   private v rowBackground;
   private v selectedRowImage;
   private v lockedRowImage;
   private v backdrop;
   private v signImage;
   private v[] seImages = new v[5];
   private v starImage;
   private v menuImage;
   private ImageItem[] menuButtons = new ImageItem[3];
   private boolean menuPressed;
   private ScalableSprite rankData;
   private v[] buttonImages = new v[3];
   private boolean blinkFrame;
   private boolean pressedButton;
   private int animTimer;
   /**
    * 0 shows the list; 1 to 11 is the 1-based row whose side panel is open. It is static, so every
    * instance sees one value, and reset sets it back to 0.
    */
   public static int mode;
   private NpcUpgradePanel sidePanel;
   private v panelBackground;
   private boolean flashing;
   private int tapCount;
   private int flashFrame;
   private int tapTimer;
   private v[] levelImages = new v[11];
   private v[] titleImages = new v[11];
   private int listX;
   private int listY;
   private int rowWidth;
   private int rowHeight;
   private int panelX;
   private int panelY;
   private int clipWidth;
   private int clipHeight;
   private int buttonWidth;
   private int buttonHeight;
   /**
    * List offset added to every row's y: 0 at the top and scrollMin at the bottom, with 50 of
    * overscroll either way allowed while dragging.
    */
   private int scrollY;
   private boolean panelDragging;
   private int scrollStart;
   private int touchStartY;
   /**
    * Handle position, subtracted from the handle's y and kept within panelMinOffset to 0.
    */
   private int panelOffset;
   private int panelOffsetStart;
   private int scrollMin;
   private boolean tapCandidate;
   /**
    * 1-based row under the current press, 0 for none; cleared on every release.
    */
   private int selectedLevel;
   private float velocity;
   private float friction;
   private boolean flinging;
   /**
    * update calls since the last press, used as the divisor for fling speed.
    */
   private int dragFrames;
   private int panelMinOffset;
   private int panelScale;
   private boolean startRequested;
   private int unlockedLevels;

   public LevelSelectScreen(v rowBackground, v selectedRowImage, v lockedRowImage, v backdrop, v signImage, v[] buttons, v menuImage, ScalableSprite rankData, v panelBackground, ImageItem[] menuButtons, v starImage) {
      int index;
      for(index = 0; index < 11; ++index) {
         this.levelImages[index] = new v("assets/Vave/MHVave/" + (index + 1) + ".png");
         this.titleImages[index] = new v("assets/Vave/MHVave/title (" + (index + 1) + ").png");
      }

      for(index = 0; index < 5; ++index) {
         this.seImages[index] = new v("assets/Vave/MHVave/se" + index + ".png");
      }

      this.rowBackground = rowBackground;
      this.selectedRowImage = selectedRowImage;
      this.lockedRowImage = lockedRowImage;
      this.backdrop = backdrop;
      this.signImage = signImage;
      this.starImage = starImage;
      this.buttonImages[0] = buttons[0];
      this.buttonImages[1] = buttons[1];
      this.buttonImages[2] = buttons[2];
      this.menuImage = menuImage;
      this.rankData = rankData;
      this.menuButtons = menuButtons;
      // Handle travel: signImage.d() minus buttons[0].d() plus 20.
      this.panelScale = signImage.d() - buttons[0].d() + 20;
      this.panelX = 75;
      this.panelY = 45;
      this.rowWidth = rowBackground.c();
      this.rowHeight = rowBackground.d();
      this.clipWidth = backdrop.c() - 90;
      this.clipHeight = backdrop.d() - 70;
      this.listX = this.panelX + 55;
      this.listY = this.panelY + 35;
      this.buttonWidth = buttons[0].c();
      // Negative when eleven rows overflow the clip: clipHeight 300 and rowHeight 80 give 300 -
      // 880 = -580.
      this.scrollMin = this.clipHeight - this.rowHeight * 11;
      this.buttonHeight = buttons[0].d();
      this.panelBackground = panelBackground;
      // For any nonzero scrollMin this reduces to -panelScale, e.g. -580 * 200 / 580 = -200, so
      // the handle and the list reach their ends together.
      this.panelMinOffset = (int)((double)(this.scrollMin * this.panelScale) / (double)(-this.scrollMin));
      this.sidePanel = new NpcUpgradePanel(menuImage, rankData, panelBackground, starImage);

      // Counts only the leading nonzero towerLevels and stops at the first zero.
      for(index = 0; index < GameState.towerLevels.length && GameState.towerLevels[index] != 0; ++index) {
         ++this.unlockedLevels;
      }

      VaveScene.sceneState = 1;
   }

   public final void onPress(int touchX, int touchY) {
      if(mode == 0) {
         // Hit box shifted 20 to the left, matching drawOffset(g, -20) in draw.
         if(touchX > this.menuButtons[0].getX() - 20 && touchX < this.menuButtons[0].getX() + this.menuButtons[0].getWidth() - 20 && touchY > this.menuButtons[0].getY() && touchY < this.menuButtons[0].getY() + this.menuButtons[0].getHeight()) {
            this.menuPressed = true;
         }

         // Each press stops any fling and zeroes velocity, so a release with no frames since the
         // press leaves velocity 0.
         this.touchStartY = touchY;
         this.flinging = false;
         this.tapCandidate = true;
         this.dragFrames = 0;
         this.velocity = 0.0F;
         this.friction = 0.0F;
         int row;
         // Rows respond only inside the visible band. Row r spans from listY + scrollY + r *
         // rowHeight to the next row, so with scrollY -290 and rowHeight 80, a touch at listY + 10
         // hits row 3 and selectedLevel becomes 4.
         if(touchY > this.panelY + 50 && touchY < this.panelY + 50 + this.clipHeight) {
            for(row = 0; row < 11; ++row) {
               if(touchX > this.listX - 40 && touchX < this.listX + this.rowWidth && touchY > this.listY + this.scrollY + this.rowHeight * row && touchY < this.listY + this.scrollY + (row + 1) * this.rowHeight) {
                  this.selectedLevel = row + 1;
               }
            }
         }

         // The handle hit box moves with panelOffset; since the offset is never positive,
         // subtracting it moves the box down.
         if(touchX > this.listX + this.rowWidth + 30 && touchX < this.listX + this.rowWidth + 30 + this.buttonWidth && touchY > this.listY + 10 - this.panelOffset && touchY < this.listY + 10 - this.panelOffset + this.buttonHeight) {
            this.panelDragging = true;
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            if(!this.flashing) {
               this.pressedButton = true;
               // The count restarts when more than 25 update frames have passed since tapTimer was
               // last zeroed. Counted presses do not zero it, so three presses within 25 frames of
               // the first arm the flash on release.
               if(this.tapTimer > 25) {
                  this.tapTimer = 0;
                  this.tapCount = 1;
               } else {
                  ++this.tapCount;
               }
            }

            this.panelOffsetStart = this.panelOffset;
         }
      } else {
         // While the panel is open, presses go to the panel's onPointerMove.
         this.sidePanel.onPointerMove(touchX, touchY);
      }

   }

   public final void draw(i g) {
      g.a(this.backdrop, this.panelX, this.panelY);
      g.a(this.listX, this.listY, this.clipWidth, this.clipHeight);

      int row;
      for(row = 0; row < 11; ++row) {
         // Row r's top is listY + rowHeight * r + scrollY, and every element in the row is offset
         // from it.
         g.a(this.rowBackground, this.listX, this.listY + this.rowHeight * row + this.scrollY);
         // slotLevels[row] indexes seImages, so it must be 0 to 4.
         g.a(this.seImages[GameState.slotLevels[row]], this.listX + 6, this.listY + this.rowHeight * row + this.scrollY + 8);
         g.a(this.levelImages[row], this.listX + 6, this.listY + this.rowHeight * row + this.scrollY + 8);
         g.a(this.titleImages[row], this.listX + 110, this.listY + this.rowHeight * row + this.scrollY + 14);

         // The loop uses <=, so a towerStars value n draws n + 1 stars.
         for(int star = 0; star <= GameState.towerStars[row]; ++star) {
            g.a(this.starImage, this.listX + 90 + (this.starImage.c() + 5) * star, this.listY + this.rowHeight * row + this.scrollY + 49);
         }

         if(GameState.towerLevels[row] > 0) {
            g.a(h.a(32));
            g.c(c_2.w);
            g.a("Lv ", this.listX + 300, this.listY + this.rowHeight * row + this.scrollY + 56);
            g.a(h.a(28));
            g.c(c_2.w);
            // Levels 1 to 9 show their number; 10 and above show max.
            if(GameState.towerLevels[row] < 10) {
               g.a("" + GameState.towerLevels[row], this.listX + 356, this.listY + this.rowHeight * row + this.scrollY + 55);
            } else {
               g.a("max", this.listX + 350, this.listY + this.rowHeight * row + this.scrollY + 55);
            }

            g.s();
            g.h();
         } else {
            // A zero level marks the row locked: its overlay and unlock text replace the level
            // label, and row 0 has no text.
            g.a(this.lockedRowImage, this.listX, this.listY + this.rowHeight * row + this.scrollY);
            switch(row) {
            case 0:
            default:
               break;
            case 1:
               g.a("第2关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 2:
               g.a("第6关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 3:
               g.a("第10关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 4:
               g.a("第13关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 5:
               g.a("第18关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 6:
               g.a("第19关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 7:
               g.a("第22关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 8:
               g.a("第27关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 9:
               g.a("第33关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
               break;
            case 10:
               g.a("第40关后开启", this.listX + 290, this.listY + this.rowHeight * row + this.scrollY + 55, c_2.w);
            }
         }

         // Drawn last in the row so the highlight covers the row's content.
         if(this.selectedLevel != 0 && row == this.selectedLevel - 1) {
            g.a(this.selectedRowImage, this.listX, this.listY + this.rowHeight * row + this.scrollY);
         }
      }

      g.a(0, 0, 800, 480);
      g.a(this.signImage, this.listX + this.rowWidth + 50, this.listY + 30);
      // Handle image priority: pressed, then flashing, then normal.
      if(this.pressedButton) {
         g.a(this.buttonImages[1], this.listX + this.rowWidth + 30, this.listY + 20 - this.panelOffset);
      } else if(this.flashing) {
         g.a(this.buttonImages[2], this.listX + this.rowWidth + 28, this.listY + 15 - this.panelOffset);
         // The counter advances once per draw call, so a flash lasts 41 draws and then clears
         // itself.
         ++this.flashFrame;
         if(this.flashFrame > 40) {
            this.flashFrame = 0;
            this.flashing = false;
         }
      } else {
         g.a(this.buttonImages[0], this.listX + this.rowWidth + 30, this.listY + 20 - this.panelOffset);
      }

      // The pressed image shows while the button is held; otherwise blinkFrame from update
      // alternates with image 2.
      if(this.menuPressed) {
         this.menuButtons[1].drawOffset(g, -20);
      } else if(this.blinkFrame) {
         this.menuButtons[2].drawOffset(g, -20);
      } else {
         this.menuButtons[0].drawOffset(g, -20);
      }

      // When a row is open, the list still draws underneath and the side panel goes on top, after
      // the full 800 by 480 area is passed to g.
      if(mode != 0) {
         g.b(190);
         g.c(c_2.C);
         g.b(0.0F, 0.0F, 800.0F, 480.0F);
         g.b(255);
         g.h();
         this.sidePanel.draw(g);
      }

   }

   public final boolean isStartRequested() {
      return this.startRequested;
   }

   public final void reset() {
      this.scrollY = 0;
      mode = 0;
      this.selectedLevel = 0;
      // With scrollY just set to 0, this always yields 0 and puts the handle at its top.
      this.panelOffset = (int)((double)(this.scrollY * this.panelScale) / (double)(-this.scrollMin));
      this.startRequested = false;
   }

   public final void onRelease(int touchX, int touchY) {
      if(mode == 0) {
         // Start is requested only when both the press and the release land on the menu button.
         if(this.menuPressed && touchX > this.menuButtons[0].getX() - 20 && touchX < this.menuButtons[0].getX() + this.menuButtons[0].getWidth() - 20 && touchY > this.menuButtons[0].getY() && touchY < this.menuButtons[0].getY() + this.menuButtons[0].getHeight()) {
            this.startRequested = true;
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         }

         // A third quick press on the handle, counted in onPress, becomes a flash here on release.
         if(this.tapCount >= 3) {
            this.flashing = true;
            this.tapCount = 0;
         }

         // A fling follows only list touches; handle drags set the scroll directly.
         if(!this.panelDragging) {
            this.flinging = true;
            if(this.dragFrames != 0) {
               // The int pixel delta is divided by the int dragFrames before scaling: 100 px over
               // 8 frames gives 100 / 8 = 12, times 1.6 = 19.2.
               this.velocity = (touchY - this.touchStartY) / this.dragFrames * 1.6F;
            }

            if(this.velocity > 30.0F) {
               this.velocity = 30.0F;
            } else if(this.velocity < -30.0F) {
               this.velocity = -30.0F;
            }

            // Friction has the opposite sign so update decays speed toward 0: 19.2 loses 0.9 per
            // frame and stops after about 22 frames.
            if(this.velocity > 0.0F) {
               this.friction = -0.9F;
            } else {
               this.friction = 0.9F;
            }
         }

         this.panelDragging = false;
         this.menuPressed = false;
         this.pressedButton = false;
         // Opens the side panel only if the press stayed a tap and the release lies in the same
         // band and column as the press test; mode takes the 1-based row.
         if(this.tapCandidate && this.selectedLevel != 0 && touchY > this.panelY + 50 && touchY < this.panelY + 50 + this.clipHeight && touchX > this.listX - 40 && touchX < this.listX + this.rowWidth) {
            mode = this.selectedLevel;
            this.sidePanel.load();
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         }

         this.selectedLevel = 0;
         // Anchors the next drag so it continues from the current offset.
         this.scrollStart = this.scrollY;
      } else {
         this.sidePanel.onPointerUp(touchX, touchY);
      }

   }

   /**
    * Only images this class loaded are released, and images passed to the constructor stay with
    * the caller. draw reads the nulled slots, so the screen must not be drawn after this.
    */
   public final void dispose() {
      int index;
      for(index = 0; index < 11; ++index) {
         this.levelImages[index].a();
         this.levelImages[index] = null;
         this.titleImages[index].a();
         this.titleImages[index] = null;
      }

      for(index = 0; index < 5; ++index) {
         this.seImages[index].a();
         this.seImages[index] = null;
      }

      this.sidePanel.release();
      System.gc();
   }

   public final void onDrag(int touchX, int touchY) {
      if(mode == 0) {
         if(touchX > this.listX - 40 && touchX < this.listX + this.rowWidth) {
            // Moves under 10 px either way keep the touch a tap and leave the list still.
            if(touchY - this.touchStartY < 10 && touchY - this.touchStartY > -10) {
               this.tapCandidate = true;
            } else {
               // The list follows the finger from its offset at press: touchStartY 300,
               // scrollStart -100 and the finger at 250 give 250 - 400 = -150.
               this.scrollY = touchY - (this.touchStartY - this.scrollStart);
               // Allows 50 of overscroll each way; after release, the fling clamp in update snaps
               // it back to scrollMin to 0.
               if(this.scrollY < this.scrollMin - 50) {
                  this.scrollY = this.scrollMin - 50;
               } else if(this.scrollY > 50) {
                  this.scrollY = 50;
               }

               this.tapCandidate = false;
               // Also shows the handle's pressed image while the list scrolls.
               this.pressedButton = true;
            }
         } else if(this.panelDragging) {
            this.panelOffset = this.panelOffsetStart + this.touchStartY - touchY;
            if(this.panelOffset > 0) {
               this.panelOffset = 0;
            } else if(this.panelOffset < this.panelMinOffset) {
               this.panelOffset = this.panelMinOffset;
            }
         }
      }

   }

   public final void update() {
      // While a panel is open only the panel updates, and the list's timers and fling are frozen.
      if(mode != 0) {
         this.sidePanel.update();
      } else {
         ++this.tapTimer;
         ++this.animTimer;
         // blinkFrame stays off for 71 frames and on for 5.
         if(this.blinkFrame) {
            if(this.animTimer > 4) {
               this.blinkFrame = !this.blinkFrame;
               this.animTimer = 0;
            }
         } else if(this.animTimer > 70) {
            this.blinkFrame = !this.blinkFrame;
            this.animTimer = 0;
         }

         ++this.dragFrames;
         // Friction pushes velocity toward zero, and the sign checks stop it at 0 instead of
         // letting it reverse.
         if(this.flinging) {
            this.velocity += this.friction;
            if(this.friction > 0.0F) {
               if(this.velocity > 0.0F) {
                  this.velocity = 0.0F;
               }
            } else if(this.velocity < 0.0F) {
               this.velocity = 0.0F;
            }

            this.scrollY = (int)((float)this.scrollY + this.velocity);
            // Clamps to scrollMin to 0, which removes any drag overscroll.
            if(this.scrollY < this.scrollMin) {
               this.scrollY = this.scrollMin;
            } else if(this.scrollY > 0) {
               this.scrollY = 0;
            }
            // Keeps scrollStart in step with the clamped offset so a new drag does not jump.
            this.scrollStart = this.scrollY;
         }

         // keep the list scroll and the side scroll handle in step
         if(this.panelDragging) {
            // panelScale 200, scrollMin -580 and panelOffset -100 give scrollY = -100 * 580 / 200
            // = -290.
            this.scrollY = (int)((double)this.panelOffset * (double)(-this.scrollMin) / (double)this.panelScale);
         } else {
            // Maps scrollY back to the handle: overscroll above 0 counts as 0 and below scrollMin
            // as scrollMin, so -290 gives 200 * -290 / 580 = -100.
            int clamped = 0;
            if(this.scrollY < this.scrollMin) {
               clamped = this.scrollMin;
            } else if(this.scrollY <= 0) {
               clamped = this.scrollY;
            }

            this.panelOffset = (int)((double)(this.panelScale * clamped) / (double)(-this.scrollMin));
         }

      }
   }
}
