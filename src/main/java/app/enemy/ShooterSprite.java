/*
 * Runs one enemy that walks toward smaller x in bursts, pausing near the start of each idle loop.
 * Its states are 0 idle and walk, 1 attack with a held last frame, 2 a short cast, and 3 death
 * followed by a fade. init must run first: it sets frame counts and scaled sizes, and splits the
 * starting health from GameState.unitCounts into quarters (healthStep). draw uses those quarters
 * to pick one of several bar layers, while flashWidth gives the fill inside the current quarter.
 * setState switches states with sounds, state 2 needs pendingHit, and frame serves as both the
 * timing counter in update and the column index in draw.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class ShooterSprite implements Npc {

   /**
    * Fade counter: 2000 at init, minus 15 per tick once the death strip ends, stopping at 0.
    * getHealth returns it.
    */
   private int alpha;
   /**
    * Ticks spent holding the last attack frame; once it passes 30, the attack ends. A nonzero
    * value also sends state 2 over to state 1.
    */
   private int hitTimer;
   /**
    * Counts how often the idle loop has been pushed back from frame 1.
    */
   private int idleTimer;
   private boolean mirrored;
   private float floatX;

   private int health;
   private int cycleTimer;
   private int flashWidth;
   private loon.b.c.d.v[] flashImages;
   private int healthStep;
   /**
    * One eighth of d() of the first hp image. It is the step by which that image is raised per bar
    * layer.
    */
   private int flashOffset;
   private float scale;
   private c_2 tint;
   private loon.b.c.d.v idleImage;
   private loon.b.c.d.v attackImage;
   private loon.b.c.d.v castImage;
   private loon.b.c.d.v deathImage;
   private loon.b.c.d.v nameTag;

   private int idleFrames;
   private int attackFrames;
   private int castFrames;
   private int deathFrames;

   private int screenX;
   private int screenY;

   private int idleWidth;
   private int idleHeight;
   private int attackWidth;
   private int attackHeight;
   private int castWidth;
   private int castHeight;
   private int deathWidth;
   private int deathHeight;


   private int spareX;
   private int spareY;

   private int state;

   private int level;
   private float speed;
   private int frame;
   /**
    * Gate for state 2. It is set in init and when an attack hold ends, and cleared on entering
    * state 2.
    */
   private boolean pendingHit;

   /**
    * Updates per strip column; every frame limit and column below is scaled by it.
    */
   private int ticksPerFrame = 2;

   private final float baseSpeed = -4.0f;

   @Override
   public final void update() {
      this.frame++;
      this.cycleTimer++;
      switch (this.state) {
         case 0:
            // Idle has 6 columns of 2 ticks, so frame runs 0 to 11.
            if (this.frame > this.idleFrames * this.ticksPerFrame - 1) {
               this.frame = 0;
            }
            // No movement happens while frame is 0 to 4, the opening part of each idle loop.
            if (this.frame <= this.ticksPerFrame * 2) {
               // pause on frame 1 for a few ticks before moving on
               if (this.frame == 1) {
                  // Each time frame reaches 1, it is pushed back to 0 until idleTimer passes 10.
                  // After ten pushes, the eleventh arrival resets idleTimer and the loop goes on,
                  // so the pause is 10 extra ticks.
                  this.idleTimer++;
                  if (this.idleTimer > 10) {
                     this.idleTimer = 0;
                  } else {
                     this.frame--;
                  }
               }
            } else if (this.cycleTimer >= GameState.slotRanges[this.level - 1]) {
               // Past frame 4, floatX moves by -4 per tick once cycleTimer is at least
               // GameState.slotRanges[level - 1]. screenX is refreshed on every idle tick
               // regardless.
               this.floatX += this.speed;
            }
            this.screenX = (int) this.floatX;
            return;
         case 1:
            if (this.frame > this.attackFrames * this.ticksPerFrame - 1) {
               // hold the last attack frame for a while before going back to idle
               this.hitTimer++;
                // frame is pinned at 9, the last column (9 / 2 = 4) of the 5-column attack.
                this.frame = (this.attackFrames * this.ticksPerFrame) -1;
               if (this.hitTimer > 30) {
                  this.frame = 0;
                  this.state = 0;
                  this.hitTimer = 0;
                  this.pendingHit = true;
               }
            }
            return;
         case 2:
            // The single cast column lasts 1 * 4 * 2 = 8 ticks (frame 0 to 7).
            if (this.frame > this.castFrames * 4 * this.ticksPerFrame - 1) {
               this.frame = 0;
               this.state = 0;
               return;
            } else if (this.hitTimer != 0) {
               this.state = 1;
               return;
            } else {
               return;
            }
         case 3:
            if (this.frame > this.deathFrames * this.ticksPerFrame - 1) {
               // stay on the last death frame and fade out
               this.frame = this.deathFrames * this.ticksPerFrame - 1;
               this.alpha -= 15;
               if (this.alpha <= 0) {
                  this.alpha = 0;
               }
               
            }
            return;
         default:
            return;
      }
   }

   @Override
   public final void setState(int power) {
      // State 3 is final; every later request is ignored.
      if (this.state != 3) {
         if (power == 2) {
            // State 2 is entered only from idle with pendingHit set. Its sound plays only when the
            // request is accepted.
            if (this.pendingHit && this.state == 0) {
               this.frame = 0;
               this.state = power;
               this.pendingHit = false;
               SoundManager.playPositionalSound("dinpc1beihit.ogg", this.screenX, 1.0f);
            }
         } else {
            // Other values always restart at frame 0. Entering 1 or 3 plays its own sound at
            // screenX.
            this.frame = 0;
            this.state = power;
            switch (power) {
               case 1:
                  SoundManager.playPositionalSound("dinpc1hit.ogg", this.screenX, 1.0f);
                  break;
               case 3:
                  SoundManager.playPositionalSound("dinpc1die.ogg", this.screenX, 1.0f);
                  break;
            }
         }
      }
   }

   @Override
   public final void draw(loon.b.c.d.i g2d) {
      if (this.state != 3) {
         // While alive, the bar is drawn on every call, with no timer. It sits 70 right of screenX
         // minus GameState.scrollOffset and 40 above the idle top.
         g2d.a(this.flashImages[1], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
         // the health bar is drawn in layers, one per quarter of the starting health
         switch (this.health / this.healthStep) {
            // The quarter is health / healthStep. With a starting health of 100, healthStep is 25,
            // so health 60 picks case 2 and a full 100 picks case 4, which shares case 3. A result
            // outside 0 to 4 draws no layer.
            case 0:
               g2d.a((this.screenX - GameState.scrollOffset) + 70, 0, this.flashWidth, 480);
               g2d.a(this.flashImages[5], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a(0, 0, 800, 480);
               break;
            case 1:
               // Each case above 0 draws the layer below the current quarter in full, then the
               // current quarter's layer after the flashWidth call. flashImages[0] is placed at x
               // + 148 and raised by 0, 1 or 2 flashOffset for cases 1, 2 and 3 or 4.
               g2d.a(this.flashImages[5], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 70, 0, this.flashWidth, 480);
               g2d.a(this.flashImages[4], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 148, (this.screenY - this.idleHeight) - 4, this.flashImages[0].c(), this.flashOffset);
               g2d.a(this.flashImages[0], (this.screenX - GameState.scrollOffset) + 148, (this.screenY - this.idleHeight) - 4);
               g2d.a(0, 0, 800, 480);
               break;
            case 2:
               g2d.a(this.flashImages[4], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 70, 0, this.flashWidth, 480);
               g2d.a(this.flashImages[3], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 148, (this.screenY - this.idleHeight) - 4, this.flashImages[0].c(), this.flashOffset);
               g2d.a(this.flashImages[0], (this.screenX - GameState.scrollOffset) + 148, ((this.screenY - this.idleHeight) - 4) - this.flashOffset);
               g2d.a(0, 0, 800, 480);
               break;
            case 3:
            case 4:
               g2d.a(this.flashImages[3], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 70, 0, this.flashWidth, 480);
               g2d.a(this.flashImages[2], (this.screenX - GameState.scrollOffset) + 70, (this.screenY - this.idleHeight) - 40);
               g2d.a((this.screenX - GameState.scrollOffset) + 148, (this.screenY - this.idleHeight) - 4, this.flashImages[0].c(), this.flashOffset);
               g2d.a(this.flashImages[0], (this.screenX - GameState.scrollOffset) + 148, ((this.screenY - this.idleHeight) - 4) - (this.flashOffset * 2));
               g2d.a(0, 0, 800, 480);
               break;
         }
         g2d.a(this.nameTag, (this.screenX - GameState.scrollOffset) + 70, this.screenY - 15, null, 0.0f, null, 1.1f, null);
      }
      switch (this.state) {
         case 0:
            g2d.a(this.screenX - GameState.scrollOffset,0,  this.idleWidth, 480);
            // The column is frame / 2; during the idle pause frame is 0 or 1, both of which give
            // column 0.
            g2d.a(this.idleImage, (this.screenX - (this.frame / this.ticksPerFrame) * this.idleWidth) - GameState.scrollOffset, this.screenY - this.idleHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 1:
            // The attack strip is drawn 40 left of the idle position.
            g2d.a((this.screenX - GameState.scrollOffset) - 40,0, this.attackWidth, 480);
            g2d.a(this.attackImage, (((this.screenX - (this.frame / this.ticksPerFrame) * this.attackWidth) - GameState.scrollOffset) - 40), this.screenY - this.attackHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 2:
            // The cast is drawn 15 right of the idle position. Its columns span 8 ticks, so the
            // column index is always 0.
            g2d.a((this.screenX - GameState.scrollOffset) + 15,0, this.castWidth, 480);
            g2d.a(this.castImage, ((this.screenX - (this.frame / (this.ticksPerFrame * 4)) * this.castWidth) - GameState.scrollOffset) + 15, this.screenY - this.castHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 3:
            // At the pinned frame 11, the last column is drawn with g2d.b given alpha capped at
            // 255. From 2000 the cap holds for 116 fade ticks, and alpha reaches 0 on the 134th.
            if (this.frame == (this.deathFrames * this.ticksPerFrame) - 1) {
               int a =  this.alpha;
               
               g2d.b(a > 255 ? 255 : a);
               g2d.a((this.screenX - GameState.scrollOffset) + 40,0, this.deathWidth, 480);
               g2d.a(this.deathImage, ((this.screenX - ((this.deathFrames - 1) * this.deathWidth)) - GameState.scrollOffset) + 40, this.screenY - this.deathHeight, this.tint, 0.0f, null, this.scale, null);
               g2d.a(0, 0, 800, 480);
               g2d.b(255);
               return;
            }
            g2d.a((this.screenX - GameState.scrollOffset) + 40,0, this.deathWidth, 480);
            g2d.a(this.deathImage, ((this.screenX - (this.frame / this.ticksPerFrame) * this.deathWidth) - GameState.scrollOffset) + 40, this.screenY - this.deathHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         default:
            return;
      }
   }

   @Override
   public final void init(loon.b.c.d.v[] images, loon.b.c.d.v nt, float s, int lv, int startX, int startY, boolean mirror, loon.b.c.d.v[] hpImages) {
      this.nameTag = nt;
      this.flashImages = hpImages;
      // images needs four entries in the order idle, attack, cast, death. hpImages needs at least
      // six.
      this.idleImage = images[0];
      this.attackImage = images[1];
      this.castImage = images[2];
      this.deathImage = images[3];
      this.mirrored = mirror;
      this.level = lv;
      this.idleFrames = 6;
      this.attackFrames = 5;
      this.castFrames = 1;
      this.deathFrames = 6;
      this.scale = s;
      // Each per-column size is c() split by the frame count, and d(), both multiplied by scale.
      this.idleWidth = (int) ((images[0].c() / this.idleFrames) * this.scale);
      this.idleHeight = (int) (((float) images[0].d()) * this.scale);
      this.attackWidth = (int) ((images[1].c() / this.attackFrames) * this.scale);
      this.attackHeight = (int) (((float) images[1].d()) * this.scale);
      this.castWidth = (int) ((((float) images[2].c()) / ((float) this.castFrames)) * this.scale);
      this.castHeight = (int) (((float) images[2].d()) * this.scale);
      this.deathWidth = (int) ((images[3].c() / this.deathFrames) * this.scale);
      this.deathHeight = (int) (((float) images[3].d()) * this.scale);
      this.spareX = 0;
      this.spareY = 0;
      this.speed = -4.0f;
      this.alpha = 2000;
      this.floatX = (float) startX;
      this.screenX = startX;
      this.screenY = startY;
      // Both tables are indexed by level - 1, so level must be at least 1.
      this.health = GameState.unitCounts[this.level - 1];
      this.cycleTimer = GameState.slotRanges[this.level - 1];
      // Integer quarter of the starting health; for example, 90 gives 22, so a full 90 maps to
      // quarter 4. A starting health below 4 gives 0, and draw and setGaugeValue then divide by
      // zero.
      this.healthStep = this.health / 4;
      this.flashOffset = this.flashImages[0].d() / 8;
      // The fill starts at the full c() of flashImages[1], which is a complete quarter.
      this.flashWidth = this.flashImages[1].c();
      this.pendingHit = true;
   }

   @Override
   public final int getLevel() {
      return this.level;
   }

   @Override
   public final void setGaugeValue(int power) {
      this.health = power;
      if (GameState.unitCounts[this.level - 1] != 0) {
         // The fill is the remainder within the current quarter. With healthStep 25 and c() 100,
         // power 60 gives 10 * 100 / 25 = 40, and power 75, an exact multiple, gives 0.
         this.flashWidth = ((power % this.healthStep) * this.flashImages[1].c()) / this.healthStep;
      }
   }

   @Override
   public final int getIdleFrameWidth() {
      return this.idleWidth;
   }

   @Override
   public final int getIdleFrameHeight() {
      return this.idleHeight;
   }

   @Override
   public final int getX() {
      // Adds 50 times scale before truncating the sum; screenX 100 and scale 1.25 give 162.
      return (int) (this.screenX + (50.0f * this.scale));
   }

   @Override
   public final int getY() {
      return this.screenY;
   }

   @Override
   public final int getState() {
      return this.state;
   }

   @Override
   public final boolean isFlipped() {
      return this.mirrored;
   }

   @Override
   public final int getFrameTick() {
      return this.frame;
   }

   @Override
   public final int getHealth() {
      // Returns alpha, the fade counter; health comes from getGaugeValue.
      return this.alpha;
   }

   @Override
   public final int getGaugeValue() {
      return this.health;
   }

   @Override
   public final int getTicker() {
      return this.cycleTimer;
   }

   @Override
   public final void resetTicker() {
      // Walking then waits until cycleTimer climbs back to GameState.slotRanges[level - 1].
      this.cycleTimer = 0;
   }

   @Override
   public final int getHitCounter() {
      return this.hitTimer;
   }

   @Override
   public final void resetHitCounter() {
      this.hitTimer = 0;
   }

   @Override
   public final int getTicksPerFrame() {
      return this.ticksPerFrame;
   }
}
