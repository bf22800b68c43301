/*
 * Runs a pause overlay with four buttons and a yes/no confirmation. The owner calls animateEnter
 * and drawMenu each frame and forwards touches to onTouchDown and onTouchUp. animateEnter raises
 * alpha and scale until alpha reaches 183, then counts phase up until the buttons replace
 * fanImage. A button acts only if both the press and the release fall inside its box; the buttons
 * toggle GameState.musicOn or GameState.soundOn, set result 1, or open the confirmation, whose yes
 * sets result 3. When the opening ends with sound on, stream 3's volume is halved, and result 1 or
 * 3 doubles it back.
 */
package app;

import app.game.GameHelper;
import app.game.GameState;
import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.MyActivity;

import loon.b.b.g;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class PauseMenu {
   private int alpha;
   private v fanImage;
   private float scale;
   /**
    * phase changes only after alpha is 183; drawMenu shows fanImage while phase is below 2 and the
    * buttons from 2 on.
    */
   private int phase;
   private boolean[] buttonPressed = new boolean[4];
   private ScalableSprite[] buttons = new ScalableSprite[4];
   private ScalableSprite yesButton;
   private ScalableSprite noButton;
   private v confirmImage;
   private boolean yesPressed;
   private boolean noPressed;
   private boolean confirmShown;
   private int result;
   /**
    * Set only when animateEnter halved the volume, so only a halved volume gets doubled. reset
    * does not clear it.
    */
   private boolean volumeHalved;

   public PauseMenu() {
      fanImage = new v("assets/game/gamestop/fengche.png");
      yesButton = new ScalableSprite("game/gamestop/yes.png", 450, 215);
      noButton = new ScalableSprite("game/gamestop/no.png", 240, 215);
      confirmImage = new v("assets/game/gamestop/queren.png");
      int centerX = 400;
      int centerY = 170;
      // All four buttons are created at one spot, centred around 400, 170 using half of fanImage's
      // c() and d(). The touch boxes in onTouchDown are fixed numbers and are not derived from
      // this spot.
      int halfWidth = fanImage.c() >> 1;
      int halfHeight = fanImage.d() >> 1;
      buttons[0] = new ScalableSprite("game/gamestop/enter (1).png", centerX - halfWidth, centerY - halfHeight);
      buttons[1] = new ScalableSprite("game/gamestop/enter (2).png", centerX - halfWidth, centerY - halfHeight);
      buttons[2] = new ScalableSprite("game/gamestop/enter (3).png", centerX - halfWidth, centerY - halfHeight);
      buttons[3] = new ScalableSprite("game/gamestop/enter (4).png", centerX - halfWidth, centerY - halfHeight);
   }

   public final int getResult() {
      return result;
   }

   public final void drawMenu(i canvas) {
      try {
         // During the opening the value passed here rises with alpha, from 20 to 203.
         canvas.b(alpha + 20);
         canvas.c(c_2.C);
         canvas.b(0.0F, 0.0F, 800.0F, 480.0F);
         canvas.b(255);
         canvas.h();
         if (phase < 2) {
            // spinning fan grows around the menu centre while the menu opens
            canvas.a(fanImage, 400.0F - scale * (fanImage.c() >> 1), 170.0F - scale * (fanImage.d() >> 1), null, alpha, new g(scale * (fanImage.c() >> 1), scale * (fanImage.d() >> 1)), scale, null);
         } else {
            if (buttonPressed[0]) {
               buttons[0].drawScaled(canvas, 0.0F, 1.0F);
            } else {
               buttons[0].draw(canvas);
            }

            // With musicOn false, an unpressed button 1 uses drawScaledRight instead of draw;
            // button 3 follows soundOn the same way.
            if (GameState.musicOn) {
               if (buttonPressed[1]) {
                  buttons[1].drawScaled(canvas, 0.0F, 1.0F);
               } else {
                  buttons[1].draw(canvas);
               }
            } else if (buttonPressed[1]) {
               buttons[1].drawScaled(canvas, 0.0F, 1.0F);
            } else {
               buttons[1].drawScaledRight(canvas, 0.0F, 1.0F);
            }

            if (buttonPressed[2]) {
               buttons[2].drawScaled(canvas, 0.0F, 1.0F);
            } else {
               buttons[2].draw(canvas);
            }

            if (GameState.soundOn) {
               if (buttonPressed[3]) {
                  buttons[3].drawScaled(canvas, 0.0F, 1.0F);
               } else {
                  buttons[3].draw(canvas);
               }
            } else if (buttonPressed[3]) {
               buttons[3].drawScaled(canvas, 0.0F, 1.0F);
            } else {
               buttons[3].drawScaledRight(canvas, 0.0F, 1.0F);
            }
         }

         if (confirmShown) {
            canvas.a(confirmImage, 205.0F, 120.0F);
            if (yesPressed) {
               yesButton.drawScaledRight(canvas, 2.0F, 1.0F);
            } else {
               yesButton.draw(canvas);
            }

            if (noPressed) {
               noButton.drawScaledRight(canvas, 2.0F, 1.0F);
            } else {
               noButton.draw(canvas);
            }
         }
      } catch (Exception ignored) {
      }

   }

   public final void onTouchDown(int x, int y) {
      if (!confirmShown) {
         // Bounds are strict, so box 0 takes integer touches at x 366 to 434 and y 11 to 109. Only
         // the first matching box is flagged.
         if (x > 365 && x < 435 && y < 110 && y > 10) {
            buttonPressed[0] = true;
         } else if (x > 240 && x < 340 && y > 135 && y < 205) {
            buttonPressed[1] = true;
         } else if (x > 460 && x < 560 && y > 135 && y < 205) {
            buttonPressed[2] = true;
         } else if (x > 365 && x < 435 && y > 230 && y < 330) {
            buttonPressed[3] = true;
         }
      } else {
         // yes and no are tested separately, so a point inside both boxes flags both.
         if (x > yesButton.getX() && x < yesButton.getX() + yesButton.getWidth() && y > yesButton.getY() && y < yesButton.getY() + yesButton.getHeight()) {
            yesPressed = true;
         }

         if (x > noButton.getX() && x < noButton.getX() + noButton.getWidth() && y > noButton.getY() && y < noButton.getY() + noButton.getHeight()) {
            noPressed = true;
         }
      }

   }

   public final int getPhase() {
      return phase;
   }

   public final void onTouchUp(int x, int y) {
      if (!confirmShown) {
         // Each branch needs the flag from the press and a release inside the same box.
         if (buttonPressed[0] && x > 365 && x < 435 && y < 110 && y > 10) {
            result = 1;
            if (volumeHalved) {
               volumeHalved = false;
               // restore the volume that was halved when the menu opened
               int streamVolume = MyActivity.instance.audioManager.getStreamVolume(3);
               if (streamVolume > 4) {
                  streamVolume = 4;
               }

               MyActivity.instance.audioManager.setStreamVolume(3, streamVolume * 2, 4);
            }
         } else if (buttonPressed[1] && x > 240 && x < 340 && y > 135 && y < 205) {
            GameState.musicOn = !GameState.musicOn;
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         } else if (buttonPressed[2] && x > 460 && x < 560 && y > 135 && y < 205) {
            // When GameState.lives is 54, the confirmation stays closed and a toast is shown
            // instead.
            if (GameState.lives != 54) {
               confirmShown = true;
            } else {
               GameHelper.showToast(MyActivity.instance, "当前剧情模式尚不能中途退出！", 1);
            }

            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
         } else if (buttonPressed[3] && x > 365 && x < 435 && y > 230 && y < 330) {
            GameState.soundOn = !GameState.soundOn;
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
            // Turning soundOn back on plays the track for GameState.stage + 1, so stage 0 plays
            // music_game1.mp3.
            if (GameState.soundOn) {
               SoundManager.playSound("music_game" + (GameState.stage + 1) + ".mp3");
            } else {
               SoundManager.stopSound();
            }
         }
      } else if (yesPressed && x > yesButton.getX() && x < yesButton.getX() + yesButton.getWidth() && y > yesButton.getY() && y < yesButton.getY() + yesButton.getHeight()) {
         result = 3;
         if (volumeHalved) {
            volumeHalved = false;
            int streamVolume = MyActivity.instance.audioManager.getStreamVolume(3);
            if (streamVolume > 4) {
               streamVolume = 4;
            }

            MyActivity.instance.audioManager.setStreamVolume(3, streamVolume * 2, 4);
         }

         SoundManager.playSoundVolume("enter0.ogg", 1.0F);
      } else if (noPressed && x > noButton.getX() && x < noButton.getX() + noButton.getWidth() && y > noButton.getY() && y < noButton.getY() + noButton.getHeight()) {
         confirmShown = false;
         SoundManager.playSoundVolume("enter0.ogg", 1.0F);
      }

      // Every press flag is cleared on each release, whether or not a button acted.
      yesPressed = false;
      noPressed = false;
      buttonPressed[0] = false;
      buttonPressed[1] = false;
      buttonPressed[2] = false;
      buttonPressed[3] = false;
   }

   /**
    * volumeHalved and the press flags are left as they are.
    */
   public final void reset() {
      alpha = 0;
      scale = 0.0F;
      phase = 0;
      result = 0;
      confirmShown = false;
   }

   public final void dispose() {
      fanImage.a();
      fanImage = null;
      int index = 0;

      for(int count = buttons.length; index < count; ++index) {
         buttons[index].release();
         buttons[index] = null;
      }

      buttons = null;
      yesButton.release();
      yesButton = null;
      noButton.release();
      noButton = null;
      confirmImage.a();
      confirmImage = null;
   }

   public final void animateEnter() {
      // alpha rises by 18 per call (0, 18, ... 180). On the 11th call, 198 is clamped to 183 and
      // scale, now 1.21, is set back to 1.0. Each later call raises phase, up to 3, so the buttons
      // first show after the 13th call.
      if (alpha != 183) {
         scale += 0.11F;
         alpha += 18;
         if (alpha > 183) {
            alpha = 183;
            scale = 1.0F;
            if (GameState.soundOn) {
               // Halving uses integer division, so 9 becomes 4.
               int streamVolume = MyActivity.instance.audioManager.getStreamVolume(3);
               MyActivity.instance.audioManager.setStreamVolume(3, streamVolume / 2, 4);
               volumeHalved = true;
            }
         }
      } else {
         ++phase;
         if (phase > 3) {
            phase = 3;
         }
      }

   }
}
