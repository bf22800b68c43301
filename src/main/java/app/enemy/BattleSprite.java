/*
 * Animates a sprite that slides left across a scrolling field and steps through four numbered
 * states: 0 loops an idle sheet, 1 plays a sheet once and holds its last frame, 2 plays a short
 * single-frame sequence, and 3 holds a last frame while a counter drains. init must run before
 * anything else, because it sizes every frame and reads this sprite's slots in
 * GameState.unitCounts and GameState.slotRanges by id. After that, update advances the tick
 * counters and timed transitions, and setState applies outside requests. setGaugeValue feeds a
 * five-case gauge that draw renders either beside the sprite or in a fixed panel, with every x
 * offset relative to GameState.scrollOffset.
 */
package app.enemy;

import app.game.FadeEffect;
import app.game.GameHelper;
import app.game.GameState;
import app.game.SoundManager;

public final class BattleSprite implements Npc {

    /**
     * Float position that the speed is added to each tick; posX is its truncation, so fractions
     * build up, e.g. 100 becomes 96.7 and then 93.4, giving posX 96 and then 93.
     */
    private float scrollPos;
    private float scale;
    /**
     * Starts at 2000 in init and drops by 15 per tick once state 3 reaches its last frame; draw
     * passes it to g.b capped at 255, and it also controls when the panel fades.
     */
    private int remain;
    /**
     * Counts up every update; movement in state 0 only happens once it reaches this sprite's
     * slotRanges entry, and resetTicker sets it back to 0 to start that wait again.
     */
    private int timer;
    private float speed;
    /**
     * 0, 1, 2 or 3 as handled in update and draw; once it is 3, setState ignores every request.
     */
    private int state;
    private int posX;
    private int posY;
    /**
     * Number of update ticks each sheet frame is shown; state 2 multiplies it by 3.
     */
    private int frameScale = 2;
    private int frameTick;
    /**
     * Extra ticks spent holding the last frame of state 1; past 25 the sprite goes back to idle.
     */
    private int counter;
    private int id;
    private int idleWidth, idleHeight;
    private int walkWidth, walkHeight;
    private int attackWidth, attackHeight;
    private int hitWidth, hitHeight;
    private int idleFrames, walkFrames, attackFrames, hitFrames;
    private int pendingX, pendingY;
    private boolean flipped;
    /**
     * Allows a state 2 request; init sets it, an accepted state 2 clears it, and only a finished
     * state 1 sets it again.
     */
    private boolean finished;
    private loon.b.c.d.v badge;
    private loon.b.c.d.v idleTex;
    private loon.b.c.d.v walkTex;
    private loon.b.c.d.v attackTex;
    private loon.b.c.d.v hitTex;
    private loon.b.c.c_2 color;
    private int frameCount;
    /**
     * Gauge units per stage, a quarter of the slot's unit count, so frameCount / segWidth selects
     * stage 0 to 3, and stage 4 only when the gauge is exactly full.
     */
    private int segWidth;
    private int segHeight;
    /**
     * Width passed with the stage textures, set from the gauge remainder in setGaugeValue.
     */
    private int clipWidth;
    /**
     * Holds the effect/panel texture array from init, not the sprite sheets, which are kept in the
     * separate *Tex fields.
     */
    private loon.b.c.d.v[] textures;
    private FadeEffect effect;
    private int effectX;
    /**
     * Panel fade value passed to g.b; it rises by 15 per draw to 255 while alive and falls by 5
     * once remain is below 1000 in state 3.
     */
    private int panelAlpha;
    private boolean showPanel;
    private final float ACCEL = -3.3f;

    public BattleSprite() {
    }

    @Override
    public final void update() {
        // Both counters advance on every call, whatever the state, so draw and the state rules
        // read values from the same tick.
        frameTick++;
        timer++;
        switch (state) {
            case 0:
                // The idle loop lasts idleFrames * frameScale = 16 ticks; at the wrap a random
                // draw from 0 to 20 that equals 1 plays the idle sound at posX.
                if (frameTick > idleFrames * frameScale - 1) {
                    frameTick = 0;
                    if (GameHelper.randomInt(0, 20) == 1) {
                        SoundManager.playPositionalSound("dinpc4deyi.ogg", posX, 1.0f);
                    }
                }
                // Because init sets timer to this threshold, movement starts at once unless
                // resetTicker has set timer to 0 first.
                if (timer >= GameState.slotRanges[id - 1]) {
                    scrollPos += speed;
                }
                posX = (int) scrollPos;
                break;
            case 1:
                // After 12 ticks the tick is pinned at the last frame (11) while counter counts 26
                // more ticks, then the sprite returns to idle and marks finished.
                if (frameTick > walkFrames * frameScale - 1) {
                    counter += 1;
                    frameTick = walkFrames * frameScale - 1;
                    if (counter > 25) {
                        frameTick = 0;
                        state = 0;
                        counter = 0;
                        finished = true;
                    }
                }
                break;
            case 2:
                // One frame shown for frameScale * 3 ticks: 1 * 3 * 2 = 6 ticks, then back to
                // idle.
                if (frameTick > attackFrames * 3 * frameScale - 1) {
                    frameTick = 0;
                    state = 0;
                }
                break;
            case 3:
                // Pins the last hit frame (tick 13), then drains remain by 15 per tick, so 2000
                // reaches 0 after 134 ticks, with the floor stopping it at 0.
                if (frameTick > hitFrames * frameScale - 1) {
                    frameTick = hitFrames * frameScale - 1;
                    remain -= 15;
                    if (remain <= 0) {
                        remain = 0;
                    }
                }
                break;
        }
    }

    @Override
    public final void setState(final int state) {
        // State 3 cannot be left, so a hit sprite stays down.
        if (this.state != 3) {
            // Any state other than 2 is accepted and restarts the animation, including a repeat of
            // the current state; entering 3 also plays the die sound at posX.
            if (state != 2) {
                frameTick = 0;
                this.state = state;
                switch (state) {
                    case 3:
                        SoundManager.playPositionalSound("dinpc4die.ogg", posX, 1.0f);
                }
            } else if (finished && this.state == 0) {
                frameTick = 0;
                this.state = state;
                finished = false;
            }
        }
    }

    @Override
    public final void draw(loon.b.c.d.i g) {
        // The gauge beside the sprite is drawn only when no fixed panel is shown; the badge is
        // drawn in every state except 3.
        if (state != 3) {
            if (!showPanel) {
                g.a(textures[1], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                // Each stage draws the previous stage's texture, then the next one with clipWidth
                // between them, and shifts textures[0] up by segHeight per stage; e.g. 20 units
                // make segWidth 5, so gauge 12 selects case 2.
                switch (frameCount / segWidth) {
                    case 0:
                        g.a(posX - GameState.scrollOffset + 70, 0, clipWidth, 480);
                        g.a(textures[5], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(0, 0, 800, 480);
                        break;
                    case 1:
                        g.a(textures[5], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(posX - GameState.scrollOffset + 70, 0, clipWidth, 480);
                        g.a(textures[4], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(0, posY - idleHeight - 34, 800, segHeight);
                        g.a(textures[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 34);
                        g.a(0, 0, 800, 480);
                        break;
                    case 2:
                        g.a(textures[4], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(posX - GameState.scrollOffset + 70, 0, clipWidth, 480);
                        g.a(textures[3], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(0, posY - idleHeight - 34, 800, segHeight);
                        g.a(textures[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 34 - segHeight);
                        g.a(0, 0, 800, 480);
                        break;
                    case 3:
                    case 4:
                        g.a(textures[3], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(posX - GameState.scrollOffset + 70, 0, clipWidth, 480);
                        g.a(textures[2], posX - GameState.scrollOffset + 70, posY - idleHeight - 70);
                        g.a(0, posY - idleHeight - 34, 800, segHeight);
                        g.a(textures[0], posX - GameState.scrollOffset + 148, posY - idleHeight - 34 - segHeight * 2);
                        g.a(0, 0, 800, 480);
                        break;
                    default:
                        break;
                }
            }
            g.a(badge, posX - GameState.scrollOffset + 75, posY - 15, null, 0f, null, 1.1f, null);
        }
        switch (state) {
            case 0:
                g.a(posX - GameState.scrollOffset, 0, idleWidth, 480);
                // Shifts the sheet left by the frame index times the frame width, with integer
                // division; e.g. frameTick 5 with frameScale 2 gives frame 2, so the x offset is
                // -2 * idleWidth.
                g.a(idleTex, posX - frameTick / frameScale * idleWidth - GameState.scrollOffset, posY - idleHeight, color, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 1:
                g.a(posX - GameState.scrollOffset - 12, 0, walkWidth, 480);
                g.a(walkTex, posX - frameTick / frameScale * walkWidth - GameState.scrollOffset - 12, posY - walkHeight, color, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 2:
                g.a(posX - GameState.scrollOffset, 0, attackWidth, 480);
                g.a(attackTex, posX - frameTick / (frameScale * 3) * attackWidth - GameState.scrollOffset, posY - attackHeight, color, 0f, null, scale, null);
                g.a(0, 0, 800, 480);
                break;
            case 3:
                // On the pinned last tick the final frame (hitFrames - 1) is drawn with g.b taking
                // remain capped at 255, so the value falls from 255 to 0 over the last 17 ticks of
                // the drain; g.b is then restored to 255.
                if (frameTick == hitFrames * frameScale - 1) {
                    g.b(remain > 255 ? 255 : remain);
                    g.a(posX - GameState.scrollOffset + 50, 0, hitWidth, 480);
                    g.a(hitTex, posX - (hitFrames - 1) * hitWidth - GameState.scrollOffset + 50, posY - hitHeight, color, 0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                    g.b(255);
                } else {
                    g.a(posX - GameState.scrollOffset + 50, 0, hitWidth, 480);
                    g.a(hitTex, posX - frameTick / frameScale * hitWidth - GameState.scrollOffset + 50, posY - hitHeight, color, 0f, null, scale, null);
                    g.a(0, 0, 800, 480);
                }
                break;
        }
        if (showPanel) {
            if (state != 3) {
                // The panel fades in at 15 per draw, so it reaches 255 after 17 draws from 0, and
                // g.b is only called while the value is still rising.
                if (panelAlpha != 255) {
                    panelAlpha += 15;
                    if (panelAlpha > 255) {
                        panelAlpha = 255;
                    }
                    g.b(panelAlpha);
                }
            } else {
                if (remain < 1000 && panelAlpha != 0) {
                    panelAlpha -= 5;
                    if (panelAlpha < 0) {
                        panelAlpha = 0;
                    }
                }
                g.b(panelAlpha);
            }
            g.a(textures[1], 419f, 0f);
            if (state != 3) {
                switch (frameCount / segWidth) {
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
                    default:
                        break;
                }
            }
            // The fade effect runs only once the panel is fully shown and is dropped when done;
            // until then, and after that, the static textures[6] is drawn at effectX.
            if (effect != null && panelAlpha == 255) {
                effect.render(g);
                if (effect.isDone()) {
                    effect = null;
                }
            } else {
                g.a(textures[6], effectX, 5f);
            }
            // Shows GameState.lives + 6, read on every draw.
            g.a((GameState.lives + 6) + "", 579f, 80f, loon.b.c.c_2.C);
            g.b(255);
        }
    }

    @Override
    public final void init(final loon.b.c.d.v[] textures, final loon.b.c.d.v _badge,
            final float _scale, final int _id, final int _x, final int _y, final boolean _flipped, final loon.b.c.d.v[] effTextures) {
        badge = _badge;
        // The panel arrays come from effTextures; a seventh entry is needed both for the effect
        // and to turn the panel on.
        this.textures = effTextures;
        effectX = 597;
        if (effTextures.length > 6) {
            showPanel = true;
            effect = new FadeEffect(effTextures[6], 1, effectX, 5f, 20, 2000, 1, true);
        }
        idleTex = textures[0];
        walkTex = textures[1];
        attackTex = textures[2];
        hitTex = textures[3];
        flipped = _flipped;
        id = _id;
        idleFrames = 8;
        walkFrames = 6;
        attackFrames = 1;
        hitFrames = 7;
        scale = _scale;
        // Sheet width divided by frame count, then scaled; e.g. an 800 wide, 8-frame sheet at
        // scale 1.5 gives 100 * 1.5 = 150.
        idleWidth = (int) (textures[0].c() / idleFrames * scale);
        idleHeight = (int) (textures[0].d() * scale);
        walkWidth = (int) (textures[1].c() / walkFrames * scale);
        walkHeight = (int) (textures[1].d() * scale);
        attackWidth = (int) (textures[2].c() / attackFrames * scale);
        attackHeight = (int) (textures[2].d() * scale);
        hitWidth = (int) (textures[3].c() / hitFrames * scale);
        hitHeight = (int) (textures[3].d() * scale);
        pendingX = 0;
        pendingY = 0;
        speed = -3.3f;
        remain = 2000;
        scrollPos = _x;
        posX = _x;
        posY = _y;
        // id is 1-based: slot id - 1 supplies the gauge size and the movement threshold.
        frameCount = GameState.unitCounts[id - 1];
        timer = GameState.slotRanges[id - 1];
        segWidth = frameCount / 4;
        segHeight = effTextures[0].d() / 8;
        clipWidth = effTextures[2].c();
        finished = true;
    }

    @Override
    public final int getLevel() {
        return id;
    }

    @Override
    public final void setGaugeValue(final int i) {
        frameCount = i;
        // Sets clipWidth to the share of the stage texture width that matches progress within the
        // current stage; e.g. segWidth 5, width 100 and i = 7 give 2 * 100 / 5 = 40. The recompute
        // is skipped while the slot's unit count is zero.
        if (GameState.unitCounts[id - 1] != 0) {
            clipWidth = (i % segWidth) * textures[2].c() / segWidth;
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
        // Reported x is moved right by 60 scaled pixels, e.g. scale 1.5 adds 90.
        return posX + (int) (60 * scale);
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
        return frameTick;
    }

    @Override
    public final int getHealth() {
        return remain;
    }

    @Override
    public final int getGaugeValue() {
        return frameCount;
    }

    @Override
    public final int getTicker() {
        return timer;
    }

    @Override
    public final void resetTicker() {
        timer = 0;
    }

    @Override
    public final int getHitCounter() {
        return counter;
    }

    @Override
    public final void resetHitCounter() {
        counter = 0;
    }

    @Override
    public final int getTicksPerFrame() {
        return frameScale;
    }
}
