/*
 * Derives stat values from reward counts and combines them with item table rows into final stats.
 * applyBaseStats writes statValues[k] for each index 0–11 whose rewardCounts[k] is positive, using
 * baseValues[k] plus growth in the count. computeStats applies the same formulas to a given index
 * and count and returns them without writing anything, so the two must change together. The
 * finalStat methods read statValues and the item rows selected by gemLevels.
 */
package app.game;

public final class StatCalculator {

    /**
     * A count of zero or less leaves that index untouched, so whatever statValues held before
     * persists.
     */
    static public void applyBaseStats() {
        if(GameState.rewardCounts[0] > 0) {
            int base1 = 0;
            // The loop adds (ii - 1) * 150 for ii from the count down to 1, which is 150 ·
            // n(n-1)/2; a count of 3 adds 300 + 150 + 0 = 450 to the base.
            for (int ii = GameState.rewardCounts[0]; ii > 0; ii--) {
                base1 += ((ii - 1) * 150);
            }
            base1 += SkillTable.baseValues[0][0];

            SkillTable.statValues[0][0] = base1;
            // Column 1 grows by 5 for each count above 1, so a count of 1 keeps both base values
            // exactly.
            SkillTable.statValues[0][1] = SkillTable.baseValues[0][1] + (GameState.rewardCounts[0] - 1) * 5;
        }
        if(GameState.rewardCounts[1] > 0) {
            int base1 = 0;
            for (int ii = GameState.rewardCounts[1]; ii > 0; ii--) {
                base1 += ((ii - 1) * 8);
            }
            base1 += SkillTable.baseValues[1][0];

            SkillTable.statValues[1][0] = base1;
            SkillTable.statValues[1][1] = SkillTable.baseValues[1][1] + (GameState.rewardCounts[1] - 1) * 5;
        }
        if(GameState.rewardCounts[2] > 0) {
            int base1 = 0;
            for (int ii = GameState.rewardCounts[2]; ii > 0; ii--) {
                base1 += ((ii - 1) * 10);
            }
            base1 += SkillTable.baseValues[2][0];

            SkillTable.statValues[2][0] = base1;
            SkillTable.statValues[2][1] = SkillTable.baseValues[2][1] + (GameState.rewardCounts[2] - 1) * 5;
        }
        if(GameState.rewardCounts[3] > 0) {
            // Index 3 only sets column 0, and its column 1 is never written here.
            SkillTable.statValues[3][0] = SkillTable.baseValues[3][0] + (GameState.rewardCounts[3] - 1) * 2;
        }
        if(GameState.rewardCounts[4] > 0) {
            SkillTable.statValues[4][0] = SkillTable.baseValues[4][0] + (GameState.rewardCounts[4] - 1) * 200;
            SkillTable.statValues[4][1] = SkillTable.baseValues[4][1] + (GameState.rewardCounts[4] - 1) * 8;
        }
        if(GameState.rewardCounts[5] > 0) {
            SkillTable.statValues[5][0] = SkillTable.baseValues[5][0] + (GameState.rewardCounts[5] - 1) * 150;
            SkillTable.statValues[5][1] = SkillTable.baseValues[5][1] + (GameState.rewardCounts[5] - 1) * 12;
        }
        if(GameState.rewardCounts[6] > 0) {
            // Integer division makes the bonus grow by 1 every three counts; for example, count 7
            // gives (7 - 1) / 3 = 2.
            SkillTable.statValues[6][0] = SkillTable.baseValues[6][0] + (GameState.rewardCounts[6] - 1) / 3;
            SkillTable.statValues[6][1] = SkillTable.baseValues[6][1] + (GameState.rewardCounts[6] - 1) * 20;
        }
        if(GameState.rewardCounts[7] > 0) {
            // Growth is quadratic, 20 · (n - 1)(n + 1), so count 3 adds 20 · 2 · 4 = 160 and count
            // 1 adds nothing.
            SkillTable.statValues[7][0] = SkillTable.baseValues[7][0] + (GameState.rewardCounts[7] - 1) * 20 * (GameState.rewardCounts[7] + 1);
            SkillTable.statValues[7][1] = SkillTable.baseValues[7][1] + (GameState.rewardCounts[7] - 1) * 9;
        }
        if(GameState.rewardCounts[8] > 0) {
            SkillTable.statValues[8][0] = SkillTable.baseValues[8][0] + (GameState.rewardCounts[8] - 1) * 5;
            SkillTable.statValues[8][1] = SkillTable.baseValues[8][1] + (GameState.rewardCounts[8] - 1) * 1;
        }
        if(GameState.rewardCounts[9] > 0) {
            SkillTable.statValues[9][0] = SkillTable.baseValues[9][0] + (GameState.rewardCounts[9] - 1) * 65;
            SkillTable.statValues[9][1] = SkillTable.baseValues[9][1] + (GameState.rewardCounts[9] - 1) * 5;
        }
        if(GameState.rewardCounts[10] > 0) {
            SkillTable.statValues[10][0] = SkillTable.baseValues[10][0] + (GameState.rewardCounts[10] - 1) * 220;
            SkillTable.statValues[10][1] = SkillTable.baseValues[10][1] + (GameState.rewardCounts[10] - 1) * 5;
        }
        if(GameState.rewardCounts[11] > 0) {
            SkillTable.statValues[11][0] = SkillTable.baseValues[11][0] + (GameState.rewardCounts[11] - 1) * 400;
            SkillTable.statValues[11][1] = SkillTable.baseValues[11][1] + (GameState.rewardCounts[11] - 1) * 7;
        }
    }
    
    /**
     * Returns {column 0, column 1} for index i at the given count. An i outside 0–11 returns {0,
     * 0}, and case 3 leaves element 1 at 0. There is no count guard here, so kills 0 gives the
     * base minus one step, e.g. baseValues[0][1] - 5 in case 0.
     */
    static public int[] computeStats(int i, int kills){
        int[] toReturn = new int[2];
        switch (i) {
            case 0:
                int base1 = 0;
                for (int ii = kills; ii > 0; ii--) {
                    base1 += ((ii - 1) * 150);
                }
                base1 += SkillTable.baseValues[0][0];

                toReturn[0] = base1;
                toReturn[1] = SkillTable.baseValues[0][1] + (kills - 1) * 5;
                break;
            case 1:
                 // base1 is declared under case 0, but its scope is the whole switch block, so
                 // cases 1 and 2 only reassign it; moving that declaration would break them.
                 base1 = 0;
                for (int ii = kills; ii > 0; ii--) {
                    base1 += ((ii - 1) * 8);
                }
                base1 += SkillTable.baseValues[1][0];

                toReturn[0] = base1;
                toReturn[1] = SkillTable.baseValues[1][1] + (kills - 1) * 5;
                break;
            case 2:
                 base1 = 0;
                for (int ii = kills; ii > 0; ii--) {
                    base1 += ((ii - 1) * 10);
                }
                base1 += SkillTable.baseValues[2][0];

                toReturn[0] = base1;
                toReturn[1] = SkillTable.baseValues[2][1] + (kills - 1) * 5;
                break;
            case 3:
                toReturn [0] =SkillTable.baseValues[3][0] + (kills - 1) * 2;
                break;
            case 4:
                toReturn [0] = SkillTable.baseValues[4][0] + (kills - 1) * 200;
                toReturn [1] = SkillTable.baseValues[4][1] + (kills - 1) * 8;
                break;
            case 5:
                toReturn [0] = SkillTable.baseValues[5][0] + (kills - 1) * 150;
                toReturn [1] = SkillTable.baseValues[5][1] + (kills - 1) * 12;
                break;
            case 6:
                toReturn [0] = SkillTable.baseValues[6][0]+ (kills - 1) / 3;
                toReturn [1] = SkillTable.baseValues[6][1] +  (kills - 1) * 20;
                break;
            case 7:
                toReturn[0] = SkillTable.baseValues[7][0] + (kills - 1) * 20 * (kills + 1);
                toReturn [1] = SkillTable.baseValues[7][1] +(kills - 1) * 9;
                break;
            case 8:
                toReturn [0] = SkillTable.baseValues[8][0] + (kills - 1) * 5;
                toReturn [1] = SkillTable.baseValues[8][1] + (kills - 1) * 1;
                break;
            case 9:
                toReturn[0] = SkillTable.baseValues[9][0] + (kills - 1) * 65;
                toReturn [1] = SkillTable.baseValues[9][1] +(kills - 1) * 5;
                break;
            case 10:
                toReturn[0] = SkillTable.baseValues[10][0] + (kills - 1) * 220;
                toReturn [1] = SkillTable.baseValues[10][1] +(kills - 1) * 5;
                break;
            case 11:
                toReturn[0] = SkillTable.baseValues[11][0] + (kills - 1) * 400;
                toReturn [1] = SkillTable.baseValues[11][1] +(kills - 1) * 7;
                break;
        }
        return toReturn;
    }

    /**
     * The result is the flat stat plus armor column 1 scaled by (1 + percent/100) plus armor
     * column 4, truncated toward zero by the cast. For example, 500 + 40 × 1.2 + 10 = 558 at 20
     * percent. The 100f keeps the percent from being lost to integer division, and gemLevels[2]
     * must be an id of at least 116.
     */
    static public int finalStat0() {
        return (int) (SkillTable.statValues[0][0] + SkillTable.armorStats[GameState.gemLevels[2] - 116][1] * (1 + SkillTable.statValues[0][1] / 100f) + SkillTable.armorStats[GameState.gemLevels[2] - 116][4]);
    }
    
    /**
     * Uses statValues[2] with the magicStats row for gemLevels[1] - 61, and adds column 3 instead
     * of column 4.
     */
    static public int finalStat1() {
        return (int) (SkillTable.statValues[2][0] + SkillTable.magicStats[GameState.gemLevels[1] - 61][1] * (1 + SkillTable.statValues[2][1] / 100f) + SkillTable.magicStats[GameState.gemLevels[1] - 61][3]);
    }
    
    /**
     * Uses statValues[1], not row 2, with the weaponStats row for gemLevels[0] - 1, so
     * gemLevels[0] must be at least 1.
     */
    static public int finalStat2() {
        return (int) (SkillTable.statValues[1][0] + SkillTable.weaponStats[GameState.gemLevels[0] - 1][1] * (1 + SkillTable.statValues[1][1] / 100f) + SkillTable.weaponStats[GameState.gemLevels[0] - 1][3]);
    }

}
