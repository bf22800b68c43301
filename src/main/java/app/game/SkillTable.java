package app.game;

/**
 * Static game tables: the hero's skill stats, the equipment rows and the texts shown with them.
 * Rows 0-3 of the skill tables are the passive stats (health, attack, magic attack, crit rate),
 * rows 4-11 the active skills.
 */
public final class SkillTable {

	/**
	 * Level-1 skill stats that StatCalculator grows from. Column 0 is the main value, column 1
	 * the second one (a percent on most rows, the summon budget on row 6, seconds on row 8).
	 */
	public static final int[][] baseValues = {
			{1000, 0}, {50, 0}, {60, 0}, {5, 0},
			{200, 20}, {150, 30}, {2, 60}, {20, 10},
			{20, 3}, {300, 30}, {500, 40}, {800, 50}};

	/**
	 * Current skill stats, row i = StatCalculator.computeStats(i, GameState.rewardCounts[i]);
	 * rows start at their level-1 values.
	 */
	public static final int[][] statValues = new int[12][];

	static {
		for (int i = 0; i < statValues.length; i++) {
			statValues[i] = baseValues[i].clone();
		}
	}

	/**
	 * Equipment, one row per item id, five tiers per block sharing the block's required level.
	 * Weapons are ids 1-60, magic ids 61-115: 0 required level, 1 attack, 2 crit %, 3 extra
	 * attack, 4 extra crit %, 5 lifesteal %.
	 */
	public static final int[][] weaponStats = attackItems(12);
	public static final int[][] magicStats = attackItems(11);
	/**
	 * Armour, ids 116-195: 0 required level, 1 health, 2 move speed %, 3 defence %, 4 extra
	 * health, 5 holy defence %.
	 */
	public static final int[][] armorStats = new int[80][];

	static {
		for (int r = 0; r < armorStats.length; r++) {
			int b = r / 5 + 1, t = r % 5;
			armorStats[r] = new int[] {5 * b, 50 * b * (t + 2), 2 + b / 2, t >= 2 ? 5 * (t - 1) : 0,
					t >= 3 ? 50 * b * (t - 2) : 0, t == 4 ? 5 : 0};
		}
	}

	/** Three intro lines per block of five ids. */
	public static final String[][] weaponIntro = intros(12, "武器", "攻击力");
	public static final String[][] magicIntro = intros(11, "魔法", "魔法攻击");
	public static final String[][] armorIntro = intros(16, "护甲", "生命值");

	/** Three intro lines per skill. */
	public static final String[][] descriptions = {
			{"提高英雄的生命值,", "并提高护甲的生命值加成。", "升级后立即生效。"},
			{"提高英雄的攻击力,", "并提高武器的攻击力加成。", "升级后立即生效。"},
			{"提高英雄的魔法攻击,", "并提高魔法的攻击力加成。", "升级后立即生效。"},
			{"提高英雄的暴击率,", "与武器和魔法的暴击率叠加。", "升级后立即生效。"},
			{"对前方近处的敌人", "造成伤害。", "伤害随攻击力提高。"},
			{"对落点附近的敌人", "造成伤害。", "伤害随攻击力提高。"},
			{"用召唤能量召唤", "出战的兵种参战,", "数量不超过召唤数量。"},
			{"一段时间内提高攻击力,", "并不断回复生命值。", ""},
			{"一段时间内减少", "英雄受到的伤害。", ""},
			{"对前方的所有敌人", "造成伤害。", "伤害随攻击力提高。"},
			{"连续5次攻击", "全屏的敌人。", "伤害随攻击力提高。"},
			{"连续4次攻击", "前方的敌人。", "伤害随攻击力提高。"}};

	/** Per skill: kind, prefix of value 0, prefix of value 1, prefix of the cooldown. */
	public static final String[][] labels = {
			{"被动技能", "生命值: ", "护甲加成: ", ""},
			{"被动技能", "攻击力: ", "武器加成: ", ""},
			{"被动技能", "魔法攻击: ", "魔法加成: ", ""},
			{"被动技能", "暴击率: ", "", ""},
			{"主动技能", "伤害: ", "攻击力加成: ", "冷却时间: "},
			{"主动技能", "伤害: ", "攻击力加成: ", "冷却时间: "},
			{"主动技能", "召唤数量: ", "召唤能量: ", "冷却时间: "},
			{"主动技能", "生命回复: ", "攻击力提高: ", "冷却时间: "},
			{"主动技能", "伤害减免: ", "持续时间: ", "冷却时间: "},
			{"主动技能", "伤害: ", "攻击力加成: ", "冷却时间: "},
			{"主动技能", "伤害: ", "攻击力加成: ", "冷却时间: "},
			{"主动技能", "伤害: ", "攻击力加成: ", "冷却时间: "}};

	/**
	 * Lines drawn in the confirm dialogs, around the price the caller draws: 0 upgrade (gold),
	 * 1 sell, 2 rename, 3 open a storage slot, 4 unused, 5 lottery without diamonds, 6 stamina.
	 */
	public static final String[][] skillTexts = {
			{"升级需要金币:", "·", "·"},
			{"出售获得金币:", "确定要出售吗?"},
			{"改名需要钻石:", "确定要修改名字吗?"},
			{"开启需要钻石:", "确定开启新格子吗?"},
			{"", ""},
			{"钻石不足,无法抽奖。", "是否前往购买钻石?"},
			{"补充体力需要钻石:", "确定购买100体力吗?"}};

	/** Enemy health and damage by enemy type 1-18, before the level and difficulty factors. */
	public static final int[] baseUnitCounts = {300, 350, 400, 500, 600, 700, 800, 1000, 1500, 3000,
			3500, 4000, 6000, 7000, 8000, 9000, 20000, 200};
	public static final int[] baseUnitLevels = {20, 25, 30, 40, 45, 50, 60, 70, 100, 150, 170, 200,
			250, 280, 310, 340, 400, 15};

	private static int[][] attackItems(int blocks) {
		int[][] rows = new int[blocks * 5][];
		for (int r = 0; r < rows.length; r++) {
			int b = r / 5 + 1, t = r % 5;
			rows[r] = new int[] {5 * b, 10 * b * (t + 2), 1 + b / 2, t >= 2 ? 5 * b * (t - 1) : 0,
					t >= 3 ? t - 2 : 0, t == 4 ? 5 : 0};
		}
		return rows;
	}

	private static String[][] intros(int blocks, String kind, String stat) {
		String[][] rows = new String[blocks][];
		for (int b = 0; b < blocks; b++) {
			rows[b] = new String[] {"第" + (b + 1) + "阶" + kind + "。", "装备后提高" + stat + "。", "品质越高,属性越强。"};
		}
		return rows;
	}
}
