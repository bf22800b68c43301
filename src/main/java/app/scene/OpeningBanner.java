/*
 * Animates a banner from eight v objects: update advances a slide offset by 0.2 per call (capped
 * at 97), a bob offset that bounces around ±5, and a spin that grows by 2 per call, and render
 * places the layers using these values. frames[7] is derived from frames[0] in the constructor,
 * and dispose calls a() on all eight.
 */
package app.scene;

import loon.b.b.g;
import loon.b.c.d.i;
import loon.b.c.d.v;

// 开场横幅动画场景
public final class OpeningBanner
{
    private float slideX;
    private float bobOffset;
    private float spin;

    private v[] frames;
    private float bobSpeed = 0.15f;

    public OpeningBanner()
    {
        frames = new v[8];

        for(int i = 0; i < 7; i++)
        {
            frames[i] = new v("assets/kaichang/chang9 (" + (i+1) + ").png");
        }

        frames[7] = frames[0].e();
    }

    public final void dispose()
    {
        for(int i = 0; i < frames.length; i++)
        {
            frames[i].a();
            frames[i] = null;
        }

        frames = null;
    }

    public final void render(i canvas)
    {
        canvas.a(frames[1], -97 + slideX, 0f);
        canvas.a(frames[0], -100f, -40 + bobOffset, bobOffset, new g(500f, 350f));
        canvas.a(frames[7], 400f, -40 + bobOffset, -bobOffset, new g(0f, 350f));
        canvas.a(frames[2], 250f, 35 + bobOffset);

        // frames[5] appears only once slideX passes 5, about 26 updates in.
        if(slideX > 5)
        {
            canvas.a(frames[5], 460f, 100f);
        }

        canvas.a(frames[6], 0f, 0f);
        canvas.a(frames[4], 105f, 70f);
        canvas.a(frames[3], 105f, 115f, spin);
        canvas.a(frames[3], 585f, 118f, spin);
    }

    public final void update()
    {
        slideX += 0.2f;

        if(slideX > 97)
        {
            slideX = 97;
        }

        bobOffset += bobSpeed;
        spin += 2f;

        // The direction flips only after the offset passes ±5, so at 0.15 per step it peaks near
        // 5.1.
        if(bobOffset > 5f || bobOffset < -5f)
        {
            bobSpeed = -bobSpeed;
        }
    }
}
