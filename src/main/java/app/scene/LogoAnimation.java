/*
 * Holds five numbered frames and a counter that tick advances. Until tick 80, draw shows frame 1,
 * plus frame 2 after 30 ticks. From tick 80 on, it shows frame 0 at the origin with frame 3, plus
 * frame 4 after 100 ticks.
 */
package app.scene;

import loon.b.c.d.v;

// 开场标题动画
public final class LogoAnimation {
    private v[] images = new v[5];
    private int counter;

    public LogoAnimation() {
        for (int i = 0; i < 5; i++) {
            this.images[i] = new v("assets/kaichang/chang10 ("
                    + (i + 1) + ").png");
        }
    }

    /**
     * Nulls the array, so draw must not be called after dispose.
     */
    public final void dispose() {
        for (int i = 0; i < 5; i++) {
            this.images[i].a();
            this.images[i] = null;
        }
        this.images = null;
    }

    public final void draw(loon.b.c.d.i graphics) {
        if (this.counter < 80) {
            graphics.a(this.images[1], 210.0F, 70.0F);
            if (this.counter > 30)
                graphics.a(this.images[2], 440.0F, 110.0F);
        }
        if (this.counter >= 80) {
            graphics.a(this.images[0], 0.0F, 0.0F);
            graphics.a(this.images[3], 210.0F, 60.0F);
            if (this.counter > 100)
                graphics.a(this.images[4], 450.0F, 70.0F);
        }
    }

    public final void tick() {
        this.counter += 1;
    }
}
