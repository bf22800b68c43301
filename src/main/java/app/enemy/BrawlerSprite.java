/*
 * Runs one enemy that moves toward larger x, through five states advanced by update and rendered
 * by draw. State 0 walks, 1 loops an attack strip, 2 plays a strip with a sound and holds its end,
 * 3 plays a one-shot strip, and 4 plays a death strip and fades. init loads five strips, frame
 * counts and GameState-based health and timers, and must run before update or draw. setState
 * switches states, with state 3 gated by pendingHit, which only a finished state 2 re-arms.
 * setGaugeValue briefly shows the health bar, and frameTimer serves both as state timing and as
 * the column index in draw.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class BrawlerSprite implements Npc {
   /**
    * Set to 1.4 in init; it is positive, so walking raises floatX.
    */
   private float speed;
   private int frameTimer;
   /**
    * Gate for state 3. It is true after init and after state 2 finishes, and cleared on entering
    * state 3.
    */
   private boolean pendingHit;
   /**
    * Death fade counter: 1500 at init, minus 15 per tick after the death strip ends, stopping at
    * 0. getHealth returns it.
    */
   private int alpha;
   /**
    * Walking needs this to be at least GameState.slotRewards[level - 1]. It starts at that value.
    */
   private int cycleTimer;
   /**
    * Ticks counted in the closing part of state 2; once it passes 30, state 2 ends.
    */
   private int hitTimer;
   private boolean mirrored;
   private float floatX;

   private int health;
   /**
    * 0 hides the bar. It is set to 1 by setGaugeValue and advanced by draw.
    */
   private int flashTimer;
   private loon.b.c.d.v[] flashImages;
   private int flashWidth;

   private int maxFlashWidth;
   private loon.b.c.d.v idleImage;
   private loon.b.c.d.v attackImage;
   private loon.b.c.d.v castImage;
   private loon.b.c.d.v moveImage;
   private loon.b.c.d.v deathImage;
   private loon.b.c.d.v nameTag;

   private int idleFrames;
   private int attackFrames;
   private int castFrames;
   private int moveFrames;
   private int deathFrames;

   private int screenX;
   private int screenY;

   private int idleWidth;
   private int idleHeight;
   private int attackWidth;
   private int attackHeight;
   private int castWidth;
   private int castHeight;
   private int moveWidth;
   private int moveHeight;
   private int deathWidth;
   private int deathHeight;

   private int spareX;
   private int spareY;


   private int state;
   private int level;
   /**
    * Three updates per strip column, so every limit below is a column count times 3.
    */
   private int ticksPerFrame = 3;
   private final float baseSpeed = 1.4f;

   public BrawlerSprite() {}


   @Override
   public final void update() {
      this.frameTimer++;
      this.cycleTimer++;
      switch (this.state) {
         case 0:
            // Idle has 5 columns, so frameTimer runs 0 to 14 and wraps at 15.
            if (this.frameTimer > this.idleFrames * this.ticksPerFrame - 1) {
               this.frameTimer = 0;
            }
            if (this.cycleTimer >= GameState.slotRewards[this.level - 1]) {
               // half speed on the first and last frame of the walk cycle
               if (this.frameTimer > this.ticksPerFrame && this.frameTimer < (this.idleFrames * this.ticksPerFrame) - this.ticksPerFrame) {
                  // Full speed applies for frameTimer 4 to 11. Ticks 0 to 3 and 12 to 14 add 0.7,
                  // so one 15-tick loop moves 8 * 1.4 + 7 * 0.7 = 16.1.
                  this.floatX += this.speed;
               } else {
                  this.floatX += this.speed / 2.0f;
               }
            }
            this.screenX = (int) this.floatX;
            return;
         case 1:
            // Attack columns last 6 ticks each (2 * 3), so frameTimer loops 0 to 29 with no exit
            // here. Only setState leaves state 1.
            if (this.frameTimer > (this.attackFrames * 2) * this.ticksPerFrame - 1) {
               this.frameTimer = 0;
            }
            return;
         case 2:
            // With 7 columns, frameTimer 15 to 19 each add to hitTimer, and 20 adds nothing.
            if (this.frameTimer > (this.castFrames - 2) * this.ticksPerFrame - 1 && this.frameTimer < this.castFrames * this.ticksPerFrame - 1) {
               this.hitTimer++;
               return;
            } else if (this.frameTimer > (this.castFrames * this.ticksPerFrame) - 1) {
               this.hitTimer++;
               // Past 20, frameTimer is pinned at 20 and hitTimer keeps rising. From zero, the 5
               // ticks above plus 26 here reach 31, which ends state 2, clears hitTimer and
               // re-arms pendingHit.
               this.frameTimer = (this.castFrames * this.ticksPerFrame) - 1;
               if (this.hitTimer > 30) {
                  this.frameTimer = 0;
                  this.state = 0;
                  this.hitTimer = 0;
                  this.pendingHit = true;
               }
               
            }
            return;
         case 3:
            // The strip runs once over 5 columns of 6 ticks (frameTimer 0 to 29), then returns to
            // idle. pendingHit stays cleared until a state 2 completes.
            if (this.frameTimer > (this.moveFrames * 2) * this.ticksPerFrame - 1) {
               this.frameTimer = 0;
               this.state = 0;
               return;
            }
            return;
         case 4:
            if (this.frameTimer > this.deathFrames * this.ticksPerFrame - 1) {
               // stay on the last death frame and fade out
               this.frameTimer = (this.deathFrames * this.ticksPerFrame) - 1;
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
      // State 4 is final; every later request is ignored.
      if (this.state != 4) {
         if (power == 3) {
            // State 3 is accepted only with pendingHit set and not while in 3 or 2, so it can
            // neither restart itself nor cut into state 2.
            if (this.pendingHit && this.state != 3 && this.state != 2) {
               this.frameTimer = 0;
               this.state = power;
               this.pendingHit = false;
            }
         } else {
            // Other values always restart at frameTimer 0. Entering 2 plays a positional sound at
            // screenX.
            this.frameTimer = 0;
            this.state = power;
            switch (power) {
               case 2:
                  SoundManager.playPositionalSound("mynpc1hit.ogg", this.screenX, 1.0f);
                  return;
               default:
                  return;
            }
         }
      }
   }

   @Override
   public final void draw(loon.b.c.d.i g2d) {
      if (this.state != 4) {
         // health bar stays visible for 60 ticks after a gauge change
         if (this.flashTimer != 0) {
            // The timer advances per draw call, so after setGaugeValue the bar shows on 58 calls
            // (values 2 to 59).
            this.flashTimer++;
            if (this.flashTimer >= 60) {
               this.flashTimer = 0;
            }
         }
         if (this.flashTimer < 60 && this.flashTimer > 0) {
            // The bar sits 15 right of screenX minus GameState.scrollOffset and 10 above the idle
            // frame top. The middle call uses flashWidth.
            g2d.a(this.flashImages[0], (this.screenX - GameState.scrollOffset) + 15, (this.screenY - this.idleHeight) - 10, this.maxFlashWidth, this.flashImages[0].d());
            g2d.a((this.screenX - GameState.scrollOffset) + 15, (this.screenY - this.idleHeight) - 10, this.flashWidth, 480);
            g2d.a(this.flashImages[1], (this.screenX - GameState.scrollOffset) + 15, (this.screenY - this.idleHeight) - 10, c_2.B);
            g2d.a( 0, 0, 800, 480);
         }
         g2d.a(this.nameTag, (this.screenX - GameState.scrollOffset) + 13, this.screenY - 10, null, 0.0f, null, 0.7f, null);
      }
      switch (this.state) {
         case 0:
            g2d.a((this.screenX - GameState.scrollOffset), (this.screenY - this.idleHeight), this.idleWidth, 480);
            // The idle column frameTimer / 3 times idleWidth is subtracted from x. For example,
            // frameTimer 10 shows column 3.
            g2d.a(this.idleImage, ((this.screenX - (this.frameTimer / this.ticksPerFrame) * this.idleWidth)) - GameState.scrollOffset, this.screenY - this.idleHeight);
            g2d.a( 0, 0, 800, 480);
            return;
         case 1:
            g2d.a(this.screenX - GameState.scrollOffset, (this.screenY - this.attackHeight), this.attackWidth, 480);
            // Attack and state 3 divide by 6, matching their 6-tick columns in update; frameTimer
            // 25 shows column 4.
            g2d.a(this.attackImage, ((this.screenX - (this.frameTimer / (this.ticksPerFrame * 2)) * this.attackWidth)) - GameState.scrollOffset, this.screenY - this.attackHeight);
            g2d.a( 0, 0, 800, 480);
            return;
         case 2:
            g2d.a(this.screenX - GameState.scrollOffset, (this.screenY - this.castHeight), this.castWidth, 480);
            g2d.a(this.castImage, ((this.screenX - (this.frameTimer / this.ticksPerFrame) * this.castWidth)) - GameState.scrollOffset, this.screenY - this.castHeight);
            g2d.a( 0, 0, 800, 480);
            return;
         case 3:
            g2d.a(this.screenX - GameState.scrollOffset, (this.screenY - this.moveHeight), this.moveWidth, 480);
            g2d.a(this.moveImage, ((this.screenX - (this.frameTimer / (this.ticksPerFrame * 2)) * this.moveWidth)) - GameState.scrollOffset, this.screenY - this.moveHeight);
            g2d.a( 0, 0, 800, 480);
            return;
         case 4:
            // At the pinned tick 32, the last column (10) is drawn with g2d.b given alpha capped
            // at 255, then g2d.b(255) again. The death strip is placed 100 left of screenX.
            if (this.frameTimer == (this.deathFrames * this.ticksPerFrame) - 1) {
               int a = this.alpha;
               
               g2d.b(a > 255 ? 255 : a);
               g2d.a((this.screenX - 100 - GameState.scrollOffset), (this.screenY - this.deathHeight), this.deathWidth, 480);
               g2d.a(this.deathImage, ((this.screenX - 100 - ((this.deathFrames - 1) * this.deathWidth)) - GameState.scrollOffset), this.screenY - this.deathHeight);
               g2d.a( 0, 0, 800, 480);
               g2d.b( 255);
               return;
            }
            g2d.a(this.screenX - 100 - GameState.scrollOffset, (this.screenY - this.deathHeight), this.deathWidth, 480);
            g2d.a(this.deathImage, ((this.screenX - 100 - (this.frameTimer / this.ticksPerFrame) * this.deathWidth)) - GameState.scrollOffset, this.screenY - this.deathHeight);
            g2d.a( 0, 0, 800, 480);
            return;
         default:
            return;
      }
   }

   @Override
   public final void init(loon.b.c.d.v[] images, loon.b.c.d.v nt, float unitCast, int lv, int startX, int startY, boolean mirror, loon.b.c.d.v[] hpImages) {
      this.nameTag = nt;
      this.flashImages = hpImages;
      // images needs five entries in the order idle, attack, state 2, state 3, death.
      this.idleImage = images[0];
      this.attackImage = images[1];
      this.castImage = images[2];
      this.moveImage = images[3];
      this.deathImage = images[4];
      this.mirrored = mirror;
      this.level = lv;
      this.idleFrames = 5;
      this.attackFrames = 5;
      this.castFrames = 7;
      this.moveFrames = 5;
      this.deathFrames = 11;
      // Column sizes are c() divided by the frame count, and d() taken as is, with no scaling.
      this.idleWidth = images[0].c() / this.idleFrames;
      this.idleHeight = images[0].d();
      this.attackWidth = images[1].c() / this.attackFrames;
      this.attackHeight = images[1].d();
      this.castWidth = images[2].c() / this.castFrames;
      this.castHeight = images[2].d();
      this.moveWidth = images[3].c() / this.moveFrames;
      this.moveHeight = images[3].d();
      this.deathWidth = images[4].c() / this.deathFrames;
      this.deathHeight = images[4].d();
      this.spareX = 0;
      this.spareY = 0;
      this.level = lv;
      this.speed = 1.4f;
      this.alpha = 1500;
      this.floatX = (float) startX;
      this.screenX = startX;
      this.screenY = startY;
      // Health comes from GameState.slotStates and the walk threshold from GameState.slotRewards,
      // both indexed by level - 1, so level must be at least 1.
      this.health = GameState.slotStates[this.level - 1];
      this.cycleTimer = GameState.slotRewards[this.level - 1];
      // The full bar width is half of c() of the first hp image, truncated; for example, 90 gives
      // 45.
      this.maxFlashWidth = (int) (this.flashImages[0].c() * 0.5d);
      this.flashWidth = this.maxFlashWidth;
      this.pendingHit = true;
   }

   @Override
   public final int getLevel() {
      return this.level;
   }

   @Override
   public final void setGaugeValue(int power) {
      this.flashTimer = 1;
      this.health = power;
      // A zero slotStates entry keeps the old flashWidth. Otherwise, for example, 45 * 20 / 60 =
      // 15.
      if (GameState.slotStates[this.level - 1] != 0) {
         this.flashWidth = (this.maxFlashWidth * power) / GameState.slotStates[this.level - 1];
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
      // The reported x is a fixed 55 to the right of screenX.
      return this.screenX + 55;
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
      return this.frameTimer;
   }

   @Override
   public final int getHealth() {
      // Returns alpha, the fade counter; health is returned by getGaugeValue.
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
      // Walking pauses until cycleTimer counts back up to GameState.slotRewards[level - 1].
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
