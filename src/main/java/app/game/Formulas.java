/*
 * Derives upgrade values from GameState level arrays. Most come in pairs: getX uses the current
 * level, and getNextX repeats the same formula with that level raised by one, so current and next
 * values can be shown together. Int results are computed in float and truncated, and several
 * return 0 while their level is 0.
 */
package app.game;

public final class Formulas {

	public static int getMoneyRefund() {
		// At waveCounts[0] = 0 the product term vanishes and the base is 3000. At 2 it is 3000 + 2
		// * 1 * 900 = 4800, and each bonusLevels[0] adds 20%.
		return (int) ((3000 + GameState.waveCounts[0] * (GameState.waveCounts[0] - 1) * 900) * (1.0f + GameState.bonusLevels[0] * 0.2f));
	}

	public static int getUnitDamage(int id) {
		int result;
		if (GameState.towerLevels[id] == 0) result = 0;
		else {
			// For ids other than 5, base[0] is scaled by (0.181 + 0.09L)L + 1 and by 15% per star,
			// then base[1] is added. For example, id 0 at level 1 with no stars gives 42 * 1.271 +
			// 10 = 63.382, truncated to 63. Id 5 instead adds 8 per level to its 48.
			if (id != 5) result = (int) (GameState.unitBaseStats[id][0] * (((0.181f + GameState.towerLevels[id] * 0.09f) * (float) GameState.towerLevels[id] + 1.0f) * (1.0f + GameState.towerStars[id] * 0.15f)) + GameState.unitBaseStats[id][1]);
			else result = (int) ((GameState.unitBaseStats[id][0] + 8 * GameState.towerLevels[id]) * (1.0f + GameState.towerStars[id] * 0.15f));
		}
		return result;
	}

	public static int getNextMoneyRefund() {
		return (int) ((3000 + 900 * GameState.waveCounts[0] * (1 + GameState.waveCounts[0])) * (1.0f + GameState.bonusLevels[0] * 0.2f));
	}

	public static int getNextUnitDamage(int id) {
		int result;
		// There is no level-0 check here, so level 0 yields the level-1 damage.
		if (id != 5) result = (int) (GameState.unitBaseStats[id][1] + GameState.unitBaseStats[id][0] * (((0.181f + (1 + GameState.towerLevels[id]) * 0.09f) * (1 + (float) GameState.towerLevels[id]) + 1.0f) * (1.0f + GameState.towerStars[id] * 0.15f)));
		else result = (int) ((GameState.unitBaseStats[id][0] + 8 * (1 + GameState.towerLevels[id])) * (1.0f + GameState.towerStars[id] * 0.15f));
		return result;
	}

	public static int getSecondaryValue() {
		int result;
		// Level 1 with no bonus gives 900 * 1.162 = 1045.8, truncated to 1045.
		if (0 == GameState.waveCounts[1]) result = 0;
		else
			result = (int) (900 * ((1.0f + (0.102f + GameState.waveCounts[1] * 0.06f) * GameState.waveCounts[1]) * (1.0f + GameState.bonusLevels[1] * 0.15f)));
		return result;
	}

	public static int getUnitRange(int id) {
		int result;
		if (GameState.towerLevels[id] == 0) result = 0;
		else result = (int) (GameState.unitStats[id][0] * (((0.251f + GameState.towerLevels[id] * 0.23f) * (float) GameState.towerLevels[id] + 1.0f) * (1.0f + GameState.towerStars[id] * 0.15f)) + GameState.unitStats[id][1]);
		return result;
	}

	public static int getNextSecondaryValue() {
		return (int) (900 * ((1.0f + (0.102f + 0.06f * (1 + GameState.waveCounts[1])) * (1 + GameState.waveCounts[1])) * (1.0f + GameState.bonusLevels[1] * 0.15f)));
	}

	public static int getNextUnitRange(int id) {
		return (int) (GameState.unitStats[id][1] + GameState.unitStats[id][0] * (((0.251f + (1 + GameState.towerLevels[id]) * 0.23f) * (1 + (float) GameState.towerLevels[id]) + 1.0f) * (1.0f + GameState.towerStars[id] * 0.15f)));
	}

	public static int getThirdRefund() {
		int result;
		// The bonus factor scales only the 700 part; the 2000 is added unscaled.
		if (0 == GameState.waveCounts[2]) result = 0;
		else result = (int) (2000 + 700 * ((1.0f + (0.103f + GameState.waveCounts[2] * 0.07f) * GameState.waveCounts[2]) * (1.0f + GameState.bonusLevels[2] * 0.15f)));
		return result;
	}

	public static int getNextThirdRefund() {
		return (int) (2000 + 700 * ((1.0f + (0.103f + 0.07f * (1 + GameState.waveCounts[2])) * (1 + GameState.waveCounts[2])) * (1.0f + GameState.bonusLevels[2] * 0.15f)));
	}

	public static float getFourthRate() {
		// Starts at 0.035 and adds 0.002 per wave, and each bonus level raises the multiplier by
		// 0.1.
		return (0.035f + GameState.waveCounts[3] / 500.0f) * (1.0f + 0.1f * GameState.bonusLevels[3]);
	}

	public static int getTimeBonus() {
		return 200 + GameState.timeBonusLevels[0] * (25 + GameState.timeBonusLevels[0]);
	}

	public static int getNextTimeBonus() {
		return 200 + (GameState.timeBonusLevels[0] + 1) * (25 + GameState.timeBonusLevels[0] + 1);
	}

	public static int getTotalScore() {
		final float score = GameState.baseScore + GameState.difficultyScale * 10.0f;
		float sum = score;
		if (GameState.equipLevels[0] != 0) sum = score + 10 * GameState.equipLevels[0];
		if (GameState.equipLevels[1] != 0) sum += 10 * GameState.equipLevels[1];
		if (GameState.equipLevels[2] != 0) sum += 10 * GameState.equipLevels[2];
		if (GameState.gemLevels[0] != 0) sum += (GameState.gemLevels[0] >> 1) * (GameState.gemLevels[0] % 6);
		// Gem values 1 and 2 are first shifted down by 61 and 116, then scored as (v >> 1) * (v %
		// 6). For example, gemLevels[1] = 70 gives 4 * 3 = 12.
		if (GameState.gemLevels[1] != 0) sum += (GameState.gemLevels[1] - 61 >> 1) * ((GameState.gemLevels[1] - 61) % 6);
		if (GameState.gemLevels[2] != 0) sum += (GameState.gemLevels[2] - 116 >> 1) * ((GameState.gemLevels[2] - 116) % 6);
		return (int) sum;
	}
}
