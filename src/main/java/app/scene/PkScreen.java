/*
 * Shows a screen with two buttons, btnnull and randbtn. A touch-down inside a button's box marks
 * it pressed, and draw shows a pressed button with drawScaled(g, 2.0f, 1.0f). A touch-up inside
 * the same pressed button changes the scene and plays enter0.ogg. Every touch-up clears both
 * pressed flags.
 */
package app.scene;

import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;

import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * PK 界面
 *
 * 显示返回按钮和开始按钮，松开按钮时切换到对应场景。
 */
public final class PkScreen extends GameScene {

    /**
     * Placed at (660, 390); a press and release inside it changes to scene 7.
     */
    private ScalableSprite randbtn;

    /**
     * Placed at (30, 390); a press and release inside it changes to scene 4.
     */
    private ScalableSprite btnnull;

    private v bg2;

    private v anime;

    /**
     * Set on a touch-down inside btnnull and cleared on every touch-up.
     */
    private boolean btnnullchose;

    /**
     * Set on a touch-down inside randbtn and cleared on every touch-up.
     */
    private boolean randbtnchose;

    @Override
    public final void init() {
        bg2 = new v(
                "assets/pk/bg.jpg");
        btnnull = new ScalableSprite(
                "Vave/ret0.png", 30, 390);

        randbtn = new ScalableSprite(
                "Vave/game1.png", 660, 390);

        anime = new v("assets/pk/huo.png");

    }

    @Override
    public final void onTouchDown(
            int x, int y) {
        // btnnull is tested first and returns on a hit, so a point inside both boxes presses only
        // btnnull. The strict bounds leave the edges out.
        if (x > btnnull.getX() &&
                x < btnnull.getX() +
                        btnnull.getWidth()) {
            if (y > btnnull.getY() &&
                    y < btnnull.getY() +
                            btnnull.getHeight()) {
                btnnullchose = true;
                return;
            }
        }

        if (x > randbtn.getX() &&
                x < randbtn.getX() +
                        randbtn.getWidth()) {
            if (y > randbtn.getY() &&
                    y < randbtn.getY() +
                            randbtn.getHeight()) {
                randbtnchose = true;
                return;
            }
        }

    }

    @Override
    public final void draw(i g) {
        g.a(bg2, 0.0f, 0.0f);
        g.a(anime, 325.0f, 190.0f);

        // A pressed button is drawn through drawScaled while its flag is set, and normally
        // otherwise.
        if (btnnullchose) {
            btnnull.drawScaled(g, 2.0f, 1.0f);
        } else {
            btnnull.draw(g);
        }
        if (randbtnchose) {
            randbtn
                    .drawScaled(g, 2.0f, 1.0f);
        } else {
            randbtn.draw(g);
        }
    }

    @Override
    public final void destroy() {

    }

    @Override
    public final void onTouchUp(int x,
                                int y) {
        // A scene change needs both the pressed flag and a release inside the same box, so
        // dragging off a button and releasing does nothing. The sound call follows the changeScene
        // call.
        if (btnnullchose
                && x > btnnull.getX()
                && x < btnnull.getX() +
                        btnnull.getWidth()
                && y > btnnull.getY()
                && y < btnnull.getY() +
                        btnnull.getHeight()) {
            MainGame.instance
                    .changeScene(4);
            SoundManager.playSoundVolume(
                    "enter0.ogg", 1.0f);
        } else if (randbtnchose
                && x > randbtn.getX()
                && x < randbtn.getX() +
                        randbtn.getWidth()
                && y > randbtn.getY()
                && y < randbtn.getY() +
                        randbtn.getHeight()) {
            MainGame.instance
                    .changeScene(7);

            SoundManager.playSoundVolume(
                    "enter0.ogg", 1.0f);
        }
        // Both flags are cleared on every release, whether or not a scene change happened, so no
        // button stays pressed.
        randbtnchose = false;

        btnnullchose = false;

    }

    @Override
    public final void update() {

    }

    @Override
    public final void onTouchMove(int x, int y) {

    }
}
