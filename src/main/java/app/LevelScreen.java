/*
 * Runs one battle level. Loading is spread over the LoadingScreen's ticks inside update; after
 * that, each frame spawns enemies from the level sequence on a four-phase timetable, advances the
 * hero, allied and enemy units, towers, projectiles, drops and effects, applies damage and then
 * removes the dead. Units of both sides share one Vector kept in ascending y. The activeIndex and
 * idleIndex arrays split that Vector by side, and nearestFriend, nearestFoe and nearestAlly cache
 * targets; clearCombatOverlays must rebuild all of these after every insert or removal. A
 * GameOverPanel opens with (true, false) once every wave is killed, and with (false, true) when
 * hero power or GameState.ticksLeft runs out.
 */
package app;

import app.enemy.Goblin;
import app.enemy.Imp;
import app.enemy.NpcAnimationSlow;
import app.enemy.EnemySpriteThree;
import app.enemy.EnemySpriteOne;
import app.enemy.EnemySpriteTwo;
import app.enemy.NpcSprite;
import app.enemy.Ogre;
import app.enemy.AttackerSprite;
import app.enemy.BattleSprite;
import app.enemy.BossActor;
import app.enemy.BossSprite;
import app.enemy.BossSprite2;
import app.enemy.BossSprite3;
import app.enemy.BrawlerSprite;
import app.enemy.CompanionSprite;
import app.enemy.DinoBossOne;
import app.enemy.DinoBossTwo;
import app.enemy.DinoNpc2;
import app.enemy.DinoNpc3;
import app.enemy.DinoNpc4;
import app.enemy.EnemyOne;
import app.enemy.EnemySprite;
import app.enemy.EnemyThree;
import app.enemy.EnemyTwo;
import app.enemy.HeroAnimator;
import app.enemy.Npc;
import app.enemy.NpcAnimationFast;
import app.enemy.NpcFighter;
import app.enemy.NpcSprite2;
import app.enemy.ShooterSprite;
import app.game.AnimSprite;
import app.game.BouncingSprite;
import app.game.DropItem;
import app.game.FadeEffect;
import app.game.FloatingSprite;
import app.game.FlyingSprite;
import app.game.GameHelper;
import app.game.GameState;
import app.game.LevelData;
import app.game.LootRoller;
import app.game.PrefsHelper;
import app.game.ScoreBanner;
import app.game.SkillTable;
import app.game.SoundManager;
import app.game.SwingingHook;

import com.norvero.two.dimension.GameScene;
import com.norvero.two.dimension.MainGame;

import java.util.Vector;

import loon.b.c.c_2;
import loon.b.c.d.i;
import loon.b.c.d.k;
import loon.b.c.d.v;

/**
 * update, draw and every touch callback return early while transition is set, so no gameplay field
 * is used before loading has finished. The static paused, frameCount and killCount are reset by
 * loadLevelConfig each time a level starts.
 */
public final class LevelScreen extends GameScene {
    /**
     * While true, updateUnits skips update() on allied units and drops any strike due on that
     * frame by resetting the unit's hit counter; enemies keep acting. loadLevelConfig sets it back
     * to false.
     */
    public static boolean paused;
    /**
     * Frames since the level finished loading. update spawns when frameCount % interval == 1, so a
     * phase-0 level spawns on frames 1, 316, 631 and so on. Its parity also chooses which target
     * search update repeats at the end of the frame.
     */
    public static int frameCount;
    /**
     * Enemy deaths counted by removeDeadUnits. Level-18 minions are skipped, so summoned adds
     * never count toward GameState.maxCombo. A level-17 kill in hitUnitDamage sets it straight to
     * maxCombo.
     */
    public static int killCount = 0;
    /**
     * Passed to canvas.b while the warning overlay shows. draw lowers it by 3 a frame and resets
     * it to 160 once it drops below 100, which gives one cycle about every 21 frames.
     */
    private int blinkTimer;
    private HeroAnimator hero;
    /**
     * Hero walk step in pixels per frame, set by loadLevelConfig from the equipped gem's armor
     * stat and copied into dragStep.
     */
    private float moveSpeed;
    /**
     * Amount slideSpeed loses each frame of a slide. animateAll itself shrinks this by 0.045 a
     * frame, down to a floor of 0.1, so a slide loses speed quickly at first and slowly near the
     * end. It returns to baseSpeedDecay on touch down and when a slide ends.
     */
    private double speedDecay;
    private float dragStep;
    /**
     * leftHeld and rightHeld are true while a finger rests on that half of the screen; animateAll
     * walks the hero only when touchSide also names the same side.
     */
    private boolean leftHeld;
    private boolean rightHeld;
    /**
     * Set when a hold ends or switches sides; animateAll keeps scrolling with the decaying
     * slideSpeed until it reaches zero or the hero reaches a screen limit.
     */
    private boolean leftDragging;
    private boolean rightDragging;
    /**
     * Current slide step. It starts at 7 and falls by speedDecay each frame; once it is at or
     * below 0 the slide stops and it goes back to 7. Frame by frame from 7 it runs 6.295, 5.635,
     * 5.02, and so on.
     */
    private float slideSpeed;
    /**
     * leftLimit and rightLimit bound the hero's screen x while walking. Inside 290 to 370 the hero
     * moves; past a bound, scrollOffset changes instead until it reaches 0 or 1600.
     */
    private int leftLimit;
    private int rightLimit;
    /**
     * 0 when no side is held, 1 for the left half, 2 for the right half; animateAll uses it to
     * pick the direction a hold walks the hero.
     */
    private int touchSide;
    /**
     * Position in units at which draw paints the hero. A value equal to units.size() paints the
     * hero after every unit. Computed in clearCombatOverlays.
     */
    private int insertIndex;
    /**
     * Cached hero.getHitBoxWidth(); almost every reach test against GameState.cameraX adds or
     * subtracts it.
     */
    private int heroWidth;
    /**
     * Frames since the hero last took damage. Once past 100, animateAll adds coinGain to hero
     * power each time it is a multiple of 80, so the first regeneration comes at frame 160 and
     * then every 80 frames.
     */
    private int idleTimer;
    /**
     * Count of non-minion spawns. It is also the index of the next level-sequence entry that
     * spawnEnemiesForLevel reads, and the counter that spawnUnit compares to move spawnPhase on.
     */
    private int waveCounter;
    /**
     * Counts random drops that rolled a type above 3. From the third such drop on, hitUnitDamage
     * rerolls the type into 0 to 3.
     */
    private int eatCount;
    private v spriteSheet;
    private FadeEffect banner;
    private v boss1Effect;
    private v boss5Effect;
    private v boss5Shadow;
    private v boss3Effect;
    private v boss3Texture;
    private v boss4Effect;
    private v boss4Bullet;
    private v returnEffect;
    private v iceEffect;
    private v bloodSplatter;
    private v bloodPuddle;
    private v cannonImage;
    private v cannonSmoke;
    private v catIceImage;
    private v catImage;
    private v pillarImage;
    /**
     * Set by update when the second-to-last wave spawns on a level where lives % 6 == 5. Cleared
     * by spawnUnit when the last wave spawns. While true, draw shows the blinking tip overlay.
     */
    private boolean warning;
    private v plusImage;
    /**
     * Created on loading tick 7. draw calls it in three layers; spawnUnit calls finish() when a
     * titled boss arrives; drainEnergy starts it when the base is first hit.
     */
    private ProgressOverlay hud;
    /**
     * Only created when GameState.unlockedCount != -1; update keeps it 130 pixels behind
     * GameState.cameraX.
     */
    private AnimalSprite sideTower;
    /**
     * Index in units of the lowest-x enemy that is not dying (slot 0 of findNearestFoes), or -1.
     * It is the target of allied melee, the towers and allied projectiles, and its absence is part
     * of the win test.
     */
    private int nearestFriend;
    /**
     * Index of the lowest-x living enemy that is not behind the hero's back edge (slot 1 of
     * findNearestFoes), or -1; the hero's auto-attack and melee hit aim at it.
     */
    private int nearestFoe;
    /**
     * Index of the highest-x allied unit not in state 4, or -1. Enemies treat it as the front of
     * the allied line, and the healer tops it up.
     */
    private int nearestAlly;
    /**
     * Number of waves in phase 1, which spawns every 40 frames.
     */
    private int fastStart;
    /**
     * Number of waves in phase 2, equal to maxCombo - 6 - fastStart - fastEnd, so phase 3 gets
     * exactly fastEnd waves.
     */
    private int hiddenCount;
    private int fastEnd;
    /**
     * Spawn phase 0 to 3. spawnUnit moves it forward as waveCounter grows; a level-17 kill jumps
     * it to 3.
     */
    private int spawnPhase;
    /**
     * Level of the boss whose health bar uses bossBarFrames, or 0. findNearestFoes reports which
     * side of the screen that boss is on while it is off screen.
     */
    private int bossType;
    /**
     * Enemies more than 400 pixels behind and ahead of cameraX. draw shows one arrow per enemy;
     * the tracked boss is left out of these counts.
     */
    private int hiddenNearFriend;
    private int hiddenNearFoe;
    private int hiddenBossSide;
    /**
     * Non-null while loading. update drives it tick by tick, and every other callback returns
     * while it exists.
     */
    private LoadingScreen transition;
    /**
     * Extra melee reach for the hero's auto-attack: 35 when GameState.roundNumber is even,
     * otherwise 0.
     */
    private int heroOffset;
    private v critImage;
    private v smokeImage;
    /**
     * Every Npc of both sides, kept in ascending y by addUnit so that draw paints back to front.
     * Any index stored elsewhere is stale after an insert or removal until clearCombatOverlays
     * runs.
     */
    private Vector units;
    /**
     * Bouncing death sprites. hitUnitDamage adds seven per kill while fewer than 40 exist, and
     * updateDamageNumbers drops each after its third bounce.
     */
    private Vector bubbles;
    /**
     * FlyingSprites. A slot below 100 marks an allied shot; 100 plus the shooter's kind marks an
     * enemy shot.
     */
    private Vector projectiles;
    /**
     * Only created by loadNpcImages when the lineup holds entry 8, whose unit kind (7) is the only
     * code that adds to it; animBlasts and draw therefore check for null.
     */
    private Vector blasts;
    /**
     * ScoreBanner effects. draw paints them and removes finished ones; hitUnitDamage stops adding
     * damage numbers once 30 are queued.
     */
    private Vector effects;
    /**
     * Hooks launched by the enemyTowers sprites; only created along with enemyTowers.
     */
    private Vector bursts;
    private Vector enemyTowers;
    private Vector bossTowers;
    /**
     * DropItems. update drops them near the hero and applies them on pickup.
     */
    private Vector foods;
    /**
     * At most one hero projectile or skill projectile exists; starting a new one replaces the old.
     */
    private AnimSprite skillAnim;
    private v skillSevenImage;
    private BattleScreen skillBar;
    /**
     * Once set, update stops spawning, touches are routed to it, and every creation site checks
     * for null first, so the first panel stays.
     */
    private GameOverPanel dialog;
    private PauseMenu menu;
    /**
     * Hero animation frame captured after hero.update() each frame; the skill logic triggers on
     * exact values of it.
     */
    int hitFrame;
    int projectileKind;
    int skillAnimKind;
    boolean allyHit;
    /**
     * Snapshot of the unit that updateUnits is processing. areaAttack reads unitX, so it is only
     * meaningful when called from inside that loop.
     */
    int unitX;
    int unitY;
    int unitState;
    int unitFrame;
    int frameSpan;
    int unitStep;
    c_2 tint;
    /**
     * Counts boss state-4 charge frames for unit kind 13. It picks the tint and every third value
     * adds an effect; the state-4 hit resets it.
     */
    int chargeCount;
    /**
     * Unit level minus one, used to index the per-kind GameState tables.
     */
    int unitKind;
    /**
     * x of a level-13 unit removed this pass, or -1; removeDeadUnits spawns its minions after the
     * removal loop so the loop's indices stay valid.
     */
    int bossDeathX;
    /**
     * Index of the last effect of type -1 seen in this draw pass. It is painted after the overlays
     * instead of in order.
     */
    int explodeIndex;
    private v background;
    private v foreground;
    private v midLayer;
    private v farLayer;
    private v tipImage;
    /**
     * Same value as the 1600 that animateAll and onTouchMove use as the largest scrollOffset.
     */
    private final int screenWidth;
    /**
     * Starting value for speedDecay on each touch and after each slide.
     */
    private final float baseSpeedDecay;
    private final int spawnGap;
    /**
     * Hero power restored per idle tick, GameState.hits / 35 read at construction. For example,
     * hits 700 gives 20.
     */
    private final float coinGain;
    private v[] npcOneFrames;
    private v[] npcTwoFrames;
    private v[] npcThreeFrames;
    private v[] npcFourFrames;
    private v[] npcFiveFrames;
    private v[] npcSixFrames;
    private v[] npcSevenFrames;
    private v[] npcEightFrames;
    private v[] npcNineFrames;
    private v[] npcTenFrames;
    private v[] npcElevenFrames;
    private v[] walkerFrames;
    private v[] runnerFrames;
    private v[] archerFrames;
    private v[] knightFrames;
    private v[] boss1Frames;
    private v[] boss2Frames;
    private v[] boss3Frames;
    private v[] boss4Frames;
    private v[] boss5Frames;
    private v[] effectFrames;
    private v[] miscImages;
    private v[] heroFrames;
    private v[] boss2Effects;
    private v[] boss2EffectsAlt;
    private v[] boss1Effects;
    private v[] boss4Effects;
    private v[] boss4Beams;
    private v[] npcTextures;
    private v[] walkerTextures;
    private v[] warehouseFrames;
    private v[] warningFrames;
    private v[] bloodBars;
    private v[] bossBlood;
    private v[] bossBarFrames;
    private v[] damageTextures;
    private v[] dropImages;
    // indices into units of allied units
    private int[] activeIndex;
    // indices into units of enemy units
    private int[] idleIndex;
    /**
     * Capacity of both index arrays. clearCombatOverlays writes one entry per unit on each side,
     * so each side must stay at or below this many units.
     */
    private int slotCount;
    private v[] skillOneImages;
    private v[] skillTwoImages;
    private v[] skillFourImages;
    private v[] skillFiveImages;
    private v[] tipImages;
    private v[] skillEightImages;
    /**
     * Frame spacings for phases 0 and 2, phase 1 and phase 3, and the opening wave count. update
     * and spawnUnit compare against the same literals 315, 40, 35 and 6.
     */
    private final int slowSpawnInterval;
    private final int fastSpawnInterval;
    private final int bossSpawnInterval;
    private final int openingWaves;
    /**
     * Ground line for the hero. Units with a greater y are drawn in front of the hero, and
     * hero-side effects are placed relative to it.
     */
    private int groundY;
    /**
     * Nine flags from mapStageTypes; entry g is g + 1 when the level uses that enemy art group,
     * otherwise 0. Loading and destroy both read it.
     */
    int[] stageTypes;
    /**
     * Phase-1 and phase-3 wave counts for levels where lives % 3 == 2, indexed by lives / 3. The
     * 18 entries cover lives 2 to 53.
     */
    private int[] fastStartTable;
    private int[] fastEndTable;
    /**
     * Scratch shared by findNearestFoes and findNearestAlly. findNearestFoes returns searchIndex
     * itself, so callers copy both slots before calling findNearestAlly, which overwrites slot 0.
     */
    int[] searchIndex;
    int[] searchDist;

    /**
     * Sets only sizes and constants; no assets are loaded until update runs the loading ticks.
     * GameState.hits must already hold the level's value, because coinGain reads it here.
     */
    public LevelScreen() {
        screenWidth = 1600;
        baseSpeedDecay = 0.75F;
        spawnGap = 100;
        coinGain = GameState.hits / 35.0F;
        npcOneFrames = new v[5];
        npcTwoFrames = new v[5];
        npcThreeFrames = new v[5];
        npcFourFrames = new v[5];
        npcFiveFrames = new v[5];
        npcSixFrames = new v[3];
        npcSevenFrames = new v[5];
        npcEightFrames = new v[4];
        npcNineFrames = new v[5];
        npcTenFrames = new v[5];
        npcElevenFrames = new v[5];
        walkerFrames = new v[4];
        runnerFrames = new v[4];
        archerFrames = new v[4];
        knightFrames = new v[4];
        boss1Frames = new v[6];
        boss2Frames = new v[5];
        boss3Frames = new v[5];
        boss4Frames = new v[8];
        boss5Frames = new v[6];
        effectFrames = new v[5];
        miscImages = new v[9];
        heroFrames = new v[4];
        boss2Effects = new v[3];
        boss2EffectsAlt = new v[2];
        boss1Effects = new v[2];
        boss4Effects = new v[2];
        boss4Beams = new v[2];
        npcTextures = new v[11];
        walkerTextures = new v[5];
        warehouseFrames = new v[3];
        warningFrames = new v[3];
        bloodBars = new v[2];
        bossBlood = new v[6];
        bossBarFrames = new v[7];
        damageTextures = new v[4];
        dropImages = new v[9];
        // New int arrays start filled with 0, not -1, so the first clearSpawnSlots call, from
        // loadLevelConfig, walks all 100 slots and sets them to -1.
        activeIndex = new int[100];
        idleIndex = new int[100];
        slotCount = 100;
        skillOneImages = new v[2];
        skillTwoImages = new v[3];
        skillFourImages = new v[2];
        skillFiveImages = new v[3];
        tipImages = new v[2];
        skillEightImages = new v[3];
        slowSpawnInterval = 315;
        fastSpawnInterval = 40;
        bossSpawnInterval = 35;
        openingWaves = 6;
        groundY = 300;
        stageTypes = null;
        fastStartTable = new int[]{2, 3, 3, 3, 4, 5, 4, 5, 5, 6, 5, 4, 6, 4, 5, 6, 7, 8};
        fastEndTable = new int[]{3, 4, 4, 4, 5, 5, 6, 5, 7, 5, 6, 5, 6, 7, 5, 7, 8, 9};
        searchIndex = new int[2];
        searchDist = new int[2];
    }

    /**
     * Per-frame brain of every unit. Each unit is updated, then allies decide whether to start an
     * attack or resolve the hit frame of one, and enemies do the same toward lower x. Melee and
     * area damage land at once; ranged kinds only add projectiles, which updateProjectiles
     * resolves. Several branches return from the whole method after starting an attack, leaving
     * later units in the list unevaluated until the next frame.
     */
    private void updateUnits() {
        for (int i = 0; i < units.size(); i++) {
            // The snapshot is taken before update(), so unitState, unitFrame and unitStep describe
            // the unit as it stood at the start of this frame.
            unitX = ((Npc) units.elementAt(i)).getX();
            unitY = ((Npc) units.elementAt(i)).getY();
            unitState = ((Npc) units.elementAt(i)).getState();
            unitFrame = ((Npc) units.elementAt(i)).getFrameTick();
            frameSpan = ((Npc) units.elementAt(i)).getTicksPerFrame();
            unitStep = ((Npc) units.elementAt(i)).getHitCounter();
            unitKind = ((Npc) units.elementAt(i)).getLevel() - 1;
            // Paused allies are not updated; a pending strike (hit counter 1) is cancelled so it
            // does not fire once the pause ends.
            if (paused && ((Npc) units.elementAt(i)).isFlipped()) {
                if (unitStep == 1) {
                    ((Npc) units.elementAt(i)).resetHitCounter();
                    unitStep = 0;
                }
            } else {
                ((Npc) units.elementAt(i)).update();
            }
            // Allies only consider a new attack when idle or walking (state 0 or 1), when their
            // ticker has reached slotRewards[kind] - 1, and when they are past x 170.
            if (((Npc) units.elementAt(i)).isFlipped()) {
                // allied unit
                if (unitState <= 1 && ((Npc) units.elementAt(i)).getTicker() >= GameState.slotRewards[unitKind] - 1
                        && unitX > 170) {
                    // Non-healers attack when the frontmost enemy is ahead within slotHealth - 40.
                    // With unitX 500 and slotHealth 200, an enemy between x 501 and 659 triggers
                    // it.
                    if (unitKind != 7) {
                        if (nearestFriend != -1 && ((Npc) units.elementAt(nearestFriend)).getX() > unitX
                                && ((Npc) units.elementAt(nearestFriend)).getX() < unitX + GameState.slotHealth[unitKind] - 40.0F) {
                            startAllyAttack(i);
                            return;
                        }
                    } else if (((Npc) units.elementAt(i)).getGaugeValue() < GameState.slotStates[unitKind]) {
                        startAllyAttack(i);
                    } else if (HeroAnimator.power < GameState.hits && GameState.cameraX + heroWidth > unitX - GameState.slotHealth[unitKind]
                            && GameState.cameraX < unitX + GameState.slotHealth[unitKind]) {
                        startAllyAttack(i);
                    } else if (nearestAlly != -1
                            && ((Npc) units.elementAt(nearestAlly)).getGaugeValue() < GameState.slotStates[((Npc) units.elementAt(nearestAlly)).getLevel() - 1]
                            && ((Npc) units.elementAt(nearestAlly)).getX() < unitX + GameState.slotHealth[unitKind]
                            && ((Npc) units.elementAt(nearestAlly)).getX() > unitX - GameState.slotHealth[unitKind]) {
                        startAllyAttack(i);
                        return;
                    }
                    // An ally still idle at x 2230 or beyond is switched to state 1.
                    if (unitX >= 2230 && unitState == 0) {
                        ((Npc) units.elementAt(i)).setState(1);
                    }
                } else if (unitState == 2 && unitStep == 1) {
                    // Allied hit frame (state 2, hit counter 1): each kind resolves its attack
                    // once.
                    switch (unitKind) {
                        case 0:
                        case 1:
                        case 5:
                        case 6:
                        case 9: {
                            // Melee kinds hit the frontmost enemy if it stands from 50 behind to
                            // slotHealth ahead; the hit effect is drawn even when nothing was in
                            // reach.
                            if (nearestFriend != -1 && ((Npc) units.elementAt(nearestFriend)).getX() > unitX - 50
                                    && ((Npc) units.elementAt(nearestFriend)).getX() < unitX + GameState.slotHealth[unitKind]) {
                                hitUnitDamage(nearestFriend, GameState.slotCosts[unitKind], false);
                            }
                            if (unitKind != 5) {
                                effects.add(new ScoreBanner(npcTextures[unitKind], 3, false, unitX + 45 + unitKind * 3,
                                        unitY - npcTextures[unitKind].d() - 20, 0.0F, 0.0F, 4, 1.0F, 0.0F, null, 200, 0, 0));
                            }
                            break;
                        }
                        case 2: {
                            // Ranged kinds fire a projectile; while slotCounts[5] is non-zero,
                            // they use the alternate image and set the boosted flag, which
                            // hitProjectileAt turns into extra damage.
                            if (GameState.slotCounts[5] == 0) {
                                projectiles.add(new FlyingSprite(miscImages[0], 1.0F, unitX - 45, unitY - 80, 0, false,
                                        unitX + GameState.slotHealth[unitKind]));
                                break;
                            }
                            projectiles.add(new FlyingSprite(miscImages[1], 1.0F, unitX - 45, unitY - 80, 0, true,
                                    unitX + GameState.slotHealth[unitKind]));
                            break;
                        }
                        case 3:
                        case 10: {
                            // Splash kinds damage enemies in the same band as melee, in list
                            // order, and stop after the fifth hit.
                            int hits = 0;
                            for (int slot = 0; slot < slotCount; slot++) {
                                int idx = idleIndex[slot];
                                if (idx == -1) {
                                    break;
                                }
                                if (((Npc) units.elementAt(idx)).getX() > unitX - 50
                                        && ((Npc) units.elementAt(idx)).getX() < unitX + GameState.slotHealth[unitKind]) {
                                    hitUnitDamage(idx, GameState.slotCosts[unitKind], false);
                                    if (++hits > 4) {
                                        break;
                                    }
                                }
                            }
                            // Kind 3 uses a fixed effect offset; kind 10 places it relative to the
                            // texture height like the melee kinds.
                            if (unitKind == 3) {
                                effects.add(new ScoreBanner(npcTextures[unitKind], 3, false, unitX - 10, unitY - 130, 2.0F, 0.0F, 4,
                                        1.0F, 0.0F, null, 200, 0, 0));
                                break;
                            }
                            effects.add(new ScoreBanner(npcTextures[unitKind], 3, false, unitX + 40 + unitKind * 3,
                                    unitY - npcTextures[unitKind].d() - 20, 0.0F, 0.0F, 4, 1.0F, 0.0F, null, 200, 0, 0));
                            break;
                        }
                        case 4: {
                            if (GameState.slotCounts[5] == 0) {
                                projectiles.add(new FlyingSprite(miscImages[2], 1.0F, unitX - 40, unitY - 75, 1, false,
                                        unitX + GameState.slotHealth[unitKind]));
                                break;
                            }
                            projectiles.add(new FlyingSprite(miscImages[3], 1.0F, unitX - 40, unitY - 75, 1, true,
                                    unitX + GameState.slotHealth[unitKind]));
                            break;
                        }
                        case 7:
                            // healer: the hero first, then itself, then the frontmost ally
                            if (HeroAnimator.power < GameState.hits && GameState.cameraX + heroWidth > unitX - GameState.slotHealth[unitKind]
                                    && GameState.cameraX < unitX + GameState.slotHealth[unitKind]) {
                                // A hero in state 5 is left alone, but the break still ends the
                                // healer's turn, so nothing else is healed that frame.
                                if (HeroAnimator.state != 5) {
                                    blasts.add(new FloatingSprite(bloodPuddle, GameState.cameraX - 30.0F, groundY - 80, 0));
                                    // Heal is slotCosts plus a small random share: with slotCosts
                                    // 100 and randomInt returning 4, 100 × 1.02 gives 102.
                                    int heal = (int) (GameState.slotCosts[unitKind] * (GameHelper.randomInt(1, 10) / 200.0F + 1.0F));
                                    // Hero healing goes through addCoins, which adds to
                                    // HeroAnimator.power and caps it at GameState.hits.
                                    addCoins((float) heal);
                                    effects.add(new ScoreBanner(damageTextures[1], null, plusImage, heal,
                                            GameState.cameraX - 30.0F - GameHelper.randomInt(0, 30),
                                            groundY - 120 + GameHelper.randomInt(0, 50), -3.0F, 0.7F, 1.15F));
                                }
                                break;
                            }
                            if (((Npc) units.elementAt(i)).getGaugeValue() < GameState.slotStates[unitKind]) {
                                blasts.add(new FloatingSprite(bloodPuddle, unitX - 40, unitY - 70, 0));
                                int heal = (int) (GameState.slotCosts[unitKind] * (GameHelper.randomInt(1, 10) / 200.0F + 1.0F));
                                int healed = ((Npc) units.elementAt(i)).getGaugeValue() + heal;
                                // Self-heal is capped at the kind's slotStates value, the same
                                // maximum the attack test compares against.
                                int capped = healed > GameState.slotStates[unitKind] ? GameState.slotStates[unitKind] : healed;
                                ((Npc) units.elementAt(i)).setGaugeValue(capped);
                                effects.add(new ScoreBanner(damageTextures[1], null, plusImage, heal,
                                        unitX - 50 + GameHelper.randomInt(0, 50),
                                        unitY - (int) (((Npc) units.elementAt(i)).getIdleFrameHeight() * 0.4F) - GameHelper.randomInt(0, 50),
                                        -3.0F, 0.7F, 1.15F));
                                break;
                            }
                            // The front ally is healed only if it is not in state 4 and is below
                            // the maximum for its own level.
                            if (nearestAlly != -1
                                    && ((Npc) units.elementAt(nearestAlly)).getGaugeValue() < GameState.slotStates[((Npc) units.elementAt(nearestAlly)).getLevel() - 1]
                                    && ((Npc) units.elementAt(nearestAlly)).getState() != 4) {
                                if (((Npc) units.elementAt(nearestAlly)).getX() < unitX + GameState.slotHealth[unitKind]
                                        && ((Npc) units.elementAt(nearestAlly)).getX() > unitX - GameState.slotHealth[unitKind]) {
                                    blasts.add(new FloatingSprite(bloodPuddle, ((Npc) units.elementAt(nearestAlly)).getX() - 55,
                                            ((Npc) units.elementAt(nearestAlly)).getY() - 70, 0));
                                    int heal = (int) (GameState.slotCosts[unitKind] * (GameHelper.randomInt(1, 10) / 200.0F + 1.0F));
                                    int healed = ((Npc) units.elementAt(nearestAlly)).getGaugeValue() + heal;
                                    if (healed > GameState.slotStates[((Npc) units.elementAt(nearestAlly)).getLevel() - 1]) {
                                        healed = GameState.slotStates[((Npc) units.elementAt(nearestAlly)).getLevel() - 1];
                                    }
                                    ((Npc) units.elementAt(nearestAlly)).setGaugeValue(healed);
                                    effects.add(new ScoreBanner(damageTextures[1], null, plusImage, heal,
                                            ((Npc) units.elementAt(nearestAlly)).getX() - 50 + GameHelper.randomInt(0, 50),
                                            ((Npc) units.elementAt(nearestAlly)).getY()
                                            - (int) (((Npc) units.elementAt(nearestAlly)).getIdleFrameHeight() * 0.4F) - GameHelper.randomInt(0, 50),
                                            -3.0F, 0.7F, 1.15F));
                                    break;
                                }
                                // When the hurt front ally is out of range, only a puddle is shown
                                // at the healer and nothing is healed.
                                blasts.add(new FloatingSprite(bloodPuddle, unitX - 50, unitY - 60, 0));
                            }
                            break;
                        case 8: {
                            if (GameState.slotCounts[5] == 0) {
                                projectiles.add(new FlyingSprite(miscImages[4], 1.0F, unitX - 30, unitY - 85, 2, false,
                                        unitX + GameState.slotHealth[unitKind]));
                                break;
                            }
                            projectiles.add(new FlyingSprite(miscImages[5], 1.0F, unitX - 30, unitY - 85, 2, true,
                                    unitX + GameState.slotHealth[unitKind]));
                            break;
                        }
                        default:
                            break;
                    }
                    // Once the frontmost enemy has moved beyond reach, the ally returns to state 0
                    // on its frame 2, which lets it walk on.
                    if (nearestFriend != -1 && unitFrame == 2
                            && ((Npc) units.elementAt(nearestFriend)).getX() > unitX + GameState.slotHealth[unitKind]) {
                        ((Npc) units.elementAt(i)).setState(0);
                    }
                }
            } else if (unitState == 0 && ((Npc) units.elementAt(i)).getTicker() >= GameState.slotRanges[unitKind] - 1) {
                // Enemies attack the hero when it is alive and inside a window from range - 40
                // behind the unit to heroWidth - 30 ahead of it.
                if (HeroAnimator.state != 5 && GameState.cameraX < unitX + heroWidth - 30
                        && GameState.cameraX > unitX - (GameState.slotSpeeds[unitKind] - 40.0F)) {
                    startEnemyAttack(i);
                    return;
                }
                // Enemies also stop to hit the base when it still has energy and they stand
                // between x 140 and 140 plus their range.
                if (GameState.ticksLeft > 0 && unitX > 140 && unitX < 140.0F + GameState.slotSpeeds[unitKind]) {
                    startEnemyAttack(i);
                    return;
                }
                // Otherwise an enemy attacks the front ally if that ally is behind it within range
                // - 40.
                if (nearestAlly != -1 && ((Npc) units.elementAt(nearestAlly)).getX() > unitX - (GameState.slotSpeeds[unitKind] - 40.0F)
                        && ((Npc) units.elementAt(nearestAlly)).getX() < unitX) {
                    startEnemyAttack(i);
                    return;
                }
            } else if (unitState == 1 || unitState > 3) {
                // Enemy hit frame: kinds 0 to 11 repeat in groups of four attack styles, and kinds
                // 12 to 17 are bosses whose attack depends on the current state.
                if (unitStep == 1) {
                    switch (unitKind) {
                        case 0:
                        case 4:
                        case 8: {
                            // Melee sweep: up to 100 allies behind the unit within its range take
                            // 80 percent of unitLevels damage.
                            areaAttack(unitX, unitKind, 1.0F, 0.8F, 100);
                            effects.add(new ScoreBanner(walkerTextures[0], 3, false, unitX - 130,
                                    unitY - 110.0F * (unitKind * 0.02F + 1.0F), 0.0F, 0.0F, 4, 1.0F + unitKind * 0.03F, 0.0F,
                                    null, 255, 15, 0));
                            break;
                        }
                        case 1:
                        case 5:
                        case 9: {
                            // Thrown weapons get slot kind + 100 so updateProjectiles treats them
                            // as enemy shots; they grow 5 percent per kind step.
                            projectiles.add(new FlyingSprite(miscImages[6], 1.0F + unitKind / 20.0F, unitX - 20, unitY - 47 - unitKind,
                                    unitKind + 100, false, unitX - GameState.slotSpeeds[unitKind]));
                            break;
                        }
                        case 2:
                        case 6:
                        case 10: {
                            // enemyStrike picks a single target among the front ally, the hero and
                            // the base.
                            enemyStrike(unitX, unitKind);
                            effects.add(new ScoreBanner(walkerTextures[2], 3, false, unitX - 80,
                                    unitY - 75.0F * (unitKind * 0.04F + 1.0F), 0.0F, 0.0F, 4, 1.0F + unitKind * 0.03F, 0.0F,
                                    null, 200, 0, 0));
                            break;
                        }
                        case 3:
                        case 7:
                        case 11: {
                            projectiles.add(new FlyingSprite(miscImages[7], 1.0F + unitKind / 20.0F, unitX - 20, unitY - 47 - unitKind,
                                    unitKind + 100, false, unitX - GameState.slotSpeeds[unitKind]));
                            break;
                        }
                        case 12:
                            // Boss kind 12: state 1 strikes, state 4 hits up to three allies with
                            // its own effect, and state 5 calls two level-18 minions ahead of
                            // itself.
                            switch (unitState) {
                                case 1:
                                    enemyStrike(unitX, unitKind);
                                    break;
                                case 4:
                                    areaAttack(unitX, unitKind, 1.0F, 1.2F, 3);
                                    break;
                                case 5:
                                    for (int n = 0; n < 2; n++) {
                                        spawnUnit(18, unitX + GameHelper.randomInt(140, 160));
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 13:
                            switch (unitState) {
                                case 1:
                                    enemyStrike(unitX, unitKind);
                                    break;
                                case 4:
                                    // Reset here so the next state-4 charge cycle starts its tint
                                    // sequence over.
                                    chargeCount = 0;
                                    areaAttack(unitX, unitKind, 2.8F, 0.8F, 100);
                                    break;
                                case 5:
                                    areaAttack(unitX, unitKind, 2.7F, 0.5F, 100);
                                    // The three wave effects are added only during frames 4 to 6
                                    // of the state-5 animation, measured in frameSpan ticks.
                                    if (unitFrame > frameSpan * 4 && unitFrame < frameSpan * 6) {
                                        effects.add(new ScoreBanner(boss2Effects[2], 4, false, unitX - 173, unitY - 164, -20.0F, 0.0F, 3,
                                                1.0F, 0.02F, null, 255, 0, 0));
                                        effects.add(new ScoreBanner(boss2Effects[2], 4, false, unitX - 148, unitY - 164, -18.0F, 0.0F, 4,
                                                1.0F, -0.02F, null, 255, 0, 0));
                                        effects.add(new ScoreBanner(boss2Effects[2], 4, false, unitX - 123, unitY - 164, -16.0F, 0.0F, 5,
                                                1.0F, 0.0F, null, 255, 0, 0));
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 14:
                            switch (unitState) {
                                case 1: {
                                    enemyStrike(unitX, unitKind);
                                    effects.add(new ScoreBanner(boss3Texture, 3, false, unitX - 230, unitY - 170, 0.0F, 0.0F, 4, 1.0F,
                                            0.02F, null, 200, 0, 0));
                                    break;
                                }
                                case 4:
                                    areaAttack(unitX, unitKind, 3.0F, 0.8F, 100);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 15:
                            switch (unitState) {
                                case 1: {
                                    effects.add(new ScoreBanner(boss4Effect, 3, false, unitX - 150, unitY - 105, 0.0F, 0.0F, 2, 1.0F,
                                            0.0F, null, 255, 0, 0));
                                    projectiles.add(new FlyingSprite(boss4Bullet, 1.0F, unitX - 60, unitY - 102, unitKind + 100, false,
                                            unitX - GameState.slotSpeeds[unitKind]));
                                    SoundManager.playEffect("boss4hit.ogg", 1.0F);
                                    break;
                                }
                                case 5: {
                                    effects.add(new ScoreBanner(boss4Effect, 3, false, unitX - 150, unitY - 105, 0.0F, 0.0F, 2, 1.0F,
                                            0.0F, null, 255, 0, 0));
                                    projectiles.add(new FlyingSprite(boss4Bullet, 1.0F, unitX - 60, unitY - 102, unitKind + 100, false,
                                            unitX - GameState.slotSpeeds[unitKind]));
                                    SoundManager.playEffect("boss4hit.ogg", 1.0F);
                                    break;
                                }
                                case 6:
                                    areaAttack(unitX, unitKind, 100.0F, 0.7F, 100);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 16: {
                            // One hit frame in eight (on randomInt returning 2) is a short splash
                            // on up to four allies; the rest fire a slot-116 projectile, which is
                            // 100 plus this kind.
                            if (GameHelper.randomInt(1, 8) == 2) {
                                areaAttack(unitX, unitKind, 0.6F, 0.7F, 4);
                                break;
                            }
                            projectiles.add(new FlyingSprite(miscImages[8], 1.0F, unitX, unitY - 95, 116, false,
                                    unitX - GameState.slotSpeeds[unitKind]));
                            break;
                        }
                        case 17:
                            enemyStrike(unitX, unitKind);
                            break;
                        default:
                            break;
                    }
                }
                // Second pass, independent of the hit counter: boss visuals keyed to exact
                // animation ticks.
                switch (unitKind) {
                    case 13:
                        if (unitFrame == frameSpan * 4 - 2) {
                            if (unitState == 1) {
                                effects.add(new ScoreBanner(boss2Effects[0], 2, false, unitX - 185, unitY - 124, 0.0F, 0.0F, 2, 1.0F,
                                        0.0F, null, 255, 0, 1));
                                break;
                            }
                            // During the charge the effect tint goes through c_2.y for the first
                            // four counts, none for the next five, then c_2.w. Only every third
                            // count adds an effect.
                            if (unitState == 4) {
                                chargeCount++;
                                if (chargeCount < 5) {
                                    tint = c_2.y;
                                } else if (chargeCount < 10) {
                                    tint = null;
                                } else {
                                    tint = c_2.w;
                                }
                                if (chargeCount % 3 == 0) {
                                    effects.add(new ScoreBanner(boss2Effects[0], 2, false, unitX - 173, unitY - 124, 0.0F, 0.0F, 7,
                                            1.0F, 0.0F, tint, 255, 0, 2));
                                }
                            }
                            break;
                        }
                        // State 5 shows its two-part effect once, on its first tick.
                        if (unitFrame == 1 && unitState == 5) {
                            effects.add(new ScoreBanner(boss2EffectsAlt[0], boss2EffectsAlt[1], 50.0F, 150.0F, -0.5F, 1.0F));
                        }
                        break;
                    case 14:
                        if (unitState == 4 && unitFrame == 1) {
                            effects.add(new ScoreBanner(boss3Effect));
                        }
                        break;
                    case 15:
                        if (unitState == 6) {
                            if (unitFrame == 1) {
                                effects.add(new ScoreBanner(boss4Effects[0], boss4Effects[1], 120.0F, 175.0F, -1.0F, -1.0F));
                                break;
                            }
                            // The beam starts on the first tick of the sixth frame of state 6.
                            if (unitFrame == frameSpan * 5) {
                                effects.add(new ScoreBanner(boss4Beams[0], 12, false, unitX - 140, unitY - 170, 0.0F, 0.0F, 2, 1.0F,
                                        0.0F, null, 255, 0, 3));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Removes every unit whose health is 0, counts enemy deaths and checks for the win, and
     * rebuilds the side lists after each removal because indices shift down.
     */
    private void removeDeadUnits() {
        // Reset each pass; a level-13 death records its x so its minions can spawn after the loop.
        bossDeathX = -1;
        int count = units.size();
        for (int i = 0; i < count; i++) {
            // getHealth() reaching 0 is separate from hitUnitDamage setting state 3, so a killed
            // unit stays in the list until its own update brings health to 0.
            if (((Npc) units.elementAt(i)).getHealth() == 0) {
                if (!((Npc) units.elementAt(i)).isFlipped()) {
                    if (((Npc) units.elementAt(i)).getLevel() != 18) {
                        killCount++;
                        hud.updateWidth();
                    }
                    if (((Npc) units.elementAt(i)).getLevel() == 13) {
                        bossDeathX = ((Npc) units.elementAt(i)).getX();
                    } else if (killCount >= GameState.maxCombo && nearestFriend == -1 && dialog == null) {
                        SoundManager.stopSound();
                        dialog = new GameOverPanel(true, false, warehouseFrames);
                        for (int j = 0; j < slotCount; j++) {
                            int idx = activeIndex[j];
                            if (idx == -1) {
                                break;
                            }
                            if (((Npc) units.elementAt(idx)).getState() != 4) {
                                ((Npc) units.elementAt(idx)).setState(1);
                            }
                        }
                        stopHeroMove();
                    }
                }
                // Index i is stepped back so the unit that moved into this slot is examined next.
                units.removeElementAt(i);
                i--;
                count--;
                clearCombatOverlays();
            }
        }
        // A level-13 boss leaves eight minions 120 to 180 pixels to the right of where it fell.
        if (bossDeathX != -1) {
            for (int j = 0; j < 8; j++) {
                spawnUnit(18, bossDeathX + GameHelper.randomInt(120, 180));
            }
        }
    }

    /**
     * Only exists when waveCounts[2] is non-zero. The two cannons fire while the frontmost enemy
     * is closer than their x + 550. An enemy takes damage on frame 11 if it stands between x + 210
     * and x + 550.
     */
    private void updateTowers() {
        if (bossTowers != null) {
            for (int i = 0; i < 2; i++) {
                ((WaveSprite) bossTowers.elementAt(i)).advance();
                if (nearestFriend != -1
                        && ((Npc) units.elementAt(nearestFriend)).getX() < ((WaveSprite) bossTowers.elementAt(i)).getX() + 550.0F) {
                    // The towers only fire while the frontmost enemy is inside 550 of them; each
                    // enemy in the band is then tested.
                    for (int j = 0; j < slotCount; j++) {
                        int idx = idleIndex[j];
                        if (idx == -1) {
                            break;
                        }
                        if (((Npc) units.elementAt(idx)).getX() < ((WaveSprite) bossTowers.elementAt(i)).getX() + 550.0F
                                && ((Npc) units.elementAt(idx)).getX() > ((WaveSprite) bossTowers.elementAt(i)).getX() + 210.0F) {
                            // A stopped tower starts its animation. While it plays, frame 10 adds
                            // smoke and sound and frame 11 deals GameState.shieldCount. Because
                            // these tests run inside the per-enemy loop, frame 11 damages every
                            // enemy in the band.
                            if (!((WaveSprite) bossTowers.elementAt(i)).isPlaying()) {
                                ((WaveSprite) bossTowers.elementAt(i)).play();
                            } else if (((WaveSprite) bossTowers.elementAt(i)).getFrame() == 10) {
                                effects.add(new ScoreBanner(cannonSmoke, 4, false, ((WaveSprite) bossTowers.elementAt(i)).getX() + 210.0F,
                                        220.0F, 2.0F, -0.5F, 2, 1.0F, 0.01F, null, 350, 25, 0));
                                SoundManager.playPositionalSound("longtouhit.ogg", 500.0F, 1.0F);
                            } else if (((WaveSprite) bossTowers.elementAt(i)).getFrame() == 11) {
                                hitUnitDamage(idx, GameState.shieldCount, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the animated towers in enemyTowers and the hooks they throw, against the frontmost
     * enemy only. A tower keeps playing while that enemy is within 300 pixels of it, or while its
     * animation is at frame 8 or later. Frame 8 launches a hook, and a hook that reaches the enemy
     * deals GameState.comboCount.
     */
    private void updateEnemyBursts() {
        if (enemyTowers != null) {
            int count = enemyTowers.size();
            for (int i = 0; i < count; i++) {
                ((RunSprite) enemyTowers.elementAt(i)).advance();
                if (nearestFriend != -1) {
                    // Evaluated as (x ≤ tower + 300 and x ≥ -200) or frame ≥ 8, so a started throw
                    // always finishes even if the enemy has moved away.
                    int x = ((Npc) units.elementAt(nearestFriend)).getX();
                    if (((RunSprite) enemyTowers.elementAt(i)).isPlaying()) {
                        if (!(x > ((RunSprite) enemyTowers.elementAt(i)).getX() + 300.0F) && x >= -200
                                || ((RunSprite) enemyTowers.elementAt(i)).getFrame() >= 8) {
                            if (((RunSprite) enemyTowers.elementAt(i)).getFrame() == 8) {
                                SoundManager.playPositionalSound("mynpc3hit.ogg", ((RunSprite) enemyTowers.elementAt(i)).getX(), 1.0F);
                                // Hooks start at the tower and take the enemy's chest height and a
                                // lower height as arguments.
                                bursts.add(new SwingingHook(catImage, 20.0F + ((RunSprite) enemyTowers.elementAt(i)).getX(),
                                        ((Npc) units.elementAt(nearestFriend)).getY() - ((Npc) units.elementAt(nearestFriend)).getIdleFrameHeight() * 0.7F,
                                        ((Npc) units.elementAt(nearestFriend)).getY() - 70));
                            }
                        } else {
                            ((RunSprite) enemyTowers.elementAt(i)).setPlaying(false);
                        }
                    } else if (x < ((RunSprite) enemyTowers.elementAt(i)).getX() + 300.0F) {
                        ((RunSprite) enemyTowers.elementAt(i)).setPlaying(true);
                    }
                }
            }
            // Hooks are only advanced while an enemy exists; with none, they freeze in place.
            if (nearestFriend != -1) {
                int burstCount = bursts.size();
                for (int i = 0; i < burstCount; i++) {
                    ((SwingingHook) bursts.elementAt(i)).update();
                    // A hook that has finished and hangs at angle 0 is thrown again, toward the
                    // enemy's centre.
                    if (((SwingingHook) bursts.elementAt(i)).isFinished() && ((SwingingHook) bursts.elementAt(i)).getAngle() == 0.0F) {
                        ((SwingingHook) bursts.elementAt(i)).launch(((Npc) units.elementAt(nearestFriend)).getX() + 30,
                                ((Npc) units.elementAt(nearestFriend)).getY() - (((Npc) units.elementAt(nearestFriend)).getIdleFrameHeight() >> 1));
                    }
                    // A hit needs the hook below y 180, inside the enemy's width to the right of
                    // its x, and below 80 percent of its height. The method returns after one hit,
                    // so the remaining hooks wait a frame.
                    if (((SwingingHook) bursts.elementAt(i)).getY() > 180.0F
                            && ((Npc) units.elementAt(nearestFriend)).getX() < ((SwingingHook) bursts.elementAt(i)).getX()) {
                        int x = ((Npc) units.elementAt(nearestFriend)).getX();
                        if (((Npc) units.elementAt(nearestFriend)).getIdleFrameWidth() + x > ((SwingingHook) bursts.elementAt(i)).getX()
                                && ((SwingingHook) bursts.elementAt(i)).getY() > ((Npc) units.elementAt(nearestFriend)).getY()
                                - ((Npc) units.elementAt(nearestFriend)).getIdleFrameHeight() * 0.8) {
                            hitUnitDamage(nearestFriend, GameState.comboCount, false);
                            bursts.removeElementAt(i);
                            return;
                        }
                    }
                    // Hooks are removed once they fall past their limit without hitting.
                    if (((SwingingHook) bursts.elementAt(i)).getY() > ((SwingingHook) bursts.elementAt(i)).getLimit()) {
                        bursts.removeElementAt(i);
                        i--;
                        burstCount--;
                    }
                }
            }
        }
    }

    /**
     * Ends a walk and hands the held side over to the slide, so releasing a walk eases the view
     * instead of cutting it off.
     */
    private void stopHeroMove() {
        if (hero != null && HeroAnimator.state == 1) {
            hero.setState(0);
            hero.setFlipped(false);
            if (rightHeld) {
                rightHeld = false;
                rightDragging = true;
            } else if (leftHeld) {
                leftHeld = false;
                leftDragging = true;
            }
        }
    }

    /**
     * Raises HeroAnimator.power, capped at GameState.hits; despite the name, it is the hero's
     * healing path for heals, pickups and hit rewards.
     */
    private static void addCoins(float amount) {
        if ((HeroAnimator.power += amount) > GameState.hits) {
            HeroAnimator.power = GameState.hits;
        }
    }

    /**
     * Applies enemy damage to the hero. Damage is scaled by GameState.difficultyScale and by 1 +
     * randomInt(1, 10)/100; with damage 50, a roll of 5 and scale 1.2 that gives 63. An active
     * buff reduces it by statValues[8][0] percent; otherwise a buff timer at -1 is reset and an
     * effect shown. At 0 power the hero enters state 5 and the defeat panel opens, except on level
     * 54.
     */
    private void damageHero(int damage) {
        int adjDamage = (int) ((GameHelper.randomInt(1, 10) / 100.0F + 1.0F) * damage * GameState.difficultyScale);
        // Only an idle hero (state 0) is knocked into state 4, so hits during attacks or skills do
        // not interrupt them.
        if (HeroAnimator.state == 0) {
            if (GameHelper.randomInt(0, 2) == 1) {
                SoundManager.playEffect("herobeihit (" + GameHelper.randomInt(1, 4) + ").ogg", 1.0F);
            }
            hero.setState(4);
        }
        if (hero.isBuffActive()) {
            HeroAnimator.power -= adjDamage * (1.0F - SkillTable.statValues[8][0] / 100.0F);
            effects.add(new ScoreBanner(skillFiveImages[0], 1, false, GameState.cameraX - 30.0F, groundY - 190, -2.0F, 0.0F, 8, 1.0F,
                    0.01F, null, 225, 0, 0));
        } else {
            if (hero.getBuffTimer() == -1) {
                effects.add(new ScoreBanner(skillFiveImages[2], 1, false, GameState.cameraX - 50.0F, groundY - 210, -2.0F, 1.0F, 8,
                        1.0F, 0.01F, null, 255, 30, 0));
                hero.resetBuffTimer();
            }
            HeroAnimator.power -= (float) adjDamage;
        }
        effects.add(new ScoreBanner(damageTextures[2], null, null, adjDamage, GameState.cameraX - 30.0F - GameHelper.randomInt(0, 30),
                groundY - 120 + GameHelper.randomInt(0, 50), -2.0F, 0.9F, 1.3F));
        // Any hit restarts the idle regeneration count.
        idleTimer = 0;
        if (HeroAnimator.power <= 0.0F) {
            hero.setState(5);
            // Level 54 never opens the defeat panel from hero damage.
            if (HeroAnimator.state == 5 && GameState.lives != 54 && dialog == null) {
                SoundManager.stopSound();
                dialog = new GameOverPanel(false, true, warehouseFrames);
            }
        }
    }

    /**
     * Enemy splash toward lower x. Allies not in state 4 standing in [startX - range ×
     * rangeMultiplier, startX) are hit in list order up to maxHits. maxHits 3 and 4 also choose
     * the boss1 and boss5 hit effects. The hero and the base are checked only when fewer than
     * maxHits allies were hit.
     */
    private void areaAttack(int startX, int type, float rangeMultiplier, float damageMultiplier, int maxHits) {
        int hits = 0;
        for (int i = 0; i < slotCount; i++) {
            int idx = activeIndex[i];
            if (idx == -1) {
                break;
            }
            if (((Npc) units.elementAt(idx)).getState() != 4
                    && ((Npc) units.elementAt(idx)).getX() > startX - GameState.slotSpeeds[type] * rangeMultiplier
                    && ((Npc) units.elementAt(idx)).getX() < startX) {
                hits++;
                damageAlly(idx, (int) (GameState.unitLevels[type] * damageMultiplier));
                if (maxHits == 3) {
                    effects.add(new ScoreBanner(boss1Effect, 5, false, ((Npc) units.elementAt(idx)).getX() - 70,
                            ((Npc) units.elementAt(idx)).getY() - 70, 0.0F, 0.0F, 1, 1.0F, 0.0F, null, 255, 20, 0));
                } else if (maxHits == 4) {
                    effects.add(new ScoreBanner(boss5Effect, 7, false, ((Npc) units.elementAt(idx)).getX() - 70,
                            ((Npc) units.elementAt(idx)).getY() - 70, 0.0F, 0.0F, 1, 1.0F, 0.0F, null, 255, 18, 0));
                }
                if (hits >= maxHits) {
                    break;
                }
            }
        }
        if (hits < maxHits) {
            // Hero test uses unitX, the attacker snapshot from updateUnits; every call here passes
            // that same value as startX.
            if (GameState.cameraX > startX - GameState.slotSpeeds[type] * rangeMultiplier
                    && GameState.cameraX < unitX + heroWidth - 30 && HeroAnimator.state != 5) {
                damageHero((int) (GameState.unitLevels[type] * damageMultiplier));
                if (maxHits == 3) {
                    effects.add(new ScoreBanner(boss1Effect, 5, false, GameState.cameraX - 70.0F, groundY - 70, 0.0F, 0.0F, 1, 1.0F,
                            0.0F, null, 255, 20, 0));
                } else if (maxHits == 4) {
                    effects.add(new ScoreBanner(boss5Effect, 7, false, GameState.cameraX - 70.0F, groundY - 70, 0.0F, 0.0F, 1, 1.0F,
                            0.0F, null, 255, 18, 0));
                }
            }
            // The base loses energy when the splash reaches below x 200, even if the hero was also
            // hit.
            if (startX - GameState.slotSpeeds[type] * rangeMultiplier < 200.0F) {
                drainEnergy(GameState.unitLevels[type]);
            }
        }
    }

    /**
     * Hero sweep. Enemies that are not in state 3 with x between cameraX - heroWidth + 30 and
     * cameraX + range are hit in list order, and at most seven are hit. With cameraX 400,
     * heroWidth 80 and range 260, that band is 351 to 659. gainPower turns each hit into hero
     * power at maxHealth percent of the damage, tripled on a crit.
     */
    private void shootAll(int range, int damage, boolean gainPower) {
        int count = 0;
        for (int i = 0; i < slotCount; i++) {
            int idx = idleIndex[i];
            if (idx == -1) {
                break;
            }
            if (GameState.cameraX < ((Npc) units.elementAt(idx)).getX() + heroWidth - 30
                    && GameState.cameraX > ((Npc) units.elementAt(idx)).getX() - range
                    && ((Npc) units.elementAt(idx)).getState() != 3) {
                effects.add(new ScoreBanner(bloodSplatter, 2, false, ((Npc) units.elementAt(idx)).getX() - 30,
                        ((Npc) units.elementAt(idx)).getY() - (int) (((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.73), -1.5F, 0.0F, 6,
                        1.0F, 0.02F, null, 255, 0, 0));
                // The crit roll is passed on so hitUnitDamage can triple the damage, and the same
                // flag triples the power gained below.
                boolean crit = GameHelper.rollChance(1.0F);
                hitUnitDamage(idx, damage, crit);
                if (gainPower) {
                    if (crit) {
                        addCoins(damage * 3 * (GameState.maxHealth / 100.0F));
                    } else {
                        addCoins(damage * (GameState.maxHealth / 100.0F));
                    }
                }
                count++;
                if (count > 6) {
                    return;
                }
            }
        }
    }

    // keeps units sorted by y so they draw back to front
    private void addUnit(Npc unit) {
        // Example: with ys 290, 300 and 310, a unit at y 305 goes in at index 2. A unit with a y
        // equal to an existing one goes after it, and one lower than all goes at the end.
        if (!units.isEmpty()) {
            int count = units.size();
            for (int i = 0; i < count; i++) {
                if (unit.getY() < ((Npc) units.elementAt(i)).getY()) {
                    units.add(i, unit);
                    break;
                }
                if (i == count - 1) {
                    units.add(i + 1, unit);
                    break;
                }
            }
        } else {
            units.add(unit);
        }
        // Every insert shifts indices, so the side lists and cached targets are rebuilt at once.
        clearCombatOverlays();
    }

    /**
     * Resolves a shot's impact at hitX. Kinds 50 to 74 are hero shots and hit the first enemy in
     * list order whose left half spans hitX. Any other kind is an allied unit's shot, and it can
     * only hit the frontmost enemy. Returns true on contact so the caller removes the shot. For
     * kinds above 70 this only reports the contact, and updateSkillAnim applies the damage.
     */
    private boolean hitProjectileAt(float hitX, int hitY, int kind, boolean boosted) {
        if (kind >= 50 && kind < 75) {
            for (int i = 0; i < slotCount; i++) {
                int idx = idleIndex[i];
                if (idx == -1) {
                    break;
                }
                if (((Npc) units.elementAt(idx)).getState() != 3 && ((Npc) units.elementAt(idx)).getX() < hitX) {
                    int x = ((Npc) units.elementAt(idx)).getX();
                    // Contact means x < hitX < x + half the idle frame width; with x 560 and width
                    // 100, hitX 600 hits and hitX 610 does not.
                    if ((((Npc) units.elementAt(idx)).getIdleFrameWidth() >> 1) + x > hitX) {
                        // A standing enemy is put into state 2 by the hit.
                        if (((Npc) units.elementAt(idx)).getState() == 0) {
                            ((Npc) units.elementAt(idx)).setState(2);
                        }
                        if (kind <= 70) {
                            SoundManager.playEffect("yuancheng.ogg", 1.0F);
                            boolean crit = GameHelper.rollChance(1.0F);
                            // On odd roundTime the shot's bulletCount is split into three hits.
                            // Only the first can crit, and integer division loses the remainder:
                            // 100 gives three hits of 33.
                            if (GameState.roundTime % 2 == 1) {
                                int third = GameState.bulletCount / 3;
                                hitUnitDamage(idx, third, crit);
                                hitUnitDamage(idx, third, false);
                                hitUnitDamage(idx, third, false);
                            } else {
                                hitUnitDamage(idx, GameState.bulletCount, crit);
                            }
                            effects.add(new ScoreBanner(iceEffect, 3, false, hitX - 15.0F, groundY - 145, 0.0F, 0.0F, 5, 1.0F, 0.02F,
                                    null, 255, 0, 0));
                            // Hero power gain uses GameState.health percent of bulletCount,
                            // tripled on a crit.
                            if (crit) {
                                addCoins(GameState.bulletCount * 3 * (GameState.health / 100.0F));
                            } else {
                                addCoins(GameState.bulletCount * (GameState.health / 100.0F));
                            }
                        }
                        return true;
                    }
                }
            }
        } else if (nearestFriend != -1 && ((Npc) units.elementAt(nearestFriend)).getState() != 3
                && ((Npc) units.elementAt(nearestFriend)).getX() < hitX) {
            int x = ((Npc) units.elementAt(nearestFriend)).getX();
            if ((((Npc) units.elementAt(nearestFriend)).getIdleFrameWidth() >> 1) + x > hitX) {
                if (((Npc) units.elementAt(nearestFriend)).getState() == 0) {
                    ((Npc) units.elementAt(nearestFriend)).setState(2);
                }
                // Boosted shots add slotCosts[5] percent to the damage; with 80 damage and
                // slotCosts[5] 25, that is 100.
                if (boosted) {
                    hitUnitDamage(nearestFriend, (int) (GameState.slotCosts[kind] * (1.0F + GameState.slotCosts[5] / 100.0F)), false);
                } else {
                    hitUnitDamage(nearestFriend, GameState.slotCosts[kind], false);
                }
                if (nearestFriend != -1) {
                    effects.add(new ScoreBanner(npcTextures[kind], 3, false,
                            ((Npc) units.elementAt(nearestFriend)).getX() - npcTextures[kind].c() / 5,
                            hitY - (npcTextures[kind].d() >> 1), 0.0F, 0.0F, 4, 1.0F, 0.02F, null, 215, 0, 0));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reduces a level's spawn codes to nine art-group flags: codes 1/5/9, 2/6/10, 3/7/11 and
     * 4/8/12 share groups 0 to 3, codes 13 to 17 each get their own, and any other code, such as
     * 18, is ignored. Example: codes 1, 2, 5 and 13 give 1, 2, 0, 0, 5, 0, 0, 0, 0.
     */
    private static int[] mapStageTypes(int[] levelData) {
        int[] types = new int[9];
        for (int i = 0, length = levelData.length; i < length; i++) {
            switch (levelData[i]) {
                case 1:
                case 5:
                case 9: {
                    types[0] = 1;
                    break;
                }
                case 2:
                case 6:
                case 10: {
                    types[1] = 2;
                    break;
                }
                case 3:
                case 7:
                case 11: {
                    types[2] = 3;
                    break;
                }
                case 4:
                case 8:
                case 12: {
                    types[3] = 4;
                    break;
                }
                case 13: {
                    types[4] = 5;
                    break;
                }
                case 14: {
                    types[5] = 6;
                    break;
                }
                case 15: {
                    types[6] = 7;
                    break;
                }
                case 16: {
                    types[7] = 8;
                    break;
                }
                case 17: {
                    types[8] = 9;
                    break;
                }
                default:
                    break;
            }
        }
        return types;
    }

    /**
     * Damages the base: 70 percent of amount plus a randomInt(1, 10) percent bonus. Amount 100
     * with a roll of 5 drains 73. The hud starts on the first drain. At 0 the base opens the
     * defeat panel, or on level 54 shows dialogue 1 if weaponsOwned[1] is false.
     */
    private void drainEnergy(int amount) {
        int drain = (int) ((GameHelper.randomInt(1, 10) / 100.0F + 1.0F) * amount * 0.7F);
        GameState.ticksLeft -= drain;
        effects.add(new ScoreBanner(damageTextures[2], null, null, drain, GameHelper.randomInt(10, 30) + 120,
                GameHelper.randomInt(0, 50) + 120, -2.0F, 0.7F, 1.1F));
        if (!hud.isVisible()) {
            hud.start();
        }
        // ticksLeft is clamped at 0, so the base checks elsewhere that require ticksLeft > 0 stop
        // triggering.
        if (GameState.ticksLeft <= 0) {
            GameState.ticksLeft = 0;
            if (GameState.lives == 54) {
                if (!GameState.weaponsOwned[1]) {
                    MainGame.instance.addDialogue(1);
                }
            } else if (dialog == null) {
                SoundManager.stopSound();
                dialog = new GameOverPanel(false, true, warehouseFrames);
            }
        }
    }

    /**
     * Damages an enemy at idx, skipping enemies already dying (state 3). A crit triples the base
     * damage before the per-level resistance table and a random 0.5 to 5 percent bonus. An enemy
     * whose gauge would stay above 100 just takes the damage; otherwise it dies here, which spawns
     * bubbles, may roll a drop, and for levels 13 and 17 starts their death effects.
     */
    private void hitUnitDamage(int idx, int baseDamage, boolean isCritical) {
        if (((Npc) units.elementAt(idx)).getState() == 3) return;
        if (isCritical) baseDamage *= 3;
        // Each level keeps that share of the damage after truncation; level 2 has no entry and
        // takes it all. Example: 100 as a crit is 300, and at level 15 ×0.32 that is 96; a roll of
        // 2 then gives 96 × 1.01, truncated to 96.
        switch (((Npc) units.elementAt(idx)).getLevel()) {
            case 1: { baseDamage = (int)((float)baseDamage * 0.85f); break; }
            case 3: { baseDamage = (int)((float)baseDamage * 0.82f); break; }
            case 4: { baseDamage = (int)((float)baseDamage * 0.91f); break; }
            case 5: { baseDamage = (int)((float)baseDamage * 0.83f); break; }
            case 6: { baseDamage = (int)((float)baseDamage * 0.85f); break; }
            case 7: { baseDamage = (int)((float)baseDamage * 0.79f); break; }
            case 8: { baseDamage = (int)((float)baseDamage * 0.84f); break; }
            case 9: { baseDamage = (int)((float)baseDamage * 0.72f); break; }
            case 10: { baseDamage = (int)((float)baseDamage * 0.76f); break; }
            case 11: { baseDamage = (int)((float)baseDamage * 0.61f); break; }
            case 12: { baseDamage = (int)((float)baseDamage * 0.76f); break; }
            case 13: { baseDamage = (int)((float)baseDamage * 0.62f); break; }
            case 14: { baseDamage = (int)((float)baseDamage * 0.63f); break; }
            case 15: { baseDamage = (int)((float)baseDamage * 0.32f); break; }
            case 16: { baseDamage = (int)((float)baseDamage * 0.73f); break; }
            case 17: { baseDamage = (int)((float)baseDamage * 0.51f); break; }
            case 18: { baseDamage = (int)((float)baseDamage * 0.83f); break; }
        }
        // randomInt(1, 10)/200 adds between 0.5 and 5 percent before the final truncation.
        int adjDamage = (int) ((float) baseDamage * (GameHelper.randomInt(1, 10) / 200.0f + 1.0f));
        int remainingHealth = ((Npc) units.elementAt(idx)).getGaugeValue() - adjDamage;
        if (effects.size() < 30) {
            if (isCritical) {
                effects.add(new ScoreBanner(damageTextures[3], critImage, null, adjDamage, ((Npc) units.elementAt(idx)).getX() + GameHelper.randomInt(0, 20), ((Npc) units.elementAt(idx)).getY() - (int) ((float) ((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.4f) - GameHelper.randomInt(0, 50), -1.0f, 0.8f, 1.3f));
            } else {
                effects.add(new ScoreBanner(damageTextures[0], null, null, adjDamage, ((Npc) units.elementAt(idx)).getX() + GameHelper.randomInt(0, 30), ((Npc) units.elementAt(idx)).getY() - (int) ((float) ((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.4f) - GameHelper.randomInt(0, 50), -2.0f, 0.7f, 1.1f));
            }
        }
        // The kill threshold is 100, not 0: a hit that leaves 100 or less kills the enemy, so the
        // gauge never goes below 101 through this path.
        if (remainingHealth > 100) {
            ((Npc) units.elementAt(idx)).setState(2);
            ((Npc) units.elementAt(idx)).setGaugeValue(remainingHealth);
            return;
        }
        // Unit killed - start death animation and spawn bubbles
        int bubbleX = ((Npc) units.elementAt(idx)).getX() + 20;
        int bubbleY = ((Npc) units.elementAt(idx)).getY() - (int) ((float) ((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.7f);
        // Bubbles are capped so that mass kills add no more once 40 exist.
        if (bubbles.size() < 40) {
            for (int b = 0; b < 7; b++) {
                bubbles.add(new BouncingSprite(effectFrames[b % 5], bubbleX, bubbleY));
            }
        }
        // Roll for item drop
        int dropType = -1;
        int level = ((Npc) units.elementAt(idx)).getLevel();
        int stage = GameState.lives;
        int subStage = GameState.stage;
        // Guaranteed drops only happen when lives % 3 == 2. Stage 2 and above drops from level 13
        // when (lives / 6) is even and from level 14 otherwise. Stage 0 and 1 use a fixed level
        // per lives value when lives % 6 == 5, and level 17 when lives % 6 == 2.
        if (stage % 3 == 2) {
            if (subStage >= 2) {
                if ((stage / 6) % 2 == 0) {
                    if (level == 13) dropType = LootRoller.rollBossTier();
                } else {
                    if (level == 14) dropType = LootRoller.rollBossTier();
                }
            } else {
                if (stage % 6 != 2) {
                    switch (stage) {
                        // Example: on lives 5, killing level 10 rolls a potion tier in stage 1 and
                        // an armor tier in stage 0.
                        case 5: { dropType = (level == 10 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 10 ? LootRoller.rollArmorTier() : -1); break; }
                        case 11: { dropType = (level == 11 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 11 ? LootRoller.rollArmorTier() : -1); break; }
                        case 17: { dropType = (level == 12 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 12 ? LootRoller.rollArmorTier() : -1); break; }
                        case 23: { dropType = (level == 15 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 15 ? LootRoller.rollArmorTier() : -1); break; }
                        case 29: { dropType = (level == 15 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 15 ? LootRoller.rollArmorTier() : -1); break; }
                        case 35: { dropType = (level == 15 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 15 ? LootRoller.rollArmorTier() : -1); break; }
                        case 41: { dropType = (level == 16 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 16 ? LootRoller.rollArmorTier() : -1); break; }
                        case 47: { dropType = (level == 16 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 16 ? LootRoller.rollArmorTier() : -1); break; }
                        case 53: { dropType = (level == 16 && subStage != 0) ? LootRoller.rollPotionTier() : (level == 16 ? LootRoller.rollArmorTier() : -1); break; }
                    }
                } else {
                    if (level == 17) dropType = LootRoller.rollRelicTier();
                }
            }
        }
        if (dropType != -1) {
            int dropX = ((Npc) units.elementAt(idx)).getX() + 20;
            // Units at x 2150 or beyond place their drop at x - 20 instead of x + 20.
            if (((Npc) units.elementAt(idx)).getX() >= 2150) dropX -= 40;
            foods.add(new DropItem(dropImages[dropType], true, dropType + 1, dropX, ((Npc) units.elementAt(idx)).getY() - (int) ((float) ((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.7f)));
        } else {
            // Without a guaranteed drop, a randomInt(0, 4) roll of 1 gives a random drop, chosen
            // by stage on every third level and from weapon tiers otherwise.
            if (GameHelper.randomInt(0, 4) == 1) {
                int lootType = (GameState.lives % 3 == 2) ? (GameState.stage == 0 ? LootRoller.rollChestTier() : (GameState.stage == 1 ? LootRoller.rollCoinTier() : (GameState.stage == 2 ? LootRoller.rollScrollTier() : 0))) : LootRoller.rollWeaponTier();
                // From the third high-tier drop on, randomInt(0, 20) is remapped: 0 to 4 gives 0,
                // 5 to 11 gives 1, 12 to 16 gives 2, and anything higher gives 3.
                if (lootType > 3) {
                    eatCount++;
                    if (eatCount > 2) {
                        int rand = GameHelper.randomInt(0, 20);
                        lootType = rand < 5 ? 0 : (rand < 12 ? 1 : (rand < 17 ? 2 : 3));
                    }
                }
                int dropX = ((Npc) units.elementAt(idx)).getX() + 20;
                if (((Npc) units.elementAt(idx)).getX() >= 2150) dropX -= 40;
                foods.add(new DropItem(dropImages[lootType], false, lootType + 1, dropX, ((Npc) units.elementAt(idx)).getY() - (int) ((float) ((Npc) units.elementAt(idx)).getIdleFrameHeight() * 0.7f)));
            }
        }
        ((Npc) units.elementAt(idx)).setState(3);
        // Death effects: level 13 gets a two-part effect, and level 17 kills every other enemy and
        // ends the wave schedule.
        if (((Npc) units.elementAt(idx)).getLevel() == 13) {
            effects.add(new ScoreBanner(boss1Effects[0], boss1Effects[1], 70.0f, 160.0f, 0.5f, 1.0f));
        } else if (((Npc) units.elementAt(idx)).getLevel() == 17) {
            // the final boss takes every remaining enemy with it
            for (int a = 0; a < slotCount && idleIndex[a] != -1; a++) {
                ((Npc) units.elementAt(idleIndex[a])).setState(3);
            }
            // waveCounter and killCount set to maxCombo stop phase-3 spawning and satisfy the kill
            // test in removeDeadUnits once the enemies clear.
            waveCounter = GameState.maxCombo;
            spawnPhase = 3;
            killCount = GameState.maxCombo;
        }
    }

    private void drawHero(i canvas) {
        hero.draw(canvas);
    }

    /**
     * Putting the enemy into state 1 and restarting its ticker begins its attack animation and its
     * cooldown together.
     */
    private void startEnemyAttack(int idx) {
        ((Npc) units.elementAt(idx)).setState(1);
        ((Npc) units.elementAt(idx)).resetTicker();
    }

    /**
     * Loading tick 4: loads the backgrounds, shared images and hero assets; creates the hero and
     * the lists of units, projectiles, effects and drops; and builds the optional towers.
     * loadLevelConfig must have run before it so GameState.cameraX is already 280.
     */
    private void loadLevelImages() {
        // Stages 0 and 1 use their own background. Stage 2 and above uses bg4 when lives % 12 == 5
        // and bg3 otherwise.
        if (GameState.stage < 2) {
            background = new v("assets/game/bg" + (GameState.stage + 1) + ".jpg");
            foreground = new v("assets/game/bg20.png");
        } else {
            if (GameState.lives % 12 == 5) {
                background = new v("assets/game/bg4.jpg");
            } else {
                background = new v("assets/game/bg3.jpg");
            }
            foreground = new v("assets/game/bg22.png");
        }
        midLayer = new v("assets/game/bg3.png");
        farLayer = new v("assets/game/bg4.png");
        spriteSheet = new v("assets/game/yinying.png");
        for (int _ei = 0, _en = effectFrames.length; _ei < _en; _ei++) {
            effectFrames[_ei] = new v("assets/game/texiao/" + (_ei + 1) + ".png");
        }
        tipImage = new v("assets/game/tishi.png");
        for (int _di = 0, _dn = damageTextures.length; _di < _dn; _di++) {
            damageTextures[_di] = new v("assets/game/zi" + (_di + 1) + ".png");
        }
        tipImages[0] = new v("assets/game/tishi0.png");
        plusImage = new v("assets/game/jia.png");
        critImage = new v("assets/game/baoji.png");
        for (int _hi = 0; _hi < 4; _hi++) {
            heroFrames[_hi] = new v("assets/game/hero/qiu" + GameState.roundTime + " (" + (_hi + 1) + ").png");
        }
        for (int _wi = 0, _wn = warehouseFrames.length; _wi < _wn; _wi++) {
            warehouseFrames[_wi] = new v("assets/vavehero/cangku/jun" + (_wi + 1) + ".png");
        }
        bloodBars[0] = new v("assets/game/xue (1).png");
        bloodBars[1] = new v("assets/game/xue (2).png");
        returnEffect = new v("assets/game/hero/huidao (" + (GameState.roundNumber + 1) + ").png");
        iceEffect = new v("assets/game/hero/bing (" + (GameState.roundTime + 1) + ").png");
        bloodSplatter = new v("assets/game/hero/penxue.png");
        pillarImage = new v("assets/game/paoandmao/shi.png");
        smokeImage = new v("assets/game/texiao/yan.png");
        hero = new HeroAnimator(spriteSheet);
        hero.setPosX(GameState.cameraX);
        hero.setGroundY(groundY);
        // heroWidth is cached once here; the hero's hit box is assumed not to change during the
        // level.
        heroWidth = hero.getHitBoxWidth();
        units = new Vector();
        bubbles = new Vector();
        projectiles = new Vector();
        effects = new Vector();
        foods = new Vector();
        // Two fixed cannons at x 210 and 520; updateTowers and draw index exactly two entries.
        if (GameState.waveCounts[2] != 0) {
            bossTowers = new Vector();
            cannonSmoke = new v("assets/game/paoandmao/paoyan.png");
            cannonImage = new v("assets/game/paoandmao/pao.png");
            bossTowers.add(new WaveSprite(cannonImage, 210.0f));
            bossTowers.add(new WaveSprite(cannonImage, 520.0f));
        }
        if (GameState.waveCounts[1] != 0) {
            enemyTowers = new Vector();
            bursts = new Vector();
            catIceImage = new v("assets/game/paoandmao/maobing.png");
            catImage = new v("assets/game/paoandmao/mao.png");
            // The cases fall through so higher counts add more towers: 7 to 10 gives three (800,
            // 550, 300), 4 to 6 gives two, and 1 to 3 gives one. Other values create none.
            switch (GameState.waveCounts[1]) {
                case 7:
                case 8:
                case 9:
                case 10: {
                    enemyTowers.add(new RunSprite(catIceImage, 800.0f));
                }
                case 4:
                case 5:
                case 6: {
                    enemyTowers.add(new RunSprite(catIceImage, 550.0f));
                }
                case 1:
                case 2:
                case 3: {
                    enemyTowers.add(new RunSprite(catIceImage, 300.0f));
                    break;
                }
            }
        }
        if (GameState.unlockedCount != -1) {
            sideTower = new AnimalSprite(spriteSheet);
        }
        for (int _ii = 0, _in = dropImages.length; _ii < _in; _ii++) {
            dropImages[_ii] = new v("assets/game/diaoluo/" + (_ii + 1) + ".png");
        }
        menu = new PauseMenu();
    }

    /**
     * State 2 with a reset ticker starts the ally's attack animation and cooldown; the hit lands
     * when the unit's hit counter reaches 1.
     */
    private void startAllyAttack(int idx) {
        ((Npc) units.elementAt(idx)).setState(2);
        ((Npc) units.elementAt(idx)).resetTicker();
    }

    /**
     * Creates an allied unit of lineup type 0 to 10 (level type + 1) at x, with a random ground y
     * from randomInt(288, 312). Other types are ignored.
     */
    private void spawnByType(int type, int x) {
        switch (type) {
            case 0: {
                Npc unit = new Goblin();
                unit.init(this.npcOneFrames, this.spriteSheet, 1.0f, 1, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 1: {
                Npc unit = new Imp();
                unit.init(this.npcTwoFrames, this.spriteSheet, 1.0f, 2, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 2: {
                Npc unit = new NpcAnimationSlow();
                unit.init(this.npcThreeFrames, this.spriteSheet, 1.0f, 3, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 3: {
                Npc unit = new NpcAnimationFast();
                unit.init(this.npcFourFrames, this.spriteSheet, 1.0f, 4, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 4: {
                Npc unit = new EnemySpriteOne();
                unit.init(this.npcFiveFrames, this.spriteSheet, 1.0f, 5, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 5: {
                Npc unit = new EnemySpriteTwo();
                unit.init(this.npcSixFrames, this.spriteSheet, 1.0f, 6, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 6: {
                Npc unit = new BrawlerSprite();
                unit.init(this.npcSevenFrames, this.spriteSheet, 1.0f, 7, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 7: {
                Npc unit = new NpcSprite();
                unit.init(this.npcEightFrames, this.spriteSheet, 1.0f, 8, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 8: {
                Npc unit = new NpcFighter();
                unit.init(this.npcNineFrames, this.spriteSheet, 1.0f, 9, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 9: {
                Npc unit = new EnemySpriteThree();
                unit.init(this.npcTenFrames, this.spriteSheet, 1.0f, 10, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 10: {
                Npc unit = new Ogre();
                unit.init(this.npcElevenFrames, this.spriteSheet, 1.0f, 11, x, GameHelper.randomInt(288, 312), true, this.bloodBars);
                addUnit(unit);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loading tick 3: sets per-level numbers and resets the level state. It derives the hero
     * speed, the wave count and the phase lengths, clears the index lists, and loads warning and
     * boss bar images when the level uses them.
     */
    private void loadLevelConfig() {
        if (GameState.gemLevels[2] != 0) {
            if (GameState.unlockedCount != -1) {
                // Speed is 5 plus 5 percent per stat point, with 8 extra points when unlockedCount
                // != -1. A stat of 20 gives 6.0, or 6.4 with the extra points.
                moveSpeed = (SkillTable.armorStats[GameState.gemLevels[2] - 116][2] + 8) / 100.0f * 5.0f + 5.0f;
            } else {
                moveSpeed = SkillTable.armorStats[GameState.gemLevels[2] - 116][2] / 100.0f * 5.0f + 5.0f;
            }
        } else {
            moveSpeed = 5.0f;
        }
        // The wave count is the length of the level's spawn sequence; stages 1 and 2 share one
        // sequence for each block of six levels.
        switch (GameState.stage) {
            case 0: {
                GameState.maxCombo = LevelData.sequences[GameState.lives].length;
                break;
            }
            case 1: {
                GameState.maxCombo = LevelData.bonusSequences[GameState.lives / 6].length;
                break;
            }
            case 2: {
                GameState.maxCombo = LevelData.extraSequences[GameState.lives / 6].length;
                break;
            }
        }
        // On every third level the phase lengths come from the tables. For example, lives 20 uses
        // index 6: 4 fast waves first, then 6 at the end.
        if (GameState.lives % 3 == 2) {
            fastStart = fastStartTable[GameState.lives / 3];
            fastEnd = fastEndTable[GameState.lives / 3];
        } else {
            // Other levels grow one step every 8 levels, capped at 6 and 8. Lives 16 gives 5 and
            // 6; lives 40 gives 8 and 9, capped to 6 and 8.
            fastStart = GameState.lives / 8 + 3;
            fastEnd = GameState.lives / 8 + 4;
            if (fastStart > 6) {
                fastStart = 6;
            }
            if (fastEnd > 8) {
                fastEnd = 8;
            }
        }
        frameCount = 0;
        clearSpawnSlots();
        // With maxCombo 20, fastStart 3 and fastEnd 4, this is 7. The phases then cover waves 1-6,
        // 7-9, 10-16 and 17-20.
        hiddenCount = GameState.maxCombo - 6 - fastStart - fastEnd;
        // Prints the four phase lengths to standard output with fixed labels.
        System.out.println("\u6700\u524d\u9762\u5237   6");
        System.out.println("\u4e2d\u95f4\u5feb\u901f   " + fastStart);
        System.out.println("\u7136\u540e\u5237    " + hiddenCount);
        System.out.println("\u6700\u540e\u5feb\u901f   " + fastEnd);
        dragStep = moveSpeed;
        leftLimit = 290;
        rightLimit = 370;
        slideSpeed = 7.0f;
        GameState.scrollOffset = 0;
        killCount = 0;
        eatCount = 0;
        GameState.offset = 0.0f;
        // The hero always starts at x 280 with the view scrolled fully left.
        GameState.cameraX = 280.0f;
        heroOffset = (1 - GameState.roundNumber % 2) * 35;
        GameState.isMuted = false;
        // Fresh arrays each level; slotCounts[5] therefore starts at 0, so allied ranged units
        // begin with their plain projectile.
        GameState.pickedCards = new int[4];
        GameState.slotCounts = new int[11];
        GameState.skillLevels = new int[10];
        if (GameState.lives % 6 == 5) {
            for (int _bi = 0, _bn = warningFrames.length; _bi < _bn; _bi++)
                warningFrames[_bi] = new v("assets/game/jingbao (" + (_bi + 1) + ").png");
        }
        for (int i = 0; i < bossBlood.length; i++) {
            bossBlood[i] = new v("assets/game/bossxue (" + (i + 1) + ").png");
        }
        // Slot 0 shares bossBlood[0] and slots 1 to 5 get their own images; slot 6 is left for the
        // boss title that spawnUnit loads.
        if (GameState.lives % 3 == 2 || GameState.lives == 54) {
            tipImages[1] = new v("assets/game/tishi1.png");
            int _bn = bossBarFrames.length - 1;
            bossBarFrames[0] = bossBlood[0];
            for (int _bi = 1; _bi < _bn; _bi++) {
                bossBarFrames[_bi] = new v("assets/game/bossxue2 (" + _bi + ").png");
            }
        }
        paused = false;
        GameState.isTutorial = false;
    }

    /**
     * Creates the enemy for level sequence code type and advances the wave schedule. Several types
     * ignore x and enter at a fixed x near 2200. Titled bosses swap in bossBarFrames, load a title
     * into slot 6, record bossType and call hud.finish(). Type 18 is a minion and does not count
     * as a wave.
     */
    private void spawnUnit(int type, int x) {
        switch (type) {
            case 1: {
                Npc unit = new NpcSprite2();
                unit.init(this.walkerFrames, this.spriteSheet, 1.0f, 1, x, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 2: {
                Npc unit = new DinoNpc2();
                unit.init(this.runnerFrames, this.spriteSheet, 1.0f, 2, 2200, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 3: {
                Npc unit = new DinoNpc3();
                unit.init(this.archerFrames, this.spriteSheet, 1.0f, 3, 2180, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 4: {
                Npc unit = new DinoNpc4();
                unit.init(this.knightFrames, this.spriteSheet, 1.0f, 4, 2200, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 5: {
                Npc unit = new EnemyOne();
                unit.init(this.walkerFrames, this.spriteSheet, 1.2f, 5, x, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 6: {
                Npc unit = new EnemyTwo();
                unit.init(this.runnerFrames, this.spriteSheet, 1.2f, 6, 2200, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 7: {
                Npc unit = new EnemyThree();
                unit.init(this.archerFrames, this.spriteSheet, 1.2f, 7, 2180, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 8: {
                Npc unit = new AttackerSprite();
                unit.init(this.knightFrames, this.spriteSheet, 1.2f, 8, 2200, GameHelper.randomInt(288, 312), false, this.bloodBars);
                addUnit(unit);
                break;
            }
            case 9: {
                Npc unit = new ShooterSprite();
                unit.init(this.walkerFrames, this.spriteSheet, 1.35f, 9, x, GameHelper.randomInt(288, 312), false, this.bossBlood);
                addUnit(unit);
                break;
            }
            case 10: {
                Npc unit = new DinoBossOne();
                // Only the listed levels outside stage 2 give this boss the titled bar; elsewhere
                // it uses the plain boss bar.
                if (GameState.lives == 5 && GameState.stage != 2) {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (1).png");
                    hud.finish();
                    this.bossType = 10;
                    unit.init(this.runnerFrames, this.spriteSheet, 1.35f, 10, 2200, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                } else {
                    unit.init(this.runnerFrames, this.spriteSheet, 1.35f, 10, 2200, GameHelper.randomInt(288, 312), false, this.bossBlood);
                }
                addUnit(unit);
                break;
            }
            case 11: {
                Npc unit = new DinoBossTwo();
                if (GameState.lives == 11 && GameState.stage != 2) {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (8).png");
                    hud.finish();
                    this.bossType = 11;
                    unit.init(this.archerFrames, this.spriteSheet, 1.35f, 11, 2180, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                } else {
                    unit.init(this.archerFrames, this.spriteSheet, 1.35f, 11, 2180, GameHelper.randomInt(288, 312), false, this.bossBlood);
                }
                addUnit(unit);
                break;
            }
            case 12: {
                Npc unit = new BattleSprite();
                if (GameState.lives == 17 && GameState.stage != 2) {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (4).png");
                    hud.finish();
                    this.bossType = 12;
                    unit.init(this.knightFrames, this.spriteSheet, 1.3f, 12, 2200, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                } else {
                    unit.init(this.knightFrames, this.spriteSheet, 1.3f, 12, 2200, GameHelper.randomInt(288, 312), false, this.bossBlood);
                }
                addUnit(unit);
                break;
            }
            case 13: {
                Npc unit = new BossSprite();
                if (GameState.lives % 12 == 5 && GameState.stage == 2) {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (3).png");
                    hud.finish();
                    this.bossType = 13;
                    // In the titled case the boss appears 80 pixels behind the frontmost enemy,
                    // capped at 2200, instead of at x.
                    if (nearestFriend != -1) {
                        int _tx = ((Npc) units.elementAt(nearestFriend)).getX() + 80;
                        int _cx = _tx > 2200 ? 2200 : _tx;
                        unit.init(this.boss1Frames, this.spriteSheet, 1.0f, 13, _cx, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                    } else {
                        unit.init(this.boss1Frames, this.spriteSheet, 1.0f, 13, x, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                    }
                } else {
                    unit.init(this.boss1Frames, this.spriteSheet, 1.0f, 13, x, GameHelper.randomInt(288, 312), false, this.bossBlood);
                }
                addUnit(unit);
                // Level 54 skips the boss music.
                if (GameState.lives != 54) {
                    SoundManager.playMusic("boss1chu.mp3");
                    SoundManager.playMusic("music_kuangsanout.mp3");
                }
                break;
            }
            case 14: {
                Npc unit = new BossActor();
                if (GameState.lives % 12 == 11 && GameState.stage == 2) {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (6).png");
                    hud.finish();
                    this.bossType = 14;
                    if (nearestFriend != -1) {
                        int _tx = ((Npc) units.elementAt(nearestFriend)).getX() + 80;
                        int _cx = _tx > 2200 ? 2200 : _tx;
                        unit.init(this.boss2Frames, this.spriteSheet, 1.0f, 14, _cx, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                    } else {
                        unit.init(this.boss2Frames, this.spriteSheet, 1.0f, 14, x, GameHelper.randomInt(288, 312), false, this.bossBarFrames);
                    }
                } else {
                    unit.init(this.boss2Frames, this.spriteSheet, 1.0f, 14, x, GameHelper.randomInt(288, 312), false, this.bossBlood);
                }
                addUnit(unit);
                SoundManager.playMusic("music_jingkeout.mp3");
                break;
            }
            case 15: {
                Npc unit = new BossSprite2();
                if (GameState.lives != 23 && GameState.lives != 29 && GameState.lives != 35 || GameState.stage == 2) {
                    unit.init(this.boss3Frames, this.spriteSheet, 1.0f, 15, 2210, GameHelper.randomInt(301, 312), false, this.bossBlood);
                } else {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (5).png");
                    hud.finish();
                    this.bossType = 15;
                    unit.init(this.boss3Frames, this.spriteSheet, 1.0f, 15, 2210, GameHelper.randomInt(301, 312), false, this.bossBarFrames);
                }
                addUnit(unit);
                break;
            }
            case 16: {
                Npc unit = new BossSprite3();
                if (GameState.lives != 41 && GameState.lives != 47 && GameState.lives != 53 && GameState.lives != 54 || GameState.stage == 2) {
                    unit.init(this.boss4Frames, this.spriteSheet, 1.0f, 16, x, GameHelper.randomInt(298, 312), false, this.bossBlood);
                } else {
                    this.bossBarFrames[6] = new v("assets/game/bosstitle (2).png");
                    hud.finish();
                    this.bossType = 16;
                    unit.init(this.boss4Frames, this.spriteSheet, 1.0f, 16, x, GameHelper.randomInt(298, 312), false, this.bossBarFrames);
                }
                addUnit(unit);
                break;
            }
            case 17: {
                this.bossBarFrames[6] = new v("assets/game/bosstitle (7).png");
                hud.finish();
                Npc unit = new CompanionSprite();
                // This boss spawns at a fixed position and uses boss5Shadow where every other type
                // passes spriteSheet.
                unit.init(this.boss5Frames, this.boss5Shadow, 1.0f, 17, 1930, 260, false, this.bossBarFrames);
                addUnit(unit);
                break;
            }
            case 18: {
                Npc unit = new EnemySprite();
                int _ty = GameHelper.randomInt(288, 302);
                // Minion x is capped at 2200 and its smoke is placed 60 above its random y.
                if (x > 2200) {
                    x = 2200;
                }
                effects.add(new ScoreBanner(smokeImage, 1, true, x, _ty - 60, 0.0f, -1.0f, 0, 0.5f, 0.01f, null, 500, 20, 0));
                unit.init(this.boss1Frames, this.spriteSheet, 0.75f, 18, x, _ty, false, this.bloodBars);
                addUnit(unit);
                break;
            }
            default:
                break;
        }
        // Every other type, including unmatched codes, counts as a wave and may advance
        // spawnPhase.
        if (type != 18) {
            waveCounter++;
            switch (this.spawnPhase) {
                case 0: {
                    // On levels where lives % 6 == 5, the fifth wave shows the first warning
                    // banner; phase 1 starts once six waves are out.
                    if (GameState.lives % 6 == 5 && waveCounter == 5) {
                        banner = new FadeEffect(warningFrames[0], 1, 510.0f, 20.0f, 20, 2000, 30, true);
                        SoundManager.playEffect("jingbao1.ogg", 1.0F);
                    }
                    if (waveCounter >= 6) {
                        this.spawnPhase = 1;
                    }
                    break;
                }
                case 1: {
                    // Phase 2 begins after fastStart fast waves; with fastStart 3 that is wave 9.
                    if (waveCounter >= this.fastStart + 6) {
                        this.spawnPhase = 2;
                    }
                    break;
                }
                case 2: {
                    // The second banner comes one wave before phase 3. Phase 3 starts with a
                    // random boss-arrival sound.
                    if (GameState.lives % 6 == 5 && waveCounter == this.fastStart + 6 + this.hiddenCount - 1) {
                        banner = new FadeEffect(warningFrames[1], 1, 510.0f, 20.0f, 20, 2000, 30, true);
                    }
                    if (waveCounter >= this.fastStart + 6 + this.hiddenCount) {
                        this.spawnPhase = 3;
                        SoundManager.playEffect("bosslai" + GameHelper.randomInt(1, 6) + ".ogg", 1.0F);
                    }
                    break;
                }
                case 3: {
                    // The last wave clears the blinking warning.
                    if (waveCounter == GameState.maxCombo) {
                        this.warning = false;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loading tick 5: loads frames for each allied lineup entry in stageStars (1 to 11), then the
     * enemy art groups the level's sequence needs, via mapStageTypes.
     */
    private void loadNpcImages() {
        int i;
        for (i = 0; i < GameState.stageStars.length; i++) {
            if (GameState.stageStars[i] == 0) continue;
            switch (GameState.stageStars[i]) {
                case 1: {
                    for (int j = 0; j < npcOneFrames.length; j++) {
                        npcOneFrames[j] = new v("assets/game/npcour1/" + (j + 1) + ".png");
                    }
                    npcTextures[0] = new v("assets/game/npcour1/tx.png");
                    break;
                }
                case 2: {
                    for (int j = 0; j < npcTwoFrames.length; j++) {
                        npcTwoFrames[j] = new v("assets/game/npcour2/" + (j + 1) + ".png");
                    }
                    npcTextures[1] = new v("assets/game/npcour2/tx.png");
                    break;
                }
                case 3: {
                    for (int j = 0; j < npcThreeFrames.length; j++) {
                        npcThreeFrames[j] = new v("assets/game/npcour3/" + (j + 1) + ".png");
                    }
                    miscImages[0] = new v("assets/game/npcour3/mao.png");
                    npcTextures[2] = new v("assets/game/npcour3/tx.png");
                    break;
                }
                case 4: {
                    for (int j = 0; j < npcFourFrames.length; j++) {
                        npcFourFrames[j] = new v("assets/game/npcour4/" + (j + 1) + ".png");
                    }
                    npcTextures[3] = new v("assets/game/npcour4/tx.png");
                    break;
                }
                case 5: {
                    for (int j = 0; j < npcFiveFrames.length; j++) {
                        npcFiveFrames[j] = new v("assets/game/npcour5/" + (j + 1) + ".png");
                    }
                    miscImages[2] = new v("assets/game/npcour5/jian.png");
                    npcTextures[4] = new v("assets/game/npcour5/tx.png");
                    break;
                }
                case 6: {
                    // Lineup 6 has no frames of its own besides three picks; it loads the
                    // alternate projectile images used while slotCounts[5] is non-zero.
                    npcSixFrames[0] = new v("assets/game/npcour6/1.png");
                    npcSixFrames[1] = new v("assets/game/npcour6/3.png");
                    npcSixFrames[2] = new v("assets/game/npcour6/5.png");
                    miscImages[1] = new v("assets/game/npcour3/maohuo.png");
                    miscImages[3] = new v("assets/game/npcour5/jianhuo.png");
                    miscImages[5] = new v("assets/game/npcour9/jianhuo.png");
                    break;
                }
                case 7: {
                    for (int j = 0; j < npcSevenFrames.length; j++) {
                        npcSevenFrames[j] = new v("assets/game/npcour7/" + (j + 1) + ".png");
                    }
                    npcTextures[6] = new v("assets/game/npcour7/tx.png");
                    break;
                }
                case 8: {
                    npcEightFrames[0] = new v("assets/game/npcour8/1.png");
                    npcEightFrames[1] = new v("assets/game/npcour8/3.png");
                    npcEightFrames[2] = new v("assets/game/npcour8/4.png");
                    npcEightFrames[3] = new v("assets/game/npcour8/5.png");
                    bloodPuddle = new v("assets/game/npcour8/xue.png");
                    // Lineup 8 creates the blasts list; updateUnits' healer code assumes it exists
                    // when that unit is on the field.
                    blasts = new Vector();
                    break;
                }
                case 9: {
                    for (int j = 0; j < npcNineFrames.length; j++) {
                        npcNineFrames[j] = new v("assets/game/npcour9/" + (j + 1) + ".png");
                    }
                    miscImages[4] = new v("assets/game/npcour9/jian.png");
                    npcTextures[8] = new v("assets/game/npcour9/tx.png");
                    break;
                }
                case 10: {
                    for (int j = 0; j < npcTenFrames.length; j++) {
                        npcTenFrames[j] = new v("assets/game/npcour10/" + (j + 1) + ".png");
                    }
                    npcTextures[9] = new v("assets/game/npcour10/tx.png");
                    break;
                }
                case 11: {
                    for (int j = 0; j < npcElevenFrames.length; j++) {
                        npcElevenFrames[j] = new v("assets/game/npcour11/" + (j + 1) + ".png");
                    }
                    npcTextures[10] = new v("assets/game/npcour11/tx.png");
                    break;
                }
            }
        }
        switch (GameState.stage) {
            case 0: {
                stageTypes = mapStageTypes(LevelData.sequences[GameState.lives]);
                break;
            }
            case 1: {
                stageTypes = mapStageTypes(LevelData.bonusSequences[GameState.lives / 6]);
                break;
            }
            case 2: {
                stageTypes = mapStageTypes(LevelData.extraSequences[GameState.lives / 6]);
                break;
            }
        }
        // Entries are 0 or 1 to 9, so each needed group is loaded once.
        for (i = 0; i < stageTypes.length; i++) {
            // Load stage-specific enemy/effect resources
            switch (stageTypes[i]) {
                case 1: {
                    loadWalkerImages();
                    break;
                }
                case 2: {
                    loadRunnerImages();
                    break;
                }
                case 3: {
                    loadArcherImages();
                    break;
                }
                case 4: {
                    loadKnightImages();
                    break;
                }
                case 5: {
                    loadBoss1Images();
                    break;
                }
                case 6: {
                    loadBoss2Images();
                    break;
                }
                case 7: {
                    loadBoss3Images();
                    break;
                }
                case 8: {
                    loadBoss4Images();
                    break;
                }
                case 9: {
                    loadBoss5Images();
                }
            }
        }
    }

    /**
     * Single enemy hit from position x. If the front ally is within range, the hero takes the hit
     * instead when it is closer than that ally and inside its reach. With no ally in reach, the
     * base is hit when x is 140 to 140 + range, and otherwise the hero is hit if it is within
     * range + 50.
     */
    private void enemyStrike(int x, int type) {
        allyHit = false;
        if (nearestAlly != -1 && ((Npc) units.elementAt(nearestAlly)).getX() > x - GameState.slotSpeeds[type]) {
            int gap = x - ((Npc) units.elementAt(nearestAlly)).getX();
            // Example: x 800, ally at 650 (gap 150) and cameraX 720 give 800 - 720 = 80 < 150, so
            // the hero is hit if inside reach.
            if (HeroAnimator.state != 5 && x - GameState.cameraX < gap && GameState.cameraX > x - GameState.slotSpeeds[type]
                    && GameState.cameraX < heroWidth + x - 30) {
                damageHero(GameState.unitLevels[type]);
            } else {
                damageAlly(nearestAlly, GameState.unitLevels[type]);
            }
            allyHit = true;
        }
        if (!allyHit) {
            if (GameState.ticksLeft > 0 && x > 140 && x < 140.0F + GameState.slotSpeeds[type]) {
                drainEnergy(GameState.unitLevels[type]);
            } else if (HeroAnimator.state != 5 && GameState.cameraX > x - GameState.slotSpeeds[type] - 50.0F) {
                damageHero(GameState.unitLevels[type]);
            }
        }
    }

    /**
     * Loading tick 8: loads images for each equipped skill code in equipLevels; codes without
     * images load nothing.
     */
    private void loadSkillImages() {
        // Load images for each equipped skill slot
        for (int slot = 0; slot < GameState.equipLevels.length; slot++) {
            switch (GameState.equipLevels[slot]) {
                case 5: {
                    skillOneImages[0] = new v("assets/game/hero/jineng1/tx1.png");
                    skillOneImages[1] = new v("assets/game/hero/jineng1/tx2.png");
                    break;
                }
                case 6: {
                    skillTwoImages[0] = new v("assets/game/hero/jineng2/tx1.png");
                    skillTwoImages[1] = new v("assets/game/hero/jineng2/tx2.png");
                    skillTwoImages[2] = new v("assets/game/hero/jineng2/tx3.png");
                    break;
                }
                case 7: {
                    // Skill code 7 loads the same frames as lineup entry 1, since that skill
                    // summons those units through spawnByType.
                    for (int n = 0; n < npcOneFrames.length; n++) {
                        npcOneFrames[n] = new v("assets/game/npcour1/" + (n + 1) + ".png");
                    }
                    npcTextures[0] = new v("assets/game/npcour1/tx.png");
                    break;
                }
                case 8: {
                    skillFourImages[0] = new v("assets/game/hero/jineng4/tx1.png");
                    skillFourImages[1] = new v("assets/game/hero/jineng4/tx2.png");
                    break;
                }
                case 9: {
                    skillFiveImages[0] = new v("assets/game/hero/jineng5/tx1.png");
                    // Slot 1 is derived from slot 0 by e() rather than loaded from a file.
                    skillFiveImages[1] = skillFiveImages[0].e();
                    skillFiveImages[2] = new v("assets/game/hero/jineng5/tx2.png");
                    break;
                }
                case 11: {
                    skillSevenImage = new v("assets/game/hero/jineng7/tx.png");
                    break;
                }
                case 12: {
                    skillEightImages[0] = new v("assets/game/hero/jineng8/tx1.png");
                    skillEightImages[1] = new v("assets/game/hero/jineng8/tx2.png");
                    skillEightImages[2] = new v("assets/game/hero/jineng8/tx3.png");
                    break;
                }
            }
        }
    }

    /**
     * Damages an allied unit unless it is already in state 4. Levels 4 and 11 take 60 percent,
     * then a randomInt(1, 10) percent bonus is added: 100 to level 4 with a roll of 3 deals 61. A
     * standing ally goes to state 3, and one that reaches 0 goes to state 4.
     */
    private void damageAlly(int idx, int damage) {
        if (((Npc) units.elementAt(idx)).getState() != 4) {
            switch (((Npc) units.elementAt(idx)).getLevel()) {
                case 4:
                case 11:
                    damage = (int) (damage * 0.6F);
                    break;
                default:
                    break;
            }
            int dealt = (int) ((GameHelper.randomInt(1, 10) / 100.0F + 1.0F) * damage);
            if (((Npc) units.elementAt(idx)).getState() == 0) {
                ((Npc) units.elementAt(idx)).setState(3);
            }
            int remaining = ((Npc) units.elementAt(idx)).getGaugeValue() - dealt;
            if (remaining > 0) {
                ((Npc) units.elementAt(idx)).setGaugeValue(remaining);
            } else {
                int level = ((Npc) units.elementAt(idx)).getLevel();
                switch (level) {
                    case 4:
                    case 6:
                    case 8:
                    case 11:
                        // Losing a level-6 ally clears slotCounts[5], which switches allied ranged
                        // units back to their plain, unboosted projectile in updateUnits.
                        GameState.slotCounts[level - 1] = 0;
                        break;
                    default:
                        break;
                }
                ((Npc) units.elementAt(idx)).setState(4);
                if (GameHelper.randomInt(0, 20) == 2) {
                    SoundManager.playEffect("chongfeng3.ogg", 1.0F);
                }
            }
        }
    }

    /**
     * Each group loader fills its frame array from numbered files plus the group's effect
     * textures; destroy releases the same slots for the same stageTypes entries.
     */
    private void loadWalkerImages() {
        for (int i = 0, length = this.walkerFrames.length; i < length; i++) {
            this.walkerFrames[i] = new v("assets/game/npcdi1/" + (i + 1) + ".png");
        }
        this.walkerTextures[0] = new v("assets/game/npcdi1/tx.png");
    }

    private void loadRunnerImages() {
        for (int i = 0, length = this.runnerFrames.length; i < length; i++) {
            this.runnerFrames[i] = new v("assets/game/npcdi2/" + (i + 1) + ".png");
        }
        this.miscImages[6] = new v("assets/game/npcdi2/diu.png");
        this.walkerTextures[1] = new v("assets/game/npcdi2/tx.png");
    }

    private void loadArcherImages() {
        for (int i = 0, length = this.archerFrames.length; i < length; i++) {
            this.archerFrames[i] = new v("assets/game/npcdi3/" + (i + 1) + ".png");
        }
        this.walkerTextures[2] = new v("assets/game/npcdi3/tx.png");
    }

    private void loadKnightImages() {
        for (int i = 0, length = this.knightFrames.length; i < length; i++) {
            this.knightFrames[i] = new v("assets/game/npcdi4/" + (i + 1) + ".png");
        }
        this.miscImages[7] = new v("assets/game/npcdi4/diu.png");
        this.walkerTextures[3] = new v("assets/game/npcdi4/tx.png");
    }

    private void loadBoss1Images() {
        for (int i = 0, length = this.boss1Frames.length; i < length; i++) {
            this.boss1Frames[i] = new v("assets/game/boss1/" + (i + 1) + ".png");
        }
        this.boss1Effects[0] = new v("assets/game/boss1/texiao1.png");
        this.boss1Effects[1] = new v("assets/game/boss1/texiao2.png");
        this.boss1Effect = new v("assets/game/boss1/texiao.png");
    }

    private void loadBoss2Images() {
        for (int i = 0, length = this.boss2Frames.length; i < length; i++) {
            this.boss2Frames[i] = new v("assets/game/boss2/" + (i + 1) + ".png");
        }
        this.boss2Effects[0] = new v("assets/game/boss2/xuli.png");
        this.boss2Effects[1] = new v("assets/game/boss2/hit1.png");
        this.boss2Effects[2] = new v("assets/game/boss2/hit2.png");
        this.boss2EffectsAlt[0] = new v("assets/game/boss2/texiao1.png");
        this.boss2EffectsAlt[1] = new v("assets/game/boss2/texiao2.png");
    }

    private void loadBoss3Images() {
        for (int i = 0, length = this.boss3Frames.length; i < length; i++) {
            this.boss3Frames[i] = new v("assets/game/boss3/" + (i + 1) + ".png");
        }
        this.boss3Effect = new v("assets/game/boss3/texiaox.png");
        this.boss3Texture = new v("assets/game/boss3/tx.png");
    }

    private void loadBoss4Images() {
        for (int i = 0, length = this.boss4Frames.length; i < length; i++) {
            // Boss 4 frame files are numbered from 2, so index 0 loads file 2.
            this.boss4Frames[i] = new v("assets/game/boss4/" + (i + 2) + ".png");
        }
        this.boss4Effect = new v("assets/game/boss4/zidantexiao.png");
        this.boss4Bullet = new v("assets/game/boss4/zidan.png");
        this.boss4Effects[0] = new v("assets/game/boss4/texiao1.png");
        this.boss4Effects[1] = new v("assets/game/boss4/texiao2.png");
        for (int i = 0; i < this.boss4Beams.length; i++) {
            this.boss4Beams[i] = new v("assets/game/boss4/jiguang" + (i + 1) + ".png");
        }
    }

    private void loadBoss5Images() {
        for (int i = 0, length = this.boss5Frames.length; i < length; i++) {
            this.boss5Frames[i] = new v("assets/game/npcdi17/" + (i + 1) + ".png");
        }
        this.miscImages[8] = new v("assets/game/npcdi17/texiao1.png");
        this.walkerTextures[4] = new v("assets/game/npcdi17/texiao2.png");
        this.boss5Effect = new v("assets/game/npcdi17/texiao.png");
        this.boss5Shadow = new v("assets/game/npcdi17/yinying.png");
    }

    /**
     * Clears each list only up to its first -1, which is enough because clearCombatOverlays fills
     * them contiguously from 0.
     */
    private void clearSpawnSlots() {
        for (int i = 0; i < slotCount && activeIndex[i] != -1; i++) {
            activeIndex[i] = -1;
        }
        for (int i = 0; i < slotCount && idleIndex[i] != -1; i++) {
            idleIndex[i] = -1;
        }
    }

    /**
     * Rebuilds everything that depends on positions in units. It splits the units by side into the
     * two index lists, finds where the hero falls in the y order, and refreshes the three cached
     * targets. It must run after every insert or removal, because all of those values are indices.
     */
    private void clearCombatOverlays() {
        clearSpawnSlots();
        int count = units.size();
        int idleCount = 0;
        int activeCount = 0;
        for (int i = 0; i < count; i++) {
            if (((Npc) units.elementAt(i)).isFlipped()) {
                activeIndex[activeCount++] = i;
            } else {
                idleIndex[idleCount++] = i;
            }
        }
        // position in the draw order at which the hero is drawn
        int n = units.size();
        int heroSlot = 0;
        // Stops at the first unit below groundY. If none is below, the hero goes after the last
        // unit; an empty list gives 0. Ys 290, 295 and 305 give 2, while ys 290 and 295 give 2,
        // which is after both.
        while (true) {
            if (heroSlot >= n) {
                heroSlot = 0;
                break;
            }
            if (groundY < ((Npc) units.elementAt(heroSlot)).getY()) {
                break;
            }
            if (heroSlot == units.size() - 1) {
                heroSlot++;
                break;
            }
            heroSlot++;
        }
        insertIndex = heroSlot;
        // The ally search runs first because findNearestFoes resets the shared scratch it returns.
        nearestAlly = findNearestAlly();
        int[] found = findNearestFoes();
        nearestFriend = found[0];
        nearestFoe = found[1];
    }

    /**
     * Scans enemies once, skipping those in state 3. Slot 0 gets the lowest x overall and slot 1
     * the lowest x still ahead of cameraX - heroWidth + 30. The scan also counts enemies more than
     * 400 pixels off screen on either side for the arrows. The tracked boss sets hiddenBossSide
     * and is taken out of its side's count, since it gets its own marker.
     */
    private int[] findNearestFoes() {
        searchIndex[0] = -1;
        searchDist[0] = 10000;
        searchIndex[1] = -1;
        searchDist[1] = 10000;
        hiddenNearFriend = 0;
        hiddenNearFoe = 0;
        hiddenBossSide = 0;
        for (int i = 0; i < slotCount; i++) {
            int idx = idleIndex[i];
            if (idx == -1) break;
            int uX = ((Npc) units.elementAt(idx)).getX();
            if (((Npc) units.elementAt(idx)).getState() == 3) continue;
            if (uX < searchDist[0]) {
                searchDist[0] = uX;
                searchIndex[0] = idx;
            }
            if (uX < searchDist[1] && uX > GameState.cameraX - heroWidth + 30.0f) {
                searchDist[1] = uX;
                searchIndex[1] = idx;
            }
            if (bossType != 0 && ((Npc) units.elementAt(idx)).getLevel() == bossType) {
                if (uX < GameState.cameraX - 400.0f) {
                    hiddenBossSide = 1;
                } else if (uX > GameState.cameraX + 400.0f) {
                    hiddenBossSide = 2;
                }
            }
            if (uX < GameState.cameraX - 400.0f) {
                hiddenNearFriend++;
                continue;
            }
            if (uX <= GameState.cameraX + 400.0f) continue;
            hiddenNearFoe++;
        }
        if (hiddenBossSide == 1) {
            hiddenNearFriend--;
        } else if (hiddenBossSide == 2) {
            hiddenNearFoe--;
        }
        // The returned array is the shared scratch, so it is only valid until the next search
        // call.
        return searchIndex;
    }

    /**
     * Picks the ally with the highest x that is not in state 4. Starting the best at 0 means
     * allies at x 0 or less are never chosen.
     */
    private int findNearestAlly() {
        searchIndex[0] = -1;
        searchDist[0] = 0;
        for (int i = 0; i < slotCount; i++) {
            int idx = activeIndex[i];
            if (idx == -1) break;
            if (((Npc) units.elementAt(idx)).getX() <= searchDist[0]) continue;
            if (((Npc) units.elementAt(idx)).getState() == 4) continue;
            searchDist[0] = ((Npc) units.elementAt(idx)).getX();
            searchIndex[0] = idx;
        }
        return searchIndex[0];
    }

    /**
     * Spawns the next sequence entry at x 2190. waveCounter must be below the sequence length; the
     * schedule ensures this, because phase 3 always starts with fastEnd waves still left and
     * checks the count itself.
     */
    private void spawnEnemiesForLevel() {
        switch (GameState.stage) {
            case 0: {
                spawnUnit(LevelData.sequences[GameState.lives][waveCounter], 2190);
                break;
            }
            case 1: {
                spawnUnit(LevelData.bonusSequences[GameState.lives / 6][waveCounter], 2190);
                break;
            }
            case 2: {
                spawnUnit(LevelData.extraSequences[GameState.lives / 6][waveCounter], 2190);
                break;
            }
        }
    }

    /**
     * Hero side of a frame. It advances the hero, regenerates power while undamaged, runs the
     * release slide and held-side walking, auto-attacks the nearest foe from idle, and fires each
     * skill's effects and damage on exact animation frames.
     */
    private void animateAll() {
        hero.update();
        hitFrame = hero.getFrame();
        idleTimer++;
        if (idleTimer > 100 && idleTimer % 80 == 0 && HeroAnimator.state != 5) {
            addCoins(coinGain);
        }
        // The slide moves scrollOffset and the hero's screen x by the same truncated step in
        // opposite directions, until the hero passes the far limit or slideSpeed reaches 0.
        if (leftDragging | rightDragging) {
            speedDecay -= 0.045;
            if (speedDecay < 0.1) {
                speedDecay = 0.1;
            }
            slideSpeed = (float) ((double) slideSpeed - speedDecay);
            if (leftDragging && GameState.scrollOffset != 0) {
                if (hero.getPosX() < rightLimit) {
                    GameState.scrollOffset -= (int) slideSpeed;
                    hero.setPosX(hero.getPosX() + (int) slideSpeed);
                } else {
                    leftDragging = false;
                }
            } else if (rightDragging && GameState.scrollOffset != 1600) {
                if (hero.getPosX() > leftLimit) {
                    GameState.scrollOffset += (int) slideSpeed;
                    hero.setPosX(hero.getPosX() - (int) slideSpeed);
                } else {
                    rightDragging = false;
                }
            }
            // Either direction can overshoot by part of a step, so the scroll is clamped back into
            // 0 to 1600 every slide frame.
            if (GameState.scrollOffset > 1600) {
                GameState.scrollOffset = 1600;
            } else if (GameState.scrollOffset < 0) {
                GameState.scrollOffset = 0;
            }
            if (slideSpeed <= 0.0f) {
                slideSpeed = 7.0f;
                leftDragging = false;
                rightDragging = false;
                speedDecay = baseSpeedDecay;
            }
        }
        // States 5 and above, which include the dead state and all skills, ignore holds.
        if (HeroAnimator.state < 5) {
            if (leftHeld && touchSide == 1) {
                if (HeroAnimator.state != 1) {
                    hero.setState(1);
                    hero.setFlipped(true);
                }
                // Walking left scrolls the view instead of moving the hero once the hero is left
                // of 290 and the scroll is not yet 0, which keeps the hero inside the 290 to 370
                // window.
                if (hero.getPosX() < leftLimit && GameState.scrollOffset != 0) {
                    GameState.scrollOffset = (int) ((float) GameState.scrollOffset - dragStep);
                    if (GameState.scrollOffset < 0) {
                        GameState.scrollOffset = 0;
                    }
                } else {
                    hero.setPosX(hero.getPosX() - dragStep);
                }
                // While GameState.isInMenu is set (skill state 9 sets it), every ninth walking
                // frame leaves an effect at the hero's feet.
                if (hitFrame % 9 == 8 && GameState.isInMenu) {
                    effects.add(new ScoreBanner(skillFourImages[1], 5, false, GameState.cameraX - 30.0f, groundY - 26, 0.0f, 0.0f, 5, 0.9f, 0.0f, null, 255, 10, 0));
                }
            }
            if (rightHeld && touchSide == 2) {
                if (HeroAnimator.state != 1) {
                    hero.setState(1);
                    hero.setFlipped(false);
                }
                if (hero.getPosX() > rightLimit && GameState.scrollOffset != 1600) {
                    GameState.scrollOffset = (int) ((float) GameState.scrollOffset + dragStep);
                    if (GameState.scrollOffset >= 1600) {
                        GameState.scrollOffset = 1600;
                    }
                } else {
                    hero.setPosX(hero.getPosX() + dragStep);
                }
                if (hitFrame % 9 == 8 && GameState.isInMenu) {
                    effects.add(new ScoreBanner(skillFourImages[1], 5, false, GameState.cameraX - 140.0f, groundY - 26, 0.0f, 0.0f, 5, 0.9f, 0.0f, null, 255, 10, 0));
                }
            }
        }
        if (HeroAnimator.state != 1 && frameCount % 25 == 8 && GameState.isInMenu) {
            effects.add(new ScoreBanner(skillFourImages[1], 5, false, GameState.cameraX - 78.0f, groundY - 24, 0.0f, 0.0f, 4, 0.7f, 0.0f, null, 255, 10, 0));
        }
        if (HeroAnimator.state == 0) {
            if (nearestFoe != -1 && ((Npc) units.elementAt(nearestFoe)).getState() != 3) {
                int foeX = ((Npc) units.elementAt(nearestFoe)).getX();
                // Melee comes first: with cameraX 400, heroWidth 80 and heroOffset 35, a foe at x
                // 351 to 534 triggers state 3 once the melee cooldown has passed. Failing that, a
                // foe at 401 to 779 triggers the ranged state 2 after its own cooldown. Level 54
                // marks guide steps the first time.
                if (GameState.cameraX < heroWidth + foeX - 30 && GameState.cameraX > foeX - 100 - heroOffset && hero.getIdleTimer() >= GameState.meleeCooldown) {
                    hero.setState(3);
                    hero.resetIdleTimer();
                    if (GameState.lives == 54 && !GameState.achievementsDone[4]) {
                        MainGame.instance.markGuideDone(104);
                    }
                } else if (GameState.cameraX < (float) foeX && GameState.cameraX > (float) (foeX - 380) && hero.getRecoverTimer() >= GameState.rangedCooldown) {
                    hero.setState(2);
                    hero.resetRecoverTimer();
                    if (GameState.lives == 54 && !GameState.achievementsDone[3]) {
                        MainGame.instance.markGuideDone(103);
                    }
                }
            }
        } else {
            // States 2 and 3 are the auto-attacks; 6 to 13 are the skills that onTouchDown starts.
            heroSkills:
            switch (HeroAnimator.state) {
                case 2: {
                    if (hitFrame == 8 && !hero.isAnimDone()) {
                        // The shot uses id roundTime + 50, which puts it in hitProjectileAt's hero
                        // range, and it travels to cameraX + 370.
                        skillAnim = new AnimSprite(heroFrames, GameState.cameraX + 27.0f, groundY - 97, GameState.cameraX + 370.0f, GameState.roundTime + 50);
                    }
                    break;
                }
                // Frame 10 shows the slash; frame 11 deals the hit.
                case 3: {
                    if (hitFrame == 10) {
                        int random = GameHelper.randomInt(0, 17);
                        if (random == 1 || random == 2) {
                            SoundManager.playEffect("zhan" + random + ".ogg", 1.0f);
                        }
                        effects.add(new ScoreBanner(returnEffect, 3, false, GameState.cameraX - 45.0f, groundY - 210, 2.0f, 0.0f, 5, 1.0f, 0.015f, null, 255, 0, 0));
                        break;
                    }
                    if (hitFrame != 11) break;
                    // On even roundNumber the melee is one hit on nearestFoe; on odd it is a sweep
                    // of up to seven enemies within 120 ahead.
                    if (GameState.roundNumber % 2 == 0) {
                        if (nearestFoe != -1) {
                            boolean isCrit = GameHelper.rollChance(0.7f);
                            hitUnitDamage(nearestFoe, GameState.enemyCount, isCrit);
                            if (isCrit) {
                                addCoins(GameState.enemyCount * 3 * (GameState.maxHealth / 100.0f));
                            } else {
                                addCoins(GameState.enemyCount * (GameState.maxHealth / 100.0f));
                            }
                            switch (GameState.roundNumber) {
                                case 0: {
                                    effects.add(new ScoreBanner(bloodSplatter, 2, false, ((Npc) units.elementAt(nearestFoe)).getX() - 30, ((Npc) units.elementAt(nearestFoe)).getY() - (int) (((Npc) units.elementAt(nearestFoe)).getIdleFrameHeight() * 0.73), -1.5f, 0.0f, 6, 1.0f, 0.02f, null, 255, 0, 0));
                                    break;
                                }
                                default:
                                    break;
                            }
                            SoundManager.playEffect("herohit2x.ogg", 0.4f);
                        }
                        break;
                    }
                    shootAll(120, GameState.enemyCount, true);
                    SoundManager.playEffect("herohit2.ogg", 0.4f);
                    break;
                }
                case 6: {
                    if (hitFrame == 5) {
                        if (GameHelper.randomInt(0, 5) == 1) {
                            SoundManager.playEffect("jineng1" + GameHelper.randomInt(0, 2) + ".ogg", 1.0F);
                            break;
                        }
                        SoundManager.playEffect("jineng1x.ogg", 1.0f);
                        break;
                    }
                    if (hitFrame == 10) {
                        effects.add(new ScoreBanner(skillOneImages[0], 6, false, GameState.cameraX - 90.0f, groundY - 220, 0.0f, 0.0f, 3, 1.0f, 0.0f, null, 235, 0, 0));
                        break;
                    }
                    if (hitFrame != 11) break;
                    effects.add(new ScoreBanner(skillOneImages[1], 6, false, GameState.cameraX - 85.0f, groundY - 230, 0.0f, 0.0f, 3, 1.0f, 0.0f, null, 220, 17, 0));
                    // Skill damage is a flat part plus a percent of GameState.baseScore. With
                    // statValues 100 and 50 and baseScore 200, each hit is 100 + 100 = 200.
                    shootAll(260, SkillTable.statValues[4][0] + (int) (GameState.baseScore * (SkillTable.statValues[4][1] / 100.0f)), false);
                    break;
                }
                case 7: {
                    if (hitFrame == 8 && !hero.isAnimDone()) {
                        skillAnim = new AnimSprite(skillTwoImages[0], skillTwoImages[1], GameState.cameraX + 7.0f, groundY - 150, GameState.cameraX + 370.0f);
                    }
                    break;
                }
                case 8: {
                    if (hitFrame != 12) break;
                    // summon allies from the lineup while the budget lasts
                    int remaining = SkillTable.statValues[6][1];
                    int summoned = 0;
                    // Summons go over the lineup twice, buying each summonable entry at slotPrices
                    // while the budget from statValues[6][1] lasts. The count stops at
                    // statValues[6][0]. Reaching that count breaks out of the whole skill switch;
                    // any other break only ends the inner switch.
                    for (int loop = 0; loop < 2; loop++) {
                        for (int tier = 0; tier < GameState.stageStars.length; tier++) {
                            switch (GameState.stageStars[tier]) {
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                case 9:
                                case 10: {
                                    if (remaining >= GameState.slotPrices[GameState.stageStars[tier] - 1]) {
                                        int spawnX;
                                        remaining = (int) (remaining - GameState.slotPrices[GameState.stageStars[tier] - 1]);
                                        // Summons appear 150 behind the frontmost enemy if it has
                                        // already passed the hero, otherwise 100 behind the hero,
                                        // spaced further back per summon.
                                        if (nearestFriend != -1 && ((Npc) units.elementAt(nearestFriend)).getX() < GameState.cameraX) {
                                            spawnX = ((Npc) units.elementAt(nearestFriend)).getX() - 150 - summoned * 30;
                                        } else {
                                            spawnX = (int) (GameState.cameraX - 100.0f - summoned * 40);
                                        }
                                        effects.add(new ScoreBanner(smokeImage, 1, true, spawnX, 240.0f, 0.0f, -1.0f, 0, 0.5f, 0.01f, null, 500, 30, 0));
                                        spawnByType(GameState.stageStars[tier] - 1, spawnX);
                                        summoned++;
                                        if (summoned != SkillTable.statValues[6][0]) {
                                            break;
                                        }
                                        break heroSkills;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }
                    // Example: budget 300, prices 100 and 150, count 4. The first pass buys two,
                    // leaving 50, and the second pass buys nothing, so the loop below adds two
                    // free type-0 units.
                    if (remaining <= 0 || summoned >= SkillTable.statValues[6][0]) break;
                    for (int _si = 0; _si < 6; _si++) {
                        int spawnX2;
                        if (nearestFriend != -1 && ((Npc) units.elementAt(nearestFriend)).getX() < GameState.cameraX) {
                            spawnX2 = ((Npc) units.elementAt(nearestFriend)).getX() - 150 - summoned * 30;
                        } else {
                            spawnX2 = (int) (GameState.cameraX - 100.0f - summoned * 40);
                        }
                        spawnByType(0, spawnX2);
                        effects.add(new ScoreBanner(smokeImage, 1, true, spawnX2, 240.0f, 0.0f, -1.0f, 0, 0.5f, 0.01f, null, 500, 30, 0));
                        if (++summoned == SkillTable.statValues[6][0]) break;
                    }
                    break;
                }
                case 9: {
                    if (hitFrame != 5) break;
                    effects.add(new ScoreBanner(skillFourImages[0], 7, false, GameState.cameraX - 130.0f, groundY - 310, 0.0f, 0.0f, 5, 1.0f, 0.0f, null, 225, 0, 0));
                    GameState.isInMenu = true;
                    // Multiplies the current bulletCount and enemyCount, so a second use compounds
                    // on the first; GameHelper.updateTotals follows the change.
                    GameState.bulletCount = (int) (GameState.bulletCount * (1.0f + SkillTable.statValues[7][1] / 100.0f));
                    GameState.enemyCount = (int) (GameState.enemyCount * (1.0f + SkillTable.statValues[7][1] / 100.0f));
                    GameHelper.updateTotals();
                    break;
                }
                case 10: {
                    // Once the animation is done, frame 13 repeats the effect. Before that, frame
                    // 12 starts the buff that damageHero checks, and sub-frame 4 adds the mirrored
                    // image.
                    if (hero.isAnimDone()) {
                        if (hitFrame != 13) break;
                        effects.add(new ScoreBanner(skillFiveImages[0], 1, false, GameState.cameraX - 10.0f, groundY - 190, -1.0f, 0.5f, 6, 1.0f, 0.01f, null, 255, 35, 0));
                        break;
                    }
                    if (hitFrame == 12) {
                        effects.add(new ScoreBanner(skillFiveImages[0], 1, false, GameState.cameraX - 10.0f, groundY - 210, -1.0f, 0.5f, 6, 1.0f, 0.01f, null, 255, 35, 0));
                        hero.activateBuff();
                        break;
                    }
                    if (hero.getSubFrame() != 4) break;
                    effects.add(new ScoreBanner(skillFiveImages[1], 1, false, GameState.cameraX - 110.0f, groundY - 220, -1.0f, 0.5f, 6, 1.0f, 0.01f, null, 255, 35, 0));
                    break;
                }
                case 11: {
                    if (hitFrame != 8) break;
                    // One sweep 350 ahead on frame 8.
                    shootAll(350, SkillTable.statValues[9][0] + (int) (GameState.baseScore * (SkillTable.statValues[9][1] / 100.0f)), false);
                    break;
                }
                case 12: {
                    if (hitFrame == 28) {
                        effects.add(new ScoreBanner(skillSevenImage, GameState.cameraX + 740.0f, groundY - 60, 0.0f, 1));
                        break;
                    }
                    // Five sweeps reaching 1300 ahead, on sub-frames 16 to 56 in steps of 10.
                    switch (hero.getSubFrame()) {
                        case 16:
                        case 26:
                        case 36:
                        case 46:
                        case 56: {
                            shootAll(1300, SkillTable.statValues[10][0] + (int) (GameState.baseScore * (SkillTable.statValues[10][1] / 100.0f)), false);
                            break;
                        }
                    }
                    break;
                }
                case 13: {
                    if (hitFrame == 10) {
                        effects.add(new ScoreBanner(skillEightImages[0], 1, false, GameState.cameraX - 70.0f, groundY - 270, 16.0f, 12.0f, 11, 1.0f, 0.0f, null, 245, 0, 0));
                        effects.add(new ScoreBanner(skillEightImages[1], 5, false, GameState.cameraX + 40.0f, groundY - 110, 0.0f, 0.0f, 3, 1.3f, 0.0f, null, 225, 0, 0));
                        break;
                    }
                    // Four sweeps 400 ahead on sub-frames 15, 18, 21 and 24; the first also shakes
                    // the screen.
                    switch (hero.getSubFrame()) {
                        case 15: {
                            SoundManager.playEffect("jineng8.ogg", 1.0f);
                            MainGame.shaking = true;
                            shootAll(400, SkillTable.statValues[11][0] + (int) (GameState.baseScore * (SkillTable.statValues[11][1] / 100.0f)), false);
                            effects.add(new ScoreBanner(skillEightImages[2], 9, false, GameState.cameraX + 40.0f, groundY - 110, 0.0f, 0.0f, 3, 2.0f, 0.0f, null, 255, 0, 0));
                            break;
                        }
                        case 18: {
                            shootAll(400, SkillTable.statValues[11][0] + (int) (GameState.baseScore * (SkillTable.statValues[11][1] / 100.0f)), false);
                            break;
                        }
                        case 21: {
                            shootAll(400, SkillTable.statValues[11][0] + (int) (GameState.baseScore * (SkillTable.statValues[11][1] / 100.0f)), false);
                            break;
                        }
                        case 24: {
                            shootAll(400, SkillTable.statValues[11][0] + (int) (GameState.baseScore * (SkillTable.statValues[11][1] / 100.0f)), false);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Advances the death bubbles and removes each after three bounces.
     */
    private void updateDamageNumbers() {
        int n = bubbles.size();
        for (int i = 0; i < n; i++) {
            ((BouncingSprite) bubbles.elementAt(i)).update();
            if (((BouncingSprite) bubbles.elementAt(i)).getBounces() >= 3) {
                bubbles.removeElementAt(i);
                i--;
                n--;
            }
        }
    }

    /**
     * Moves every projectile and resolves contact. Shots that fade to alpha 0 are dropped. Allied
     * shots go to hitProjectileAt at their centre x. Enemy shots hit the front ally, then the
     * hero, then the base, in that order of priority. Any contact removes the shot.
     */
    private void updateProjectiles() {
        int n = projectiles.size();
        for (int i = 0; i < n; i++) {
            ((FlyingSprite) projectiles.elementAt(i)).update();
            if (((FlyingSprite) projectiles.elementAt(i)).getAlpha() == 0) {
                projectiles.removeElementAt(i);
                i--;
                n--;
                continue;
            }
            projectileKind = ((FlyingSprite) projectiles.elementAt(i)).getSlot();
            boolean skip = false;
            if (projectileKind < 100) {
                // allied projectile
                int px = ((FlyingSprite) projectiles.elementAt(i)).getX();
                boolean hit = hitProjectileAt(((FlyingSprite) projectiles.elementAt(i)).getWidth() / 2 + px, ((FlyingSprite) projectiles.elementAt(i)).getY(), projectileKind, ((FlyingSprite) projectiles.elementAt(i)).isDone());
                if (!hit) continue;
                skip = true;
            } else {
                // enemy projectile
                int bX = ((FlyingSprite) projectiles.elementAt(i)).getX() + ((FlyingSprite) projectiles.elementAt(i)).getWidth() / 2;
                int bY = ((FlyingSprite) projectiles.elementAt(i)).getY();
                int shooterKind = projectileKind - 100;
                int allyX;
                // The ally is hit when the shot's centre lies in its width to the left of its x:
                // with allyX 300 and width 80, that is 221 to 299.
                if (nearestAlly != -1 && (allyX = ((Npc) units.elementAt(nearestAlly)).getX()) > bX && allyX - ((Npc) units.elementAt(nearestAlly)).getIdleFrameWidth() < bX) {
                    damageAlly(nearestAlly, GameState.unitLevels[shooterKind]);
                    if (shooterKind == 1 || shooterKind == 5 || shooterKind == 9) {
                        effects.add(new ScoreBanner(walkerTextures[1], 3, false, allyX - 15, bY - (walkerTextures[1].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    } else if (shooterKind == 3 || shooterKind == 7 || shooterKind == 11) {
                        effects.add(new ScoreBanner(walkerTextures[3], 3, false, allyX - 15, bY - (walkerTextures[3].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    } else if (shooterKind == 16) {
                        effects.add(new ScoreBanner(walkerTextures[4], 5, false, allyX - 60, bY - (walkerTextures[4].d() >> 1), 0.0f, 0.0f, 3, 1.0f, 0.0f, null, 215, 0, 0));
                    }
                    skip = true;
                } else if (GameState.cameraX > bX && GameState.cameraX - heroWidth - 30.0f < bX && HeroAnimator.state != 5) {
                    // The hero is hit when the shot is inside heroWidth + 30 behind cameraX and
                    // the hero is not in state 5.
                    int damage = GameState.unitLevels[shooterKind];
                    if (shooterKind == 1 || shooterKind == 5 || shooterKind == 9) {
                        effects.add(new ScoreBanner(walkerTextures[1], 3, false, GameState.cameraX - 10.0f, bY - (walkerTextures[1].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    } else if (shooterKind == 3 || shooterKind == 7 || shooterKind == 11) {
                        effects.add(new ScoreBanner(walkerTextures[3], 3, false, GameState.cameraX - 10.0f, bY - (walkerTextures[3].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    } else if (shooterKind == 16) {
                        effects.add(new ScoreBanner(walkerTextures[4], 5, false, GameState.cameraX - 60.0f, bY - (walkerTextures[4].d() >> 1), 0.0f, 0.0f, 3, 1.0f, 0.0f, null, 215, 0, 0));
                    }
                    damageHero(damage);
                    skip = true;
                } else if (bX < 140) {
                    // A shot that passes x 140 without hitting anything drains the base.
                    drainEnergy(GameState.unitLevels[shooterKind]);
                    if (shooterKind == 1 || shooterKind == 5 || shooterKind == 9) {
                        effects.add(new ScoreBanner(walkerTextures[1], 3, false, bX - 10, bY - (walkerTextures[1].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    } else if (shooterKind == 3 || shooterKind == 7 || shooterKind == 11) {
                        effects.add(new ScoreBanner(walkerTextures[3], 3, false, bX - 10, bY - (walkerTextures[3].d() >> 1) * (shooterKind * 0.04f + 1.0f), 0.0f, 0.0f, 4, shooterKind * 0.03f + 1.0f, 0.0f, null, 215, 0, 0));
                    }
                    skip = true;
                }
            }
            if (skip) {
                projectiles.removeElementAt(i);
                i--;
                n--;
            }
        }
    }

    /**
     * Advances the hero's projectile. Ids up to 70 use update() and higher ids updateAnim(),
     * matching the two draw calls. A faded projectile is dropped. A finished one that makes
     * contact is dropped, and id 71 also splashes every enemy from 80 behind to 250 ahead of its
     * landing point.
     */
    private void updateSkillAnim() {
        if (skillAnim != null) {
            skillAnimKind = skillAnim.getId();
            if (skillAnimKind <= 70) {
                skillAnim.update();
            } else {
                skillAnim.updateAnim();
            }
            if (skillAnim.getAlpha() == 0) {
                skillAnim = null;
            } else if (skillAnim.isFinished() && hitProjectileAt(skillAnim.getX() + skillAnim.getFrameWidth() / 2, 0, skillAnimKind, false)) {
                // Captured before the projectile is cleared, because the splash and its effect are
                // placed from it.
                float landX = skillAnim.getX() - 35.0F;
                skillAnim = null;
                if (skillAnimKind == 71) {
                    effects.add(new ScoreBanner(skillTwoImages[2], 5, false, 45.0F + landX, groundY - 145, 0.0F, 0.0F, 5, 1.0F, 0.02F, null, 255, 0, 0));
                    for (int i = 0; i < slotCount; i++) {
                        int idx = idleIndex[i];
                        if (idx == -1) {
                            return;
                        }
                        int x = ((Npc) units.elementAt(idx)).getX();
                        // Each enemy in the band takes the skill damage with its own crit roll.
                        if (x < 250.0F + landX && x > landX - 80.0F && !((Npc) units.elementAt(idx)).isFlipped()) {
                            hitUnitDamage(idx, SkillTable.statValues[5][0] + (int) (GameState.baseScore * (SkillTable.statValues[5][1] / 100.0F)), GameHelper.rollChance(1.0F));
                        }
                    }
                }
            }
        }
    }

    /**
     * Advances the blood puddles. Each depth-0 puddle adds a depth-1 copy and each depth-1 a
     * depth-2 copy while its alpha is in 180 to 189, so one heal leaves a short trail. Puddles are
     * removed at alpha 0.
     */
    private void animBlasts() {
        if (blasts != null) {
            int n = blasts.size();
            for (int i = 0; i < n; i++) {
                ((FloatingSprite) blasts.elementAt(i)).move();
                // New puddles go to the end beyond n, so they start moving next frame.
                if (((FloatingSprite) blasts.elementAt(i)).getAlpha() >= 180 && ((FloatingSprite) blasts.elementAt(i)).getAlpha() < 190) {
                    if (((FloatingSprite) blasts.elementAt(i)).getDepth() == 0) {
                        blasts.add(new FloatingSprite(bloodPuddle, 20.0f + ((FloatingSprite) blasts.elementAt(i)).getX(), ((FloatingSprite) blasts.elementAt(i)).getY() + 30.0f, 1));
                        continue;
                    }
                    if (((FloatingSprite) blasts.elementAt(i)).getDepth() != 1) continue;
                    blasts.add(new FloatingSprite(bloodPuddle, ((FloatingSprite) blasts.elementAt(i)).getX() - 30.0f, ((FloatingSprite) blasts.elementAt(i)).getY() + 30.0f, 2));
                    continue;
                }
                if (((FloatingSprite) blasts.elementAt(i)).getAlpha() != 0) continue;
                blasts.removeElementAt(i);
                i--;
                n--;
            }
        }
    }

    /**
     * Only starts the LoadingScreen; the loading work happens in update.
     */
    @Override
    public final void init() {
        transition = new LoadingScreen();
    }

    /**
     * Routes a press. An open panel gets it first. Otherwise the skill bar gets it: pending codes
     * 1 to 11 summon allied type code - 1 at x 65 - code × 5, and 105 to 112 start hero states 6
     * to 13. A press that is not a skill-bar action holds the half of the screen it fell on. In
     * the tutorial, only menu phase 3 accepts presses.
     */
    @Override
    public final void onTouchDown(int x, int y) {
        if (transition != null) {
            return;
        }
        if (dialog != null) {
            dialog.onTouch(x, y);
            return;
        }
        if (!GameState.isTutorial) {
            skillBar.onTouch(x, y);
            if (skillBar.getPendingSkill() > 0) {
                if (skillBar.getPendingSkill() < 12) {
                    // Example: code 3 summons type 2 at x 50.
                    spawnByType(skillBar.getPendingSkill() - 1, 65 - skillBar.getPendingSkill() * 5);
                    if (GameHelper.randomInt(1, 14) == 1 && units.size() > 8) {
                        SoundManager.playEffect("chongfeng.ogg", 1.0F);
                    }
                } else if (skillBar.getPendingSkill() > 100) {
                    switch (skillBar.getPendingSkill()) {
                        case 105: {
                            hero.setState(6);
                            break;
                        }
                        case 106: {
                            hero.setState(7);
                            break;
                        }
                        case 107: {
                            hero.setState(8);
                            break;
                        }
                        case 108: {
                            hero.setState(9);
                            break;
                        }
                        case 109: {
                            hero.setState(10);
                            break;
                        }
                        case 110: {
                            hero.setState(11);
                            effects.add(new ScoreBanner(smokeImage, 1, true, GameState.cameraX - 40.0f, groundY - 50, 0.0f, -4.0f, 0, 0.6f, 0.01f, null, 500, 30, 0));
                            break;
                        }
                        case 111: {
                            hero.setState(12);
                            break;
                        }
                        case 112: {
                            hero.setState(13);
                        }
                    }
                }
                skillBar.resetSkill();
            }
            // Each new hold cancels any slide in progress and resets its speed and decay.
            if (!skillBar.isActionTaken()) {
                touchSide = 0;
                leftDragging = false;
                rightDragging = false;
                slideSpeed = 7.0f;
                speedDecay = baseSpeedDecay;
                if (HeroAnimator.state != 5) {
                    // x 400 splits the screen; the right half walks forward, the left half walks
                    // back.
                    if (x > 400) {
                        hero.setFlipped(false);
                        rightHeld = true;
                        touchSide = 2;
                    } else {
                        hero.setFlipped(true);
                        leftHeld = true;
                        touchSide = 1;
                    }
                }
            }
        } else if (menu.getPhase() == 3) {
            menu.onTouchDown(x, y);
        }
    }

    /**
     * Paints the frame back to front: background layers, towers, the units with the hero at
     * insertIndex, projectiles, blasts, the skill projectile, drops, bubbles and effects. The near
     * layer, overlays, banners, off-screen arrows, the low-power warning, the tutorial menu and
     * the panel come last.
     */
    @Override
    public final void draw(i canvas) {
        if (transition != null) {
            transition.draw(canvas);
            return;
        }
        canvas.a(1);
        canvas.a(background, 0.0f, 0.0f);
        // Parallax: this layer scrolls at half of scrollOffset and the layers after it at full.
        canvas.a(foreground, -(GameState.scrollOffset >> 1), 0.0f);
        canvas.a(midLayer, -GameState.scrollOffset, 0.0f);
        int _n;
        if (enemyTowers != null) {
            for (int _ci = 0, _cn = enemyTowers.size(); _ci < _cn; _ci++)
                ((RunSprite) enemyTowers.elementAt(_ci)).draw(canvas);
            for (int _ci = 0, _cn = bursts.size(); _ci < _cn; _ci++)
                ((SwingingHook) bursts.elementAt(_ci)).draw(canvas);
        }
        // empty tower spots get a stone marker
        switch (GameState.waveCounts[1]) {
            // Falls through so empty tower spots get pillars. 0 towers leave pillars at 300, 550
            // and 800; 1 to 3 leave 550 and 800; 4 to 6 leave 800; 7 or more leave none.
            case 0: {
                canvas.a(pillarImage, 300 - GameState.scrollOffset, 110.0f);
            }
            case 1:
            case 2:
            case 3: {
                canvas.a(pillarImage, 550 - GameState.scrollOffset, 110.0f);
            }
            case 4:
            case 5:
            case 6: {
                canvas.a(pillarImage, 800 - GameState.scrollOffset, 110.0f);
                break;
            }
        }
        // Four more pillars always stand at 1050, 1300, 1550 and 1800 in world x.
        for (int _i = 0; _i < 4; _i++)
            canvas.a(pillarImage, _i * 250 + 1050 - GameState.scrollOffset, 110.0f);
        hud.drawLeft(canvas);
        _n = units.size();
        for (int _u = 0; _u < _n; _u++) {
            if (insertIndex == _u) {
                drawHero(canvas);
            }
            ((Npc) units.elementAt(_u)).draw(canvas);
        }
        // insertIndex equal to the unit count paints the hero after every unit.
        if (insertIndex == _n) {
            drawHero(canvas);
        }
        _n = projectiles.size();
        for (int _kb = 0; _kb < _n; _kb++)
            ((FlyingSprite) projectiles.elementAt(_kb)).draw(canvas);
        if (blasts != null) {
            for (int _kb = 0, _bn = blasts.size(); _kb < _bn; _kb++)
                ((FloatingSprite) blasts.elementAt(_kb)).draw(canvas);
        }
        canvas.a(8);
        if (skillAnim != null) {
            // Same id split as updateSkillAnim: ids up to 70 render, higher ids draw.
            if (skillAnimKind <= 70) {
                skillAnim.render(canvas);
            } else {
                skillAnim.draw(canvas);
            }
        }
        for (int _di = 0, _dn = foods.size(); _di < _dn; _di++) {
            ((DropItem) foods.elementAt(_di)).draw(canvas);
        }
        for (int _bi = 0, _bn = bubbles.size(); _bi < _bn; _bi++) {
            ((BouncingSprite) bubbles.elementAt(_bi)).draw(canvas);
        }
        hud.drawRight(canvas);
        explodeIndex = -1;
        _n = effects.size();
        for (int _ei = 0; _ei < _n; _ei++) {
            int _eType = ((ScoreBanner) effects.elementAt(_ei)).getType();
            // Only the last type -1 effect is kept, and it is never removed here; it is painted
            // after the overlays.
            if (_eType == -1) {
                explodeIndex = _ei;
                continue;
            }
            switch (_eType) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    ((ScoreBanner) effects.elementAt(_ei)).drawTiles(canvas);
                    break;
                }
                case 10: {
                    ((ScoreBanner) effects.elementAt(_ei)).drawRepeat(canvas);
                    break;
                }
                case -2: {
                    ((ScoreBanner) effects.elementAt(_ei)).drawBounce(canvas);
                    break;
                }
                case -4: {
                    ((ScoreBanner) effects.elementAt(_ei)).drawRising(canvas);
                    break;
                }
            }
            // Finished effects of types 1, 2 and 3 add their follow-up effect before removal. The
            // new one sits past _n and is drawn from the next frame.
            if (!((ScoreBanner) effects.elementAt(_ei)).isFinished()) continue;
            // chained effects spawn their follow-up when they end
            switch (_eType) {
                case 1: {
                    effects.add(new ScoreBanner(boss2Effects[1], 2, false, ((ScoreBanner) effects.elementAt(_ei)).getPosX() - 113.0f, ((ScoreBanner) effects.elementAt(_ei)).getPosY() - 60.0f, 0.0f, 0.0f, 4, 1.0f, 0.02f, null, 255, 50, 0));
                    break;
                }
                case 2: {
                    effects.add(new ScoreBanner(boss2Effects[2], 4, false, ((ScoreBanner) effects.elementAt(_ei)).getPosX() - 83.0f, ((ScoreBanner) effects.elementAt(_ei)).getPosY() - 60.0f, -22.0f, 0.0f, 3, 1.0f, 0.02f, null, 255, 0, 0));
                    break;
                }
                case 3: {
                    effects.add(new ScoreBanner(boss4Beams[1], ((ScoreBanner) effects.elementAt(_ei)).getPosX() + 200.0f, ((ScoreBanner) effects.elementAt(_ei)).getPosY() + 85.0f, 0.5f, 0));
                    break;
                }
            }
            effects.removeElementAt(_ei);
            _ei--;
            _n--;
        }
        canvas.a(1);
        if (sideTower != null) {
            sideTower.draw(canvas);
        }
        if (bossTowers != null) {
            for (int _wt = 0; _wt < 2; _wt++) {
                ((WaveSprite) bossTowers.elementAt(_wt)).draw(canvas);
            }
        }
        canvas.a(farLayer, -GameState.scrollOffset, 0.0f);
        hud.drawOverlay(canvas);
        skillBar.draw(canvas);
        if (banner != null) {
            banner.render(canvas);
            if (banner.isDone()) {
                banner = null;
            }
        }
        if (explodeIndex != -1) {
            ((ScoreBanner) effects.elementAt(explodeIndex)).drawExplode(canvas);
        }
        // arrows for enemies off screen
        for (int _dwi = 0; _dwi < hiddenNearFriend; _dwi++) {
            canvas.a(tipImages[0], 20.0f, _dwi * 15 + 210, k.TRANS_MIRROR);
        }
        for (int _dwi = 0; _dwi < hiddenNearFoe; _dwi++) {
            canvas.a(tipImages[0], 745.0f, _dwi * 15 + 210, k.TRANS_NONE);
        }
        if (hiddenBossSide == 1) {
            canvas.a(tipImages[1], 0.0f, 130.0f, k.TRANS_MIRROR);
        } else if (hiddenBossSide == 2) {
            canvas.a(tipImages[1], 690.0f, 130.0f, k.TRANS_NONE);
        }
        // Shows the blinking tip while power is above 0 and below 15 percent of GameState.hits
        // (for example under 105 of 700), or while warning is set.
        if (HeroAnimator.power > 0.0f && HeroAnimator.power < GameState.hits * 0.15 || warning) {
            blinkTimer -= 3;
            if (blinkTimer < 100) {
                blinkTimer = 160;
            }
            canvas.b(blinkTimer);
            canvas.a(tipImage, 0.0f, 0.0f);
            canvas.b(255);
        }
        if (GameState.isTutorial) {
            menu.drawMenu(canvas);
            if (GameState.pickedCards[0] != 0) {
                canvas.a("\u80dc\u5229\u540e\u83b7\u5f97:", 30.0f, 400.0f, c_2.w);
            }
            // Picked cards are ids in three sheets: below 61, 61 to 115, and 116 up. Each sheet is
            // a grid 5 wide of 70 by 64 cells. Card 7 is column 1, row 1 of the first sheet, so
            // that sheet is shifted -70, -64.
            for (int _ri = 0; _ri < GameState.pickedCards.length && GameState.pickedCards[_ri] != 0; _ri++) {
                canvas.a(_ri * 80 + 150, 380, 70, 64);
                if (GameState.pickedCards[_ri] < 61) {
                    canvas.a(warehouseFrames[0], _ri * 80 + 150 - (GameState.pickedCards[_ri] - 1) % 5 * 70, 380 - (GameState.pickedCards[_ri] - 1) / 5 * 64);
                } else if (GameState.pickedCards[_ri] < 116) {
                    canvas.a(warehouseFrames[1], _ri * 80 + 150 - (GameState.pickedCards[_ri] - 61) % 5 * 70, 380 - (GameState.pickedCards[_ri] - 61) / 5 * 64);
                } else {
                    canvas.a(warehouseFrames[2], _ri * 80 + 150 - (GameState.pickedCards[_ri] - 116) % 5 * 70, 380 - (GameState.pickedCards[_ri] - 116) / 5 * 64);
                }
                canvas.a(0, 0, 800, 480);
            }
        }
        if (dialog != null) {
            dialog.render(canvas);
        }
    }

    /**
     * Releases what the loading ticks created by calling a() on each loaded v and clearing its
     * reference. The conditions mirror the ones used when loading, so optional images are only
     * touched when they were created.
     */
    @Override
    public final void destroy() {
        background.a();
        background = null;
        foreground.a();
        foreground = null;
        midLayer.a();
        midLayer = null;
        farLayer.a();
        farLayer = null;
        spriteSheet.a();
        spriteSheet = null;
        plusImage.a();
        plusImage = null;
        // Slot 0 is skipped because it is the same object as bossBlood[0], which the bossBlood
        // loop below releases.
        if (GameState.lives % 3 == 2 || GameState.lives == 54) {
            for (int _bi = 1, _bn = bossBarFrames.length - 1; _bi < _bn; _bi++) {
                bossBarFrames[_bi].a();
                bossBarFrames[_bi] = null;
            }
            if (bossBarFrames[6] != null) {
                bossBarFrames[6].a();
                bossBarFrames[6] = null;
            }
        }
        tipImages[0].a();
        tipImages[0] = null;
        // tipImages[1] only exists on boss levels, hence the null check.
        if (tipImages[1] != null) {
            tipImages[1].a();
            tipImages[1] = null;
        }
        for (int _i = 0; _i < effectFrames.length; _i++) {
            effectFrames[_i].a();
            effectFrames[_i] = null;
        }
        if (GameState.lives % 6 == 5) {
            for (int _i = 0; _i < warningFrames.length; _i++) {
                warningFrames[_i].a();
                warningFrames[_i] = null;
            }
            warningFrames = null;
        }
        effectFrames = null;
        tipImage.a();
        tipImage = null;
        for (int _i = 0; _i < damageTextures.length; _i++) {
            damageTextures[_i].a();
            damageTextures[_i] = null;
        }
        critImage.a();
        critImage = null;
        for (int _i = 0; _i < heroFrames.length; _i++) {
            heroFrames[_i].a();
            heroFrames[_i] = null;
        }
        heroFrames = null;
        for (int _i = 0; _i < warehouseFrames.length; _i++) {
            warehouseFrames[_i].a();
            warehouseFrames[_i] = null;
        }
        warehouseFrames = null;
        bloodBars[0].a();
        bloodBars[0] = null;
        bloodBars[1].a();
        bloodBars[0] = null;
        bloodBars = null;
        returnEffect.a();
        returnEffect = null;
        iceEffect.a();
        iceEffect = null;
        bloodSplatter.a();
        bloodSplatter = null;
        pillarImage.a();
        pillarImage = null;
        smokeImage.a();
        smokeImage = null;
        units.removeAllElements();
        units = null;
        bubbles.removeAllElements();
        bubbles = null;
        projectiles.removeAllElements();
        projectiles = null;
        effects.removeAllElements();
        effects = null;
        foods.removeAllElements();
        foods = null;
        hero.dispose();
        hero = null;
        hud.dispose();
        hud = null;
        skillBar.dispose();
        skillBar = null;
        if (sideTower != null) {
            sideTower.dispose();
            sideTower = null;
        }
        for (int _di = 0; _di < dropImages.length; _di++) {
            dropImages[_di].a();
            dropImages[_di] = null;
        }
        dropImages = null;
        if (GameState.waveCounts[2] != 0) {
            bossTowers.removeAllElements();
            bossTowers = null;
            cannonSmoke.a();
            cannonSmoke = null;
            cannonImage.a();
            cannonImage = null;
        }
        if (GameState.waveCounts[1] != 0) {
            enemyTowers.removeAllElements();
            enemyTowers = null;
            bursts.removeAllElements();
            bursts = null;
            catIceImage.a();
            catIceImage = null;
            catImage.a();
            catImage = null;
        }
        // Lineup entries release their frames with releaseSlot, which tolerates the empty slots of
        // entries that load fewer images.
        for (int _si = 0; _si < GameState.stageStars.length; _si++) {
            switch (GameState.stageStars[_si]) {
                case 2: {
                    releaseImages(npcTwoFrames);
                    releaseSlot(npcTextures, 1);
                    break;
                }
                case 3: {
                    releaseImages(npcThreeFrames);
                    releaseSlot(miscImages, 0);
                    releaseSlot(npcTextures, 2);
                    break;
                }
                case 4: {
                    releaseImages(npcFourFrames);
                    releaseSlot(npcTextures, 3);
                    break;
                }
                case 5: {
                    releaseImages(npcFiveFrames);
                    releaseSlot(miscImages, 2);
                    releaseSlot(npcTextures, 4);
                    break;
                }
                case 6: {
                    releaseImages(npcSixFrames);
                    releaseSlot(miscImages, 1);
                    releaseSlot(miscImages, 3);
                    releaseSlot(miscImages, 5);
                    break;
                }
                case 7: {
                    releaseImages(npcSevenFrames);
                    releaseSlot(npcTextures, 6);
                    break;
                }
                case 8: {
                    releaseImages(npcEightFrames);
                    if (bloodPuddle != null) {
                        bloodPuddle.a();
                        bloodPuddle = null;
                    }
                    break;
                }
                case 9: {
                    releaseImages(npcNineFrames);
                    releaseSlot(miscImages, 4);
                    releaseSlot(npcTextures, 8);
                    break;
                }
                case 10: {
                    releaseImages(npcTenFrames);
                    releaseSlot(npcTextures, 9);
                    break;
                }
                case 11: {
                    releaseImages(npcElevenFrames);
                    releaseSlot(npcTextures, 10);
                    break;
                }
            }
        }
        // Release stage-specific assets
        for (int _ti = 0; _ti < stageTypes.length; _ti++) {
            switch (stageTypes[_ti]) {
                case 1: {
                    for (int _wi = 0; _wi < walkerFrames.length; _wi++) {
                        walkerFrames[_wi].a();
                        walkerFrames[_wi] = null;
                    }
                    walkerFrames = null;
                    walkerTextures[0].a();
                    walkerTextures[0] = null;
                    break;
                }
                case 2: {
                    for (int _wi = 0; _wi < runnerFrames.length; _wi++) {
                        runnerFrames[_wi].a();
                        runnerFrames[_wi] = null;
                    }
                    runnerFrames = null;
                    miscImages[6].a();
                    miscImages[6] = null;
                    walkerTextures[1].a();
                    walkerTextures[1] = null;
                    break;
                }
                case 3: {
                    for (int _wi = 0; _wi < archerFrames.length; _wi++) {
                        archerFrames[_wi].a();
                        archerFrames[_wi] = null;
                    }
                    archerFrames = null;
                    walkerTextures[2].a();
                    walkerTextures[2] = null;
                    break;
                }
                case 4: {
                    for (int _wi = 0; _wi < knightFrames.length; _wi++) {
                        knightFrames[_wi].a();
                        knightFrames[_wi] = null;
                    }
                    knightFrames = null;
                    miscImages[7].a();
                    miscImages[7] = null;
                    walkerTextures[3].a();
                    walkerTextures[3] = null;
                    break;
                }
                case 5: {
                    for (int _wi = 0; _wi < boss1Frames.length; _wi++) {
                        boss1Frames[_wi].a();
                        boss1Frames[_wi] = null;
                    }
                    boss1Frames = null;
                    boss1Effects[0].a();
                    boss1Effects[0] = null;
                    boss1Effects[1].a();
                    boss1Effects[1] = null;
                    boss1Effects = null;
                    boss1Effect.a();
                    boss1Effect = null;
                    break;
                }
                case 6: {
                    for (int _wi = 0; _wi < boss2Frames.length; _wi++) {
                        boss2Frames[_wi].a();
                        boss2Frames[_wi] = null;
                    }
                    boss2Frames = null;
                    boss2Effects[0].a();
                    boss2Effects[0] = null;
                    boss2Effects[1].a();
                    boss2Effects[1] = null;
                    boss2Effects[2].a();
                    boss2Effects[2] = null;
                    boss2EffectsAlt[0].a();
                    boss2EffectsAlt[0] = null;
                    boss2EffectsAlt[1].a();
                    boss2EffectsAlt[1] = null;
                    break;
                }
                case 7: {
                    for (int _wi = 0; _wi < boss3Frames.length; _wi++) {
                        boss3Frames[_wi].a();
                        boss3Frames[_wi] = null;
                    }
                    boss3Effect.a();
                    boss3Effect = null;
                    boss3Texture.a();
                    boss3Texture = null;
                    break;
                }
                case 8: {
                    for (int _wi = 0; _wi < boss4Frames.length; _wi++) {
                        boss4Frames[_wi].a();
                        boss4Frames[_wi] = null;
                    }
                    boss4Effect.a();
                    boss4Effect = null;
                    boss4Bullet.a();
                    boss4Bullet = null;
                    boss4Effects[0].a();
                    boss4Effects[0] = null;
                    boss4Effects[1].a();
                    boss4Effects[1] = null;
                    for (int _wi = 0; _wi < boss4Beams.length; _wi++) {
                        boss4Beams[_wi].a();
                        boss4Beams[_wi] = null;
                    }
                    boss4Beams = null;
                    break;
                }
                case 9: {
                    for (int _wi = 0; _wi < boss5Frames.length; _wi++) {
                        boss5Frames[_wi].a();
                    }
                    boss5Frames = null;
                    miscImages[8].a();
                    miscImages[8] = null;
                    walkerTextures[4].a();
                    walkerTextures[4] = null;
                    boss5Effect.a();
                    boss5Effect = null;
                    boss5Shadow.a();
                    boss5Shadow = null;
                }
            }
        }
        // bossBlood is always loaded by loadLevelConfig, so it is released without a condition.
        for (int _bi = 0; _bi < bossBlood.length; _bi++) {
            bossBlood[_bi].a();
            bossBlood[_bi] = null;
        }
        bossBlood = null;
        // Release skill image resources
        for (int _si = 0; _si < GameState.equipLevels.length; _si++) {
            switch (GameState.equipLevels[_si]) {
                case 5: {
                    skillOneImages[0].a();
                    skillOneImages[1].a();
                    skillOneImages = null;
                    break;
                }
                case 6: {
                    skillTwoImages[0].a();
                    skillTwoImages[1].a();
                    skillTwoImages[2].a();
                    skillTwoImages = null;
                    break;
                }
                case 7: {
                    for (int _ni = 0; _ni < npcOneFrames.length; _ni++) {
                        npcOneFrames[_ni].a();
                        npcOneFrames[_ni] = null;
                    }
                    npcTextures[0].a();
                    npcTextures[0] = null;
                    break;
                }
                case 8: {
                    skillFourImages[0].a();
                    skillFourImages[0] = null;
                    skillFourImages[1].a();
                    skillFourImages[1] = null;
                    skillFourImages = null;
                    break;
                }
                case 9: {
                    skillFiveImages[0].a();
                    skillFiveImages[0] = null;
                    skillFiveImages[1].a();
                    skillFiveImages[1] = null;
                    skillFiveImages[2].a();
                    skillFiveImages[2] = null;
                    skillFiveImages = null;
                    break;
                }
                case 11: {
                    skillSevenImage.a();
                    skillSevenImage = null;
                    break;
                }
                case 12: {
                    skillEightImages[0].a();
                    skillEightImages[0] = null;
                    skillEightImages[1].a();
                    skillEightImages[1] = null;
                    skillEightImages[2].a();
                    skillEightImages[2] = null;
                    skillEightImages = null;
                    break;
                }
            }
        }
        // The panel may never have opened, so it is released only if present.
        menu.dispose();
        menu = null;
        if (dialog != null) {
            dialog.dispose();
            dialog = null;
        }
    }

    /**
     * Passes every slot of the array to releaseSlot.
     */
    private static void releaseImages(v[] images) {
        for (int j = 0; j < images.length; j++) {
            releaseSlot(images, j);
        }
    }

    /**
     * Calls a() only on a non-null slot and then clears it, so calling it twice on the same slot
     * does nothing the second time.
     */
    private static void releaseSlot(v[] images, int idx) {
        if (images[idx] != null) {
            images[idx].a();
            images[idx] = null;
        }
    }

    /**
     * Ends a hold. Releasing one side while the other is still held switches the walk to that
     * side; otherwise the released side starts its slide. A dead hero just clears the holds. In
     * the tutorial the release goes to the menu: result 1 resumes play, and result 3 adds stage ×
     * 8 + 7 to GameState.waveCount, saves it under "jiecao" and changes to scene 2.
     */
    @Override
    public final void onTouchUp(int x, int y) {
        if (transition != null) {
            return;
        }
        if (dialog == null) {
            if (!GameState.isTutorial) {
                if (!skillBar.isActionTaken()) {
                    if (HeroAnimator.state < 5) {
                        if (x > 400) {
                            rightHeld = false;
                            if (leftHeld) {
                                hero.setState(1);
                                hero.setFlipped(true);
                                touchSide = 1;
                            } else {
                                rightDragging = true;
                            }
                        } else {
                            leftHeld = false;
                            if (rightHeld) {
                                hero.setState(1);
                                hero.setFlipped(false);
                                touchSide = 2;
                            } else {
                                leftDragging = true;
                            }
                        }
                    } else {
                        leftHeld = false;
                        rightHeld = false;
                        touchSide = 0;
                    }
                }
                skillBar.onRelease(x, y);
            } else {
                menu.onTouchUp(x, y);
                if (menu.getResult() == 1) {
                    menu.reset();
                    GameState.isTutorial = false;
                    leftDragging = false;
                    rightDragging = false;
                } else if (menu.getResult() == 3) {
                    GameState.waveCount += GameState.stage * 8 + 7;
                    PrefsHelper.saveInt("jiecao", GameState.waveCount);
                    MainGame.instance.changeScene(2);
                }
            }
        } else {
            GameOverPanel panel = this.dialog;
        }
        // When GameState.tickCounter is 0, a walk is stopped on every release, whatever the holds
        // are.
        if (GameState.tickCounter == 0) {
            stopHeroMove();
        }
    }

    /**
     * Per-frame driver. While loading it runs one step per LoadingScreen tick: config, images,
     * unit art, skill bar, hud, then skill images. After that it spawns waves by phase, settles
     * drops, and runs the hero, units, towers, hooks, bubbles, projectiles and puddles before
     * removing the dead, so every damage step in a frame works on the same indices.
     */
    @Override
    public final void update() {
        if (transition != null) {
            transition.tick();
            // Each step needs the earlier ones. The images use the config's cameraX, the unit art
            // uses the lists from tick 4, and tick 8 adds a drop to the foods list from tick 4 on
            // level 54.
            switch (transition.getTicks()) {
                case 3: {
                    loadLevelConfig();
                    break;
                }
                case 4: {
                    loadLevelImages();
                    break;
                }
                case 5: {
                    loadNpcImages();
                    break;
                }
                case 6: {
                    skillBar = new BattleScreen();
                    break;
                }
                case 7: {
                    hud = new ProgressOverlay();
                    break;
                }
                case 8: {
                    loadSkillImages();
                    if (GameState.lives == 54) {
                        foods.add(new DropItem(dropImages[2], false, 3, 500.0f, 300.0f));
                    }
                    break;
                }
            }
            if (transition.isFinished()) {
                transition.dispose();
                transition = null;
            }
            return;
        }
        if (!GameState.isTutorial) {
            if (dialog == null) {
                // Spawning and the frame count stop while the panel is open; the rest of the
                // simulation keeps running.
                frameCount++;
                switch (spawnPhase) {
                    case 0: {
                        // Frame 3 starts the stage music and picks the opening dialogue for that
                        // stage and level.
                        if (frameCount == 3) {
                            SoundManager.playMusic("music_game" + (GameState.stage + 1) + ".mp3");
                            if (GameState.stage == 2) {
                                if (GameState.lives == 5) {
                                    if (!GameState.weaponsOwned[3]) {
                                        MainGame.instance.addDialogue(3);
                                    } else {
                                        MainGame.instance.addDialogue(10);
                                    }
                                    break;
                                }
                                if (GameState.lives == 11) {
                                    if (!GameState.weaponsOwned[4]) {
                                        MainGame.instance.addDialogue(4);
                                    } else {
                                        MainGame.instance.addDialogue(11);
                                    }
                                    break;
                                }
                                if (GameState.lives % 12 == 5) {
                                    MainGame.instance.addDialogue(10);
                                } else {
                                    MainGame.instance.addDialogue(11);
                                }
                                break;
                            }
                            switch (GameState.lives) {
                                case 2: {
                                    if (!GameState.weaponsOwned[8]) {
                                        MainGame.instance.addDialogue(8);
                                    }
                                    break;
                                }
                                case 23: {
                                    if (!GameState.weaponsOwned[5]) {
                                        MainGame.instance.addDialogue(5);
                                    }
                                    break;
                                }
                                case 41: {
                                    if (!GameState.weaponsOwned[6]) {
                                        MainGame.instance.addDialogue(6);
                                    }
                                    break;
                                }
                                case 54: {
                                    if (GameState.weaponsOwned[0]) break;
                                    MainGame.instance.addDialogue(0);
                                }
                            }
                            break;
                        }
                        // On level 54, frame 873 brings three minions 100, 170 and 240 pixels
                        // ahead of the hero.
                        if (frameCount == 873) {
                            if (GameState.lives == 54) {
                                for (int _su = 0; _su < 3; _su++) {
                                    spawnUnit(18, (int) (GameState.cameraX + 100.0f + _su * 70));
                                }
                            }
                            break;
                        }
                        // Phases 0 and 2 spawn every 315 frames and phase 1 every 40. The phase
                        // changes inside spawnUnit, so the new spacing applies from the next
                        // spawn.
                        if (frameCount % 315 != 1) break;
                        spawnEnemiesForLevel();
                        break;
                    }
                    case 1: {
                        if (frameCount % 40 != 1) break;
                        spawnEnemiesForLevel();
                        break;
                    }
                    case 2: {
                        if (frameCount % 315 != 1) break;
                        spawnEnemiesForLevel();
                        break;
                    }
                    case 3: {
                        // Phase 3 spawns every 35 frames and stops once waveCounter reaches
                        // maxCombo.
                        if (waveCounter >= GameState.maxCombo || frameCount % 35 != 1) break;
                        spawnEnemiesForLevel();
                        // On levels where lives % 6 == 5, the second-to-last wave raises the final
                        // warning banner and sets warning.
                        if (waveCounter == GameState.maxCombo - 2 && GameState.lives % 6 == 5) {
                            banner = new FadeEffect(warningFrames[2], 1, 0.0f, 0.0f, 20, 200, 6, false);
                            SoundManager.playEffect("jingbao.ogg", 1.0F);
                            warning = true;
                        }
                    }
                }
            }
            int _fc = foods.size();
            for (int _di = 0; _di < _fc; _di++) {
                ((DropItem) foods.elementAt(_di)).update();
                // A falling drop with isMirrored set drops at once; others wait until the hero is
                // within heroWidth behind it to 60 ahead of it.
                if (!((DropItem) foods.elementAt(_di)).isLanded()) {
                    if (((DropItem) foods.elementAt(_di)).isMirrored()) {
                        ((DropItem) foods.elementAt(_di)).drop();
                    } else if (60.0f + GameState.cameraX > ((DropItem) foods.elementAt(_di)).getX() && GameState.cameraX - heroWidth < ((DropItem) foods.elementAt(_di)).getX()) {
                        ((DropItem) foods.elementAt(_di)).drop();
                    }
                }
                // Finished drops are always removed; only landed ones apply their effect.
                if (!((DropItem) foods.elementAt(_di)).isFinished()) continue;
                if (((DropItem) foods.elementAt(_di)).isLanded()) {
                    int _dt = ((DropItem) foods.elementAt(_di)).getStage();
                    // Stage 1 adds lives × 8 + 50 plus up to 30 to screenCount, for example 90 or
                    // more on lives 5. Stage 2 restores eight idle ticks of power, stage 3 adds 30
                    // to offset, stage 4 adds rank, and stages 5 to 9 go to LootRoller.pickDrop.
                    switch (_dt) {
                        case 1: {
                            GameState.screenCount += GameState.lives * 8 + 50 + GameHelper.randomInt(0, 30);
                            SoundManager.playEffect("eat0.ogg", 1.0F);
                            break;
                        }
                        case 2: {
                            addCoins(coinGain * 8.0f);
                            SoundManager.playEffect("eat1.ogg", 1.0F);
                            if (GameHelper.randomInt(0, 4) != 1) break;
                            SoundManager.playEffect("eatnai.ogg", 1.0f);
                            break;
                        }
                        case 3: {
                            // offset is capped at the distance for the skill bar's stage plus 10
                            // per bonusLevels[3] point.
                            if ((GameState.offset += 30.0f) > GameState.distances[skillBar.getStage()] + GameState.bonusLevels[3] * 10) {
                                GameState.offset = GameState.distances[skillBar.getStage()] + GameState.bonusLevels[3] * 10;
                            }
                            SoundManager.playEffect("eat2.ogg", 1.0F);
                            break;
                        }
                        case 4: {
                            GameState.rank += GameState.lives / 2 + 5 + GameHelper.randomInt(0, 3);
                            SoundManager.playEffect("eat0.ogg", 1.0F);
                            break;
                        }
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9: {
                            LootRoller.pickDrop(_dt, GameState.lives);
                            SoundManager.playEffect("eat3.ogg", 1.0F);
                            break;
                        }
                    }
                }
                foods.removeElementAt(_di);
                _di--;
                _fc--;
            }
            animateAll();
            if (sideTower != null) {
                sideTower.update(GameState.cameraX - 130.0f);
            }
            updateUnits();
            updateTowers();
            updateEnemyBursts();
            updateDamageNumbers();
            updateProjectiles();
            updateSkillAnim();
            animBlasts();
            removeDeadUnits();
            // Even frames refresh the enemy targets and odd frames the front ally, splitting the
            // two scans across frames.
            switch (frameCount % 2) {
                case 0: {
                    int[] searchResult = findNearestFoes();
                    nearestFriend = searchResult[0];
                    nearestFoe = searchResult[1];
                    break;
                }
                case 1: {
                    nearestAlly = findNearestAlly();
                }
            }
            if (dialog == null) {
                skillBar.update();
            }
            hud.update();
        } else {
            menu.animateEnter();
        }
        // An open panel is updated even during the tutorial, and the tutorial flag is cleared so
        // play input is no longer routed to the menu.
        if (dialog != null) {
            dialog.update();
            if (GameState.isTutorial) {
                GameState.isTutorial = false;
            }
        }
    }

    /**
     * Dragging a held finger across x 400 reverses the walk; the side that was left starts a
     * slide, as if it had been released.
     */
    @Override
    public final void onTouchMove(int x, int y) {
        if (dialog != null || transition != null) {
            return;
        }
        if (rightHeld && x < 400 && !leftHeld) {
            rightHeld = false;
            rightDragging = true;
            leftHeld = true;
            hero.setState(1);
            hero.setFlipped(true);
            touchSide = 1;
        } else if (leftHeld && x > 400 && !rightHeld) {
            leftHeld = false;
            leftDragging = true;
            rightHeld = true;
            hero.setState(1);
            hero.setFlipped(false);
            touchSide = 2;
        }
    }
}
