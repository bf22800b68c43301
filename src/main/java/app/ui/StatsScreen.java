/*
 * Draws fixed artwork, three combo slots with their equipped skill icons, three gem slots, a
 * draggable round stat badge, and a pet button that opens PetUpgradeScreen. A touch down marks
 * what was hit: the badge, the pet button, the left area, or a slot. A touch drag moves the badge,
 * and a touch up acts only if the release lands on the same target. update() moves scale toward 1
 * or 0 depending on opening, and draw uses scale both to size the badge and to decide whether the
 * stat numbers appear. While the popup exists every touch goes to it, and draw releases it once it
 * reports closed.
 */
package app.ui;

import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class StatsScreen {
   private v[] portraits = new v[3];
   private v[] equippedIcons;
   private v[] slotIcons;
   private v frameImage;
   private v slotFrame;
   private v smallFont;
   private v background;
   private v bigFont;
   private v badge;
   private v petImage;
   private v petOverlay;
   private v circleImage;
   private v glowImage;
   private v crownImage;
   private v logoImage;
   private boolean opening;
   private PetUpgradeScreen popup;
   private int panelX;
   private int panelY;
   private int dragStartX;
   private int dragStartY;
   private int touchX;
   private int touchY;
   private int selectedSlot;
   private boolean dragging;
   private boolean petPressed;
   private final float scaleStep = 0.1F;
   /**
    * Badge size factor between 0 and 1, moved by update(). The stat numbers are drawn only when it
    * is exactly 1.
    */
   private float scale;
   private float rotation;

   public StatsScreen(v slotFrame, v[] equippedIcons, v[] slotIcons, v frameImage, v smallFont, v bigFont) {
      this.equippedIcons = equippedIcons;
      this.slotIcons = slotIcons;
      this.frameImage = frameImage;
      this.slotFrame = slotFrame;
      this.smallFont = smallFont;
      this.background = new v("assets/vavehero/shuxing/shuxingbg.png");
      this.bigFont = bigFont;
      this.badge = new v("assets/vavehero/shuxing/shuxing.png");
      this.petImage = new v("assets/vavehero/shuxing/chongwuc1.png");
      this.petOverlay = new v("assets/vavehero/shuxing/chongwu.png");
      this.circleImage = new v("assets/vavehero/shuxing/shuxingyuan.png");
      this.glowImage = new v("assets/vavehero/shuxing/bgq.png");
      this.crownImage = new v("assets/vavehero/shuxing/zhizun.png");
      this.logoImage = new v("assets/vavehero/shuxing/logo.png");

      for(int i = 0; i < this.portraits.length; ++i) {
         this.portraits[i] = new v("assets/vavehero/shuxing/c" + (i + 1) + ".png");
      }

      this.panelX = 180;
      this.panelY = 65;
      // Drag origin: the badge position at the start of the current gesture, reset on each touch
      // up.
      this.dragStartX = this.panelX;
      this.dragStartY = this.panelY;
      this.scale = 1.0F;
      this.opening = true;
   }

   public final void dispose() {
      this.background.a();
      this.background = null;
      this.logoImage.a();
      this.logoImage = null;
      this.glowImage.a();
      this.glowImage = null;
      this.equippedIcons = null;
      this.slotIcons = null;
      this.frameImage = null;
      this.slotFrame = null;
      this.smallFont = null;
      this.badge.a();
      this.badge = null;
      this.petImage.a();
      this.petImage = null;
      this.petOverlay.a();
      this.petOverlay = null;
      this.circleImage.a();
      this.circleImage = null;
      this.crownImage.a();
      this.crownImage = null;

      for(int i = 0; i < this.portraits.length; ++i) {
         this.portraits[i].a();
         this.portraits[i] = null;
      }

      this.portraits = null;
   }

   public final void onTouchDown(int x, int y) {
      if (this.popup == null) {
         this.touchX = x;
         this.touchY = y;
         // The badge hit box is 72 by 72 from its top-left corner. Test order matters: badge
         // first, then the pet button, then the left area, then the slots.
         if (x > this.panelX && x < this.panelX + 72 && y > this.panelY && y < this.panelY + 72) {
            this.dragging = true;
            SoundManager.playSoundVolume("enter1.ogg", 1.0F);
         } else if (x > 475 && x < 580 && y > 100 && y < 230) {
            this.petPressed = true;
         } else {
            int slot;
            // The left area acts on press, not release. It sets tab 1 with comboTimer 0, which
            // puts the grid in its browsing mode rather than picking mode.
            if (x > 30 && x < 255 && y > 64 && y < 410) {
               MainMenuScreen.tab = 1;
               GameState.comboTimer = 0;
               SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            } else {
               for(slot = 0; slot < 3; ++slot) {
                  // Top-row slot i spans x 310 + 100i to 390 + 100i and y 235 to 320, and records
                  // 1 to 3. The bottom row is shifted 20 pixels right, spans y 330 to 410, and
                  // records 4 to 6. Example: a press at (420, 250) selects top slot 2.
                  if (x > 310 + slot * 100 && x < 390 + slot * 100 && y > 235 && y < 320) {
                     this.selectedSlot = slot + 1;
                     return;
                  }

                  if (x > 330 + slot * 100 && x < 410 + slot * 100 && y > 330 && y < 410) {
                     this.selectedSlot = slot + 4;
                     return;
                  }
               }
            }
         }
      } else {
         this.popup.onPress(x, y);
      }

   }

   public final void draw(i canvas) {
      int i;
      canvas.a(this.background, 255.0F, 65.0F);
      canvas.a(this.crownImage, 310.0F, 65.0F);
      if (this.petPressed) {
         canvas.a(this.petImage, 484.0F, 123.0F, c_2.D);
      } else {
         canvas.a(this.petImage, 484.0F, 123.0F);
      }

      GameHelper.drawNumberSpaced(canvas, this.bigFont, GameState.difficulty, 521, 83, 0);
      if (GameState.unlockedCount != -1) {
         canvas.a(this.petOverlay, 482.0F, 123.0F);
      }

      canvas.a(this.logoImage, 330.0F, 120.0F);
      GameHelper.drawNumberSpaced(canvas, this.smallFont, GameState.timeBonusLevels[0], 405, 197, 3);

      for(i = 0; i < 3; ++i) {
         if (this.selectedSlot != 0 && this.selectedSlot == i + 1) {
            canvas.a(this.slotFrame, i * 100 + 310, 235.0F, c_2.D);
         } else {
            canvas.a(this.slotFrame, i * 100 + 310, 235.0F);
         }

         if (this.selectedSlot != 0 && this.selectedSlot == i + 4) {
            canvas.a(this.portraits[i], i * 100 + 330, 330.0F, c_2.D);
         } else {
            canvas.a(this.portraits[i], i * 100 + 330, 330.0F);
         }
      }

      for(i = 0; i < GameState.equipLevels.length; ++i) {
         if (GameState.equipLevels[i] != 0) {
            canvas.a(this.equippedIcons[GameState.equipLevels[i] - 1], i * 100 + 310, 235.0F);
         }
      }

      for(i = 0; i < GameState.gemLevels.length; ++i) {
         if (GameState.gemLevels[i] != 0) {
            canvas.a(i * 100 + 335, 335, 70, 64);
            // Each gem slot offsets its icon sheet by the level's position in a five-wide grid of
            // 70 by 64 cells, counted from that slot's base level of 1, 61 or 116. Example:
            // gemLevels[0] = 7 gives column (7 - 1) % 5 = 1 and row 6 / 5 = 1, so slotIcons[0] is
            // drawn at (265, 271).
            switch(i) {
            case 0:
               canvas.a(this.slotIcons[0], 335 - (GameState.gemLevels[i] - 1) % 5 * 70, 335 - (GameState.gemLevels[i] - 1) / 5 * 64);
               break;
            case 1:
               canvas.a(this.slotIcons[1], 435 - (GameState.gemLevels[i] - 61) % 5 * 70, 335 - (GameState.gemLevels[i] - 61) / 5 * 64);
               break;
            case 2:
               canvas.a(this.slotIcons[2], i * 100 + 335 - (GameState.gemLevels[i] - 116) % 5 * 70, 335 - (GameState.gemLevels[i] - 116) / 5 * 64);
            }
         }
      }

      canvas.a(0, 0, 800, 480);
      // rotation grows by 2 on every draw call. The glow is centered on the circle, with its
      // half-size offset multiplied by scale.
      this.rotation += 2.0F;
      canvas.a(this.glowImage, (float)this.panelX + (float)(this.circleImage.c() >> 1) - (float)(this.glowImage.c() >> 1) * this.scale, (float)this.panelY + (float)(this.circleImage.d() >> 1) - (float)(this.glowImage.d() >> 1) * this.scale, null, this.rotation, null, this.scale, null);
      if (this.scale != 1.0F) {
         canvas.b(120);
      }

      canvas.a(this.badge, (float)(this.panelX + 40), (float)(this.panelY + 34), null, 0.0F, null, this.scale, null);
      canvas.b(255);
      // While dragging, the circle is drawn 1.1 times larger and shifted back by a tenth of its
      // half-size, so the enlarged circle stays roughly centered.
      if (this.dragging) {
         canvas.a(this.circleImage, (float)this.panelX - 0.1F * (float)(this.circleImage.c() >> 1), (float)this.panelY - 0.1F * (float)(this.circleImage.d() >> 1), c_2.G, 0.0F, null, 1.1F, null);
      } else {
         canvas.a(this.circleImage, (float)this.panelX, (float)this.panelY);
      }

      GameHelper.drawNumberSpaced(canvas, this.smallFont, GameState.shots, this.panelX + 22, this.panelY + 25, 3);
      if (this.scale == 1.0F) {
         GameHelper.drawNumberWithColor(canvas, this.bigFont, GameState.keys, this.panelX + 125, this.panelY + 41, c_2.C);
         GameHelper.drawNumberWithColor(canvas, this.bigFont, GameState.baseScore, this.panelX + 105, this.panelY + 78, c_2.C);
         GameHelper.drawNumberWithColor(canvas, this.bigFont, GameState.hits, this.panelX + 100, this.panelY + 112, c_2.C);
         // Shown as a percentage: a difficultyScale of 0.5 gives (1 - 0.5) * 100 + 1 = 51,
         // truncated to int.
         GameHelper.drawNumberWithColor(canvas, this.bigFont, (int)((1.0F - GameState.difficultyScale) * 100.0F + 1.0F), this.panelX + 105, this.panelY + 147, c_2.C);
         GameHelper.drawNumberWithColor(canvas, this.bigFont, GameState.bonusCounts[2], this.panelX + 105, this.panelY + 181, c_2.C);
      }

      if (this.popup != null) {
         canvas.b(190);
         canvas.c(c_2.C);
         canvas.b(0.0F, 0.0F, 800.0F, 480.0F);
         canvas.b(255);
         canvas.h();
         this.popup.draw(canvas);
         // Closing the pet popup releases it and restores MainMenuScreen.ready, which was cleared
         // when the popup opened.
         if (this.popup.isClosed()) {
            this.popup.release();
            this.popup = null;
            MainMenuScreen.ready = true;
         }
      }

   }

   public final void update() {
      // When opening, scale grows to 1; otherwise it shrinks to 0. The clamps snap the float steps
      // to exactly 1 or 0, so the equality checks here and in draw can settle.
      if (this.opening) {
         if (this.scale != 1.0F) {
            this.scale += 0.1F;
            if (this.scale >= 1.0F) {
               this.scale = 1.0F;
            }
         }
      } else if (this.scale != 0.0F) {
         this.scale -= 0.1F;
         if (this.scale <= 0.0F) {
            this.scale = 0.0F;
         }
      }

   }

   public final void onTouchUp(int x, int y) {
      if (this.popup == null) {
         // Both the press and the release must hit the badge's current box. A movement of 6 by 4
         // pixels from the drag origin still counts as a tap, while 11 pixels in either axis does
         // not.
         if (this.dragging && x > this.panelX && x < this.panelX + 72 && y > this.panelY && y < this.panelY + 72) {
            // a tap without a real drag toggles the panel
            if (this.panelX - this.dragStartX <= 10 && this.panelX - this.dragStartX >= -10 && this.panelY - this.dragStartY <= 10 && this.panelY - this.dragStartY >= -10) {
               this.opening = !this.opening;
            }
         } else if (this.petPressed && x > 475 && x < 580 && y > 100 && y < 230) {
            this.popup = new PetUpgradeScreen(this.frameImage, this.petOverlay);
            MainMenuScreen.ready = false;
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         } else {
            // A slot acts only if the release lands on the slot recorded at touch down. Top-row
            // slot i sets comboTimer to i + 1 and tab 1, which puts the grid in picking mode for
            // that slot. Bottom-row slot i sets comboBonus to i + 1 and tab 2.
            for(int i = 0; i < 3; ++i) {
               if (this.selectedSlot == i + 1 && x > 310 + i * 100 && x < 390 + i * 100 && y > 235 && y < 320) {
                  GameState.comboTimer = i + 1;
                  MainMenuScreen.tab = 1;
                  SoundManager.playSoundVolume("enter0.ogg", 1.0F);
                  break;
               }

               if (this.selectedSlot == i + 4 && x > 330 + i * 100 && x < 410 + i * 100 && y > 330 && y < 410) {
                  GameState.comboBonus = i + 1;
                  MainMenuScreen.tab = 2;
                  SoundManager.playSoundVolume("enter0.ogg", 1.0F);
                  break;
               }
            }
         }

         // Gesture state is cleared on every release, and the drag origin moves to the badge's new
         // position so the next drag starts from there.
         this.petPressed = false;
         this.dragging = false;
         this.dragStartX = this.panelX;
         this.dragStartY = this.panelY;
         this.selectedSlot = 0;
      } else {
         this.popup.onRelease(x, y);
      }

   }

   public final void onTouchDrag(int x, int y) {
      if (this.popup == null) {
         if (this.dragging) {
            // The badge follows the finger by its offset from the touch-down point, clamped to x
            // 65 to 605 and y 60 to 340. Example: starting at (180, 65) and moving the finger by
            // (-200, 10) gives x = -20, clamped to 65, and y = 75.
            this.panelX = this.dragStartX + (x - this.touchX);
            if (this.panelX < 65) {
               this.panelX = 65;
            } else if (this.panelX > 605) {
               this.panelX = 605;
            }

            this.panelY = this.dragStartY + (y - this.touchY);
            if (this.panelY < 60) {
               this.panelY = 60;
            } else if (this.panelY > 340) {
               this.panelY = 340;
            }
         }

      }
   }
}
