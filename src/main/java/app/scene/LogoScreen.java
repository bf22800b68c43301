/*
 * Runs a staged opening whose state is the integer stage, starting at 7. Stage 7 offers two touch
 * boxes: a release on the first advances to stage 8, and a release on the second calls
 * changeScene(1). From stage 8 on, update raises a shared fadeAlpha toward 255 and, after a
 * per-stage frame count, drives it below 0, which calls advanceStage to swap in the next stage's v
 * objects and reset the timers. Stage 17 spawns FadingLogo sprites and ends with changeScene(9).
 * draw and advanceStage use objects created in init, so init must run first, and destroy calls a()
 * on every held v and releases each sprite.
 */
package app.scene;

import app.game.FadingLogo;
import app.game.PrefsHelper;
import app.game.SoundManager;

import com.norvero.two.dimension.MainGame;

import java.util.Vector;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

// Logo场景
public final class LogoScreen extends com.norvero.two.dimension.GameScene
{
    /**
     * Only advanceStage raises it, and it never passes 17 because stage 17 never gets a negative
     * fadeStep.
     */
    private int stage = 7;  // 当前阶段
    /**
     * Counts update calls since the last advanceStage; per-stage delays and fade-out triggers
     * compare against it.
     */
    private int frameTimer;  // 帧计时器
    /**
     * Value fadeAlpha restarts from on every stage change, so a fade-in with step 10 takes 24
     * updates (20 + 24*10 = 260, clamped to 255).
     */
    private final int fadeLimit = 20;  // 渐变初始值
    /**
     * Rises by fadeStep and holds at 255 while fadeStep is positive; once fadeStep is negative,
     * dropping below 0 ends the stage.
     */
    private int fadeAlpha;
    private int fadeStep;

    private v foreground;
    private v backgroundImage;
    private v[] images;
    /**
     * Set to 400 in init and lowered by 8 on each draw; -1 marks the intro overlay as over.
     */
    private int introAlpha;
    /**
     * Set on touch-down inside a stage-7 box and required on touch-up, so a release only counts if
     * the press began in the same box.
     */
    private boolean startPressed;
    private boolean secondPressed;
    /**
     * Added to the background x of -70; grows 0.1 per update in stage 8 and 0.2 in stages 9 to 16,
     * and is reset to 0 whenever the background is replaced.
     */
    private float scrollX;

    /**
     * FadingLogo objects spawned in stage 17; draw, update and destroy each walk this list.
     */
    private Vector sprites;
    /**
     * Index of the next FadingLogo to create, running from 0 to 19.
     */
    private int spawnIndex;
    /**
     * Set in stage 17 once all 19 sprites exist; it stops sprite updates and lets a tap leave the
     * scene.
     */
    private boolean finished;
    private int endTimer;
    /**
     * Reset to 0.5 on each stage change and raised by 0.2 per update while a fade-out is under
     * way.
     */
    private float pulse = 0.5f;  // 脉冲效果

    public LogoScreen()
    {
        // Ten slots, filled only as stages need them, so destroy has to skip null entries.
        images = new v[10];
    }

    // 推进场景阶段
    private void advanceStage()
    {
        fadeAlpha = fadeLimit;
        fadeStep = 10;
        frameTimer = 0;
        stage++;
        pulse = 0.5f;

        switch(stage)
        {
            case 8:  // 第二阶段
                SoundManager.playSound("music_logo.mp3");
                // Paths use stage+1, so stage 8 loads the chang9 files; slots 4 to 7 filled here
                // are kept until destroy.
                images[6] = new v("assets/logo/chang" + (stage+1) + " (1).png");
                images[7] = new v("assets/logo/chang" + (stage+1) + " (2).png");
                images[4] = new v("assets/logo/chang" + (stage+1) + " (3).png");
                images[5] = new v("assets/logo/chang" + (stage+1) + " (4).png");
                break;
            // Stage 9 also loads images[1] (chang10x.png) and then falls through, so each stage
            // from 9 to 16 replaces images[0] with chang<stage+1>.png.
            case 9:  // 第三阶段
                images[1] = new v("assets/logo/chang" + (stage+1) + "x.png");
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // images[0] was set in init and is only ever replaced, never cleared, so it is
                // non-null here once init has run.
                images[0].a();
                images[0] = new v("assets/logo/chang" + (stage+1) + ".png");
                break;
        }

        // The background changes at stages 8, 11, 14 and 17, and each change resets scrollX so the
        // new one starts at x = -70.
        if(stage == 8)
        {
            scrollX = 0;
            backgroundImage.a();
            backgroundImage = new v("assets/logo/bg (2).jpg");
        }
        else if(stage == 11)
        {
            scrollX = 0;
            backgroundImage.a();
            backgroundImage = new v("assets/logo/bg (3).jpg");
        }
        else if(stage == 14)
        {
            scrollX = 0;
            backgroundImage.a();
            backgroundImage = new v("assets/logo/bg (4).jpg");
        }
        else if(stage == 17)
        {
            scrollX = 0;
            backgroundImage.a();
            backgroundImage = new v("assets/logo/bg (5).jpg");
        }
    }

    @Override
    public final void init()
    {
        backgroundImage = new v("assets/logo/bg (1).jpg");
        foreground = new v("assets/logo/bg2.png");
        images[0] = new v("assets/logo/chang" + (stage+1) + " (1).png");
        images[2] = new v("assets/logo/chang" + (stage+1) + " (3).png");
        images[3] = new v("assets/logo/chang" + (stage+1) + " (4).png");
        fadeAlpha = fadeLimit;
        fadeStep = 10;
        introAlpha = 400;
        sprites = new Vector();
    }

    // 处理触摸按下
    @Override
    public final void onTouchDown(int touchX, int touchY)
    {
        switch(stage)
        {
            case 7:
                if(touchX > 260 && touchX < 260 + 340 &&
                   touchY > 100 && touchY < 100 + 100)
                {
                    startPressed = true;
                }
                else if(touchX > 320 && touchX < 320 + 340 &&
                        touchY > 230 && touchY < 230 + 100)
                {
                    secondPressed = true;
                }
        }
    }

    @Override
    public final void onTouchMove(int x, int y)
    {
    }

    @Override
    public final void draw(i canvas)
    {
        canvas.a(backgroundImage, -70.0F + scrollX, 45F);
        canvas.a(foreground, 0F, 0F);

        // While the intro overlay runs, no stage content is drawn. On draw n the value is 400-8n;
        // canvas.b gets at most 255, so the first 18 draws pass 255, the value then falls to 0 on
        // draw 50, and draw 51 reaches -8, which is set to -1.
        if(introAlpha != -1)
        {
            introAlpha -= 8;

            if(introAlpha > 255)
            {
                canvas.b(255);
            }
            else
            {
                canvas.b(introAlpha);
            }

            if(introAlpha < 0)
            {
                introAlpha = -1;
            }

            canvas.a(1);
            canvas.c(c_2.w);
            canvas.b(0.0F, 0.0F, 800F, 480F);
            canvas.b(255);
        }
        else
        {
            canvas.a(8);

            switch(stage)
            {
                // images[0] slides in with the fade at x = 65 - 6*(255 - fadeAlpha): it starts at
                // 65 - 6*235 = -1345 and reaches 65 when fadeAlpha hits 255. Each box image is
                // drawn with c_2.G while its pressed flag is set.
                case 7:
                    canvas.a(62, 62, 668, 370);
                    canvas.a(images[0], 65 - 6 * (255 - fadeAlpha), 213F);
                    canvas.a(0, 0, 800, 480);
                    if(startPressed)
                    {
                        canvas.a(images[2], 260F, 100F, c_2.G);
                    }
                    else
                    {
                        canvas.a(images[2], 260F, 100F);
                    }

                    if(secondPressed)
                    {
                        canvas.a(images[3], 320F, 230F, c_2.G);
                    }
                    else
                    {
                        canvas.a(images[3], 320F, 230F);
                    }
                    break;
                // For the first 40 updates only images[5] is drawn, which matches the delay update
                // applies before the stage-8 fade-in.
                case 8:
                    canvas.a(images[5], 0F, 0F);
                    if(frameTimer > 40)
                    {
                        canvas.a(images[4], 120F, 110F);
                        // The first argument follows the fade: 130 - 3*(255 - fadeAlpha) while
                        // fading in (-575 at alpha 20, 130 at 255) and 130 + 4*(255 - fadeAlpha)
                        // while fading out, so it climbs to 130 and then moves past it.
                        if(fadeStep < 0)
                        {
                            canvas.a(130 + 4 * (255 - fadeAlpha), 62, 560, 370);
                        }
                        else
                        {
                            canvas.a(130 - 3 * (255 - fadeAlpha), 62, 560, 370);
                        }
                        canvas.a(images[6], 300F, 120F);
                        canvas.a(images[7], 130F, 190F);
                        canvas.a(0, 0, 800, 480);
                    }
                    break;
                case 9:
                case 10:
                case 12:
                case 13:
                case 15:
                case 16:
                    canvas.a(images[5], 0F, 0F);
                    canvas.a(images[1], 120F, 170F);
                    if(fadeStep < 0)
                    {
                        canvas.a(130 + 4 * (255 - fadeAlpha), 62, 560, 370);
                    }
                    else
                    {
                        canvas.a(130 - 3 * (255 - fadeAlpha), 62, 560, 370);
                    }
                    canvas.a(images[0], 130F, 180F);
                    canvas.a(0, 0, 800, 480);
                    break;
                // Stages 11 and 14 hold back their layers for 20 updates, the same delay update
                // uses before their fade-in.
                case 11:
                case 14:
                    canvas.a(images[5], 0F, 0F);
                    if(frameTimer > 20)
                    {
                        canvas.a(images[1], 120F, 170F);
                        if(fadeStep < 0)
                        {
                            canvas.a(130 + 4 * (255 - fadeAlpha), 62, 560, 370);
                        }
                        else
                        {
                            canvas.a(130 - 3 * (255 - fadeAlpha), 62, 560, 370);
                        }
                        canvas.a(images[0], 130F, 180F);
                        canvas.a(0, 0, 800, 480);
                    }
                    break;
                // Stage 17 draws every live FadingLogo in list order, between the two four-int
                // canvas.a calls.
                case 17:
                    canvas.a(images[5], 0F, 0F);
                    canvas.a(1);
                    canvas.a(62, 64, 668, 370);
                    for(int i = 0; i < sprites.size(); i++)
                    {
                        ((FadingLogo)sprites.elementAt(i)).draw(canvas);
                    }
                    canvas.a(0, 0, 800, 480);
                    break;
            }
        }
    }

    @Override
    public final void destroy()
    {
        backgroundImage.a();
        backgroundImage = null;
        foreground.a();
        foreground = null;

        for(int i = 0; i < images.length; i++)
        {
            if(images[i] != null)
            {
                images[i].a();
                images[i] = null;
            }
        }

        images = null;

        while(sprites.size()>0)
        {
            ((FadingLogo)sprites.elementAt(0)).release();
            sprites.removeElementAt(0);
        }
    }

    @Override
    public final void onTouchUp(int touchX, int touchY)
    {
        switch(stage)
        {
            case 7:
                if(startPressed &&
                   touchX > 260 && touchX < 260 + 340 &&
                   touchY > 100 && touchY < 100 + 100)
                {
                    advanceStage();
                    PrefsHelper.markFlag("kaichang");
                }
                else if(secondPressed &&
                        touchX > 320 && touchX < 320 + 340 &&
                        touchY > 230 && touchY < 230 + 100)
                {
                    MainGame.instance.changeScene(1);
                    PrefsHelper.markFlag("kaichang");
                }

                startPressed = false;
                secondPressed = false;
                break;
            case 17:
                if(finished)
                {
                    PrefsHelper.markFlag("kaichang");
                    MainGame.instance.changeScene(9);
                }
                break;
        }
    }

    @Override
    public final void update()
    {
        frameTimer++;

        switch(stage)
        {
            case 8:
                if(frameTimer > 40)
                {
                    fadeAlpha += fadeStep;
                }
                break;
            case 11:
                if(frameTimer > 20)
                {
                    fadeAlpha += fadeStep;
                }
                break;
            case 14:
                if(frameTimer > 20)
                {
                    fadeAlpha += fadeStep;
                }
                break;
            case 17:
                if(frameTimer > 30)
                {
                    fadeAlpha += fadeStep;
                }
                break;
            // Stage 7 and stages 9, 10, 12, 13, 15 and 16 fade with no delay.
            default:
                fadeAlpha += fadeStep;
                break;
        }

        // A positive step clamps at 255. A negative step ends the stage on dropping below 0: for
        // example 255 - 12*22 = -9 on the 22nd update, which is reset to 0 before advanceStage.
        if(fadeStep > 0)
        {
            if(fadeAlpha > 255)
            {
                fadeAlpha = 255;
            }
        }
        else if(fadeAlpha < 0)
        {
            fadeAlpha = 0;
            advanceStage();
        }
        else
        {
            pulse += 0.2F;
        }

        switch(stage)
        {
            case 6:
                if(frameTimer > 255)
                {
                    fadeStep = -12;
                }
                break;
            case 8:
                // Stage 8 starts its fade-out after 420 updates; the -12 step then needs 22 more
                // updates to drop below 0.
                if(frameTimer > 420)
                {
                    fadeStep = -12;
                }
                scrollX += 0.1F;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                // Each of stages 9 to 16 holds for 180 updates before fading out.
                if(frameTimer > 180)
                {
                    fadeStep = -12;
                }
                scrollX += 0.2F;
                break;
            case 17:
                // frameTimer restarts on entering stage 17, so sprites spawn at frames 40, 190,
                // 340 and so on, with the 19th (index 18) at 40 + 18*150 = 2740. Index 0 gets x
                // 160, y 270 and index 16 gets y 366, while indices 17 and 18 use y index*6+280
                // with x 160 and 420.
                if(frameTimer % 150 == 40 && spawnIndex < 19)
                {
                    if(spawnIndex == 17)
                    {
                        sprites.add(new FadingLogo(spawnIndex, 160F, spawnIndex*6+280));
                    }
                    else if(spawnIndex == 18)
                    {
                        sprites.add(new FadingLogo(spawnIndex, 420F, spawnIndex*6+280));
                    }
                    else
                    {
                        sprites.add(new FadingLogo(spawnIndex, 160F, spawnIndex*6+270));
                    }
                    spawnIndex++;
                }
                // Once all 19 exist, the next frame with frameTimer % 150 == 110 (2810) sets
                // finished.
                if(spawnIndex == 19 && frameTimer % 150 == 110)
                {
                    finished = true;
                }
                if(!finished)
                {
                    for(int i = 0; i < sprites.size(); i++)
                    {
                        ((FadingLogo)sprites.elementAt(i)).update();
                        if(((FadingLogo)sprites.elementAt(i)).isDone())
                        {
                            ((FadingLogo)sprites.elementAt(i)).release();
                            // Decrementing i after a removal keeps the loop from skipping the
                            // element that shifts into slot i.
                            sprites.removeElementAt(i);
                            i--;
                        }
                    }
                }
                else
                {
                    // After finished, sprites are no longer updated; once endTimer exceeds 150,
                    // that is on the 151st update, changeScene(9) is called.
                    endTimer++;
                    if(endTimer>150)
                    {
                        MainGame.instance.changeScene(9);
                    }
                }
                break;
        }
    }
}
