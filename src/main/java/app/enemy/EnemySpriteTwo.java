/*
 * Runs a second enemy type on the same five-state tick cycle, built from three strips only. Idle
 * and walk share the stand strip, attack and hit share the hit strip, and die has its own. The
 * attack loops its final cells and then clears ageTicks. A hit is never gated and starts
 * mid-strip. init must run before update or draw and reads slot data from GameState at index level
 * - 1. setGaugeValue sets a scaled overlay width for draw.
 */
package app.enemy;

import app.game.GameState;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 敵キャラクター種類２
 */
public final class EnemySpriteTwo implements Npc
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
    * Set in init: idle and walk 7, attack and hit 6, die 8.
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
    * With frameScale 3, each cell lasts 3 ticks, or 6 for walk and hit.
    */
   private int frame;
   private int frameScale = 3;
   private int state;
   /**
    * Fade counter: it starts at 1500, loses 15 per tick after the die strip ends and is capped at
    * 255 when drawn.
    */
   private int alpha;
   /**
    * 移動速度
    */
   private float moveSpeed;
   /**
    * ダメージがなくなってからの経過
    */
   private int stunCounter;
   private boolean flipped;
   private v portrait;
   private v[] flashFrames;
   /**
    * flashFullWidth is 70% of the first overlay image's c(). flashWidth is that value scaled by
    * the gauge.
    */
   private int flashWidth, flashFullWidth;
   /**
    * ageTicks starts at slotRewards[level - 1]. The end of an attack sets it to 0, which stops
    * idle movement until it climbs back.
    */
   private int health, ageTicks;
   /**
    * NPCの配置番号
    */
   private int level;
   private float posX;
   /**
    * ダメージ表示の点滅アニメーション
    */
   private int flashTimer;

   /**
    * コンストラクタ
    */
   public EnemySpriteTwo()
   {
      defaultSpeed = 1.7f;
   }

   /**
    * 毎フレーム更新
    */
   @Override
   public
   final void update()
   {
      frame++;
      ageTicks++;
      switch (state)
      {
      case 0: // Idle
         if (frame > idleFrameCount * frameScale - 1)
            frame = 0;
         // The else pairs with the inner if. The idle loop is 21 ticks: frames 4 to 17 move 1.7
         // and the rest move 0.85.
         if (ageTicks >= GameState.slotRewards[level - 1])
            if (frame > frameScale && frame < idleFrameCount * frameScale - frameScale)
               posX = posX + moveSpeed;
            else
               posX = posX + moveSpeed / 2;
         x = (int)posX;
         break;
      case 1: // Walk
         if (frame > walkFrameCount * 2 * frameScale - 1)
            frame = 0;
         break;
      case 2: // Attack
         // Past frame 17 the counter rises and frame jumps back to 9, replaying cells 3 to 5 every
         // 9 ticks. Starting at 0, the thirteenth pass ends the attack after 18 + 12 × 9 = 126
         // ticks.
         if (frame > attackFrameCount * frameScale - 1)
         {
            stunCounter++;
            frame = frameScale * 3;
            if (stunCounter > 12)
            {
               frame = 0;
               state = 0;
               stunCounter = 0;
               // Resetting ageTicks holds idle movement until it reaches slotRewards[level - 1]
               // again.
               ageTicks = 0;
            }
         }
         break;
      case 3: // Hit
         // A hit runs from frame 18 to 36, showing cells 3 to 5 for 18 ticks. Idle then resumes at
         // frame 18, which is cell 6, the end of the idle loop.
         if (frame > hurtFrameCount * 2 * frameScale - 1)
         {
            frame = frameScale * 6;
            state = 0;
         }
         break;
      case 4: // Die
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
      // Die is final. Any other request is taken without checking ready or the current state.
      if (state == 4)
         return;
      // A hit starts at frame 18 to skip the first three cells. Every other state starts at 0.
      if (state_ == 3)
         frame = frameScale * 6;
      else
         frame = 0;
      state = state_;
   }

   @Override
   public
   final void draw(final i g)
   {
      if (state == 4);
      else
      {
         // flashTimer advances per draw call. Starting from 1, it shows for 58 draws.
         if (flashTimer != 0)
         {
            flashTimer++;
            if (flashTimer >= 60)
               flashTimer = 0;
         }
         if (flashTimer < 60 && flashTimer > 0)
         {
            // The overlay sits 10 to the left of x. Its first image gets flashFullWidth and its
            // own d().
            g.a(flashFrames[0], x - GameState.scrollOffset - 10, y - frameHeight, flashFullWidth, flashFrames[0].d());
            g.a(x - GameState.scrollOffset - 10, y - frameHeight, flashWidth, 480);
            g.a(flashFrames[1], x - GameState.scrollOffset - 10, y - frameHeight, c_2.B);
            g.a(0, 0, 800, 480);
         }
         // The portrait is drawn at +10 with 0.7 whenever the enemy is not dying.
         g.a(portrait, x - GameState.scrollOffset + 10, y - 10, null, 0.0f, null, 0.7f, null);
      }
      switch (state)
      {
      case 0: // Idle
         // Idle and walk cells are drawn 20 to the right of x. Attack and hit are not shifted.
         g.a(x - GameState.scrollOffset + 20, y - frameHeight, idleFrameWidth, 480);
         g.a(idleFrames, x - frame / frameScale * idleFrameWidth - GameState.scrollOffset + 20, y - frameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 1: // Walk
         g.a(x - GameState.scrollOffset + 20, y - walkFrameHeight, walkFrameWidth, 480);
         g.a(walkFrames, x - frame / (frameScale * 2) * walkFrameWidth - GameState.scrollOffset + 20, y - walkFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 2: // Attack
         g.a(x - GameState.scrollOffset, y - attackFrameHeight, attackFrameWidth, 480);
         g.a(attackFrames, x - frame / frameScale * attackFrameWidth - GameState.scrollOffset, y - attackFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 3: // Hit
         g.a(x - GameState.scrollOffset, y - hurtFrameHeight, hurtFrameWidth, 480);
         g.a(hurtFrames, x - frame / (frameScale * 2) * hurtFrameWidth - GameState.scrollOffset, y - hurtFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 4: // Die
         // Die cells use x with no extra offset.
         int destW = dieFrameWidth;
         int destX = x - GameState.scrollOffset;
         // Only the held last cell (frame 23) passes alpha to g.b, capped at 255. It passes 255
         // again afterwards.
         if (frame == dieFrameCount * frameScale - 1)
         {
            // 最終コマはフェードアウトしながら描画
            int opacity = alpha;
            g.b(opacity > 255 ? 255 : opacity);
            g.a(destX, y - dieFrameHeight, destW, 480);
            g.a(dieFrames, destX - (dieFrameCount - 1) * destW, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
            g.b(255);
         }
         else
         {
            g.a(destX, y - dieFrameHeight, destW, 480);
            g.a(dieFrames, destX - frame / frameScale * destW, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
         }
         break;
      }
   }

   /**
    * frames_ needs three strips in the order stand, hit, die, and tempFrames needs at least two.
    * level is 1-based.
    */
   @Override
   public
   final void init(final v[] frames_/*stand,hit,die*/, final v portrait_
      , float speed/*unusedParam*/, final int level_/*NPCの配置番号*/
      , int x_/*位置X*/, int y_/*位置Y*/
      , boolean flipped_, final v[] tempFrames)
   {
      portrait = portrait_;
      flashFrames = tempFrames;
      idleFrames = frames_[0]; // stand
      walkFrames = frames_[0]; // stand
      attackFrames = frames_[1]; // hit
      hurtFrames = frames_[1]; // hit
      dieFrames = frames_[2]; // die

      flipped = flipped_;
      level = level_;
      idleFrameCount = 7;
      walkFrameCount = 7;
      attackFrameCount = 6;
      hurtFrameCount = 6;
      dieFrameCount = 8;

      // The same strip supplies idle and walk sizes, and the hit strip supplies attack and hit
      // sizes. Integer division drops remainders.
      idleFrameWidth = frames_[0].c() / idleFrameCount;
      frameHeight = frames_[0].d();
      walkFrameWidth = frames_[0].c() / walkFrameCount;
      walkFrameHeight = frames_[0].d();
      attackFrameWidth = frames_[1].c() / attackFrameCount;
      attackFrameHeight = frames_[1].d();
      hurtFrameWidth = frames_[1].c() / hurtFrameCount;
      hurtFrameHeight = frames_[1].d();
      dieFrameWidth = frames_[2].c() / dieFrameCount;
      dieFrameHeight = frames_[2].d();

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
      // The cast truncates. Example: c() 101 gives 70.
      flashFullWidth = (int)(flashFrames[0].c() * 0.7);
      flashWidth = flashFullWidth;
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
      // Scaling from flashFullWidth keeps the overlay within 70% of the image. Example: 70, value
      // 60, maximum 120 gives 35. A zero maximum leaves the width as it was.
      if (GameState.slotStates[level - 1] != 0)
         flashWidth = flashFullWidth * value / GameState.slotStates[level - 1];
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
      // The reported X is 70 more than the drawing x.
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
      // Returns the fade counter, which falls to 0 100 ticks after the die strip ends.
      return alpha;
   }

   @Override
   public
   final int getGaugeValue()
   {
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

   private final float defaultSpeed;
}
