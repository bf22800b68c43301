/*
 * Shows a selection screen with a back button at (30, 390) and a start button at (660, 390). A
 * touch down inside a button sets that button's press flag, and draw uses the flag to choose the
 * scaled look. A release inside the same button completes the action: back requests scene 4 and
 * start requests scene 7, each with the enter0.ogg sound at volume 1.0.
 */
package app.scene;

import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;

import loon.b.c.d.v;

public final class SelectScene extends GameScene {
    private v background;
    private ScalableSprite backButton;
    private ScalableSprite startButton;
    private boolean backPressed;
    private boolean startPressed;

    @Override
    public final void init() {
        this.background = new v("assets/select/bg1.jpg");
        this.backButton = new ScalableSprite("select/ret0.png", 30, 390);
        this.startButton = new ScalableSprite("select/game1.png", 660, 390);
    }

    @Override
    public final void onTouchDown(int x, int y) {
        // Back is tested first and returns, so one touch sets at most one flag. The strict
        // comparisons exclude the button edges.
        if ((x > this.backButton.getX())
                && (x < this.backButton.getX() + this.backButton.getWidth())
                && (y > this.backButton.getY())
                && (y < this.backButton.getY() + this.backButton.getHeight())) {
            this.backPressed = true;
            return;
        }
        if ((x > this.startButton.getX())
                && (x < this.startButton.getX() + this.startButton.getWidth())
                && (y > this.startButton.getY())
                && (y < this.startButton.getY() + this.startButton.getHeight()))
            this.startPressed = true;
    }

    @Override
    public final void draw(loon.b.c.d.i graphics) {
        graphics.a(this.background, 0.0F, 0.0F);

        if (this.backPressed)
            this.backButton.drawScaled(graphics, 2.0F, 1.0F);
        else
            this.backButton.draw(graphics);

        if (this.startPressed)
            this.startButton.drawScaled(graphics, 2.0F, 1.0F);
        else
            this.startButton.draw(graphics);
    }

    @Override
    public final void destroy() {
    }

    @Override
    public final void onTouchUp(int x, int y) {
        // A release acts only on a button that was pressed down first; releasing over the other
        // button does nothing.
        if ((this.backPressed)
                && (x > this.backButton.getX())
                && (x < this.backButton.getX() + this.backButton.getWidth())
                && (y > this.backButton.getY())
                && (y < this.backButton.getY() + this.backButton.getHeight())) {
            MainGame.instance.changeScene(4);
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
        } else if ((this.startPressed)
                && (x > this.startButton.getX())
                && (x < this.startButton.getX() + this.startButton.getWidth())
                && (y > this.startButton.getY())
                && (y < this.startButton.getY() + this.startButton.getHeight())) {
            // The scene change is requested before the sound is played.
            MainGame.instance.changeScene(7);
            SoundManager.playSoundVolume("enter0.ogg", 1.0F);
        }
        // Both flags are cleared on every release, whether or not an action ran.
        this.startPressed = false;
        this.backPressed = false;
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onTouchMove(int x, int y) {
    }
}
