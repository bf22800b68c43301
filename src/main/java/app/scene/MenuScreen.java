/*
 * Runs a menu in two phases, switched by GameState.isPausedGame. While that flag is false, update
 * loads sound batches whenever the percentage that draw raises by one per frame reaches a stage
 * value. After the last batch it either changes to scene 10, or, when GameState.isOver is set,
 * lets flash and then the white cover fade out and sets isPausedGame. While the flag is true, a
 * touch reveals the cloud CardSpread. Once the clouds finish, the character, title, music panel
 * and enter button show, and a press and release inside the button ramps alpha and changes to
 * scene 2. The touch handlers, update and draw share btndown, btnchose, alpha and nullCount.
 */
package app.scene;

import app.game.CardSpread;
import app.game.FadeSprite;
import app.game.GameState;
import app.game.ScalableSprite;
import app.game.SoundLoader;
import app.game.SoundManager;
import app.game.GameHelper;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.v;

/**
 * 主菜单界面
 *
 * 显示背景、人物、标题和进入按钮，首次进入时分批加载音效并显示加载进度。
 */
public final class MenuScreen extends GameScene {

    // 无操作计数，超过一定帧数后重播云层动画
    private int nullCount;

    /**
     * Cloud animation built from the three cloudImages; it is revealed on the first touch in menu
     * mode and reset after a long idle stretch.
     */
    private CardSpread aniview;

    // 人物表情切换前的等待计数
    private int user_addx;

    /**
     * Fading sprite over bg2. Update advances it only after the last sound batch, and once its
     * alpha reads 0 update starts lowering bbalpha.
     */
    private FadeSprite flash;

    /**
     * Background passed to draw together with bbzy, so its fourth argument changes on every drawn
     * frame.
     */
    private v bg;

    /**
     * Image given to flash in init; destroy releases it after flash is no longer needed.
     */
    private v bg2;

    /**
     * Enter button placed at (330, 350); both touch handlers test its box with strict bounds, so
     * touches exactly on an edge miss.
     */
    private ScalableSprite btnnull;

    // 当前人物表情，-1 表示尚未切换
    private int userx;

    /**
     * Three cloud images; init fills them before aniview is built from the array, and destroy
     * releases each slot.
     */
    private v[] cloudImages = new v[3];

    private boolean hideUser;

    /**
     * Extra scale applied to paotai2 while the clouds are unfinished; it bounces between about 0
     * and 0.016, so the image grows to about 1.016 times.
     */
    private float auto_jzdz;

    /**
     * Menu-phase value passed to g.b in draw. It stays at 20 while idle; after the button is
     * released it restarts at -10 and update adds 35 per call.
     */
    private int alpha;

    /**
     * Per-update step of auto_jzdz; update flips its sign whenever auto_jzdz leaves the 0 to 0.016
     * range.
     */
    private float py;
    // 标题图片
    private v logo;
    // 已点击进入按钮
    private boolean btnchose;

    /**
     * Drawn only after the clouds finish, and it then receives the touch-downs that miss the enter
     * button.
     */
    private MusicSoundPanel musicPanel;

    /**
     * Set by the final loading stage; from then on the loading branch of update only advances
     * flash and never runs another batch.
     */
    private boolean gotoNext;

    // 当前加载阶段的目标进度
    private int loadTarget;

    // 显示的加载进度
    private int loadShown;

    /**
     * Drawn at the origin every frame, right after bg.
     */
    private v bghp;

    /**
     * Character image drawn in place of paotai2 once update has picked userx.
     */
    private v paotai;

    /**
     * Character image shown before an expression is chosen, and the one scaled by auto_jzdz while
     * the clouds run.
     */
    private v paotai2;

    /**
     * Drawn last in the finished-clouds branch, so it sits over the button and music panel.
     */
    private v couplet;

    // 背景每帧递增的绘制参数
    private float bbzy;

    // 白色遮罩透明度
    private float bbalpha;

    /**
     * Pressed state of the enter button: set by a touch-down inside its box and cleared on every
     * touch-up; while set, draw uses drawScaled(g, 1.0f, 1.0f).
     */
    private boolean btndown;


    @Override
    public final void init() {
        // aniview and flash are built from cloudImages and bg2, so those images must be loaded
        // before the two constructors below run.
        bg = new v("assets/menu/bg.jpg");
        couplet = new v("assets/menu/duilian.png");
        bghp = new v("assets/menu/bgin.png");
        musicPanel = new MusicSoundPanel();
        bg2 = new v("assets/menu/2.jpg");
        logo = new v("assets/menu/title (1).png");
        paotai = new v("assets/menu/herobiaoqing (1).png");
        // Builds the names yun (1).png to yun (3).png from i + 1, one per slot of the
        // three-element array.
        for (int i = 0; i < cloudImages.length; i++) {
            cloudImages[i] = new v(
                    "assets/menu/yun (" + (i + 1) + ").png");
        }
        paotai2 = new v("assets/menu/hero (1).png");
        aniview = new CardSpread(cloudImages);
        // Entering with isPausedGame already set skips loading: the clouds are finished at once,
        // so draw and update take their finished-clouds branches from the first frame.
        if (GameState.isPausedGame) {
            aniview.finish();
        }
        flash = new FadeSprite(bg2,
                225.0f, 120.0f, 1f, -0.02f);
        // The white cover starts fully opaque. Update lowers it by 0.04 per call once flash's
        // alpha reads 0, so it reaches 0 and sets isPausedGame after about 25 updates.
        this.bbalpha = 1f;

        btnnull = new ScalableSprite(
                "menu/enter.png", 330, 350);
        hideUser = true;
        // With a step of 0.00025 and a bound of 0.016, auto_jzdz climbs for about 65 updates
        // before py flips, then falls back the same way.
        py = 0.00025f;
        alpha = 20;
        // -1 means no expression has been picked yet: draw shows paotai2 and hides the logo until
        // update chooses a value.
        userx = -1;
    }

    @Override
    public final void draw(i g) {
        try {
            g.a(8);

            bbzy += 0.04f;
            g.a(bg, -78.0f, -238.0f, bbzy);
            g.a(bghp, 0.0f, 0.0f);
            // Finished clouds show the character, music panel, enter button and couplet. While the
            // clouds are still running, only paotai2 is shown, with a pulsing scale.
            if (aniview.isFinished()) {
                if (userx != -1) {
                    g.a(paotai, 207.0f, 60.0f);
                } else {
                    g.a(paotai2, 207.0f, 60.0f);
                }

                musicPanel.draw(g);
                if (btndown) {
                    btnnull.drawScaled(g, 1.0f, 1.0f);
                } else {
                    btnnull.draw(g);
                }
                g.a(couplet, 0.0f, 0.0f);
            } else {
                // The scale is 1 + auto_jzdz, and the position 207, 60 is pulled back by half of
                // paotai2.c() and paotai2.d() times auto_jzdz. For example, at 0.016 the factor is
                // 1.016 and each offset is that half times 0.016.
                g.a(paotai2, 207 - (paotai2.c() >>
                        1) * auto_jzdz, 60 - (paotai2.d() >>
                        1) * auto_jzdz, null, 0.0f,
                        null,
                        1f + auto_jzdz, null);

            }

            // The logo needs both finished clouds and a chosen userx, so it appears 26 updates
            // after the clouds finish and hides again when an idle reset sets userx back to -1.
            if (aniview.isFinished()) {
                // 显示 logo
                if (userx != -1) {
                    g.a(logo, 470.0f, 75.0f);
                }

            }

            g.a(1);
            // The clouds are drawn after the character and before either overlay, every frame in
            // both phases.
            aniview.draw(g);
            // In the loading phase, the white cover uses bbalpha, then flash and the progress text
            // are added. In the menu phase, only the alpha-driven rectangle is drawn.
            if (!GameState.isPausedGame) {
                g.a(bbalpha);
                g.c(c_2.w);
                g.b(0.0f, 0.0f, 800.0f, 480.0f);
                g.a(1.0f);
                // Flash is skipped once its alpha reads exactly 0, which is also the condition
                // update uses to start fading the cover.
                if (flash.getAlpha()
                        .floatValue() != 0) {
                    flash.draw(g);
                }
                // 101 marks loading as done, so the text disappears and loadShown stays at 100.
                if (loadTarget != 101) {
                    // loadShown climbs by one per drawn frame and is clamped to loadTarget, so it lands exactly
                    // on each stage value that update waits for. For example, going from 18 to 38
                    // takes 20 frames.
                    loadShown++;
                    if (loadShown > loadTarget) {
                        loadShown = loadTarget;
                    }
                    g.a("加载中:" + loadShown + "%", 350.0f,
                            450.0f, c_2.C);

                }
            } else {
                // alpha here is 20 while idle; after the enter button is released, update raises
                // it from -10 in steps of 35 until the scene changes.
                g.b(alpha);
                g.c(c_2.C);
                g.b(0.0f, 0.0f, 800.0f, 480.0f);
                g.b(255);
                g.h();
            }
        } catch (Exception e) {
            // Any exception while drawing abandons the rest of this frame but is only printed, so
            // later frames still run.
            e.printStackTrace();
        }

    }

    @Override
    public final void destroy() {
        // aniview and flash were built from cloudImages and bg2, which are released below, so those two
        // are only set to null.
        logo.a();
        logo = null;
        paotai.a();
        paotai = null;
        couplet.a();
        couplet = null;
        logo = null;
        paotai = null;
        bghp.a();
        bghp = null;
        bg2.a();
        bg2 = null;
        bg.a();
        bg = null;

        // The three cloud slots are released one by one, matching the three-element array filled
        // in init.
        cloudImages[0].a();
        cloudImages[0] = null;
        cloudImages[1].a();
        cloudImages[1] = null;
        cloudImages[2].a();
        cloudImages[2] = null;
        aniview = null;
        flash = null;
        paotai2.a();
        paotai2 = null;
        // The button and the music panel are released through their own methods instead of a.
        btnnull.release();
        btnnull = null;
        musicPanel.dispose();

    }



    @Override
    public final void onTouchDown(
            int x, int y) {
        // Any touch restarts the idle count, even during loading or while the enter fade runs.
        nullCount = 0;
        // Once the button has been chosen, further touch-downs are ignored, so the fade to scene 2
        // cannot be interrupted.
        if (btnchose)
            return;
        // During loading, a touch only resets nullCount and does nothing else.
        if (GameState.isPausedGame) {
            // The first touch in menu mode reveals the clouds; taps before they finish reach
            // neither the button nor the panel.
            if (!aniview.isRevealed())
                aniview.reveal();
            if (aniview.isFinished()) {
                // A hit marks the button pressed and returns early, so the music panel never sees
                // a touch that starts on the button.
                if (x > btnnull.getX() &&
                        x < btnnull.getX() +
                                btnnull.getWidth()) {
                    if (y > btnnull.getY() &&
                            y < btnnull.getY() +
                                    btnnull.getHeight()) {
                        btndown = true;
                        return;
                    }
                }
                // Touches that miss the button's box go to the music panel.
                musicPanel.touchDown(x, y);
            }
        }
    }

    @Override
    public final void onTouchMove(int x,
                                  int y) {
    }

    @Override
    public final void onTouchUp(int x,
                                int y) {
        nullCount = 0;
        // The release counts only if the press began on the button and ends inside its box.
        // btndown is cleared either way, so dragging off the button cancels the press.
        if (btndown) {
            if (x > btnnull.getX() &&
                    x < btnnull.getX() +
                            btnnull.getWidth()) {
                if (y > btnnull.getY() &&
                        y < btnnull.getY() +
                                btnnull.getHeight()) {
                    btnchose = true;
                    // alpha restarts at -10 so that update's +35 steps give 25, 60, 95, 130, 165,
                    // 200, then 235 on the seventh update, which exceeds 230 and triggers the
                    // scene change.
                    alpha = -10;
                    SoundManager.playSoundVolume("enter0.ogg",
                            1.0f);
                }
            }
        }
        btndown = false;

    }

    @Override
    public final void update() {
        if (!GameState.isPausedGame) {
            // After the final batch, the loading branch only advances flash, and the cover fade
            // below takes over.
            if (gotoNext) {
                flash.updateAlpha();
            } else {
                // 显示进度追上目标后加载下一批
                switch (loadShown) {
                    case 0:// 声音: 音效特效等
                        GameState.soundPlayer
                                .loadSound("enter0.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("enter1.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("enter2.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("levelup.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("overreturn.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("huilai.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("wuliao.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("zhan1.ogg",
                                        3);
                        GameState.soundPlayer
                                .loadSound("zhan2.ogg",
                                        3);
                        GameState.soundPlayer
                                .loadSound("herohit2.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("herohit2x.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng11.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng10.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng1x.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng20.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng2x.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("jineng30.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng31.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng40.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng41.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng50.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng51.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng6.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng6x.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng60.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng70.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng8.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng80.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jineng81.ogg",
                                        2);
                        // Builds zhaohuan (1).mp3 through zhaohuan (10).mp3.
                        for (int i = 0; i < 10; i++) {
                            GameState.soundPlayer
                                    .loadSound("zhaohuan ("
                                                    + (i + 1)
                                                    + ").mp3",
                                            2);
                        }

                        // Raising loadTarget lets draw resume counting up; the next batch waits until loadShown
                        // reaches 18.
                        loadTarget = 18;
                        break;
                    case 18:
                        GameState.soundPlayer
                                .loadSound("herobeihit (1).ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("herobeihit (2).ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("herobeihit (3).ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("chongfeng.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("chongfeng3.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("bosslai1.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("bosslai2.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("bosslai3.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("bosslai4.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("bosslai5.ogg",
                                        2);

                        GameState.soundPlayer
                                .loadSound("boss4beihit.ogg",
                                        0);
                        GameState.soundPlayer
                                .loadSound("boss4hit.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("yuancheng.ogg",
                                        2);
                        // The next stage waits at 38. Music starts here with menu_re1.ogg, or with
                        // a name built from randomInt(0, 3) when GameState.isPaused is set.
                        loadTarget = 38;
                        if (!GameState.isPaused) {
                            SoundManager.playMusic(
                                    "menu_re1.ogg");
                        } else {
                            SoundManager.playMusic(
                                    "menu_re"
                                            + GameHelper
                                            .randomInt(
                                                    0,
                                                    3)
                                            + ".ogg");
                        }
                        break;
                    case 38:
                        GameState.soundPlayer
                                .loadSound("longtouhit.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("jingbao.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("jingbao1.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("over.ogg",
                                        0);
                        GameState.soundPlayer
                                .loadSound("overon.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("heroover1.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("heroover2.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("heroover3.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("win.ogg", 0);
                        GameState.soundPlayer
                                .loadSound("herowin1.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("herowin2.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("herowin3.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("fanpaigood.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("winglod.ogg",
                                        2);
                        GameState.soundPlayer
                                .loadSound("getglod.ogg",
                                        1);
                        GameState.soundPlayer
                                .loadSound("choujianglaji4.ogg",
                                        1);
                        // The next stage waits at 67.
                        loadTarget = 67;

                        break;
                    case 67:
                        // This stage loads nothing new; it calls SoundLoader.playAll and then lets
                        // the count run on to 100.
                        SoundLoader.playAll();
                        loadTarget = 100;
                        break;
                    case 100:
                        GameState.soundPlayer
                                .loadSound("choujiang0.ogg",
                                        0);
                        GameState.soundPlayer
                                .loadSound("choujiang1.ogg",
                                        0);
                        GameState.soundPlayer
                                .loadSound("choujiang2.ogg",
                                        0);
                        GameState.soundPlayer
                                .loadSound("choujiang3.ogg",
                                        0);

                        GameState.soundPlayer
                                .loadSound("eat0.ogg", 2);
                        GameState.soundPlayer
                                .loadSound("eat1.ogg", 2);
                        GameState.soundPlayer
                                .loadSound("eat2.ogg", 2);
                        GameState.soundPlayer
                                .loadSound("eat3.ogg", 2);
                        GameState.soundPlayer
                                .loadSound("eatnai.ogg",
                                        2);

                        // gotoNext and loadTarget are set before any scene change, so later updates never
                        // run this batch again.
                        gotoNext = true;
                        loadTarget = 101;
                        // When GameState.isOver is false, this update waits 1500 ms on the calling
                        // thread and then changes to scene 10. When it is true, the screen stays,
                        // and flash and then the cover fade out until isPausedGame is set.
                        if (!GameState.isOver) {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            MainGame.instance
                                    .changeScene(10);
                        }
                        break;
                }
            }
            // This check runs on every loading-phase update, whether or not gotoNext is set.
            if (flash.getAlpha().floatValue() == 0) {
                bbalpha -= 0.04f;
                if (bbalpha <= 0) {
                    bbalpha = 0;
                    // From the next call on, draw and update both take their menu-phase branches.
                    GameState.isPausedGame = true;
                }
            }
        } else {
            // Menu phase: this branch either counts toward choosing an expression or pulses the
            // character, depending on whether the clouds have finished.
            if (aniview.isFinished()) {
                if (userx == -1) {
                    // user_addx must pass 25, so userx is chosen on the 26th update after the
                    // clouds finish. It then stops counting until an idle reset sets userx back to
                    // -1.
                    user_addx++;
                    if (user_addx > 25) {
                        userx = GameHelper
                                .randomInt(0, 2);
                        user_addx = 0;
                    }
                }
            } else {
                // 人物缩放来回摆动
                auto_jzdz += py;
                // The sign flips only after the bound is crossed, so auto_jzdz briefly overshoots
                // 0.016 or dips below 0 by one step before turning back.
                if (auto_jzdz > 0.016 || auto_jzdz < 0) {
                    py = -py;
                }
            }
            nullCount++;
            // After 401 menu updates without a touch, and only once the clouds have finished, the
            // clouds replay and the character and logo return to their unchosen state.
            if (nullCount > 400
                    && aniview.isFinished()) {
                aniview.reset();
                auto_jzdz = 0;
                user_addx = 0;
                userx = -1;
            }
            // aniview advances on every menu-phase update, whichever branch ran above.
            aniview.update();
            // The enter fade runs only after a release inside the button.
            if (btnchose) {
                alpha += 35;

                // alpha is pinned at 235 and the menu changes to scene 2.
                if (alpha > 230) {
                    alpha = 235;
                    MainGame.instance
                            .changeScene(2);
                }
            }
        }
    }

}
