/*
 * Runs a menu backdrop with four strips drawn at x = 800 - offset, so each moves left at its own
 * speed, plus up to six DanmuItem objects. update spawns and ticks the items, moves the strips and
 * makes the exit test. draw only paints and runs a short fadeAlpha sequence that starts from 200.
 */
package app.scene;

import app.game.DanmuItem;

import java.util.Vector;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;
import loon.b.c.d.v;

public final class MenuScene extends GameScene {
    private v background;
    private v[] danmuImages = new v[4];
    private Vector danmus;
    private int tick;
    private int spawned;
    private float[] offsets = new float[4];
    private float[] speeds = new float[4];
    private int fadeAlpha;

    @Override
    public final void init() {
        this.background = new v("assets/menu/2.jpg");
        for (int i = 0; i < this.danmuImages.length; i++) {
            this.danmuImages[i] = new v("assets/danmu/" + (i + 1) + ".png");
        }
        this.danmus = new Vector();
        this.speeds[0] = 3.5F;
        this.speeds[1] = 4.2F;
        this.speeds[2] = 5.0F;
        this.speeds[3] = 6.0F;
        this.fadeAlpha = 200;
    }

    @Override
    public final void onTouchDown(int x, int y) {
    }

    @Override
    public final void draw(loon.b.c.d.i graphics) {
        graphics.c(c_2.w);
        graphics.b(0.0F, 0.0F, 800.0F, 480.0F);
        graphics.a(this.background, 225.0F, 120.0F);
        for (int i = 0; i < 4; i++) {
            graphics.a(this.danmuImages[i], 800.0F - this.offsets[i], 0.0F);
        }
        for (int i = 0; i < this.danmus.size(); i++) {
            ((DanmuItem) this.danmus.elementAt(i)).renderItem(graphics);
        }
        if (this.fadeAlpha > 0) {
            // Drops by 15 per draw, so 185 is the first value passed. The sequence ends after 14
            // draws, when the value reaches -10.
            this.fadeAlpha -= 15;
            graphics.b(this.fadeAlpha);
            graphics.c(c_2.C);
            graphics.b(0.0F, 0.0F, 800.0F, 480.0F);
            graphics.b(255);
        }
    }

    @Override
    public final void destroy() {
        this.background.a();
        this.background = null;
        for (int i = 0; i < this.danmuImages.length; i++) {
            this.danmuImages[i].a();
            this.danmuImages[i] = null;
        }
        // Removes items from the front, calling dispose on each one first, until the vector is
        // empty.
        while (this.danmus.size() > 0) {
            ((DanmuItem) this.danmus.elementAt(0)).dispose();
            this.danmus.removeElementAt(0);
        }
    }

    @Override
    public final void onTouchUp(int x, int y) {
    }

    @Override
    public final void update() {
        this.tick += 1;
        // With tick past 200 and tick % 30 == 2, items spawn at ticks 212, 242, 272, 302, 332 and
        // 362, each given its spawn index 0 to 5.
        if ((this.tick > 200) && (this.spawned < 6) && (this.tick % 30 == 2)) {
            this.danmus.add(new DanmuItem(this.spawned));
            this.spawned += 1;
        }
        for (int i = 0; i < this.danmus.size(); i++) {
            ((DanmuItem) this.danmus.elementAt(i)).tick();
        }
        for (int i = 0; i < 4; i++) {
            this.offsets[i] += this.speeds[i];
        }
        // Strip 0 moves 3.5 per update, so it passes 3150 on update 901 and the scene switches to
        // 1.
        if (this.offsets[0] > 3150.0F)
            MainGame.instance.changeScene(1);
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }
}
