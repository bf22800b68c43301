/*
 * Draws two toggle buttons at fixed positions and flips the shared GameState audio flags when one
 * is tapped. Each button has two images, and draw picks one from the current flag value. Touching
 * the upper button at y 330 flips GameState.soundOn, and draw chooses that same button's image by
 * soundOn, so image and flag stay matched. The lower button at y 400 is paired with musicOn in the
 * same way.
 */
package app.scene;

import app.game.ImageItem;
import app.game.GameState;
import app.game.SoundManager;

public final class MusicSoundPanel {
   private ImageItem[] musicButtons;
   private ImageItem[] soundButtons;

   public MusicSoundPanel() {
      this.musicButtons = new ImageItem[2];
      this.soundButtons = new ImageItem[2];
      this.musicButtons[0] = new ImageItem("menu/music1.png", 25, 330);
      this.musicButtons[1] = new ImageItem("menu/music2.png", 25, 330);
      this.soundButtons[0] = new ImageItem("menu/sound1.png", 25, 400);
      this.soundButtons[1] = new ImageItem("menu/sound2.png", 25, 400);
   }

   /**
    * After dispose the array entries are null, so touchDown and draw must not be called again on
    * this instance.
    */
   public final void dispose() {
      this.musicButtons[0].release();
      this.musicButtons[0] = null;
      this.musicButtons[1].release();
      this.musicButtons[1] = null;
      this.soundButtons[0].release();
      this.soundButtons[0] = null;
      this.soundButtons[1].release();
      this.soundButtons[1] = null;
   }

   /**
    * Both images of a button share one position, so only index 0's bounds are tested. The edges
    * are strict, so a touch exactly on a border misses. The else-if means at most one flag flips
    * per touch.
    */
   public final void touchDown(int x, int y) {
      if(x > this.musicButtons[0].getX() && x < this.musicButtons[0].getX() + this.musicButtons[0].getWidth() && y > this.musicButtons[0].getY() && y < this.musicButtons[0].getY() + this.musicButtons[0].getHeight()) {
         GameState.soundOn = !GameState.soundOn;
         SoundManager.playSoundVolume("enter0.ogg", 1.0F);
      } else if(x > this.soundButtons[0].getX() && x < this.soundButtons[0].getX() + this.soundButtons[0].getWidth() && y > this.soundButtons[0].getY() && y < this.soundButtons[0].getY() + this.soundButtons[0].getHeight()) {
         GameState.musicOn = !GameState.musicOn;
         SoundManager.playSoundVolume("enter0.ogg", 1.0F);
      }

   }

   public final void draw(loon.b.c.d.i g2d) {
      if(GameState.soundOn) {
         this.musicButtons[0].draw(g2d);
      } else {
         this.musicButtons[1].draw(g2d);
      }

      if(GameState.musicOn) {
         this.soundButtons[0].draw(g2d);
      } else {
         this.soundButtons[1].draw(g2d);
      }

   }
}
