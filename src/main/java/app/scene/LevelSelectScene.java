/*
 * Shows one of three stage cards that slides left or right to switch stage, plus back and play
 * buttons that change scene. init loads every image, fills levelData row 0 from LootRoller and
 * derives rows 1 and 2 from it, then asks for three leaderboard totals whose listeners write into
 * totals. onTouchDown records which button a press began on; onTouchUp acts only if the release
 * lands on that same button, then clears every flag. update runs the slide animation through
 * scrollOffset and GameState.stage, and draw reads those along with totals and levelData each
 * frame.
 */
package app.scene;

import app.game.GameHelper;
import app.game.GameState;
import app.game.LootRoller;
import app.game.ScalableSprite;
import app.game.SoundManager;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;
import com.elmetia.open.KTLeaderboard;

import loon.b.c.d.i;
import loon.b.c.d.v;
import loon.b.c.h;

public final class LevelSelectScene
  extends GameScene
{
  /**
   * One background per stage, chosen in draw by GameState.stage.
   */
  private v[] bgImages = new v['\003'];
  /**
   * Index 0 is the left arrow at x 20; index 1 is the right arrow at x 690, built from
   * enterImage.e().
   */
  private ScalableSprite[] sideButtons = new ScalableSprite['\002'];
  private v bossImage;
  private v background;
  private v digitImage;
  private v enterImage;
  private v titleImage;
  private v titleImage1;
  private v titleImage2;
  private v titleImage3;
  
  public LevelSelectScene() {}
  
  private boolean leftPressed;
  private boolean rightPressed;
  /**
   * Horizontal shift added to every card element in draw; it is 0 whenever no slide is running.
   */
  private int scrollOffset;
  /**
   * Grows by 18 each frame of a slide and is reset to 0 when the card leaves the screen and when
   * it settles.
   */
  private float scrollSpeed;
  private boolean movingLeft;
  private boolean movingRight;
  /**
   * False while the old card leaves the screen, true once the stage has changed and the new card
   * is coming in from the other side.
   */
  private boolean wrapped;
  /**
   * Frames since the last slide settled; a new slide needs more than 15.
   */
  private int frameCounter;
  /**
   * Starts at 3 and grows by one for each of row 0's slots 3 and 4 that is non-zero, so it is 3, 4
   * or 5; buildLevelRow uses it to pick its extra swaps.
   */
  private int levelCount;
  private ScalableSprite playButton;
  private ScalableSprite backButton;
  private v fontImage;
  private v[] pieceImages = new v['\003'];
  /**
   * Three rows of five piece ids, one row per stage; a 0 ends the row for drawing.
   */
  private int[][] levelData = new int['\003']['\005'];
  
  /**
   * Package-visible so the three listeners can write into it; 0 means no total has arrived yet.
   */
  int[] totals = new int['\003'];
  private boolean playPressed;
  private boolean backPressed;
  
  // Derives row 1 or 2 from row 0: the ids up to the first empty slot are offset by the row number, then slots are swapped.
  private void buildLevelRow(int row)
  {
    // Row 0's length bounds the copy loops below.
    int i = this.levelData[0].length;
    int k;
    int j;
    switch (row) {
    case 1: 
      for (k = 0; k < i && this.levelData[0][k] != 0; k++) {
        this.levelData[1][k] = (this.levelData[0][k] + '\001');
      }
      // With levelCount 3 and row 0 {5, 9, 12, 0, 0}, row 1 becomes {6, 10, 13}, and swapping
      // slots 0 and 2 gives {13, 10, 6}.
      k = this.levelData[1][0];
      this.levelData[1][0] = this.levelData[1]['\002'];
      this.levelData[1]['\002'] = k;
      if (this.levelCount == 4) {
        k = this.levelData[1]['\003'];
        this.levelData[1]['\003'] = this.levelData[1][0];
        this.levelData[1][0] = k;
      }
      if (this.levelCount == 5) {
        k = this.levelData[1]['\004'];
        this.levelData[1]['\004'] = this.levelData[1]['\001'];
        this.levelData[1]['\001'] = k;
        j = this.levelData[1]['\003'];
        this.levelData[1]['\003'] = this.levelData[1][0];
        this.levelData[1][0] = j;
      }
      break;
    case 2: 
      for (j = 0; j < i && this.levelData[0][j] != 0; j++) {
        this.levelData[2][j] = (this.levelData[0][j] + '\002');
      }
      // Two swaps rotate the first three slots left: row 0 {5, 9, 12} gives {7, 11, 14}, then {11,
      // 7, 14}, then {11, 14, 7}.
      j = this.levelData[2][0];
      this.levelData[2][0] = this.levelData[2]['\001'];
      this.levelData[2]['\001'] = j;
      j = this.levelData[2]['\001'];
      this.levelData[2]['\001'] = this.levelData[2]['\002'];
      this.levelData[2]['\002'] = j;
      if (this.levelCount == 4) {
        j = this.levelData[2]['\003'];
        this.levelData[2]['\003'] = this.levelData[2]['\001'];
        this.levelData[2]['\001'] = j;
      }
      if (this.levelCount == 5) {
        j = this.levelData[2]['\004'];
        this.levelData[2]['\004'] = this.levelData[2][0];
        this.levelData[2][0] = j;
        j = this.levelData[2]['\003'];
        this.levelData[2]['\003'] = this.levelData[2]['\001'];
        this.levelData[2]['\001'] = j;
      }
      break;
    }
  }
  
  @Override
  public final void init()
  {
    this.background = new v("assets/guodu/bg.jpg");
    this.backButton = new ScalableSprite("Vave/ret0.png", 8, 395);
    this.playButton = new ScalableSprite("Vave/game1.png", 675, 395);
    this.enterImage = new v("assets/guodu/enter.png");
    this.bossImage = new v("assets/guodu/boss1.png");
    this.digitImage = new v("assets/guodu/shuzi.png");
    this.titleImage = new v("assets/guodu/title.png");
    this.titleImage1 = new v("assets/guodu/title1.png");
    this.titleImage2 = new v("assets/guodu/title2.png");
    this.titleImage3 = new v("assets/guodu/title3.png");
    this.fontImage = new v("assets/guodu/zi.png");
    for (int k = 0; k < this.pieceImages.length; k++) {
      this.pieceImages[k] = new v("assets/vavehero/cangku/jun" + (k + 1) + ".png");
    }
    this.sideButtons[0] = new ScalableSprite(this.enterImage, 20, 190);
    this.sideButtons[1] = new ScalableSprite(this.enterImage.e(), 690, 190);
    for (int k = 0; k < this.bgImages.length; k++) {
      this.bgImages[k] = new v("assets/guodu/bg" + (k + 1) + ".png");
    }
    // The third stage's card is always the first one shown on entry.
    GameState.stage = 2;
    this.levelCount = 3;
    // The first argument is 9 here because stage was just set to 2.
    this.levelData[0] = LootRoller.generateDrops(GameState.stage + 7, GameState.lives);
    if (this.levelData[0][3] != 0) {
      this.levelCount += 1;
    }
    if (this.levelData[0][4] != 0) {
      this.levelCount += 1;
    }
    // Rows 1 and 2 are derived from row 0, so they must be built after it is filled.
    buildLevelRow(1);
    buildLevelRow(2);
    // One leaderboard per stage; the totals are filled in asynchronously.
    KTLeaderboard.globalLeaderboard("" + GameState.lives, 0, 1, new TotalListener0(this));
    KTLeaderboard.globalLeaderboard("" + (GameState.lives + 100), 0, 1, new TotalListener1(this));
    KTLeaderboard.globalLeaderboard("" + (GameState.lives + 200), 0, 1, new TotalListener2(this));
  }
  
  @Override
  public final void onTouchDown(int x, int y) {
    // Bounds are strict, so a touch exactly on an edge misses; the else-if chain flags at most one
    // button.
    if ((x > this.backButton.getX()) && (x < this.backButton.getX() + this.backButton.getWidth()) && (y > this.backButton.getY()) && (y < this.backButton.getY() + this.backButton.getHeight())) {
      this.backPressed = true;
    }
    else if ((x > this.playButton.getX()) && (x < this.playButton.getX() + this.playButton.getWidth()) && (y > this.playButton.getY()) && (y < this.playButton.getY() + this.playButton.getHeight())) {
      this.playPressed = true;
    } else if ((x > this.sideButtons[0].getX()) && (x < this.sideButtons[0].getX() + this.sideButtons[0].getWidth()) && (y > this.sideButtons[0].getY()) && (y < this.sideButtons[0].getY() + this.sideButtons[0].getHeight())) {
      this.leftPressed = true;
    } else if ((x > this.sideButtons[1].getX()) && (x < this.sideButtons[1].getX() + this.sideButtons[1].getWidth()) && (y > this.sideButtons[1].getY()) && (y < this.sideButtons[1].getY() + this.sideButtons[1].getHeight())) {
      this.rightPressed = true;
    }
  }
  
  @Override
  public final void draw(i g)
  {
    g.a(8);
    g.a(this.background, 0.0F, 0.0F);
    if ((this.movingLeft) || (this.movingRight)) {
      g.a(0.7F);
    }
    g.a(120, 50, this.bgImages[0].c(), this.bgImages[0].d());
    g.a(h.a(18));
    int k;
    // Each case draws that stage's own background and title image plus a fixed number, 10, 20 or
    // 30, at x 615.
    switch (GameState.stage) {
    case 0: 
      g.a(this.bgImages[0], 120 + this.scrollOffset, 50.0F);
      g.a(this.digitImage, 120 + this.scrollOffset, 50.0F);
      g.a(this.titleImage1, 120 + this.scrollOffset, 50.0F);
      if ((!this.movingLeft) && (!this.movingRight)) {
        // A total that really is 0 keeps the placeholder text, just like one that has not arrived.
        if (this.totals[0] != 0) {
          GameHelper.drawNumberSpaced(g, this.fontImage, this.totals[0], 455 + this.scrollOffset, 162, 2);
        } else {
          g.a("读取中", 439 + this.scrollOffset, 178.0F);
        }
        GameHelper.drawNumberSpaced(g, this.fontImage, 10, 615 + this.scrollOffset, 164, 2);
      }
      break;
    case 1: 
      g.a(this.bgImages[1], 120 + this.scrollOffset, 50.0F);
      g.a(this.digitImage, 120 + this.scrollOffset, 50.0F);
      g.a(this.titleImage2, 120 + this.scrollOffset, 50.0F);
      if ((!this.movingLeft) && (!this.movingRight)) {
        if (this.totals[1] != 0) {
          GameHelper.drawNumberSpaced(g, this.fontImage, this.totals[1], 455 + this.scrollOffset, 162, 2);
        } else {
          g.a("读取中", 439 + this.scrollOffset, 178.0F);
        }
        GameHelper.drawNumberSpaced(g, this.fontImage, 20, 615 + this.scrollOffset, 164, 2);
      }
      break;
    case 2: 
      g.a(this.bgImages[2], 120 + this.scrollOffset, 50.0F);
      g.a(this.digitImage, 120 + this.scrollOffset, 50.0F);
      g.a(this.titleImage3, 120 + this.scrollOffset, 50.0F);
      if ((!this.movingLeft) && (!this.movingRight)) {
        if (this.totals[2] != 0) {
          GameHelper.drawNumberSpaced(g, this.fontImage, this.totals[2], 455 + this.scrollOffset, 162, 2);
        } else {
          g.a("读取中", 439 + this.scrollOffset, 178.0F);
        }
        GameHelper.drawNumberSpaced(g, this.fontImage, 30, 615 + this.scrollOffset, 164, 2);
      }
      break; }
    g.s();
    g.a(this.bossImage, 130 + this.scrollOffset, 40.0F);
    g.a(this.titleImage, 320 + this.scrollOffset, 80.0F);
    g.a(0, 0, 800, 480);
    g.a(1.0F);
    if (this.leftPressed) {
      this.sideButtons[0].drawScaledRight(g, 2.0F, 1.01F);
    } else
      this.sideButtons[0].draw(g);
    if (this.rightPressed) {
      this.sideButtons[1].drawScaledRight(g, 2.0F, 1.01F);
    } else {
      this.sideButtons[1].draw(g);
    }
    // Pieces are drawn only while the card is at rest; the loop stops at the first 0 id.
    if ((!this.movingLeft) && (!this.movingRight)) {
      int j = this.levelData[GameState.stage].length;
      for (k = 0; k < j; k++) {
        if (this.levelData[GameState.stage][k] == 0) {
          break;
        }
        // Clip to one 70x64 cell and shift the sprite sheet so the wanted piece shows in it.
        g.a(80 * k + 270 + this.scrollOffset, 330, 70, 64);
        // Ids 1 to 60 use sheet 0, laid out five to a row: id 7 is column (7 - 1) % 5 = 1 and row
        // (7 - 1) / 5 = 1, so the sheet is drawn 70 px left and 64 px up, placing that piece in
        // the cell.
        if (this.levelData[GameState.stage][k] < 61) {
          g.a(this.pieceImages[0], 80 * k + 270 + this.scrollOffset - 70 * ((this.levelData[GameState.stage][k] - 1) % 5), 330 - 64 * ((this.levelData[GameState.stage][k] - 1) / 5));
        }
        else if (this.levelData[GameState.stage][k] < 116) {
          // Ids 61 to 115 count from 61 on sheet 1, and ids from 116 count from 116 on sheet 2.
          g.a(this.pieceImages[1], 80 * k + 270 + this.scrollOffset - 70 * ((this.levelData[GameState.stage][k] - 61) % 5), 330 - 64 * ((this.levelData[GameState.stage][k] - 61) / 5));
        }
        else {
          g.a(this.pieceImages[2], 80 * k + 270 + this.scrollOffset - 70 * ((this.levelData[GameState.stage][k] - 116) % 5), 330 - 64 * ((this.levelData[GameState.stage][k] - 116) / 5));
        }
        // Back to the whole 800x480 area so that later drawing is not confined to the cell.
        g.a(0, 0, 800, 480);
      }
    }
    

    // The back and play buttons are drawn last, on top of the card.
    if (this.backPressed) {
      this.backButton.drawScaled(g, 2.0F, 1.0F);
    } else
      this.backButton.draw(g);
    if (this.playPressed) {
      this.playButton.drawScaled(g, 2.0F, 1.0F);
    } else
      this.playButton.draw(g);
  }
  
  @Override
  public final void onTouchMove(int x, int y) {}
  
  @Override
  public final void destroy() {
    // Calls a() on each image and release() on each sprite that init created, then drops the
    // reference.
    for (int k = 0; k < this.pieceImages.length; k++) {
      this.pieceImages[k].a();
      this.pieceImages[k] = null;
    }
    this.pieceImages = null;
    this.fontImage.a();
    this.fontImage = null;
    this.background.a();
    this.background = null;
    this.backButton.release();
    this.backButton = null;
    this.playButton.release();
    this.playButton = null;
    this.enterImage.a();
    this.enterImage = null;
    this.bossImage.a();
    this.bossImage = null;
    this.digitImage.a();
    this.digitImage = null;
    this.titleImage.a();
    this.titleImage = null;
    this.titleImage1.a();
    this.titleImage1 = null;
    this.titleImage2.a();
    this.titleImage2 = null;
    this.titleImage3.a();
    this.titleImage3 = null;
    this.sideButtons[0].release();
    this.sideButtons[0] = null;
    this.sideButtons[1].release();
    this.sideButtons[1] = null;
    for (int k = 0; k < this.bgImages.length; k++) {
      this.bgImages[k].a();
      this.bgImages[k] = null;
    }
  }
  
  @Override
  public final void onTouchUp(int x, int y) {
    // Acting on release rather than on press lets a touch that slides off the button cancel it.
    if ((this.backPressed) && (x > this.backButton.getX()) && (x < this.backButton.getX() + this.backButton.getWidth()) && (y > this.backButton.getY()) && (y < this.backButton.getY() + this.backButton.getHeight())) {
      MainGame.instance.changeScene(4);
      SoundManager.playSoundVolume("enter0.ogg", 1.0F);
    } else if ((this.playPressed) && (x > this.playButton.getX()) && (x < this.playButton.getX() + this.playButton.getWidth()) && (y > this.playButton.getY()) && (y < this.playButton.getY() + this.playButton.getHeight())) {
      MainGame.instance.changeScene(7);
      SoundManager.playSoundVolume("enter0.ogg", 1.0F);
    } else if ((this.leftPressed) && (x > this.sideButtons[0].getX()) && (x < this.sideButtons[0].getX() + this.sideButtons[0].getWidth()) && (y > this.sideButtons[0].getY()) && (y < this.sideButtons[0].getY() + this.sideButtons[0].getHeight())) {
      // A slide starts only when none is running and more than 15 frames have passed since the
      // last one settled; frameCounter starts at 0, so the first 16 frames of the scene ignore the
      // arrows too.
      if ((!this.movingLeft) && (!this.movingRight) && (this.frameCounter > 15))
        this.movingLeft = true;
    } else if ((this.rightPressed) && (x > this.sideButtons[1].getX()) && (x < this.sideButtons[1].getX() + this.sideButtons[1].getWidth()) && (y > this.sideButtons[1].getY()) && (y < this.sideButtons[1].getY() + this.sideButtons[1].getHeight()) && (!this.movingLeft) && (!this.movingRight) && (this.frameCounter > 15)) {
      this.movingRight = true;
    }
    // Cleared on every release, including one that lands outside all buttons.
    this.playPressed = false;
    this.backPressed = false;
    this.leftPressed = false;
    this.rightPressed = false;
  }
  
  @Override
  public final void update()
  {
    // Counts even during a slide, but the end of each slide resets it to 0.
    this.frameCounter += 1;
    if (this.movingLeft) {
      // Offset grows by 18, 36, 54 and so on per frame, 18 * n(n + 1) / 2 in total, so it first
      // passes 1000 on frame 11, at 1188.
      this.scrollSpeed += 18.0F;
      this.scrollOffset = ((int)(this.scrollOffset + this.scrollSpeed));
      if (!this.wrapped) {
        if (this.scrollOffset > 1000) {
          // A left slide lowers the stage, going from 0 back round to 2.
          if (--GameState.stage < 0)
            GameState.stage = 2;
          this.scrollSpeed = 0.0F;
          // The new card starts 600 px to the left and arrives in 8 frames, from -600 to +48,
          // where it is snapped back to 0.
          this.scrollOffset = -600;
          this.wrapped = true;
        }
      } else if (this.scrollOffset >= 0) {
        this.scrollOffset = 0;
        this.scrollSpeed = 0.0F;
        this.wrapped = false;
        this.movingLeft = false;
        this.frameCounter = 0;
      }
    }
    if (this.movingRight) {
      this.scrollSpeed += 18.0F;
      // A mirror of the left slide: the offset goes negative and the stage rises, going from 2
      // back round to 0.
      this.scrollOffset = ((int)(this.scrollOffset - this.scrollSpeed));
      if (!this.wrapped) {
        if (this.scrollOffset < -1000) {
          if (++GameState.stage > 2) {
            GameState.stage = 0;
          }
          this.scrollSpeed = 0.0F;
          this.scrollOffset = 600;
          this.wrapped = true;
        }
      } else if (this.scrollOffset <= 0) {
        this.scrollOffset = 0;
        this.scrollSpeed = 0.0F;
        this.wrapped = false;
        this.movingRight = false;
        this.frameCounter = 0;
      }
    }
  }
}
