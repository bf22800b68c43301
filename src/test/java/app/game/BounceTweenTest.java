package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import loon.b.c.d.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BounceTweenTest {

    @Test
    public void popsInAboutTheScreenCentreAndSettlesAtFullSize() {
        Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        i g = new i(frame);
        BounceTween tween = new BounceTween();

        // First frame: scale 0.24 about (400, 240), so a full-screen fill covers only the middle.
        tween.drawFrame(g);
        g.b(0.0F, 0.0F, 800.0F, 480.0F);
        assertEquals(Color.WHITE, frame.getPixel(400, 240));
        assertEquals(Color.WHITE, frame.getPixel(305, 184));
        assertEquals(0, frame.getPixel(290, 240));
        assertEquals(0, frame.getPixel(400, 170));

        // Up past 1.14, back down and snapped to 1 by the eighth frame: the fill covers the frame.
        for (int n = 2; n <= 8; n++) tween.drawFrame(g);
        assertEquals(1.0F, tween.getScale(), 0.0F);
        frame.eraseColor(0);
        g.b(0.0F, 0.0F, 800.0F, 480.0F);
        assertEquals(Color.WHITE, frame.getPixel(0, 0));
        assertEquals(Color.WHITE, frame.getPixel(799, 479));
    }

    @Test
    public void linearMoverStepsDownAStraightVerticalPath() {
        // Same x at both ends (a hook dropped straight down onto its target): the first step moves y by 1.
        LinearMover mover = new LinearMover(100.0F, 100.0F, 100.0F, 300.0F, 0.0F, 1.0F);
        mover.update();
        assertFalse(mover.isFinished());
        assertEquals(100.0F, mover.getPosX(), 0.0F);
        assertEquals(101.0F, mover.getPosY(), 0.0F);
    }
}
