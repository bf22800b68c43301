/*
 * Runs a third enemy type on the same five-state cycle as the other enemies, driven by update,
 * setState and draw. This type has different cell counts, a longer attack hold and no sounds. init
 * must run first: it fills the strips and cell sizes and reads this slot's gauge maximum and
 * movement threshold at index level - 1. setGaugeValue then scales the overlay width that draw
 * uses for 58 draw calls.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 敵キャラクター種類３
 */
public final class EnemySpriteThree implements Npc
{
   /**
    * 停止状態アニメーションコマ
    */
   private v idleFrames;
   /**
    * 歩行状態アニメーションコマ
    */
   private v walkFrames;
   /**
    * 攻撃状態アニメーションコマ
    */
   private v attackFrames;
   /**
    * ダメージ状態アニメーションコマ
    */
   private v hurtFrames;
   /**
    * 死亡状態アニメーションコマ
    */
   private v dieFrames;

   /**
    * Cells per strip, set in init: idle 5, walk 7, attack 6, hit 4, die 7.
    */
   private int idleFrameCount;
   private int walkFrameCount;
   private int attackFrameCount;
   private int hurtFrameCount;
   private int dieFrameCount;

   private int x, y;
   /**
    * 停止状態アニメーション画像１コマの横幅
    */
   private int idleFrameWidth;
   private int frameHeight;
   private int walkFrameWidth;
   private int walkFrameHeight;
   private int attackFrameWidth;
   private int attackFrameHeight;
   private int hurtFrameWidth;
   private int hurtFrameHeight;
   private int dieFrameWidth;
   private int dieFrameHeight;
   private int reserved1, reserved2;
   /**
    * Cell index is frame / frameScale, or frame / (frameScale * 2) for walk and hit.
    */
   private int frame;
   private int frameScale = 3;
   private int state;
   /**
    * Starts at 1500 in init and loses 15 per tick after the die strip ends. draw caps it at 255.
    */
   private int alpha;
   private float moveSpeed;
   /**
    * Counts the attack's closing ticks. The attack only returns to idle once it passes 30.
    */
   private int stunCounter;
   /**
    * Hit requests are accepted only while ready is true. Accepting one clears it, and init or the
    * end of an attack sets it again.
    */
   private boolean ready;
   private boolean flipped;
   private v portrait;
   private v[] flashFrames;
   private int flashWidth;
   /**
    * ageTicks starts at slotRewards[level - 1], so movement is allowed at once until resetTicker
    * sets it to 0.
    */
   private int health, ageTicks;
   private int level;
   /**
    * The float position collects speed steps; x is its truncation, updated only in idle.
    */
   private float posX;

   /**
    * ダメージ表示の点滅アニメーション
    */
   private int flashTimer;

   /**
    * コンストラクタ
    */
   public EnemySpriteThree()
   {
      // The boxed Float is unboxed when init copies it into moveSpeed.
      defaultSpeed = 1.8f;
   }

   @Override
   public
   final void update()
   {
      frame++;
      ageTicks++;
      switch (state)
      {
      case 0: // Idle
         // The idle loop lasts 5 × 3 = 15 ticks.
         if (frame > idleFrameCount * frameScale - 1)
            frame = 0;
         // The else pairs with the inner if. Frames 4 to 11 move 1.8 per tick and frames 0–3 and
         // 12–14 move 0.9, so one loop moves 8 × 1.8 + 7 × 0.9 = 20.7.
         if (ageTicks >= GameState.slotRewards[level - 1])
            if (frame > frameScale && frame < idleFrameCount * frameScale - frameScale)
               posX = posX + moveSpeed;
            else
               posX = posX + moveSpeed / 2;
         x = (int)posX;
         break;
      case 1: // Walk
         // The walk loop lasts 7 × 2 × 3 = 42 ticks.
         if (frame > walkFrameCount * 2 * frameScale - 1)
            frame = 0;
         break;
      case 2: // Attack
         // Starting from a counter of 0, frames 12 to 16 add 5 and frame 17 adds nothing. The
         // frame is then pinned at 17, cell 5, for 26 more ticks until the counter passes 30.
         if (frame > (attackFrameCount - 2) * frameScale - 1 && frame < attackFrameCount * frameScale - 1)
            stunCounter++;
         else if (frame > attackFrameCount * frameScale - 1)
         {
            stunCounter++;
            frame = attackFrameCount * frameScale - 1;
            if (stunCounter > 30)
            {
               frame = 0;
               state = 0;
               stunCounter = 0;
               // Setting ready lets the next hit through setState(3).
               ready = true;
            }
         }
         break;
      case 3: // Hit
         // A hit lasts 4 × 2 × 3 = 24 ticks and then returns to idle without restoring ready.
         if (frame > hurtFrameCount * 2 * frameScale - 1)
         {
            frame = 0;
            state = 0;
         }
         break;
      case 4: // Die
         // After 21 ticks the frame stays at 20, the last of 7 cells, while alpha fades.
         if (frame > dieFrameCount * frameScale - 1)
         {
            frame = dieFrameCount * frameScale - 1;
            alpha -= 15;
            if (alpha <= 0)
               alpha = 0;
         }
         break;
      }
   }

   @Override
   public
   final void setState(int state_)
   {
      if (state == 4)
         return;
      // A hit is refused while not ready or while already hit or attacking, so attacks cannot be
      // interrupted.
      if (state_ == 3)
      { // hit action
         if (!ready || state == 3 || state == 2)
            return;
         ready = false;
      }
      // Every accepted request restarts the animation from frame 0. Unlike the first enemy type,
      // nothing is played here.
      frame = 0;
      state = state_;
   }

   @Override
   public
   final void draw(final i g)
   {
      if (state == 4)
         ;
      else
      {
         // flashTimer advances per draw call. Starting from setGaugeValue's 1, the overlay shows
         // for 58 draws.
         if (flashTimer != 0)
         {
            flashTimer++;
            if (flashTimer >= 60)
               flashTimer = 0;
         }
         if (flashTimer < 60 && flashTimer > 0)
         {
            g.a(flashFrames[0], x - GameState.scrollOffset, y - frameHeight);
            // flashWidth is the gauge-scaled width passed around the second overlay image.
            g.a(x - GameState.scrollOffset, y - frameHeight, flashWidth, 480);
            g.a(flashFrames[1], x - GameState.scrollOffset, y - frameHeight, c_2.B);
            g.a(0, 0, 800, 480);
         }
         // The portrait is drawn at +12 with 0.9 on every draw that is not in die.
         g.a(portrait, x - GameState.scrollOffset + 12, y - 10, null, 0.0f, null, 0.9f, null);
      }
      switch (state)
      {
      case 0: // Idle
         g.a(x - GameState.scrollOffset, y - frameHeight, idleFrameWidth, 480);
         g.a(idleFrames, x - frame / frameScale * idleFrameWidth - GameState.scrollOffset, y - frameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 1: // Walk
         g.a(x - GameState.scrollOffset, y - walkFrameHeight, walkFrameWidth, 480);
         g.a(walkFrames, x - frame / (frameScale * 2) * walkFrameWidth - GameState.scrollOffset, y - walkFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 2: // Attack
         g.a(x - GameState.scrollOffset, y - attackFrameHeight, attackFrameWidth, 480);
         g.a(attackFrames, x - frame / frameScale * attackFrameWidth - GameState.scrollOffset, y - attackFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 3: // Hit
         // The hit strip is drawn 15 further left than the other non-die strips.
         g.a(x - 15 - GameState.scrollOffset, y - hurtFrameHeight, hurtFrameWidth, 480);
         g.a(hurtFrames, x - 15 - frame / (frameScale * 2) * hurtFrameWidth - GameState.scrollOffset, y - hurtFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 4: // Die
         // Only the held last die cell (frame 20) passes alpha to g.b, capped at 255. It passes
         // 255 again after drawing.
         if (frame == dieFrameCount * frameScale - 1)
         {
            // 最終コマはフェードアウトしながら描画
            int opacity = alpha;
            g.b(opacity > 255 ? 255 : opacity);
            // Die cells are drawn 100 to the left of x.
            g.a(x - 100 - GameState.scrollOffset, y - dieFrameHeight, dieFrameWidth, 480);
            g.a(dieFrames, x - 100 - (dieFrameCount - 1) * dieFrameWidth - GameState.scrollOffset, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
            g.b(255);
         }
         else
         {
            g.a(x - 100 - GameState.scrollOffset, y - dieFrameHeight, dieFrameWidth, 480);
            g.a(dieFrames, x - 100 - frame / frameScale * dieFrameWidth - GameState.scrollOffset, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
         }
         break;
      }
   }

   /**
    * frames_ needs five strips and flashFrames_ needs at least two. level indexes GameState arrays
    * as level - 1.
    */
   @Override
   public
   final void init(final v[] frames_/*idle,walk,attack,hit,die*/, final v portrait_
                   , final float unusedSpeed, final int level_/*NPCの配置番号*/, final int x_/*位置X*/
                   , final int y_/*位置Y*/
                   , final boolean flipped_, final v[] flashFrames_)
   {
      portrait = portrait_;
      flashFrames = flashFrames_;
      idleFrames = frames_[0];
      walkFrames = frames_[1];
      attackFrames = frames_[2];
      hurtFrames = frames_[3];
      dieFrames = frames_[4];

      flipped = flipped_;
      level = level_;

      idleFrameCount = 5;
      walkFrameCount = 7;
      attackFrameCount = 6;
      hurtFrameCount = 4;
      dieFrameCount = 7;

      // Each width is c() divided by the cell count, with any remainder dropped.
      idleFrameWidth = frames_[0].c() / idleFrameCount;
      frameHeight = frames_[0].d();
      walkFrameWidth = frames_[1].c() / walkFrameCount;
      walkFrameHeight = frames_[1].d();
      attackFrameWidth = frames_[2].c() / attackFrameCount;
      attackFrameHeight = frames_[2].d();
      hurtFrameWidth = frames_[3].c() / hurtFrameCount;
      hurtFrameHeight = frames_[3].d();
      dieFrameWidth = frames_[4].c() / dieFrameCount;
      dieFrameHeight = frames_[4].d();

      reserved1 = 0;
      reserved2 = 0;

      level = level_;

      moveSpeed = defaultSpeed;

      alpha = 1500;

      x = x_;
      posX = x_;
      y = y_;
      health = GameState.slotStates[level - 1];
      ageTicks = GameState.slotRewards[level - 1];
      // The overlay starts at full width, as if the gauge were at its maximum.
      flashWidth = flashFrames_[0].c();
      ready = true;
   }

   @Override
   public
   final int getLevel()
   {
      return level;
   }

   @Override
   public
   final void setGaugeValue(final int value)
   {
      flashTimer = 1;
      health = value;
      // The guard prevents division by zero. Example: c() 90, value 45, maximum 90 gives 45.
      if (GameState.slotStates[level - 1] != 0)
         flashWidth = flashFrames[0].c() * value / GameState.slotStates[level - 1];
   }

   @Override
   public
   final int getIdleFrameWidth()
   {
      return idleFrameWidth;
   }

   @Override
   public
   final int getIdleFrameHeight()
   {
      return frameHeight;
   }

   @Override
   public
   final int getX()
   {
      return x + 70;
   }

   @Override
   public
   final int getY()
   {
      return y;
   }

   @Override
   public
   final int getState()
   {
      return state;
   }

   @Override
   public
   final boolean isFlipped()
   {
      return flipped;
   }

   @Override
   public
   final int getFrameTick()
   {
      return frame;
   }

   @Override
   public
   final int getHealth()
   {
      // Returns the fade counter, not the gauge. It reaches 0 100 ticks after the die strip ends.
      return alpha;
   }

   @Override
   public
   final int getGaugeValue()
   {
      // The last value given to setGaugeValue, starting at the slot maximum.
      return health;
   }

   @Override
   public
   final int getTicker()
   {
      return ageTicks;
   }

   @Override
   public
   final void resetTicker()
   {
      ageTicks = 0;
   }

   @Override
   public
   final int getHitCounter()
   {
      return stunCounter;
   }

   @Override
   public
   final void resetHitCounter()
   {
      stunCounter = 0;
   }

   @Override
   public
   final int getTicksPerFrame()
   {
      return frameScale;
   }

   private final Float defaultSpeed;
}
