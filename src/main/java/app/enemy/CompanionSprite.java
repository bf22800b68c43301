/*
 * Animates a sprite that stays near a fixed spot, plus its rotating shadow and the same kind of
 * five-case gauge panel used elsewhere in the package. init reads this sprite's GameState slots by
 * id and must run first. update advances the counters and timed state changes, setState applies
 * outside requests, and setGaugeValue updates the gauge and starts a short shake that draw
 * advances. Once the state is 3, it never changes again, and draw fades the sprite and panel as hp
 * drains.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameState;

public final class CompanionSprite implements Npc {

    private int clipWidth;
    private int spriteWidth, spriteHeight;
    private int idleWidth, idleHeight;
    private int hitWidth, hitHeight;
    private int panelAlpha;
    private int tick, age;
    private int hp;
    private int posX, posY;
    private int id;
    private float velocity, rotation;
    private boolean flipped;
    private boolean jumping;
    private int frameScale = 2;
    /**
     * Idle ticks since the last jump ended; a jump starts when it reaches 290 within a 300 cycle.
     */
    private int blinkCounter;
    private int frame;
    private int state;
    /**
     * Ticks spent holding at tick 10 in state 1; past 10 the sprite returns to idle.
     */
    private int finishCounter;
    private loon.b.c.d.v shadow;
    private loon.b.c.d.v idleTex;
    private loon.b.c.d.v hitTex;
    private loon.b.c.d.v[] frames = new loon.b.c.d.v[4];
    /**
     * Holds the panel/effect array from init; the sprite images are in idleTex, hitTex and frames.
     */
    private loon.b.c.d.v[] textures;
    private loon.b.b.a_2 tint;
    private final float GRAVITY = -1.2f;
    private int segHeight;
    private int framesPerRow;
    private int level;
    private FadeEffect effect;
    private int effectX;
    private boolean showPanel;
    /**
     * Zero when still; setGaugeValue sets it to 1 and draw counts it up to 18 and then back to 0,
     * giving an upward offset of blinkTick % 4 pixels meanwhile.
     */
    private int blinkTick;

    public CompanionSprite() {
    }

    @Override
    public final void update() {
        tick++;
        age++;
        // Goes up by one each tick and is passed to the shadow draw.
        rotation += 1f;
        switch (state) {
            case 0:
                blinkCounter++;
                if (blinkCounter % 300 == 290) {
                    jumping = true;
                    tick = 0;
                }
                // posX is an int, so += truncates; for positive x each tick gives x - 2 (600 +
                // -1.2 = 598.8 becomes 598), and the clamp keeps it at 500 or more. The move stops
                // 41 ticks after the jump starts.
                if (jumping) {
                    posX += velocity;
                    if (posX < 500) {
                        posX = 500;
                    }
                    if (tick > 40) {
                        jumping = false;
                        blinkCounter = 0;
                    }
                }
                break;
            case 1:
                // Holds tick at 10 for 11 more ticks, then the sprite goes back to idle.
                if (tick > 10) {
                    tick = 10;
                    finishCounter++;
                    if (finishCounter > 10) {
                        tick = 0;
                        state = 0;
                        finishCounter = 0;
                    }
                }
                break;
            case 2:
                if (tick > 6) {
                    tick = 0;
                    state = 0;
                }
                break;
            case 3:
                // Drains 15 per tick with no frame wait, so 1500 reaches 0 after 100 ticks.
                hp -= 15;
                if (hp <= 0) {
                    hp = 0;
                }
                break;
        }
    }

    @Override
    public final void setState(final int state) {
        if (this.state != 3) {
            // Only idle takes a new state; entering 1 also cancels any jump and restarts the jump
            // count.
            if (this.state == 0) {
                tick = 0;
                this.state = state;
                if (this.state == 1) {
                    blinkCounter = 0;
                    jumping = false;
                }
            }
            // State 3 is accepted from any state other than 3, including in the middle of states 1
            // and 2.
            if (state == 3) {
                tick = 0;
                this.state = state;
            }
        }
    }

    @Override
    public final void draw(loon.b.c.d.i g) {
        // The shake advances here in draw, not in update, so its length depends on draw calls.
        if (blinkTick != 0) {
            blinkTick++;
            if (blinkTick > 18) {
                blinkTick = 0;
            }
        }
        // tint gets (1f, 0.3f) before the shadow and (1f, 1f) after it, so the sprite draws that
        // follow get the second setting.
        tint.b(1f, 0.3f);
        g.a(tint);
        // The shadow is drawn 650 below posY, with a pivot at half the shadow's width and height.
        g.a(shadow, posX - GameState.scrollOffset + 20, posY + 650, null, rotation, new loon.b.b.g(spriteWidth >> 1, spriteHeight >> 1), 0.96f, null);
        tint.b(1f, 1f);
        g.a(tint);
        switch (state) {
            case 0:
                g.a(idleTex, posX - GameState.scrollOffset, posY - idleHeight - (blinkTick % 4));
                g.a(frames[0], posX - GameState.scrollOffset + 35, posY - idleHeight - (blinkTick % 4) + 60);
                break;
            case 1:
                g.a(idleTex, posX - GameState.scrollOffset, posY - idleHeight - (blinkTick % 4), null, 0f, null, 1f, null);
                g.a(frames[3], posX - GameState.scrollOffset + 35, posY - idleHeight - (blinkTick % 4) + 60, null, 0f, null, 1f, null);
                break;
            case 2:
                g.a(idleTex, posX - GameState.scrollOffset, posY - idleHeight - (blinkTick % 4));
                g.a(frames[2], posX - GameState.scrollOffset + 35, posY - idleHeight - (blinkTick % 4) + 60);
                break;
            case 3:
                // g.b gets hp capped at 255, so the value falls to 0 over the last 17 ticks of the
                // drain, and is then restored to 255.
                g.b(hp > 255 ? 255 : hp);
                g.a(hitTex, posX - GameState.scrollOffset - 50, posY - hitHeight + 10);
                g.a(frames[1], posX - GameState.scrollOffset + 40, posY - hitHeight + 150);
                g.b(255);
                break;
        }
        if (showPanel) {
            if (state != 3) {
                if (panelAlpha != 255) {
                    panelAlpha += 15;
                    if (panelAlpha > 255) {
                        panelAlpha = 255;
                    }
                    g.b(panelAlpha);
                }
            } else {
                // The panel starts fading only after hp falls below 1000, which takes 34 ticks
                // from 1500.
                if (hp < 1000 && panelAlpha != 0) {
                    panelAlpha -= 5;
                    if (panelAlpha < 0) {
                        panelAlpha = 0;
                    }
                }
                g.b(panelAlpha);
            }

            g.a(textures[1], 419f, 0f);
            if (state != 3) {
                // Stage comes from frame / framesPerRow; a value outside 0 to 4 draws no stage
                // textures.
                switch (frame / framesPerRow) {
                    case 0:
                        g.a(420, 0, clipWidth, 480);
                        g.a(textures[5], 420f, 35f);
                        g.a(0, 0, 800, 480);
                        break;
                    case 1:
                        g.a(textures[5], 420f, 35f);
                        g.a(420, 0, clipWidth, 480);
                        g.a(textures[4], 420f, 35f);
                        g.a(0, 33, 800, segHeight);
                        g.a(textures[0], 430f, 33f);
                        g.a(0, 0, 800, 480);
                        break;
                    case 2:
                        g.a(textures[4], 420f, 35f);
                        g.a(420, 0, clipWidth, 480);
                        g.a(textures[3], 420f, 35f);
                        g.a(0, 33, 800, segHeight);
                        g.a(textures[0], 430f, 33 - segHeight);
                        g.a(0, 0, 800, 480);
                        break;
                    case 3:
                    case 4:
                        g.a(textures[3], 420f, 35f);
                        g.a(420, 0, clipWidth, 480);
                        g.a(textures[2], 420f, 35f);
                        g.a(0, 33, 800, segHeight);
                        g.a(textures[0], 430f, 33 - (segHeight * 2));
                        g.a(0, 0, 800, 480);
                        break;
                }
            }

            if (effect != null && panelAlpha == 255) {
                effect.render(g);
                if (effect.isDone()) {
                    effect = null;
                }
            } else {
                g.a(textures[6], effectX, 5f);
            }

            // level is fixed in init, so later changes to GameState.lives are not shown; numbers
            // of one digit are drawn 6 pixels further right than numbers with two digits.
            if (level < 10) {
                g.a(level + "", 585f, 80f, loon.b.c.c_2.C);
            } else {
                g.a(level + "", 579f, 80f, loon.b.c.c_2.C); // 두 자리수는 위치가 다릅니다
            }

            g.b(255);
        }
    }

    @Override
    public final void init(final loon.b.c.d.v[] textures, final loon.b.c.d.v _shadow,
            final float _scale, final int _id,
            final int _x, final int _y, final boolean _flipped, final loon.b.c.d.v[] effTextures) {
        shadow = _shadow;

        this.textures = effTextures;
        effectX = 597;

        // The panel and effect need a seventh effect texture.
        if (effTextures.length > 6) {
            showPanel = true;
            effect = new FadeEffect(effTextures[6], 1, effectX, 5f, 20, 2000, 1, true);
        }

        // Sprite textures 2 to 5 become overlays that are chosen by state: idle uses 0, hit uses
        // 1, attack uses 2 and state 1 uses 3.
        frames[0] = textures[2];
        frames[1] = textures[3];
        frames[2] = textures[4];
        frames[3] = textures[5];

        idleTex = textures[0];
        hitTex = textures[1];

        flipped = _flipped;
        id = _id;

        idleWidth = idleTex.c();
        idleHeight = idleTex.d();

        hitWidth = hitTex.c();
        hitHeight = hitTex.d();

        velocity = GRAVITY;

        hp = 1500;

        posX = _x;
        posY = _y;

        frame = GameState.unitCounts[id - 1];
        // age starts at the slot's threshold, matching the ticker start used by the sprite in
        // BattleSprite.
        age = GameState.slotRanges[id - 1];

        spriteWidth = _shadow.c();
        spriteHeight = _shadow.d();
        tint = new loon.b.b.a_2();

        // Gauge units per stage; the slot needs at least four units or the stage math divides by
        // zero.
        framesPerRow = frame / 4;

        segHeight = effTextures[0].d() / 8;
        clipWidth = effTextures[2].c();

        level = GameState.lives + 6;
    }

    @Override
    public final int getLevel() {
        return id;
    }

    @Override
    public final void setGaugeValue(final int i) {
        blinkTick = 1;
        frame = i;
        // Scales the texture width by progress within the stage, e.g. framesPerRow 5, width 100, i
        // = 12 gives 2 * 100 / 5 = 40.
        if (GameState.unitCounts[id - 1] != 0) {
            clipWidth = (i % framesPerRow) * textures[2].c() / framesPerRow;
        }
    }

    @Override
    public final int getIdleFrameWidth() {
        return idleWidth;
    }

    @Override
    public final int getIdleFrameHeight() {
        return idleHeight;
    }

    @Override
    public final int getX() {
        // Reported x is 40 pixels right of posX, with no scaling.
        return posX + 40;
    }

    @Override
    public final int getY() {
        return posY;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final boolean isFlipped() {
        return flipped;
    }

    @Override
    public final int getFrameTick() {
        return tick;
    }

    @Override
    public final int getHealth() {
        return hp;
    }

    @Override
    public final int getGaugeValue() {
        return frame;
    }

    @Override
    public final int getTicker() {
        return age;
    }

    @Override
    public final void resetTicker() {
        age = 0;
    }

    @Override
    public final int getHitCounter() {
        return finishCounter;
    }

    @Override
    public final void resetHitCounter() {
        finishCounter = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return frameScale;
    }
}
