/*
 * Holds the game's shared state as public static fields that any class reads and writes directly.
 * These include run-time counters and flags, owned and unlocked tables, and constant stat tables
 * for slots and units. Formulas, SoundManager and AnimSprite read from these fields rather than
 * keeping their own copies.
 */
package app.game;

public final class GameState {
	//统一管理游戏状态
	public static boolean hasWon;
	public static boolean hasLost;
    public static int startCount = 10;
    public static int lives;
	public static int stage, level, money, kills, bulletCount, enemyCount, baseScore;
	public static int maxHealth, health, timerTicks, ticksLeft;
    public static float speedMultiplier;
    public static int shieldCount;
    public static int comboCount, maxCombo, unlockedCount, roundNumber, roundTime;

	public static boolean isPausedGame;
	/**
	 * AnimSprite subtracts this from its x in every draw call.
	 */
	public static int scrollOffset;
	public static int screenCount, rank, difficulty;
    public static boolean isNight;

	public static int gems, keys, potions, shots, hits;
	public static long startTime;
	public static boolean isLoading;
	public static int lastScore;
	public static long lastSaveTime;
    public static long elapsedTime;
	public static int enemiesKilled, bulletHits;

	public static String playerName = "玩家";

	public static int comboStreak;

	/** Highest level unlocked (pref "thisguanka"), 0-53. */
	public static int maxLevel;
	/** Milliseconds per frame; MainGame sleeps the rest of it. */
	public static int frameInterval = 1000 / 50;
	/** Frames the hero waits between melee attacks and between shots (HeroAnimator leaves the shot timer at 20 after a melee). */
	public static int meleeCooldown = 20, rangedCooldown = 20;

    /**
     * soundOn gates only the looping effect in SoundManager.playSound. musicOn gates background
     * music and every one-shot effect sent through soundPlayer.
     */
    public static boolean soundOn = true;
    public static boolean musicOn = true;

	/**
	 * playPositionalSound plays only sounds whose x lies strictly within 400 of this value.
	 */
	public static float cameraX;

	public static int tickCounter;

	/**
	 * SoundManager calls playSound on this without a null check whenever musicOn is set, so it
	 * must be assigned before any effect plays.
	 */
	public static SoundPlayer2 soundPlayer;

	/**
	 * The single looping effect: SoundManager.playSound stops and replaces it, and stopSound stops
	 * and clears it.
	 */
	public static SoundPlayer currentSound = null;
	public static boolean isInMenu, isPaused, isOver, isWin;
	public static int sceneId;
	/**
	 * isMuted silences positional sounds and playEffect, but not playSoundVolume or music.
	 */
	public static boolean isTutorial, isMuted;

	public static boolean hasShield;
	public static int waveCount, scoreX, scoreY;
	public static boolean isBoss;

    public static int maxSlots = 20;
	public static int[] scoreThresholds = {1000, 2000, 6000, 10000, 20000};
	public static int[] secondThresholds = {600, 1300, 4000, 7000, 16000};
	public static String[] levelLabels = {"5", "10", "30", "50", "100"};

	public static boolean[] unlockedLevels = new boolean[7];
	public static boolean[] achievementsDone = new boolean[14];
	public static boolean[] itemsOwned = new boolean[15];
	public static boolean[] perksOwned = new boolean[18];
	public static boolean[] weaponsOwned = new boolean[10];
	public static boolean[] mapsOwned = new boolean[5];

	public static int[] resourceCounts = new int[4];
	public static int[] skillLevels = new int[10];
	/**
	 * Indexed by unit id 0–10 in Formulas. Level 0 makes current damage and range 0, and each star
	 * adds 15% to both.
	 */
	public static int[] towerLevels = new int[11];
	public static int[] towerStars = new int[11];
	public static int[] enemyKills = new int[12];
	/**
	 * Entry 0 feeds getMoneyRefund, 1 getSecondaryValue, 2 getThirdRefund and 3 getFourthRate.
	 * bonusLevels uses the same index and adds 20%, 15%, 15% and 10% per level.
	 */
	public static int[] waveCounts = new int[4];
	public static int[] bonusLevels = new int[4];
	public static int[] slotX = new int[40];
	public static int[] slotY = new int[40];
	public static int[] slotStates = new int[11];
	public static int[] slotCosts = new int[11];
	public static int[] slotLevels = new int[11];

	public static float[] slotDelays = {4.0f, 6.0f, 7.0f, 0.0f, 8.0f, 0.0f, 9.0f, 0.0f, 10.0f, 12.0f, 0.0f};
	public static float[] slotPrices = {5.0f, 10.0f, 15.0f, 30.0f, 20.0f, 40.0f, 30.0f, 50.0f, 40.0f, 60.0f, 90.0f};
	public static float[] slotHealth = {120.0f, 130.0f, 250.0f, 170.0f, 295.0f, 240.0f, 140.0f, 330.0f, 320.0f, 150.0f, 180.0f};
	/**
	 * slotSpeeds and slotRanges hold 18 entries, while the other slot tables hold 11.
	 */
	public static float[] slotSpeeds = {135.0f, 200.0f, 130.0f, 220.0f, 145.0f, 220.0f, 145.0f, 230.0f, 155.0f, 240.0f, 165.0f, 250.0f, 230.0f, 170.0f, 160.0f, 310.0f, 450.0f, 210.0f};
	public static int[] slotRewards = {60, 75, 105, 45, 60, 25, 80, 40, 55, 75, 80};
	public static int[] slotRanges = {65, 70, 50, 100, 65, 60, 45, 90, 60, 50, 45, 80, 85, 80, 80, 90, 40, 70};
	public static int[] slotCounts = new int[11];
	public static int[] stageStars = new int[5];
	public static int[] stageBonuses = new int[3];

    public static float difficultyScale = 1.0f;
	public static int screenHeight = 62;
	public static int coinCap = 50;

	public static int[] bonusCounts = new int[3];
	public static float[] distances = {40.0f, 80.0f, 150.0f};
	public static float offset = 0.0f;

	/**
	 * Eleven {scaled base, flat addend} pairs, one per unit id, read by the range formulas.
	 */
	public static final int[][] unitStats = new int[][]{{245, 100}, {395, 600}, {280, 500}, {1700, 3500}, {300, 1200}, {550, 800}, {1020, 3000}, {650, 2500}, {750, 3000}, {2900, 6000}, {6000, 18000}};
	/**
	 * Same layout for damage, except id 5, whose 48 grows by 8 per level and whose 0 is never
	 * read.
	 */
	public static final int[][] unitBaseStats = new int[][]{{42, 10}, {56, 30}, {145, 50}, {150, 200}, {155, 80}, {48, 0}, {115, 150}, {240, 400}, {265, 700}, {220, 800}, {800, 3000}};

	public static int[] unitCounts = new int[18];
	public static int[] unitLevels = new int[18];
	public static int[] timeBonusLevels = new int[2];
	public static int[] timeBonusCounts = new int[2];

	public static int comboBonus;
	public static int comboTimer;

	public static int[] equipLevels = new int[3];
	public static int[] gemLevels = new int[3];

	public static int[] rewardIds = new int[]{10, 11, 30, 25, 26, 20, 28, 35};

	/**
	 * final fixes only the array reference; its entries can still be changed.
	 */
	public static final int[] fixedRewards = new int[]{1000, 50, 40, 5, 60, 70, 0, 0, 0, 85, 300, 500};
	public static int[] rewardCounts = new int[12];
	/** Item ids picked up in the current level (LevelScreen resets it, GameOverPanel stores it). */
	public static int[] pickedCards = new int[4];
	public static int[] recordScores = new int[52];
	public static int[] recordTimes = new int[52];

    public static String dataKey = "5uuQaTK6aR";

}
