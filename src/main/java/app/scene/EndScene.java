/*
 * Shows a closing screen with a panning background, two frame images and one enter button. update
 * drives the pan, draw counts frames and chooses the pressed or normal look of the button, and the
 * touch handlers pair a press with a release. A press and release on the button fires an Android
 * VIEW intent for a web address; any other release after 500 drawn frames requests scene 2.
 */
package app.scene;

import app.game.ScalableSprite;

import android.content.Intent;
import android.net.Uri;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;

import loon.b.c.d.v;

public final class EndScene extends GameScene {
    private v background;
    private v frame1;
    private v frame2;
    private ScalableSprite enterButton;
    private float scrollX;
    private float scrollY;
    private boolean enterPressed;
    private int frames;

    @Override
    public final void init() {
        this.background = new v("assets/jieshu/i_bg.jpg");
        this.frame1 = new v("assets/jieshu/i (1).png");
        this.frame2 = new v("assets/jieshu/i (2).png");
        this.enterButton = new ScalableSprite("jieshu/enter.png", 270, 370);
    }

    @Override
    public final void onTouchDown(int x, int y) {
        if ((x > this.enterButton.getX())
                && (x < this.enterButton.getX() + this.enterButton.getWidth())
                && (y > this.enterButton.getY())
                && (y < this.enterButton.getY() + this.enterButton.getHeight()))
            this.enterPressed = true;
    }

    @Override
    public final void draw(loon.b.c.d.i graphics) {
        // frames counts draws, not updates, so the 500-frame gate in onTouchUp depends on how
        // often draw runs.
        this.frames += 1;
        graphics.a(this.background, -this.scrollX, -this.scrollY);
        // Frame 20 passes 100, and from frame 50 on the value stays 255.
        if (this.frames < 50)
            graphics.b(this.frames * 5);
        else
            graphics.b(255);
        graphics.a(this.frame1, 0.0F, 30.0F);
        graphics.a(this.frame2, 0.0F, 200.0F);
        if (this.enterPressed)
            this.enterButton.drawScaled(graphics, 0.0F, 1.0F);
        else
            this.enterButton.draw(graphics);
        graphics.b(255);
    }

    @Override
    public final void destroy() {
        this.background.a();
        this.background = null;
        this.frame1.a();
        this.frame1 = null;
        this.frame2.a();
        this.frame2 = null;
        this.enterButton.release();
        this.enterButton = null;
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // Requires the press flag set by onTouchDown. The strict bounds mean a touch exactly on an
        // edge counts as outside.
        if ((this.enterPressed)
                && (x > this.enterButton.getX() + 0)
                && (x < this.enterButton.getX() + this.enterButton.getWidth())
                && (y > this.enterButton.getY())
                && (y < this.enterButton.getY() + this.enterButton.getHeight())) {
            MyActivity.instance.startActivity(new Intent(
                    "android.intent.action.VIEW", Uri.parse("http://www.baidu.com")));
        } else if (this.frames > 500) {
            MainGame.instance.changeScene(2);
        }
        // Cleared on every release, so a later release cannot reuse an old press.
        this.enterPressed = false;
    }

    @Override
    public final void update() {
        // At 0.1 per update the pan stops after about 3000 updates, with scrollY near 120.
        if (this.scrollX < 300.0F) {
            this.scrollX += 0.1F;
            this.scrollY += 0.04F;
        }
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }
}
