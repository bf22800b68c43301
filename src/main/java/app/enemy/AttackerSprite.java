/*
 * Runs one enemy as a state machine: update is called once per tick and draw renders it. State 0
 * walks toward smaller x, 1 plays an attack and holds its last frame, 2 plays a one-column cast,
 * and 3 plays a death strip and then counts alpha down. init must run first, because it sets frame
 * counts, scaled sizes, the start position and the level that indexes GameState tables. setState
 * moves between states, and setGaugeValue updates health and the bar that draw shows for a while.
 * The same frame counter drives the timing in update and the strip column in draw.
 */
package app.enemy;

import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;

public final class AttackerSprite implements Npc {

   /**
    * Fade counter for state 3. It starts at 1500 in init and drops by 15 per tick once the death
    * strip has ended, stopping at 0. getHealth returns it.
    */
   private int alpha;
   /**
    * Ticks spent holding the last attack frame. The 26th held tick ends the attack.
    */
   private int hitTimer;
   private boolean mirrored;
   private float floatX;

   /**
    * Gauge value, set from GameState.unitCounts in init and by setGaugeValue. getGaugeValue
    * returns it.
    */
   private int health;
   /**
    * Movement in state 0 happens only while this is at least GameState.slotRanges[level - 1]. init
    * starts it at that value, so a new sprite moves at once.
    */
   private int cycleTimer;
   /**
    * 0 hides the health bar. setGaugeValue sets it to 1, and draw advances it until it wraps to 0
    * at 60.
    */
   private int flashTimer;
   private int flashWidth;
   private int maxFlashWidth;
   private loon.b.c.d.v[] flashImages;
   private float scale;
   private c_2 tint;
   private int tick;
   int phase;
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


   private int offsetX;
   private int offsetY;

   private int state;

   private int level;
   private float speed;
   private int frame;
   /**
    * Gate for state 2. It is set in init and when an attack hold ends, and cleared when state 2
    * starts, so one cast is allowed per finished attack.
    */
   private boolean pendingHit;

   /**
    * Updates per strip column. Every frame limit and column index in update and draw is scaled by
    * it.
    */
   private int ticksPerFrame = 2;

   private final float baseSpeed = -3.1f;

   @Override
   public final void update() {
      this.frame++;
      this.cycleTimer++;
      // 80-tick tint cycle: no tint, then c_2.e, c_2.I from tick 40 to 69, c_2.e again
      int nextTick = this.tick + 1;
      this.tick = nextTick;
      this.phase = nextTick % 80;
      if (this.phase < 30) {
         if (this.tint != null) {
            this.tint = null;
         }
      } else if (this.phase < 40 || this.phase >= 70) {
         this.tint = c_2.e;
      } else {
         this.tint = c_2.I;
      }
      switch (this.state) {
         case 0:
            // Idle has 8 columns of 2 ticks, so frame runs 0 to 15 and wraps on the update that
            // would reach 16. At each wrap the sound plays only if GameHelper.randomInt(0, 25)
            // returns 1.
            if (this.frame > this.idleFrames * this.ticksPerFrame - 1) {
               this.frame = 0;
               if (GameHelper.randomInt(0, 25) == 1) {
                  SoundManager.playPositionalSound("dinpc4deyi.ogg", this.screenX, 1.0f);
               }
            }
            if (this.cycleTimer >= GameState.slotRanges[this.level - 1]) {
               // speed is -3.1, so floatX decreases. The float keeps the fraction that the int
               // screenX drops: from 500, three ticks give 490.7 and screenX 490.
               this.floatX += this.speed;
            }
            this.screenX = (int) this.floatX;
            return;
         case 1:
            if (this.frame > this.attackFrames * this.ticksPerFrame - 1) {
               // hold the last attack frame for a while before going back to idle
               this.hitTimer++;
               // frame is pinned at 11, the last column (11 / 2 = 5) of the 6-column attack, while
               // hitTimer climbs. Passing 25 returns to idle and re-arms pendingHit.
               this.frame = (this.attackFrames * this.ticksPerFrame) -1;
               if (this.hitTimer > 25) {
                  this.frame = 0;
                  this.state = 0;
                  this.hitTimer = 0;
                  this.pendingHit = true;
               }
            }
            return;
         case 2:
            // The single cast column lasts 1 * 3 * 2 = 6 ticks (frame 0 to 5). The sprite then
            // returns to idle without touching pendingHit.
            if (this.frame > this.castFrames * 3 * this.ticksPerFrame - 1) {
               this.frame = 0;
               this.state = 0;
               return;
            }
            return;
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
      // State 3 is final: once it is entered, every later request is ignored.
      if (this.state != 3) {
         if (power == 2) {
            // A request for state 2 is honoured only from idle with pendingHit set. Otherwise it
            // changes nothing.
            if (this.pendingHit && this.state == 0) {
               this.frame = 0;
               this.state = power;
               this.pendingHit = false;
            }
         } else {
            // Any other value restarts at frame 0, even if it equals the current state. Only
            // entering 3 plays a sound.
            this.frame = 0;
            this.state = power;
            switch (power) {
               case 3:
                  SoundManager.playPositionalSound("dinpc4die.ogg", this.screenX, 1.0f);
                  return;
               default:
                  return;
            }
         }
      }
   }

   @Override
   public final void draw(loon.b.c.d.i g2d) {
      if (this.state != 3) {
         // health bar stays visible for 60 ticks after a gauge change
         if (this.flashTimer != 0) {
            // The timer advances here in draw, not in update, so the bar's life counts draw calls.
            // Starting from 1, the bar is drawn at values 2 to 59 (58 calls) and reset on the call
            // that reaches 60.
            this.flashTimer++;
            if (this.flashTimer >= 60) {
               this.flashTimer = 0;
            }
         }
         if (this.flashTimer < 60 && this.flashTimer > 0) {
            // Bar images sit 53 right of screenX minus GameState.scrollOffset and 10 above the top
            // of the idle frame. The call between them uses flashWidth from setGaugeValue.
            g2d.a(this.flashImages[0], (this.screenX - GameState.scrollOffset) + 53, (this.screenY - this.idleHeight) - 10, this.maxFlashWidth, this.flashImages[0].d());
            g2d.a((this.screenX - GameState.scrollOffset) + 53, 0,this.flashWidth, 480);
            g2d.a(this.flashImages[1], (this.screenX - GameState.scrollOffset) + 53, (this.screenY - this.idleHeight) - 10, c_2.y);
            g2d.a(0, 0, 800, 480);
         }
         g2d.a(this.nameTag, (this.screenX - GameState.scrollOffset) + 75, this.screenY - 15, null, 0.0f, null, 1.0f, null);
      }
      switch (this.state) {
         case 0:
            g2d.a( this.screenX - GameState.scrollOffset,0, this.idleWidth, 480);
            // x is shifted left by column times idleWidth, where column is frame / ticksPerFrame.
            // For example, frame 9 with idleWidth 60 gives column 4 and a shift of 240.
            g2d.a(this.idleImage, (this.screenX - (this.frame / this.ticksPerFrame) * this.idleWidth) - GameState.scrollOffset, this.screenY - this.idleHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 1:
            g2d.a(this.screenX - GameState.scrollOffset,  0, this.attackWidth, 480);
            g2d.a(this.attackImage, (this.screenX - (this.frame / this.ticksPerFrame) * this.attackWidth) - GameState.scrollOffset, this.screenY - this.attackHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 2:
            g2d.a(this.screenX - GameState.scrollOffset,  0, this.castWidth, 480);
            g2d.a(this.castImage, (this.screenX - (this.frame / (this.ticksPerFrame * 3)) * this.castWidth) - GameState.scrollOffset, this.screenY - this.castHeight, this.tint, 0.0f, null, this.scale, null);
            g2d.a(0, 0, 800, 480);
            return;
         case 3:
            // At the pinned frame 13, the last column is drawn with g2d.b given alpha capped at
            // 255. From 1500 the cap holds for 83 fade ticks, then the value falls to 0 over 17
            // more. g2d.b(255) is called again afterwards.
            if (this.frame == (this.deathFrames * this.ticksPerFrame) - 1) {
               int a = this.alpha;
               
               g2d.b(a > 255 ? 255 : a);
               g2d.a(((this.screenX - GameState.scrollOffset) + 50),0, this.deathWidth, 480);
               g2d.a(this.deathImage, (this.screenX - ((this.deathFrames - 1) * this.deathWidth)) - GameState.scrollOffset + 50, this.screenY - this.deathHeight, this.tint, 0.0f, null, this.scale, null);
               g2d.a(0, 0, 800, 480);
               g2d.b(255);
               return;
            }
            g2d.a(((this.screenX - GameState.scrollOffset) + 50), 0, this.deathWidth, 480);
            g2d.a(this.deathImage, (this.screenX - ((this.frame / this.ticksPerFrame) * this.deathWidth)) - GameState.scrollOffset + 50, this.screenY - this.deathHeight, this.tint, 0.0f, null, this.scale, null);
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
      // two.
      this.idleImage = images[0];
      this.attackImage = images[1];
      this.castImage = images[2];
      this.deathImage = images[3];
      this.mirrored = mirror;
      this.level = lv;
      this.idleFrames = 8;
      this.attackFrames = 6;
      this.castFrames = 1;
      this.deathFrames = 7;
      this.scale = s;
      // Each per-column size is the image's c() split by its frame count, and its d(), both
      // multiplied by scale. These sizes set the column shifts in draw.
      this.idleWidth = (int) ((images[0].c() / this.idleFrames) * this.scale);
      this.idleHeight = (int) (((float) images[0].d()) * this.scale);
      this.attackWidth = (int) ((images[1].c() / this.attackFrames) * this.scale);
      this.attackHeight = (int) (((float) images[1].d()) * this.scale);
      this.castWidth = (int) ((((float) images[2].c()) / ((float) this.castFrames)) * this.scale);
      this.castHeight = (int) (((float) images[2].d()) * this.scale);
      this.deathWidth = (int) ((images[3].c() / this.deathFrames) * this.scale);
      this.deathHeight = (int) (((float) images[3].d()) * this.scale);
      this.offsetX = 0;
      this.offsetY = 0;
      this.speed = -3.1f;
      this.alpha = 1500;
      this.floatX = (float) startX;
      this.screenX = startX;
      this.screenY = startY;
      // level - 1 indexes the GameState tables, so level must be at least 1 and within their
      // length.
      this.health = GameState.unitCounts[this.level - 1];
      this.cycleTimer = GameState.slotRanges[this.level - 1];
      // The full bar width is 1.15 times c() of the first hp image, truncated; for example, 80
      // gives 92.
      this.maxFlashWidth = (int) (this.flashImages[0].c() * 1.15d);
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
      // A zero table entry leaves flashWidth unchanged. Otherwise, with maxFlashWidth 92, power 30
      // of 60 gives 46.
      if (GameState.unitCounts[this.level - 1] != 0) {
         this.flashWidth = (this.maxFlashWidth * power) / GameState.unitCounts[this.level - 1];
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
      // The reported x adds 60 times scale, truncated; a scale of 1.5 adds 90.
      return this.screenX + ((int) (60.0f * this.scale));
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
      // Returns alpha, the death fade counter; the gauge value comes from getGaugeValue.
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
      // After a reset, walking waits until cycleTimer climbs back to GameState.slotRanges[level -
      // 1].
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
