/*
 * Runs a smaller Npc through the same per-tick scheme. update advances frame and cooldown through
 * states 0 to 3, which play idleFrames, attackFrames, hurtFrames and chargeFrames. setState
 * switches states, and draw renders the current strip plus a gauge that flashes after each
 * setGaugeValue call. init must run first, because it fixes frame counts, scaled frame sizes and
 * the starting cooldown. State 3 is final: setState ignores calls there while hp drains to 0, then
 * LevelScreen.paused is cleared.
 */
package app.enemy;

import app.game.GameState;
import app.game.SoundManager;
import app.LevelScreen;
import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

public final class EnemySprite implements Npc {

    private int posX, posY;
    private int idleWidth, idleHeight;
    private int attackWidth, attackHeight;
    private int hurtWidth, hurtHeight;
    private int chargeWidth, chargeHeight;
    private int frame, state;
    private int idleFrameCount;
    private int attackFrameCount, hurtFrameCount, chargeFrameCount;
    private int hp;
    private int cooldown;
    private int level;
    private int ammo;
    /**
     * Counts held ticks at the end of the attack strip; leaving state 1 clears it.
     */
    private int hitCount;
    private int gaugeWidth, gaugeFullWidth;
    private float preciseX;
    /**
     * Gates setState(2); a rush clears it and only init and the end of state 1 set it again.
     */
    private boolean ready;
    /**
     * Set to 1 by setGaugeValue, then stepped by draw; nonzero values below 60 show the gauge.
     */
    private int flashTimer;
    private boolean flipped;
    private final float baseSpeed = -2.8f;
    private float moveSpeed;
    private float scale;
    private int ticksPerFrame = 2;
    private v idleFrames, attackFrames, hurtFrames, chargeFrames, castFrames, dieFrames;
    private v portrait;
    private v[] gaugeFrames;

    @Override
    public void update() {
        // Increment frame counter and cooldown timer
        frame++;
        cooldown++;

        switch (state) {
            case 0:
                if (frame > idleFrameCount * ticksPerFrame - 1) {
                    frame = 0;
                }
                // Before the cooldown passes, frame-- cancels the increment, so the animation
                // freezes along with the position.
                if (cooldown >= GameState.slotRanges[level-1]) {
                    // Only move once the cooldown has passed
                    preciseX += moveSpeed;
                } else {
                    frame--;
                }

                posX = (int) preciseX;
                break;
            case 1:
                // The attack strip runs 7 x 2 = 14 ticks; frame then stays at 13, the sound plays
                // on the first held tick and state 0 resumes on the 31st.
                if (frame > attackFrameCount * ticksPerFrame - 1) {
                    hitCount++;
                    frame = attackFrameCount * ticksPerFrame - 1;
                    if (hitCount == 1) {
                        SoundManager.playPositionalSound("boss1hit.mp3", posX, 0.7f);
                    }
                    if (hitCount > 30) {
                        frame = 0;
                        state = 0;
                        hitCount = 0;
                        ready = true;
                    }
                }
                break;
            case 2:

                // 1 frame x 3 x 2 gives 6 ticks; this exit leaves ready false.
                if (frame > hurtFrameCount * 3 * ticksPerFrame - 1) {
                    frame = 0;
                    state = 0;
                }
                break;
            case 3:
                // Stay on the last frame and fade out
                if (frame > chargeFrameCount * ticksPerFrame - 1) {
                    frame = chargeFrameCount * ticksPerFrame - 1;
                    hp -= 15;
                    if (hp <= 0) {
                        hp = 0;
                        LevelScreen.paused = false;
                    }
                }

                break;
        }
    }

    @Override
    public void setState(int newState) {
        if (this.state != 3) {
            // A rush needs ready and state 0; otherwise the request is dropped.
            if (newState == 2) {
                if (!ready) {
                    return;
                }
                if (this.state == 0) {
                    frame = 0;
                    this.state = newState;
                    ready = false;
                }
            } else {
                frame = 0;
                this.state = newState;
            }
        }
    }

    @Override
    public void draw(i g) {
        if (state != 3) {
            // After setGaugeValue, draws see flashTimer values 2 to 59, so the gauge shows for 58
            // draws.
            if (flashTimer != 0) {
                flashTimer++;
                if (flashTimer >= 60) {
                    flashTimer = 0;
                }
            }
            if (flashTimer < 60 && flashTimer > 0) {
                // Draws gaugeFrames[0] at full gauge width, then gaugeFrames[1] within a region
                // gaugeWidth wide.
                g.a(gaugeFrames[0], posX - GameState.scrollOffset + 35, posY - idleHeight - 15, gaugeFullWidth, gaugeFrames[0].d());
                g.a(posX - GameState.scrollOffset + 35, 0, gaugeWidth, 480);
                g.a(gaugeFrames[1], posX - GameState.scrollOffset + 35, posY - idleHeight - 15, c_2.y);
                g.a(0, 0, 800, 480);
            }
            g.a(portrait, posX - GameState.scrollOffset + 40, posY - 10, null, 0.0f, null, 0.7f, null);
        }

        switch (state) {
            case 0:
                g.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // Widths are already scaled, so the strip offset matches the scale passed to the
                // call.
                g.a(idleFrames, posX - GameState.scrollOffset - (frame / ticksPerFrame) * idleWidth, posY - idleHeight, null, 0.0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 1:
                g.a(posX - GameState.scrollOffset -22, 0, attackWidth, 480);
                g.a(attackFrames, posX - (frame / ticksPerFrame) * attackWidth - GameState.scrollOffset-22, posY - attackHeight, null, 0.0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 2:
                g.a(posX - GameState.scrollOffset + 30, 0, hurtWidth, 480);
                g.a(hurtFrames, posX - (frame / (ticksPerFrame * 3)) * hurtWidth - GameState.scrollOffset + 30, posY - hurtHeight, null, 0.0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 3:
                // On the held last frame, g.b gets min(hp, 255), which stays 255 until hp falls
                // below 255, covering the last 17 drain ticks.
                if (frame == chargeFrameCount * ticksPerFrame - 1) {
                    g.b(hp > 255 ? 255 : hp);
                    g.a(posX - GameState.scrollOffset + 6, posY - chargeHeight, chargeWidth, 480);
                    g.a(chargeFrames, posX - (chargeFrameCount - 1) * chargeWidth - GameState.scrollOffset + 6, posY - chargeHeight, null, 0.0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(posX - GameState.scrollOffset + 6, posY - chargeHeight, chargeWidth, 480);
                    g.a(chargeFrames, posX - (frame / ticksPerFrame) * chargeWidth - GameState.scrollOffset + 6, posY - chargeHeight, null, 0.0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                }
                break;
        }
        g.b(255);
    }

    @Override
    public void init(v[] frames, v portraitTexture, float scale, int level, int startX, int startY, boolean flipped, v[] gaugeFrames) {
        this.portrait = portraitTexture;
        this.gaugeFrames = gaugeFrames;
        this.idleFrames = frames[0];
        this.attackFrames = frames[1];
        this.hurtFrames = frames[2];
        this.chargeFrames = frames[3];
        this.castFrames = frames[4];
        this.dieFrames = frames[5];
        this.flipped = flipped;
        this.level = level;

        idleFrameCount = 9;
        attackFrameCount = 7;
        hurtFrameCount = 1;
        chargeFrameCount = 10;

        this.scale = scale;
        // Divides before scaling, then truncates: for example, c() of 900 over 9 frames at scale
        // 0.8 gives 80.
        idleWidth = (int) ((frames[0].c() / idleFrameCount) * scale);
        idleHeight = (int) (frames[0].d() * scale);

        attackWidth = (int) ((frames[1].c() / attackFrameCount) * scale);
        attackHeight = (int) (frames[1].d() * scale);

        hurtWidth = (int) ((frames[2].c() / hurtFrameCount) * scale);
        hurtHeight = (int) (frames[2].d() * scale);

        chargeWidth = (int) ((frames[3].c() / chargeFrameCount) * scale);
        chargeHeight = (int) (frames[3].d() * scale);
        
        this.level = level;
        this.moveSpeed= baseSpeed;
        this.hp = 1500;
        preciseX = startX;
        this.posX = startX;
        this.posY = startY;
        this.ammo = GameState.unitCounts[level-1];

        // Starting at the threshold lets state 0 move from the first tick.
        this.cooldown = GameState.slotRanges[level-1];
        gaugeFullWidth = (int)(gaugeFrames[0].c()*0.7);
        gaugeWidth = gaugeFullWidth;
        ready = true;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setGaugeValue(int progress) {
        flashTimer = 1;
        this.ammo = progress;
        if (GameState.unitCounts[level-1] != 0) {
            // For example, with gaugeFullWidth 140, unitCounts 60 and progress 30, the width is
            // 70; a zero count leaves the previous width.
            this.gaugeWidth = (gaugeFullWidth * progress) / (GameState.unitCounts[level-1]);
        }
    }

    @Override
    public int getIdleFrameWidth() {
        return idleWidth;
    }

    @Override
    public int getIdleFrameHeight() {
        return idleHeight;
    }

    @Override
    public int getX() {
        // The offset scales with the sprite, e.g. 48 at scale 0.8.
        return (int) (posX + 60 * scale);
    }

    @Override
    public int getY() {
        return posY;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public int getFrameTick() {
        return frame;
    }

    @Override
    public int getHealth() {
        return hp;
    }

    @Override
    public int getGaugeValue() {
        return ammo;
    }

    @Override
    public int getTicker() {
        return cooldown;
    }

    @Override
    public void resetTicker() {
        this.cooldown = 0;
    }

    @Override
    public int getHitCounter() {
        return hitCount;
    }

    @Override
    public void resetHitCounter() {
        this.hitCount = 0;
    }

    @Override
    public int getTicksPerFrame() {
        return ticksPerFrame;
    }

}
