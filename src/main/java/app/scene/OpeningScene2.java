/*
 * Plays a timed tableau driven by progress, which update raises by 2 per call, and by a bob offset
 * that reverses past ±5 at 0.08 per call. render draws the background and pieces given multiples
 * of progress, then, at progress thresholds from 100 to 125 in steps of 5, starts one mirrored
 * pair after another that slides in while scaling up, and above 150 adds a final layer. The
 * constructor loads every v used here, and dispose calls a() on each of them.
 */
package app.scene;

import loon.b.b.g;
import loon.b.c.d.i;
import loon.b.c.d.k;
import loon.b.c.d.v;

public final class OpeningScene2
{
    /**
     * Three chang9 v objects drawn with the bob offset; slot 0 is used twice, once with
     * k.TRANS_MIRROR.
     */
    private v[] sideFrames = new v[3];
    /**
     * Per-pair level from 0 to 1, one entry per threshold from 100 to 125. It is raised in render,
     * not update, so reveal speed follows the render rate.
     */
    private float[] revealLevels = new float[6];
    private v background;
    private v[] sequenceFrames;
    /**
     * Drives all rotation and reveal timing; at 2 per update, progress passes 100 after 51 updates
     * and 150 after 76.
     */
    private float progress;
    private float bobOffset;
    private float bobSpeed = 0.08f;

    public OpeningScene2()
    {
        sequenceFrames = new v[11];
        background = new v("assets/kaichang/chang11 (1).jpg");
        
        for(int i = 0; i < 11; i++)
        {
            sequenceFrames[i] = new v("assets/kaichang/chang11 (" + (i+1) + ").png");
        }
        
        sideFrames[0] = new v("assets/kaichang/chang9 (1).png");
        sideFrames[1] = new v("assets/kaichang/chang9 (3).png");
        sideFrames[2] = new v("assets/kaichang/chang9 (7).png");
    }

    public final void dispose()
    {
        background.a();
        background = null;
        
        for(int i = 0; i < sideFrames.length; i++)
        {
            sideFrames[i].a();
            sideFrames[i] = null;
        }
        sideFrames = null;
        
        for(int i = 0; i < sequenceFrames.length; i++)
        {
            sequenceFrames[i].a();
            sequenceFrames[i] = null;
        }
        sequenceFrames = null;
    }

    public final void render(i canvas)
    {
        canvas.a(background, 0f, 0f);
        canvas.a(sequenceFrames[10], 260f, 5f, -progress / 3f);
        canvas.a(sequenceFrames[0], 20f, -10f, progress);
        // These pieces get different progress-based values (-progress/3, progress, -progress/2)
        // along with their own pivot and scale arguments.
        canvas.a(sequenceFrames[0], -50f, 120f, null, -progress / 2f, new g(148f, 148f), 2f, null);
        canvas.a(sequenceFrames[0], 700f, -10f, null, progress, new g(102f, 102f), 1.3f, null);
        canvas.a(sequenceFrames[0], 600f, 160f, null, -progress / 2f, new g(155f, 155f), 2.1f, null);
        canvas.a(sideFrames[0], -60f, 10 + bobOffset, null, bobOffset, new g(450f, 310f), 0.9f, null);
        canvas.a(sideFrames[0], 450f, 10 + bobOffset, null, -bobOffset, new g(0f, 310f), 0.9f, k.TRANS_MIRROR);

        // Pieces slide in one after another and grow to full scale
        if(progress > 100f)
        {
            // Each level grows 0.1 per render and is clamped at 1, and the offsets scale by (1 -
            // level): at level 0.1 the first piece sits at x = 36 + 290*0.9 = 297 and y = 53 + 189
            // plus bob, and at level 1 it rests at x 36, y 53.
            revealLevels[0] += 0.1f;
            if(revealLevels[0] > 1f) revealLevels[0] = 1f;
            
            canvas.a(sequenceFrames[4], 36f + 290f * (1f - revealLevels[0]), 53f + bobOffset + 210f * (1f - revealLevels[0]), null, 0f, null, revealLevels[0], null);
            canvas.a(sequenceFrames[4], 460f + 30f * (1f - revealLevels[0]), 53f + bobOffset + 210f * (1f - revealLevels[0]), null, 0f, null, revealLevels[0], k.TRANS_MIRROR);
        }

        if(progress > 105f)
        {
            revealLevels[1] += 0.1f;
            if(revealLevels[1] > 1f) revealLevels[1] = 1f;
            
            canvas.a(sequenceFrames[5], 170f + 180f * (1f - revealLevels[1]), 320f + bobOffset, null, 0f, null, revealLevels[1], null);
            canvas.a(sequenceFrames[5], 460f + 30f * (1f - revealLevels[1]), 320f + bobOffset, null, 0f, null, revealLevels[1], k.TRANS_MIRROR);
        }

        if(progress > 110f)
        {
            revealLevels[2] += 0.1f;
            if(revealLevels[2] > 1f) revealLevels[2] = 1f;
            
            canvas.a(sequenceFrames[6], 210f + 80f * (1f - revealLevels[2]), 85f + bobOffset + 160f * (1f - revealLevels[2]), null, 0f, null, revealLevels[2], null);
            canvas.a(sequenceFrames[6], 400f + 80f * (1f - revealLevels[2]), 85f + bobOffset + 160f * (1f - revealLevels[2]), null, 0f, null, revealLevels[2], k.TRANS_MIRROR);
        }

        if(progress > 115f)
        {
            revealLevels[3] += 0.1f;
            if(revealLevels[3] > 1f) revealLevels[3] = 1f;
            
            canvas.a(sequenceFrames[7], 280f + 80f * (1f - revealLevels[3]), 260f + bobOffset + 30f * (1f - revealLevels[3]), null, 0f, null, revealLevels[3], null);
            canvas.a(sequenceFrames[7], 410f + 20f * (1f - revealLevels[3]), 260f + bobOffset + 30f * (1f - revealLevels[3]), null, 0f, null, revealLevels[3], k.TRANS_MIRROR);
        }

        if(progress > 120f)
        {
            revealLevels[4] += 0.1f;
            if(revealLevels[4] > 1f) revealLevels[4] = 1f;
            
            canvas.a(sequenceFrames[8], 190f + 150f * (1f - revealLevels[4]), 220f + bobOffset + 20f * (1f - revealLevels[4]), null, 0f, null, revealLevels[4], null);
            canvas.a(sequenceFrames[8], 430f + 30f * (1f - revealLevels[4]), 220f + bobOffset + 20f * (1f - revealLevels[4]), null, 0f, null, revealLevels[4], k.TRANS_MIRROR);
        }

        if(progress > 125f)
        {
            revealLevels[5] += 0.1f;
            if(revealLevels[5] > 1f) revealLevels[5] = 1f;
            
            canvas.a(sequenceFrames[9], 330f + 21f * (1f - revealLevels[5]), 240f + bobOffset + 74f * (1f - revealLevels[5]), null, 0f, null, revealLevels[5], null);
            canvas.a(sequenceFrames[9], 430f + 21f * (1f - revealLevels[5]), 240f + bobOffset + 74f * (1f - revealLevels[5]), null, 0f, null, revealLevels[5], k.TRANS_MIRROR);
        }

        canvas.a(sideFrames[1], 340f, 210 + bobOffset, null, 0f, null, 0.4f, null);
        canvas.a(sideFrames[2], 0f, 0f);

        // Above progress 150 a last layer is added at the end of render, with sequenceFrames[3]
        // given 1.5 times progress against progress alone for sequenceFrames[2].
        if(progress > 150f)
        {
            canvas.a(sequenceFrames[1], 0f, 0f);
            canvas.a(sequenceFrames[2], 108f, 160f, progress);
            canvas.a(sequenceFrames[2], 545f, 158f, progress);
            canvas.a(sequenceFrames[3], 280f, 320f, 1.5f * progress);
            canvas.a(sequenceFrames[3], 432f, 322f, 1.5f * progress);
        }
    }

    public final void update()
    {
        // Only moves the shared counters; render reads them and does all the reveal easing itself.
        bobOffset += bobSpeed;
        progress += 2f;

        // The direction flips only after overshoot, so bobOffset peaks just past ±5.
        if(bobOffset > 5f || bobOffset < -5f)
        {
            bobSpeed = -bobSpeed;
        }
    }
}
