/*
 * Runs one enemy type as a tick-driven state machine with five states: idle 0, walk 1, attack 2,
 * hit 3 and die 4. Each state has its own frame strip. init must run before update or draw: it
 * stores the strips and derives per-cell sizes, then reads this slot's starting gauge value and
 * movement threshold from GameState arrays indexed by level - 1. Every tick, update advances the
 * shared frame counter and ends finished states. setState starts a new state and plays a
 * positional sound for attack and die. draw renders the gauge overlay, the portrait and the
 * current cell, all shifted by GameState.scrollOffset.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 敵キャラクター種類１
 */
public final class EnemySpriteOne implements Npc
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
    * Cells per strip, set in init: idle 8, walk 1, attack 9, hit 1, die 12. They give each cell's
    * width and bound the frame counter in update.
    */
   private int idleFrameCount;
   private int walkFrameCount;
   private int attackFrameCount;
   private int hurtFrameCount;
   private int dieFrameCount;
   /**
    * 位置X
    */
   private int x, y;
   /**
    * 停止状態アニメーション画像１コマの横幅
    */
   private int idleFrameWidth;
   /**
    * 停止状態アニメーション画像１コマの縦幅
    */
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
    * Ticks spent in the current state. The cell shown is frame / frameScale, or frame /
    * (frameScale * 2) for walk and hit, so a cell lasts 3 or 6 ticks.
    */
   private int frame;
   private int frameScale = 3;
   /**
    * 0 idle, 1 walk, 2 attack, 3 hit, 4 die. Once state is 4, setState ignores every request, so
    * die is final.
    */
   private int state;
   /**
    * Fade counter. It starts at 1500 in init and drops 15 per tick once the die strip has ended,
    * stopping at 0. draw caps it at 255, so the fade is only visible after about 83 ticks.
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
   /**
    * ダメージ停止のフラグ
    */
   private boolean ready;
   private boolean flipped;
   private v portrait;
   private v[] flashFrames;
   /**
    * ヘルスバーの現在の横幅
    */
   private int healthBarWidth;
   /**
    * health keeps the last gauge value. ageTicks starts at slotRewards[level - 1], so idle
    * movement begins at once unless resetTicker sets it to 0.
    */
   private int health, ageTicks;
   /**
    * NPCの配置番号
    */
   private int level;
   /**
    * Float position that collects fractional speed steps; x is its truncation.
    */
   private float posX;

   /**
    * ダメージ表示の点滅アニメーション
    */
   private int flashTimer;

   /**
    * コンストラクタ
    */
   public EnemySpriteOne()
   {
      // The final field is assigned only here. init copies it into moveSpeed.
      defaultSpeed = 1.9f;
   }

   /**
    * 毎フレーム更新
    */
   @Override
   public
   final void update()
   {
      // Both counters advance before the state checks, so the first tick after setState sees frame
      // 1.
      frame++;
      ageTicks++;
      switch (state)
      {
      case 0: // Idle
         // The idle loop lasts 8 × 3 = 24 ticks, with frame running from 0 to 23.
         if (frame > idleFrameCount * frameScale - 1)
            frame = 0;
         // The else pairs with the inner if, so there is no movement while ageTicks is below the
         // threshold. Frames 4 to 20 move the full speed and frames 0–3 and 21–23 move half. With
         // speed 1.9, one loop moves 17 × 1.9 + 7 × 0.95 = 38.95.
         if (ageTicks >= GameState.slotRewards[level - 1])
            if (frame > frameScale && frame < idleFrameCount * frameScale - frameScale)
               posX = posX + moveSpeed;
            else
               posX = posX + moveSpeed / 2;
         // x is only updated in idle, so it stays fixed in every other state.
         x = (int)posX;
         break;
      case 1: // Walk
         if (frame > walkFrameCount * 2 * frameScale - 1)
            frame = 0;
         break;
      case 2: // Attack
         // The limit here is 9 × 3 - 1 = 26. Starting from a counter of 0, frames 15 to 25 add 11
         // and frame 26 adds nothing. After that the frame is pinned at 26, which is cell 8, for 5
         // more ticks until the counter passes 15.
         if (frame >= 5 * frameScale && frame < attackFrameCount * frameScale - 1)
            stunCounter++;
         else if (frame > attackFrameCount * frameScale - 1)
         {
            stunCounter++;
            frame = attackFrameCount * frameScale - 1;
            if (stunCounter > 15)
            {
               frame = 0;
               state = 0;
               stunCounter = 0;
               // Setting ready allows the next hit request through setState(3).
               ready = true;
            }
         }
         break;
      case 3: // Hit
         // A hit lasts 1 × 2 × 3 = 6 ticks. ready stays false here; only init and the end of an
         // attack set it back.
         if (frame > hurtFrameCount * 2 * frameScale - 1)
         {
            frame = 0;
            state = 0;
         }
         break;
      case 4: // Die
         // After 36 ticks the frame stays at 35, the last of the 12 cells, while alpha fades.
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
      // A hit is accepted only when ready is set and the enemy is not already hit or attacking.
      // Accepting it clears ready.
      if (state_ == 3)
      { // hit action
         if (!ready || state == 3 || state == 2)
            return;
         ready = false;
      }
      // Every accepted request restarts at frame 0, even if the state does not change.
      frame = 0;
      state = state_;
      switch (state)
      {
      // Only attack and die play a sound, once on entry, passing the current x.
      case 2:
         SoundManager.playPositionalSound("mynpc5and9hit.ogg", x, 1);
         break;
      case 4:
         SoundManager.playPositionalSound("mynpc5and9die.ogg", x, 1);
         break;
      }
   }

   @Override
   public
   final void draw(final i g)
   {
      // A dying enemy skips the overlay and the portrait, and flashTimer stops advancing.
      if (state == 4)
         ;
      else
      {
         // The timer moves once per draw call, not per update. Starting at 1, the overlay shows
         // for values 2 to 59, which is 58 draws, and then the timer resets to 0.
         if (flashTimer != 0)
         {
            flashTimer++;
            if (flashTimer >= 60)
               flashTimer = 0;
         }
         if (flashTimer < 60 && flashTimer > 0)
         {
            g.a(flashFrames[0], x - GameState.scrollOffset, y - frameHeight);
            // healthBarWidth, which setGaugeValue recomputes, is the width passed around the
            // second overlay image.
            g.a(x - GameState.scrollOffset, y - frameHeight, healthBarWidth, 480);
            g.a(flashFrames[1], x - GameState.scrollOffset, y - frameHeight, c_2.B);
            g.a(0, 0, 800, 480);
         }
         g.a(portrait, x - GameState.scrollOffset + 22, y - 10, null, 0.0f, null, 0.75f, null);
      }
      switch (state)
      {
      case 0: // Idle
         g.a(x - GameState.scrollOffset, y - frameHeight, idleFrameWidth, 480);
         // The strip is moved left by the cell index times the cell width. For example, frame 10
         // gives cell 3, a shift of 3 × idleFrameWidth.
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
         g.a(x - GameState.scrollOffset, y - hurtFrameHeight, hurtFrameWidth, 480);
         g.a(hurtFrames, x - frame / (frameScale * 2) * hurtFrameWidth - GameState.scrollOffset, y - hurtFrameHeight);
         g.a(0, 0, 800, 480);
         break;
      case 4: // Die
         // The frame equals 35 only on the die strip's last cell, held by update. There alpha is
         // passed through g.b, capped at 255, and then 255 is passed again for later draws.
         if (frame == dieFrameCount * frameScale - 1)
         {
            // 最終コマはフェードアウトしながら描画
            int opacity = alpha;
            g.b(opacity > 255 ? 255 : opacity);
            // The die strip is drawn 80 to the left of x.
            g.a(x - 80 - GameState.scrollOffset, y - dieFrameHeight, dieFrameWidth, 480);
            g.a(dieFrames, x - 80 - (dieFrameCount - 1) * dieFrameWidth - GameState.scrollOffset, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
            g.b(255);
         }
         else
         {
            g.a(x - 80 - GameState.scrollOffset, y - dieFrameHeight, dieFrameWidth, 480);
            g.a(dieFrames, x - 80 - frame / frameScale * dieFrameWidth - GameState.scrollOffset, y - dieFrameHeight);
            g.a(0, 0, 800, 480);
         }
         break;
      }
   }

   /**
    * frames_ needs five strips in the order idle, walk, attack, hit, die, and tempFrames needs at
    * least two entries. level is 1-based.
    */
   @Override
   public
   final void init(final v[] frames_
      , final v portrait_, final float speed, final int level_/*NPCの配置番号*/, int x_
      , int y_, boolean flipped_, final v[] tempFrames)
   {
      portrait = portrait_;
      flashFrames = tempFrames;
      idleFrames = frames_[0]; // wander
      walkFrames = frames_[1];// walk
      attackFrames = frames_[2];// attack
      hurtFrames = frames_[3];// hit
      dieFrames = frames_[4];// die
      flipped = flipped_;
      level = level_;
      idleFrameCount = 8;
      walkFrameCount = 1;
      attackFrameCount = 9;
      hurtFrameCount = 1;
      dieFrameCount = 12;
      // Integer division drops any remainder when c() does not divide evenly by the cell count.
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
      // The bar starts at the full c() of the first overlay image.
      healthBarWidth = tempFrames[0].c();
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
      flashTimer = 1;// スプライトが受けたダメージの数値をヘルスバーの横幅の変化で表現
      health = value;
      // The guard avoids dividing by zero; with a zero maximum the width is left as it was.
      // Example: c() 100, value 30, maximum 120 gives 25. The multiply comes before the divide to
      // keep precision.
      if (GameState.slotStates[level - 1] != 0)
         healthBarWidth = flashFrames[0].c() * value / GameState.slotStates[level - 1];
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
      // The reported X is 70 more than the x used for drawing.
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
      // Returns the fade counter alpha, which reaches 0 100 ticks after the die strip ends (1500 /
      // 15).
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
      // stunCounter is not cleared by setState, so a value left over from an earlier attack
      // shortens the next hold.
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
