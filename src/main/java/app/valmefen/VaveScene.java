/*
 * Runs a hub screen whose touches, frames and updates are routed by the static sceneState: 0 is
 * the hub itself, and other values hand control to one sub-panel until that panel reports it is
 * finished. A button works in two steps. onTouchDown sets its pressed flag when the press lands
 * inside the button, and onTouchUp acts only if that flag is set and the release is also inside
 * the button. init must run before the other callbacks, because it builds every image, sprite and
 * the storage panel they use. Each frame, draw also adds regenerated points to GameState.waveCount
 * and eases the shown gold and diamond totals toward GameState.screenCount and GameState.rank.
 */
package app.valmefen;

import android.widget.Toast;

import app.game.BounceTween;
import app.game.Formulas;
import app.game.GameHelper;
import app.game.GameState;
import app.game.ImageItem;
import app.game.PlatformInit;
import app.game.PrefsHelper;
import app.game.ScalableSprite;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.StatCalculator;
import app.ui.EnterDialog;
import app.ui.MainMenuScreen;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;
import com.norvero.two.dimension.MyActivity;
import com.elmetia.open.KTAccountManager;
import com.elmetia.open.ElmeTia;
import com.umeng.update.UmengUpdateAgent;

import loon.b.c.c_2;

/**
 * One instance drives the screen, but sceneState is static, so any code that sets it changes which
 * panel this scene routes to. The panels share images that are owned here and released in destroy.
 */
public final class VaveScene extends GameScene {
    /**
     * Each boolean named like this is set by onTouchDown when the press lands on its button and
     * cleared together with the others at the end of onTouchUp; draw reads it to choose the
     * pressed look of that button.
     */
    private boolean goldPressed;
    private ScalableSprite diamondButton;
    private boolean diamondPressed;
    private loon.b.c.d.v diamondBg;
    /**
     * panelX and panelY are copied from nameLabel in init and anchor the avatar, the name text,
     * the counters and the name hit area, so moving nameLabel after init does not move these.
     */
    private int panelX;
    private int panelY;
    private loon.b.c.d.v goldIcon;
    private loon.b.c.d.v diamondIcon;
    private loon.b.c.d.v bottomBarImage;
    private loon.b.c.d.v bgxTab;
    private loon.b.c.d.v blackTab;
    private loon.b.c.d.v whiteTab;
    private loon.b.c.d.v lockTab;
    private loon.b.c.d.v blueTab;
    private loon.b.c.d.v confirmImage;
    private loon.b.c.d.v digitImage1;
    private loon.b.c.d.v digitImage2;
    private ScalableSprite confirmButton;
    private loon.b.c.d.v starTab;
    private loon.b.c.d.v daoshuImage;
    private ScalableSprite jiecaoButton;
    private boolean jiecaoPressed;
    /**
     * A panel field is null until its button first opens it. The rank, lottery, buy-gold, avatar
     * and unlock panels are disposed and nulled when they finish, while battlePanel, questPanel
     * and storagePanel are kept and reset for reuse.
     */
    private RankScreen rankPanel;
    private AvatarSelectScreen avatarPanel;
    private LotteryScreen bagPanel;
    private BuyGoldScreen dialogPanel;
    private MainMenuScreen storagePanel;
    /**
     * Counts update calls made while sceneState is 0; it drives the one-off guide at count 2 and
     * the periodic voice clips.
     */
    private int tickCount;
    /**
     * When non-null, this dialog takes every state-0 touch ahead of the hub buttons, and draw
     * renders it over the hub.
     */
    private EnterDialog purchaseDialog;
    private UnlockScreen popupPanel;
    /**
     * Length of one regeneration interval for waveCount. The countdown divides the leftover by
     * 1000 to get seconds, so 300000 is five minutes per point.
     */
    private Long tickInterval;
    /**
     * Shown gold and diamond totals, which draw moves toward the real totals by goldStep and
     * diamondStep each frame instead of jumping.
     */
    private int displayGold;
    private int displayDiamond;
    private int goldStep;
    private int diamondStep;
    /**
     * Set whenever purchaseDialog is opened, and checked on release to pick the 500-diamond refill
     * path; it also makes draw show the price and the two skill texts.
     */
    private boolean tipShown;
    private BounceTween tipOverlay;
    /**
     * Counts state-0 frames drawn while waveCount is below 100, so the regeneration check runs on
     * every third such frame (counts 1, 4, 7, ...).
     */
    private int animTick;
    private loon.b.c.d.v[] tipImages;
    private ImageItem[] enterButtons;
    private loon.b.c.d.v[] avatarImages;
    private loon.b.c.d.v[] storageImages;
   private loon.b.c.d.v backgroundImage;
   private loon.b.c.d.v frameImage;
   private LevelSelectScreen battlePanel;
   private StageSelect questPanel;
    private ScalableSprite nameLabel;
    private ScalableSprite guildButton;
    private ScalableSprite duelButton;
    private ScalableSprite bangButton;
    private ScalableSprite rewardButton;
    private ScalableSprite startButton;
    private ScalableSprite titleButton;
    private ScalableSprite heroButton;
    private boolean nameClicked;
    private boolean guildPressed;
    private boolean duelPressed;
    private boolean bangPressed;
    private boolean rewardPressed;
    private boolean startPressed;
    private boolean titlePressed;
    private boolean heroPressed;
     private ScalableSprite backButton;
    private boolean backPressed;
    private ScalableSprite gameButton;
    private boolean gamePressed;
    private ScalableSprite goldButton;
    /**
     * Values used here: 0 hub, 1 level select, 2 storage, 4 rank, 5 lottery, 6 buy gold, 7 a
     * one-frame state that posts the diamond toast task, 8 stage select, 9 avatar select, 13
     * unlock popup.
     */
    public static int sceneState;

    public VaveScene() {
        // Sizes fix how many files init loads for each array: 3 tips, 10 avatars (so
        // GameState.comboStreak must stay 0 to 9 for draw), 3 storage images and 3 enter buttons.
        this.tipImages = new loon.b.c.d.v[3];
        this.enterButtons = new ImageItem[3];
        this.avatarImages = new loon.b.c.d.v[10];
        this.storageImages = new loon.b.c.d.v[3];
        this.tickInterval = 300000L;
    }

    /**
     * Pushes the current GameState.playerName to the account manager, with a NicknameListener
     * bound to this scene for the result.
     */
    private void bindNickname() {
        KTAccountManager.setNickname(GameState.playerName, new NicknameListener(this));
    }

    @Override
    public final void init() {
        // A non-zero GameState.gems means something was unlocked before this scene opened. The
        // switch grants it at level 1, saves it, and then the unlock popup (state 13) shows before
        // the hub.
        if (GameState.gems != 0) {
            this.popupPanel = new UnlockScreen(GameState.gems);
            // Cases 2 to 11 unlock tower index gems - 1, cases 13 to 15 unlock waveCounts index
            // gems - 12, and cases 16 to 23 unlock skill index gems - 12. For example, gems 5 sets
            // towerLevels[4] and gems 18 sets rewardCounts[6]. Values outside these cases grant
            // nothing but still show the popup.
            switch (GameState.gems) {
                case 2:
                    // Each tower case keeps three things in step: the in-memory level, its saved
                    // copy under the same index, and the derived range and damage values for that
                    // slot.
                    GameState.towerLevels[1] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 1, 1);
                    GameState.slotStates[1] = Formulas.getUnitRange(1);
                    GameState.slotCosts[1] = Formulas.getUnitDamage(1);
                    break;
                case 3:
                    GameState.towerLevels[2] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 2, 1);
                    GameState.slotStates[2] = Formulas.getUnitRange(2);
                    GameState.slotCosts[2] = Formulas.getUnitDamage(2);
                    break;
                case 4:
                    GameState.towerLevels[3] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 3, 1);
                    GameState.slotStates[3] = Formulas.getUnitRange(3);
                    GameState.slotCosts[3] = Formulas.getUnitDamage(3);
                    break;
                case 5:
                    GameState.towerLevels[4] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 4, 1);
                    GameState.slotStates[4] = Formulas.getUnitRange(4);
                    GameState.slotCosts[4] = Formulas.getUnitDamage(4);
                    break;
                case 6:
                    GameState.towerLevels[5] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 5, 1);
                    GameState.slotStates[5] = Formulas.getUnitRange(5);
                    GameState.slotCosts[5] = Formulas.getUnitDamage(5);
                    break;
                case 7:
                    GameState.towerLevels[6] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 6, 1);
                    GameState.slotStates[6] = Formulas.getUnitRange(6);
                    GameState.slotCosts[6] = Formulas.getUnitDamage(6);
                    break;
                case 8:
                    GameState.towerLevels[7] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 7, 1);
                    GameState.slotStates[7] = Formulas.getUnitRange(7);
                    GameState.slotCosts[7] = Formulas.getUnitDamage(7);
                    break;
                case 9:
                    GameState.towerLevels[8] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 8, 1);
                    GameState.slotStates[8] = Formulas.getUnitRange(8);
                    GameState.slotCosts[8] = Formulas.getUnitDamage(8);
                    break;
                case 10:
                    GameState.towerLevels[9] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 9, 1);
                    GameState.slotStates[9] = Formulas.getUnitRange(9);
                    GameState.slotCosts[9] = Formulas.getUnitDamage(9);
                    break;
                case 11:
                    GameState.towerLevels[10] = 1;
                    PrefsHelper.saveIndexedInt("mynpclv", 10, 1);
                    GameState.slotStates[10] = Formulas.getUnitRange(10);
                    GameState.slotCosts[10] = Formulas.getUnitDamage(10);
                    break;
                case 13:
                    GameState.waveCounts[1] = 1;
                    PrefsHelper.saveIndexedInt("mychenglv", 1, 1);
                    GameState.comboCount = Formulas.getSecondaryValue();
                    break;
                case 14:
                    GameState.waveCounts[2] = 1;
                    PrefsHelper.saveIndexedInt("mychenglv", 2, 1);
                    GameState.shieldCount = Formulas.getThirdRefund();
                    break;
                case 15:
                    GameState.waveCounts[3] = 1;
                    PrefsHelper.saveIndexedInt("mychenglv", 3, 1);
                    GameState.speedMultiplier = Formulas.getFourthRate();
                    break;
                case 16:
                    GameState.rewardCounts[4] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 4, 1);
                    // The skill stats are recomputed from the level just stored, so
                    // SkillTable.statValues agrees with the new level 1 straight away.
                    SkillTable.statValues[4] = StatCalculator.computeStats(4, GameState.rewardCounts[4]);
                    break;
                case 17:
                    GameState.rewardCounts[5] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 5, 1);
                    SkillTable.statValues[5] = StatCalculator.computeStats(5, GameState.rewardCounts[5]);
                    break;
                case 18:
                    GameState.rewardCounts[6] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 6, 1);
                    SkillTable.statValues[6] = StatCalculator.computeStats(6, GameState.rewardCounts[6]);
                    break;
                case 19:
                    GameState.rewardCounts[7] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 7, 1);
                    SkillTable.statValues[7] = StatCalculator.computeStats(7, GameState.rewardCounts[7]);
                    break;
                case 20:
                    GameState.rewardCounts[8] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 8, 1);
                    SkillTable.statValues[8] = StatCalculator.computeStats(8, GameState.rewardCounts[8]);
                    break;
                case 21:
                    GameState.rewardCounts[9] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 9, 1);
                    SkillTable.statValues[9] = StatCalculator.computeStats(9, GameState.rewardCounts[9]);
                    break;
                case 22:
                    GameState.rewardCounts[10] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 10, 1);
                    SkillTable.statValues[10] = StatCalculator.computeStats(10, GameState.rewardCounts[10]);
                    break;
                case 23:
                    GameState.rewardCounts[11] = 1;
                    PrefsHelper.saveIndexedInt("jinenglv", 11, 1);
                    SkillTable.statValues[11] = StatCalculator.computeStats(11, GameState.rewardCounts[11]);
                    break;
            }
            sceneState = 13;
        } else {
            // With nothing to unlock, a player at maxLevel 2 who owns neither item 14 nor any
            // level in gem 0 is queued tutorial step 9.
            switch (GameState.maxLevel) {
                case 2:
                    if (!GameState.itemsOwned[14] && GameState.gemLevels[0] == 0) {
                        MainGame.instance.addTutorialStep(9);
                    }
                    break;
            }
            sceneState = 0;
        }
        this.backgroundImage = new loon.b.c.d.v("assets/Vave/bg.jpg");
        this.confirmImage = new loon.b.c.d.v("assets/vavehero/querenk.png");
        this.frameImage = new loon.b.c.d.v("assets/Vave/kuang.png");
       this.bottomBarImage = new loon.b.c.d.v("assets/Vave/mbgx.png");
        this.blackTab = new loon.b.c.d.v("assets/Vave/MHVave/hei.png");
        this.whiteTab = new loon.b.c.d.v("assets/Vave/MHVave/bai.png");
        this.lockTab = new loon.b.c.d.v("assets/Vave/MHVave/suo.png");
      this.bgxTab = new loon.b.c.d.v("assets/Vave/MHVave/bgx.png");
        this.blueTab = new loon.b.c.d.v("assets/Vave/MHVave/lan.png");
        this.starTab = new loon.b.c.d.v("assets/Vave/MHVave/xing.png");
        this.daoshuImage = new loon.b.c.d.v("assets/Vave/daoshu.png");
        this.diamondBg = new loon.b.c.d.v("assets/Vave/glodzuanshibg.png");
        // File names are numbered from 1, so index i loads number i + 1; the avatar files use the
        // "(n)" form, e.g. index 0 loads "touxiang (1).png".
        for (int i = 0; i < this.tipImages.length; ++i) {
            this.tipImages[i] = new loon.b.c.d.v("assets/Vave/MHVave/tishi" + (i + 1) + ".png");
        }
        for (int i = 0; i < this.avatarImages.length; ++i) {
            this.avatarImages[i] = new loon.b.c.d.v("assets/Vave/touxiang/touxiang (" + (i + 1) + ").png");
        }
        for (int i = 0; i < this.storageImages.length; ++i) {
            this.storageImages[i] = new loon.b.c.d.v("assets/vavehero/cangku/jun" + (i + 1) + ".png");
        }
        this.digitImage1 = new loon.b.c.d.v("assets/Vave/shuzi1.png");
        this.digitImage2 = new loon.b.c.d.v("assets/Vave/shuzi2.png");
        this.startButton = new ScalableSprite("Vave/bvave.png", 0, 170);
        this.heroButton = new ScalableSprite("Vave/herovave.png", 670, 180);
        this.confirmButton = new ScalableSprite("Vave/queren.png", 555, 215);
        this.jiecaoButton = new ScalableSprite("Vave/jiecaojia.png", 214, 82);
        this.enterButtons[0] = new ImageItem("Vave/enter1.png", 700, 0);
        this.enterButtons[1] = new ImageItem("Vave/enter2.png", 700, 0);
        this.enterButtons[2] = new ImageItem("Vave/enter3.png", 700, 0);
        this.backButton = new ScalableSprite("Vave/ret0.png", 8, 395);
        this.gameButton = new ScalableSprite("Vave/game1.png",  675, 395);
        this.rewardButton = new ScalableSprite("Vave/jiang.png", 665, 5);
        this.duelButton = new ScalableSprite("Vave/dama.png", 360, 18);
        this.bangButton = new ScalableSprite("Vave/bang.png", 560, 17);
        this.goldButton = new ScalableSprite("Vave/jiaglod.png", 330, 439);
        this.diamondButton = new ScalableSprite("Vave/jiazuanshi.png", 545, 439);
        this.titleButton = new ScalableSprite("Vave/chengzhen.png", 200, 75);
        this.nameLabel = new ScalableSprite("Vave/mingzi.png", 10, 10);
        this.guildButton = new ScalableSprite("Vave/hougong.png", 460, 18);
        this.goldIcon = new loon.b.c.d.v("assets/Vave/jinbi.png");
        this.diamondIcon = new loon.b.c.d.v("assets/Vave/zuanshi.png");
        // storagePanel is built here, not lazily, because the hero button only resets it and
        // switches to state 2, and destroy disposes it without a null check.
        this.storagePanel = new MainMenuScreen(this.storageImages, this.confirmImage, this.enterButtons, this.digitImage2);
        SoundManager.playSound("music_vavebg.mp3");
        // Both totals are saved on entry, and the displayed values start equal to them, so the
        // counters do not animate when the scene opens.
        PrefsHelper.saveInt("myglod", GameState.screenCount);
        PrefsHelper.saveInt("myzuanshi", GameState.rank);
        this.displayGold = GameState.screenCount;
        this.displayDiamond = GameState.rank;
       this.panelX = this.nameLabel.getX();
        this.panelY = this.nameLabel.getY();
        this.tipOverlay = new BounceTween();
        // First-time players (maxLevel 0) who do not yet own weapon 2 get dialogue 2.
        if (GameState.maxLevel == 0 && !GameState.weaponsOwned[2]) {
            MainGame.instance.addDialogue(2);
        }
        // Login and listener setup run only when there is a network connection, neither result
        // flag is set, and no unlock is pending. The check must come before GameState.gems is
        // cleared below, or an unlock visit would also trigger it.
        if (MyActivity.isNetworkAvailable() && !GameState.hasLost && !GameState.hasWon && GameState.gems == 0) {
            ElmeTia.setNotificationEnabled(true);
            if (!KTAccountManager.isLoggedIn()) {
                PlatformInit.loginGameUser();
            } else {
                PlatformInit.registerRewardListener();
                PlatformInit.registerActivityListener();
            }
        }
        // Cleared so that the next init does not grant the same unlock again.
        GameState.gems = 0;
        if (GameState.isNight) {
            GameState.money = 21;
        } else {
            // Integer division sets the value per three levels, e.g. maxLevel 7 gives 7 / 3 + 1 =
            // 3, and maxLevel 0 gives 1; night mode uses 21 instead.
            GameState.money = GameState.maxLevel / 3 + 1;
        }
        // GameState.isLoading guards the update check so it runs at most once while that flag
        // stays set.
        if (!GameState.isLoading) {
            UmengUpdateAgent.update(MyActivity.instance);
            GameState.isLoading = true;
        }
    }

    @Override
    public final void onTouchDown(int screenX, int screenY) {
       switch (sceneState) {
            case 0:
                 // The first matching branch wins, so overlapping areas go to the button tested
                 // earlier, and a press lands on at most one hub button.
                 if (this.purchaseDialog != null) {
                    this.purchaseDialog.onHover(screenX, screenY);
                } else if (screenX > this.startButton.getX() && screenX < this.startButton.getX() + this.startButton.getWidth() - 90 && screenY > this.startButton.getY() && screenY < this.startButton.getY() + this.startButton.getHeight() - 60) {
                    this.startPressed = true;
                } else if (screenX > this.heroButton.getX() && screenX < this.heroButton.getX() + this.heroButton.getWidth() && screenY > this.heroButton.getY() && screenY < this.heroButton.getY() + this.heroButton.getHeight()) {
                    this.heroPressed = true;
                } else if (screenX > this.backButton.getX() && screenX < this.backButton.getX() + this.backButton.getWidth() && screenY > this.backButton.getY() && screenY < this.backButton.getY() + this.backButton.getHeight()) {
                    this.backPressed = true;
                } else if (screenX > this.gameButton.getX() && screenX < this.gameButton.getX() + this.gameButton.getWidth() && screenY > this.gameButton.getY() && screenY < this.gameButton.getY() + this.gameButton.getHeight()) {
                    this.gamePressed = true;
                } else if (screenX > this.bangButton.getX() && screenX < this.bangButton.getX() + this.bangButton.getWidth() && screenY > this.bangButton.getY() && screenY < this.bangButton.getY() + this.bangButton.getHeight()) {
                    this.bangPressed = true;
                } else if (screenX > this.rewardButton.getX() && screenX < this.rewardButton.getX() + this.rewardButton.getWidth() && screenY > this.rewardButton.getY() && screenY < this.rewardButton.getY() + this.rewardButton.getHeight()) {
                    this.rewardPressed = true;
                } else if (screenX > this.titleButton.getX() && screenX < this.titleButton.getX() + this.titleButton.getWidth() && screenY > this.titleButton.getY() + 50 && screenY < this.titleButton.getY() + this.titleButton.getHeight()) {
                    this.titlePressed = true;
                } else if (screenX > this.guildButton.getX() && screenX < this.guildButton.getX() + this.guildButton.getWidth() && screenY > this.guildButton.getY() && screenY < this.guildButton.getY() + this.guildButton.getHeight()) {
                    this.guildPressed = true;
                } else if (screenX > this.duelButton.getX() && screenX < this.duelButton.getX() + this.duelButton.getWidth() && screenY > this.duelButton.getY() && screenY < this.duelButton.getY() + this.duelButton.getHeight()) {
                    this.duelPressed = true;
                } else if (screenX > this.panelX && screenX < this.panelX + this.nameLabel.getWidth() - 50 && screenY > this.panelY && screenY < this.panelY + this.nameLabel.getHeight()) {
                    this.nameClicked = true;
                } else if (screenX > this.jiecaoButton.getX() - 10 && screenX < this.jiecaoButton.getX() + this.jiecaoButton.getWidth() + 10 && screenY > this.jiecaoButton.getY() - 10 && screenY < this.jiecaoButton.getY() + this.jiecaoButton.getHeight() + 10) {
                    this.jiecaoPressed = true;
                }
                break;
            case 1:
              // Each non-hub state forwards the press to its panel. States 6 and 13 have panels
              // created before the state is set, so these calls expect the matching field to be
              // non-null.
              this.battlePanel.onPress(screenX, screenY);
                break;
            case 2:
                this.storagePanel.onTouch(screenX, screenY);
                break;
            case 4:
                this.rankPanel.press(screenX, screenY);
                break;
            case 5:
                this.bagPanel.onPress(screenX, screenY);
                break;
            case 6:
                this.dialogPanel.press(screenX, screenY);
                break;
           case 8:
                this.questPanel.onPress(screenX, screenY);
                break;
            case 9:
                this.avatarPanel.onPointerDown(screenX, screenY);
                break;
            case 13:
                this.popupPanel.onPress(screenX, screenY);
                break;
        }

        // The currency buttons are checked after the switch in every state, so they stay usable
        // over any panel. The areas start at fixed x values (185 and 400) and reach 10 past each
        // button's right and lower edges.
        if (screenX > 185 && screenX < this.goldButton.getX() + this.goldButton.getWidth() + 10 && screenY > this.goldButton.getY() - 10) {
            if (screenY < this.goldButton.getY() + this.goldButton.getHeight() + 10) {
                this.goldPressed = true;
            }
        }

        if (screenX > 400 && screenX < this.diamondButton.getX() + this.diamondButton.getWidth() + 10 && screenY > this.diamondButton.getY() - 10) {
            if (screenY < this.diamondButton.getY() + this.diamondButton.getHeight() + 10) {
                this.diamondPressed = true;
            }
        }
    }

    @Override
    public final void draw(loon.b.c.d.i g) {
        try {
            g.a(1);
            g.a(this.backgroundImage, 0.0f, 0.0f);
            // Everything in this block runs for every state except the hub, between the background
            // and the active panel.
            if (sceneState != 0) {
                g.b(150);
                g.c(c_2.C);
                g.b(0.0f, 0.0f, 800.0f, 480.0f);
                g.b(255);
                g.h();
            }
             switch (sceneState) {
                case 0:
                    // In state 0 the order of these calls sets the stacking: title, start and hero
                    // first, then the frame image, then the remaining buttons on top of it.
                    if (this.titlePressed) {
                        this.titleButton.drawScaledRight(g, 2.0f, 1.0f);
                    } else {
                        this.titleButton.draw(g);
                    }

                    if (this.startPressed) {
                        this.startButton.drawScaledRight(g, 2.0f, (float) 1.01);
                    } else {
                        this.startButton.draw(g);
                    }

                    if (this.heroPressed) {
                        this.heroButton.drawScaledRight(g, 1.0f, (float) 1.01);
                    } else {
                        this.heroButton.draw(g);
                    }

                    g.a(this.frameImage, 0.0f, 0.0f);
                    if (this.backPressed) {
                        this.backButton.drawScaled(g, 2.0f, 1.0f);
                    } else {
                        this.backButton.draw(g);
                    }

                    if (this.gamePressed) {
                        this.gameButton.drawScaled(g, 2.0f, 1.0f);
                    } else {
                        this.gameButton.draw(g);
                    }

                    if (this.rewardPressed) {
                        this.rewardButton.drawScaled(g, 2.0f, (float) 1.01);
                    } else {
                        this.rewardButton.draw(g);
                    }

                    if (this.bangPressed) {
                        this.bangButton.drawScaled(g, 2.0f, (float) 1.01);
                    } else {
                        this.bangButton.draw(g);
                    }

                    if (this.guildPressed) {
                        this.guildButton.drawScaledRight(g, 2.0f, (float) 1.01);
                    } else {
                        this.guildButton.draw(g);
                    }

                    if (this.duelPressed) {
                        this.duelButton.drawScaledRight(g, 2.0f, (float) 1.01);
                    } else {
                        this.duelButton.draw(g);
                    }

                    if (this.nameClicked) {
                        this.nameLabel.drawScaledRight(g, 0.0f, (float) 1.01);
                    } else {
                        this.nameLabel.draw(g);
                    }

                    if (this.jiecaoPressed) {
                        this.jiecaoButton.drawScaledRight(g, 0.0f, 1.0f);
                    } else {
                        this.jiecaoButton.draw(g);
                    }

                    // Uses comboStreak as an index into the 10-entry avatar array, so it must be 0
                    // to 9.
                    g.a(this.avatarImages[GameState.comboStreak], this.panelX + 7, this.panelY + 9);//头像
                    g.a(loon.b.c.h.a(15));
                    g.a("1", this.panelX + 153, this.panelY + 37, loon.b.c.c_2.w);
                    // A two-digit value starts 6 further left (83 instead of 89) so it stays
                    // centred in the same place.
                    if (GameState.shots >= 10) {
                        g.a("" + GameState.shots, this.panelX + 83, this.panelY + 30, loon.b.c.c_2.w);
                    } else {
                        g.a("" + GameState.shots, this.panelX + 89, this.panelY + 30, loon.b.c.c_2.w);
                    }

                    // Text start depends on digit count: 0 to 9 starts at +133, 10 to 99 and -9 to
                    // -1 at +127, and anything else, such as 100, at +121.
                    if (GameState.waveCount < 100 && GameState.waveCount > -10) {
                        if (GameState.waveCount < 10 && GameState.waveCount >= 0) {
                            g.a("" + GameState.waveCount, this.panelX + 133, this.panelY + 87, loon.b.c.c_2.w);
                        } else {
                            g.a("" + GameState.waveCount, this.panelX + 127, this.panelY + 87, loon.b.c.c_2.w);
                        }
                    } else {
                        g.a("" + GameState.waveCount, this.panelX + 121, this.panelY + 87, loon.b.c.c_2.w);
                    }

                    g.a("100", this.panelX + 159, this.panelY + 87, loon.b.c.c_2.w);
                    g.a(loon.b.c.h.a(17));
                    // Shifts left 7 per character to centre the name near panelX + 145, e.g. a
                    // 2-character name starts at panelX + 131.
                    g.a("" + GameState.playerName, this.panelX + 145 - GameState.playerName.length() * 7, this.panelY + 63, loon.b.c.c_2.w);//名字
                    // Regeneration and its countdown run only while waveCount is below 100; at 100
                    // the timer is neither advanced nor shown.
                    if (GameState.waveCount < 100) {
                        ++this.animTick;
                        if (this.animTick % 3 == 1) {
                              // elapsed is the time since the last credited interval. Whole
                              // intervals are turned into points, and lastSaveTime moves forward
                              // only by those whole intervals, so any partial progress carries
                              // into the next check.
                              Long elapsed = GameState.startTime - GameState.lastSaveTime;
                            int ticks = (int) (elapsed.longValue() / this.tickInterval.longValue());
                            if (ticks > 0) {
                                // Example: elapsed 650000 gives ticks 2; lastSaveTime grows by
                                // 600000, the 50000 left over still counts toward the next point,
                                // and waveCount rises by 2.
                                GameState.lastSaveTime += this.tickInterval.longValue() * ((long) ticks);
                                PrefsHelper.saveLong(GameState.lastSaveTime, "oldtime");
                                // A sound plays only when more than 300 intervals have built up at
                                // once.
                                if (ticks > 300) {
                                    SoundManager.playSoundVolume("huilai.ogg", 1.0f);
                                }

                                GameState.waveCount = GameState.waveCount + ticks;
                                // Catch-up is capped at 100, so long absences cannot push the
                                // value past it.
                                if (GameState.waveCount > 100) {
                                    GameState.waveCount = 100;
                                }

                                PrefsHelper.saveInt("jiecao", GameState.waveCount);
                            } else {
                                // With no whole interval yet, the time left is split into minutes
                                // and seconds for the countdown. Example: elapsed 100000 leaves
                                // 200000 ms, which is 200 s, giving enemiesKilled 3 and bulletHits
                                // 20, shown as "03:20".
                                ticks = (int) (this.tickInterval.longValue() - elapsed.longValue());
                                ticks /= 1000;
                                GameState.bulletHits = ticks % 60;
                                GameState.enemiesKilled = ticks / 60;
                            }
                        }

                        g.a(this.daoshuImage, 110.0f, 110.0f);
                        // Each part below 10 gets a leading zero, so the countdown always shows
                        // two digits on each side of the colon.
                        if (GameState.enemiesKilled < 10) {
                            if (GameState.bulletHits < 10) {
                                g.a("0" + GameState.enemiesKilled + ":0" + GameState.bulletHits, 122.0f, 130.0f, loon.b.c.c_2.w);
                            } else {
                                g.a("0" + GameState.enemiesKilled + ":" + GameState.bulletHits, 122.0f, 130.0f, loon.b.c.c_2.w);
                            }
                        } else if (GameState.bulletHits < 10) {
                            g.a(GameState.enemiesKilled + ":0" + GameState.bulletHits, 122.0f, 130.0f, loon.b.c.c_2.w);
                        } else {
                            g.a(GameState.enemiesKilled + ":" + GameState.bulletHits, 122.0f, 130.0f, loon.b.c.c_2.w);
                        }
                    }

                    g.s();
                    // Drawn only while GameState.isWin is set. Opening the guild view, or ElmeTia
                    // showing during the periodic check in update, clears it.
                    if (GameState.isWin) {
                        g.c(loon.b.c.c_2.w);
                        g.a(525.0f, 21.0f, 17.0f, 17.0f, 0.0f, 360.0f);
                        g.c(loon.b.c.c_2.y);
                        g.a(527.0f, 23.0f, 13.0f, 13.0f, 0.0f, 360.0f);
                        g.h();
                    }

                    // The tween is drawn in two parts, one before and one after the dialog, so the
                    // dialog appears between its moving frame and its still layer.
                    if (this.purchaseDialog != null) {
                        this.tipOverlay.drawFrame(g);
                        this.purchaseDialog.render(g);
                        if (this.tipShown) {
                            g.a("500", 416.0f, 205.0f, loon.b.c.c_2.z);
                            g.a(SkillTable.skillTexts[6][0], 220.0f, 205.0f, loon.b.c.c_2.C);
                            g.a(SkillTable.skillTexts[6][1], 328.0f, 240.0f, loon.b.c.c_2.C);
                        }

                        this.tipOverlay.drawStill(g);
                    }
                    break;
                case 1:
                    // Level and stage select can be null here, so they are checked before drawing.
                    if (this.battlePanel != null) {
                        this.battlePanel.draw(g);
                        break;
                    }
                    break;
                case 2:
                    this.storagePanel.render(g);
                    break;
                case 4:
                    this.rankPanel.draw(g);
                    break;
                case 5:
                    this.bagPanel.draw(g);
                    break;
               case 6:
                    this.dialogPanel.draw(g);
                    // Buy-gold and avatar select are closed from draw rather than on release: once
                    // the panel reports finished, it is disposed and the hub returns on the same
                    // frame.
                    if (this.dialogPanel.isFinished()) {
                        this.dialogPanel.dispose();
                        this.dialogPanel = null;
                        sceneState = 0;
                        break;
                    }
                    break;
                case 7:
                    // State 7 lasts one frame: it goes back to the hub and posts a
                    // DiamondToastTask bound to this scene through loon.b.x.b.
                    sceneState = 0;
                    loon.b.x.b(new DiamondToastTask(this));
                    break;
                case 8:
                    if (this.questPanel != null) {
                        this.questPanel.draw(g);
                        break;
                    }
                    break;
                case 9:
                    this.avatarPanel.draw(g);
                    if (this.avatarPanel.isFinished()) {
                        this.avatarPanel.dispose();
                        this.avatarPanel = null;
                        sceneState = 0;
                        break;
                    }
                    break;
                case 13:
                    this.popupPanel.draw(g);
                    // The unlock popup can finish from either draw or onTouchUp; whichever sees it
                    // first disposes it, and both check before acting.
                    if (!this.popupPanel.getFinished()) {
                        break;
                    }

                    this.popupPanel.dispose();
                    this.popupPanel = null;
                    sceneState = 0;
                    break;
            }

            // Gold eases toward the real total. step = (target - shown) >> 3 is an arithmetic
            // shift, so it rounds down; e.g. 0 to 100 gives 12, then 11, and so on, and a drop of
            // 100 gives -13. The sound plays only when a rise begins from a resting step of 0.
            if (this.displayGold != GameState.screenCount) {
                if (this.goldStep == 0 && GameState.screenCount > this.displayGold) {
                    SoundManager.playSoundVolume("getglod.ogg", 1.0f);
                }

                this.goldStep = GameState.screenCount - this.displayGold >> 3;
                // Once the gap gives a step between -1 and 1 (a gap of -16 to 15), the shown value
                // snaps to the target. A step of ±1 is still added after that, but the clamps
                // below pull it back and reset the step to 0.
                if (this.goldStep < 2 && this.goldStep > -2) {
                    this.displayGold = GameState.screenCount;
                }

                if (this.goldStep != 0) {
                    this.displayGold += this.goldStep;
                    if (this.goldStep > 0) {
                        if (this.displayGold >= GameState.screenCount) {
                            this.displayGold = GameState.screenCount;
                            this.goldStep = 0;
                        }
                    } else if (this.displayGold <= GameState.screenCount) {
                        this.displayGold = GameState.screenCount;
                        this.goldStep = 0;
                    }
                }
            }

            if (this.displayDiamond != GameState.rank) {
                if (this.diamondStep == 0) {
                    int diamonds = GameState.rank;
                }

                // Diamonds use the same easing as gold, without a sound.
                this.diamondStep = GameState.rank - this.displayDiamond >> 3;
                if (this.diamondStep < 2 && this.diamondStep > -2) {
                    this.displayDiamond = GameState.rank;
                }

                if (this.diamondStep != 0) {
                    this.displayDiamond += this.diamondStep;
                    if (this.diamondStep > 0) {
                        if (this.displayDiamond >= GameState.rank) {
                            this.displayDiamond = GameState.rank;
                            this.diamondStep = 0;
                        }
                    } else if (this.displayDiamond <= GameState.rank) {
                        this.displayDiamond = GameState.rank;
                        this.diamondStep = 0;
                    }
                }
            }

            // The currency bar is drawn after the switch, so it sits on top of whichever panel is
            // showing.
            g.a(this.diamondBg, 183.0f, 440.0f);
            g.a(this.diamondBg, 398.0f, 440.0f);
            if (this.goldPressed) {
                this.goldButton.drawScaled(g, 1.0f, (float) 1.01);
            } else {
                this.goldButton.draw(g);
            }

            g.a(this.goldIcon, 190.0f, (float) (this.goldButton.getY() + 3));
            // The numbers start 75 to the left of each plus button, level with the icons (button y
            // + 3).
            GameHelper.drawNumberSpaced(g, this.digitImage1, this.displayGold, this.goldButton.getX() - 75, this.goldButton.getY() + 3, 2);
            if (this.diamondPressed) {
                this.diamondButton.drawScaled(g, 1.0f, (float) 1.01);
            } else {
               this.diamondButton.draw(g);
            }

               g.a(this.diamondIcon, 405.0f, (float) (this.diamondButton.getY() + 3));
            GameHelper.drawNumberSpaced(g, this.digitImage2, this.displayDiamond, this.diamondButton.getX() - 75, this.diamondButton.getY() + 3, 2);
        } catch(Exception e) {
            ;
        }
    }

    @Override
    public final void destroy() {
        // 释放背景图片，并调用gc
        backgroundImage.a();
        backgroundImage = null;
        frameImage.a();
        confirmImage.a();
        confirmImage = null;
        frameImage = null;
        int i = 0;

        for (; i < storageImages.length; i++) {
            storageImages[i].a();
            storageImages[i] = null;
        }

        storageImages = null;
        bottomBarImage.a();
        bottomBarImage = null;
        blackTab.a();
        blackTab = null;
        whiteTab.a();
        whiteTab = null;
        lockTab.a();
        lockTab = null;
        bgxTab.a();
        bgxTab = null;
        blueTab.a();
        blueTab = null;
        starTab.a();
        bottomBarImage = null;

        for(i = 0; i < this.tipImages.length; ++i) {
            this.tipImages[i].a();
            this.tipImages[i] = null;
        }

        this.tipImages = null;

        for(i = 0; i < this.avatarImages.length; ++i) {
            this.avatarImages[i].a();
            this.avatarImages[i] = null;
        }

        this.avatarImages = null;
        this.digitImage1.a();
        this.digitImage1 = null;
        this.digitImage2.a();
        this.digitImage2 = null;
        this.startButton.release();
       this.startButton = null;
        this.heroButton.release();
        this.heroButton = null;
        this.confirmButton.release();
        this.confirmButton = null;
        this.enterButtons[0].release();
        this.enterButtons[0] = null;
        this.enterButtons[1].release();
        this.enterButtons[1] = null;
        this.enterButtons[2].release();
        this.enterButtons[2] = null;
        this.backButton.release();
        this.backButton = null;
        this.gameButton.release();
        this.gameButton = null;
       this.rewardButton.release();
        this.rewardButton = null;
        this.bangButton.release();
        this.bangButton = null;
        this.goldButton.release();
        this.goldButton = null;
        this.diamondButton.release();
        this.diamondButton = null;
        this.titleButton.release();
        this.titleButton = null;
        this.nameLabel.release();
        this.nameLabel = null;
        this.guildButton.release();
        this.guildButton = null;
        this.duelButton.release();
        this.duelButton = null;
        this.goldIcon.a();
        this.goldIcon = null;
        this.diamondIcon.a();
        this.diamondIcon = null;
        this.diamondBg.a();
        this.diamondBg = null;
        if (this.battlePanel != null) {
            this.battlePanel.dispose();
            this.battlePanel = null;
        }

        if (this.questPanel != null) {
            this.questPanel.releaseImages();
            this.questPanel = null;
        }

        // storagePanel is always built in init, so it is the one panel disposed without a null
        // check.
        this.storagePanel.dispose();
        this.storagePanel = null;
        if (this.bagPanel != null) {
            this.bagPanel.dispose();
            this.bagPanel = null;
        }

        if (this.avatarPanel != null) {
            this.avatarPanel.dispose();
            this.avatarPanel = null;
        }

        if (this.rankPanel != null) {
            this.rankPanel.dispose();
            this.rankPanel = null;
        }

        if (this.dialogPanel != null) {
            this.dialogPanel.dispose();
            this.dialogPanel = null;
        }

        System.gc();
    }

    @Override
    public final void onTouchUp(int touchEndX, int touchEndY) {
        switch (sceneState) {
            case 0:
                // While the dialog is open it takes the release. The first choice, with tipShown
                // set, spends 500 of currency 0 for 100 points and saves them; if
                // GameHelper.spendCurrency returns false, the dialog closes and state 7 starts the
                // diamond toast.
                if (this.purchaseDialog != null) {
                    this.purchaseDialog.onRelease(touchEndX, touchEndY);
                    if (this.purchaseDialog.isFirstChosen()) {
                        if (this.tipShown) {
                            if (GameHelper.spendCurrency(0, 500)) {
                                GameState.waveCount += 100;
                                PrefsHelper.saveInt("jiecao", GameState.waveCount);
                                this.purchaseDialog.dispose();
                                this.purchaseDialog = null;
                                this.tipShown = false;
                                this.tipOverlay.reset();
                                break;
                            } else {
                                this.tipShown = false;
                                this.purchaseDialog.dispose();
                                this.purchaseDialog = null;
                                this.tipOverlay.reset();
                                sceneState = 7;
                                break;
                            }
                        } else {
                            this.purchaseDialog.dispose();
                            this.purchaseDialog = null;
                            this.tipOverlay.reset();
                            sceneState = 7;
                             GameHelper.showToast(MyActivity.instance, "钻石不足 请充值", Toast.LENGTH_SHORT);
                            break;
                        }
                    } else if (this.purchaseDialog.isSecondChosen()) {
                        this.purchaseDialog.dispose();
                        this.purchaseDialog = null;
                        this.tipOverlay.reset();
                        if (this.tipShown) {
                            this.tipShown = false;
                            break;
                        }
                    }
                } else {
                    // Each action needs both the flag set on press and a release inside the
                    // button's full bounds, so dragging off a button cancels it. The start button
                    // accepts releases over its full image, although presses were tested on a
                    // smaller area.
                    if (this.startPressed && touchEndX > this.startButton.getX() && touchEndX < this.startButton.getX() + this.startButton.getWidth() && touchEndY > this.startButton.getY() && touchEndY < this.startButton.getY() + this.startButton.getHeight()) {
                        // A tap that creates the level-select panel leaves sceneState at 0; state
                        // 1 is entered by a tap made once the panel exists.
                        if (this.battlePanel == null) {
                            this.battlePanel = new LevelSelectScreen(this.blackTab, this.whiteTab, this.lockTab, this.bgxTab, this.blueTab, this.tipImages, this.bottomBarImage, this.confirmButton, this.digitImage1, this.enterButtons, this.starTab);
                        } else {
                            sceneState = 1;
                        }

                       SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.heroPressed && touchEndX > this.heroButton.getX() && touchEndX < this.heroButton.getX() + this.heroButton.getWidth() && touchEndY > this.heroButton.getY() && touchEndY < this.heroButton.getY() + this.heroButton.getHeight()) {
                        // GameState.hasShield is refreshed before storage opens, so the storage
                        // panel sees the current item state.
                        GameState.hasShield = GameHelper.hasItems();
                     this.storagePanel.reset();
                        sceneState = 2;
                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.backPressed && touchEndX > this.backButton.getX() && touchEndX < this.backButton.getX() + this.backButton.getWidth() && touchEndY > this.backButton.getY() && touchEndY < this.backButton.getY() + this.backButton.getHeight()) {
                        MainGame.instance.changeScene(1);
                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);

                    } else if (this.gamePressed && touchEndX > this.gameButton.getX() && touchEndX < this.gameButton.getX() + this.gameButton.getWidth() && touchEndY > this.gameButton.getY() && touchEndY < this.gameButton.getY() + this.gameButton.getHeight()) {
                        // Requires GameState.kills to be at least 4 so the index is valid. A
                        // non-zero entry shows the toast and sends the player to storage (state
                        // 2); otherwise scene 4 needs at least 10 points, and with fewer the
                        // refill dialog opens.
                        if (GameState.recordTimes[GameState.kills - 4] == 0) {
                            if (GameState.waveCount >= 10) {
                                MainGame.instance.changeScene(4);
                            } else {
                               this.purchaseDialog = new EnterDialog(this.confirmImage);
                                this.tipShown = true;
                            }
                        } else {
                            GameHelper.showToast(MyActivity.instance, "仓库空间不足，至少保留4格空间", Toast.LENGTH_LONG);
                            sceneState = 2;
                        }

                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.bangPressed && touchEndX > this.bangButton.getX() && touchEndX < this.bangButton.getX() + this.bangButton.getWidth() && touchEndY > this.bangButton.getY() && touchEndY < this.bangButton.getY() + this.bangButton.getHeight()) {
                        // The default name is refused for the leaderboard. The player must also be
                        // logged in, and perk 1 must be owned, or tutorial step 101 is queued
                        // instead.
                        if (GameState.playerName.equals("玩家")) {
                            GameHelper.showToast(MyActivity.instance, "不能使用初始名称提交排行榜，请修改用户名", Toast.LENGTH_LONG);
                        } else if (KTAccountManager.isLoggedIn()) {
                            if (!GameState.perksOwned[1]) {
                                MainGame.instance.addTutorialStep(101);
                            } else {
                                // The nickname is sent before the rank panel opens, so the board
                                // receives the current name.
                                this.bindNickname();
                              if (this.rankPanel == null) {
                                    this.rankPanel = new RankScreen();
                                }

                              sceneState = 4;
                            }
                        } else {
                            GameHelper.showToast(MyActivity.instance, "你还没有登陆，无法提交战绩，点击媚娇一键登录", Toast.LENGTH_SHORT);
                        }

                      SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.rewardPressed && touchEndX > this.rewardButton.getX() && touchEndX < this.rewardButton.getX() + this.rewardButton.getWidth() && touchEndY > this.rewardButton.getY() && touchEndY < this.rewardButton.getY() + this.rewardButton.getHeight()) {
                       if (this.bagPanel == null) {
                            this.bagPanel = new LotteryScreen(this.storageImages, this.confirmImage);

                        }

                        sceneState = 5;
                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.titlePressed && touchEndX > this.titleButton.getX() && touchEndX < this.titleButton.getX() + this.titleButton.getWidth() && touchEndY > this.titleButton.getY() + 50 && touchEndY < this.titleButton.getY() + this.titleButton.getHeight()) {
                        if (this.questPanel == null) {
                            this.questPanel = new StageSelect(this.blackTab, this.whiteTab, this.lockTab, this.bgxTab, this.blueTab, this.tipImages, this.bottomBarImage, this.confirmButton, this.digitImage1, this.enterButtons, this.starTab);
                        } else {
                            sceneState = 8;
                        }

                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.guildPressed && touchEndX > this.guildButton.getX() && touchEndX < this.guildButton.getX() + this.guildButton.getWidth() && touchEndY > this.guildButton.getY() && touchEndY < this.guildButton.getY() + this.guildButton.getHeight()) {
                        // Perk 6 gates this button (tutorial step 106 otherwise). ElmeTia.show
                        // runs whether or not login had to be started, and clearing
                        // GameState.isWin hides the marker that draw paints.
                        if (!GameState.perksOwned[6]) {
                            MainGame.instance.addTutorialStep(106);
                        } else {
                            if (!KTAccountManager.isLoggedIn()) {
                                PlatformInit.loginGameUser();
                            } else {
                              this.bindNickname();
                            }

                            ElmeTia.show();
                            GameState.isWin = false;
                        }

                      SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.duelPressed && touchEndX > this.duelButton.getX() && touchEndX < this.duelButton.getX() + this.duelButton.getWidth() && touchEndY > this.duelButton.getY() && touchEndY < this.duelButton.getY() + this.duelButton.getHeight()) {
                        // Perk 2 gates this button (tutorial 102 otherwise); without a login it
                        // starts one instead of opening the redemption view.
                        if (!GameState.perksOwned[2]) {
                            MainGame.instance.addTutorialStep(102);
                        } else if (!KTAccountManager.isLoggedIn()) {
                            PlatformInit.loginGameUser();
                        } else {
                            ElmeTia.showRedemptionView();
                        }

                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.nameClicked && touchEndX > this.panelX && touchEndX < this.panelX + this.nameLabel.getWidth() - 50 && touchEndY > this.panelY && touchEndY < this.panelY + this.nameLabel.getHeight()) {
                        // With the default name, tapping the name posts an ExitGameTask bound to
                        // this scene instead of opening avatar select. A new AvatarSelectScreen is
                        // built on each opening, because draw disposes the old one.
                        if (GameState.playerName.equals("玩家")) {
                            loon.b.x.b(new ExitGameTask(this));
                        } else if (!GameState.perksOwned[5]) {
                            MainGame.instance.addTutorialStep(105);
                        } else {
                            this.avatarPanel = new AvatarSelectScreen(this.avatarImages);
                            sceneState = 9;
                        }
                       SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    } else if (this.jiecaoPressed && touchEndX > this.jiecaoButton.getX() - 10 && touchEndX < this.jiecaoButton.getX() + this.jiecaoButton.getWidth() + 10 && touchEndY > this.jiecaoButton.getY() - 10 && touchEndY < this.jiecaoButton.getY() + this.jiecaoButton.getHeight() + 10) {
                        // The refill dialog is offered only below 50 points; at 50 or more a toast
                        // is shown instead.
                        if (GameState.waveCount < 50) {
                            this.purchaseDialog = new EnterDialog(this.confirmImage);
                            this.tipShown = true;
                        } else {
                            GameHelper.showToast(MyActivity.instance, "节操点充足，无需补充哦！", Toast.LENGTH_LONG);
                        }

                        SoundManager.playSoundVolume("enter0.ogg", 1.0f);
                    }
                }
                break;
            case 1:
             this.battlePanel.onRelease(touchEndX, touchEndY);
                // Level select and stage select are only reset on exit, so their objects are
                // reused the next time.
                if (this.battlePanel.isStartRequested()) {
                  this.battlePanel.reset();
                    sceneState = 0;
                    break;
                }
                break;
            case 2:
                this.storagePanel.onRelease(touchEndX, touchEndY);
                if (this.storagePanel.isDone()) {
                    this.storagePanel.reset();
                    sceneState = 0;
                    break;
                }
                break;
            case 4:
                this.rankPanel.release(touchEndX, touchEndY);
                if (this.rankPanel.isClosed()) {
                    this.rankPanel.dispose();
                    this.rankPanel = null;
                    sceneState = 0;
                    break;
                }
                break;
            case 5:
              this.bagPanel.onRelease(touchEndX, touchEndY);
                if (this.bagPanel.isFinished()) {
                    this.bagPanel.dispose();
                    this.bagPanel = null;
                    sceneState = 0;
                    break;
                }
                break;
            case 6:
                // Buy gold is closed from draw once it reports finished, so release only forwards
                // the touch.
                this.dialogPanel.release(touchEndX, touchEndY);
                break;
            case 8:
                this.questPanel.onRelease(touchEndX, touchEndY);
                if (this.questPanel.getStartRequested()) {
                    this.questPanel.reset();
                    sceneState = 0;
                    break;
                }
                break;
            case 9:
                this.avatarPanel.onPointerUp(touchEndX, touchEndY);
                break;
            case 13:
                this.popupPanel.onRelease(touchEndX, touchEndY);
                if (this.popupPanel.getFinished()) {
                    this.popupPanel.dispose();
                    this.popupPanel = null;
                    sceneState = 0;
                    break;
                }
                break;
        }

        // Checked after the switch in every state. A gold tap disposes any buy-gold panel still
        // open and builds a fresh one; a diamond tap sets state 7, which the next draw turns into
        // the toast task.
        if (this.goldPressed && touchEndX > 185 && touchEndX < this.goldButton.getX() + this.goldButton.getWidth() + 10 && touchEndY > this.goldButton.getY() - 10 && touchEndY < this.goldButton.getY() + this.goldButton.getHeight() + 10) {
            if (this.dialogPanel != null) {
                this.dialogPanel.dispose();
            }
            this.dialogPanel = new BuyGoldScreen();
            sceneState = 6;
            SoundManager.playSoundVolume("enter0.ogg", 1.0f);
        } else if (this.diamondPressed && touchEndX > 400 && touchEndX < this.diamondButton.getX() + this.diamondButton.getWidth() + 10 && touchEndY > this.diamondButton.getY() - 10 && touchEndY < this.diamondButton.getY() + this.diamondButton.getHeight() + 10) {
            sceneState = 7;
            SoundManager.playSoundVolume("enter0.ogg", 1.0f);
        }

        // Every pressed flag is cleared here, whatever state the release came from, so a press
        // never carries over into the next gesture.
        this.startPressed = false;
        this.heroPressed = false;
        this.backPressed = false;
        this.gamePressed = false;
        this.duelPressed = false;
        this.rewardPressed = false;
        this.goldPressed = false;
        this.bangPressed = false;
       this.diamondPressed = false;
        this.titlePressed = false;
        this.guildPressed = false;
        this.nameClicked = false;
        this.jiecaoPressed = false;
    }

    @Override
    public final void update() {
        // Hub-only work: tickCount advances only in state 0, so the guide and voice timing pause
        // while a panel is open.
        if (sceneState == 0) {
            ++this.tickCount;
            // On the second hub update of a first-time player (maxLevel 0) the guide is released,
            // and a BackToHomeTask is posted if the name is still the default.
            if (this.tickCount == 2 && GameState.maxLevel == 0) {
                MainGame.instance.releaseGuide();
                if (GameState.playerName.equals("玩家")) {
                    loon.b.x.b(new BackToHomeTask(this));
                }
            }

           // Runs at hub ticks 300, 1100, 1900 and so on. If ElmeTia is showing then, the marker
           // flag GameState.isWin is cleared.
           if (this.tickCount % 800 == 300) {
                if (ElmeTia.isShowing()) {
                    GameState.isWin = false;
                }

                boolean played = false;
                // A reminder clip plays when GameHelper.randomInt(0, 4) returns 1; otherwise one
                // of the money-based choices below may play.
                if (GameHelper.randomInt(0, 4) == 1) {
                    SoundManager.playMusic("uestishi (" + GameHelper.randomInt(1, 5) + ").ogg");
                    played = true;
                }

                if (!played) {
                    // At or under 4000 diamonds and 100000 gold, a low-funds clip may play only
                    // when both are lower still (under 1000 and 20000). A clip number of 4 or more
                    // plays a fixed sound instead. Above either limit, a different clip group may
                    // play.
                    if (GameState.rank <= 4000 && GameState.screenCount <= 100000) {
                        if (GameState.rank < 1000 && GameState.screenCount < 20000 && GameHelper.randomInt(0, 4) == 1) {
                            int clip = GameHelper.randomInt(1, 5);
                            if (clip < 4) {
                                SoundManager.playMusic("no_money (" + clip + ").ogg");

                            } else {
                                SoundManager.playSoundVolume("heroover3.ogg", 1.0f);
                            }
                        }
                    } else if (GameHelper.randomInt(0, 4) == 1) {
                        SoundManager.playMusic("chongzhi (" + GameHelper.randomInt(1, 5) + ").ogg");
                    }
                }
            }
        } else {
            // Outside the hub, update is forwarded to the active panel. Level and stage select are
            // checked for null because they may not exist yet.
            switch (sceneState) {
                case 1:
                    if (this.battlePanel != null) {
                        this.battlePanel.update();
                    }
                    break;
                case 2:
                    this.storagePanel.update();
                    break;
                case 4:
                     this.rankPanel.update();
                    break;
                case 5:
                    this.bagPanel.update();
                    break;
                case 8:
                    if (this.questPanel != null) {
                        this.questPanel.update();
                    }
                    break;
                case 9: {
                    AvatarSelectScreen panel = this.avatarPanel;
                    break;
                }
                case 13: {
                    UnlockScreen panel = this.popupPanel;
                    break;
                }
            }
        }
    }

    @Override
    public final void onTouchMove(int newTouchX, int newTouchY) {
        // Only states 1, 2, 4 and 8 handle drags; the hub and the other panels ignore moves.
        switch (sceneState) {
            case 1:
                this.battlePanel.onDrag(newTouchX, newTouchY);
                break;
            case 2:
                this.storagePanel.onDrag(newTouchX, newTouchY);
                break;
            case 4:
                this.rankPanel.drag(newTouchX, newTouchY);
                break;
           case 8:
                this.questPanel.onDrag(newTouchX, newTouchY);
                break;
        }
    }
}
