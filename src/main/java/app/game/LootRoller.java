/*
 * Rolls item tiers with GameHelper.randomInt and builds candidate drop lists from SkillTable. Each
 * tier roller draws one number and walks a fixed ladder of thresholds to a tier. pickDrop and
 * generateDrops reset the static potentialDrops and dropCount, which addDrop fills. They then scan
 * the weapon, magic and armor tables for rows matching a target derived from the player level, and
 * add ids offset by 0, 60 and 115. insertBonus keeps GameState.recordTimes in ascending order.
 */
package app.game;

public final class LootRoller {

    /**
     * drop and rand are scratch fields that every roll method overwrites, so they only hold the
     * latest call's values.
     */
    private static int drop = 0;
    private static int rand = 0;
    /**
     * Candidate ids for the current pickDrop or generateDrops call, with a zero entry marking a
     * free slot; dropCount counts every addDrop call, including ones that found no free slot.
     */
    private static int[] potentialDrops;
    private static int dropCount;

    /**
     * Rolls below 30 give 1, 30–49 give 2, 50–79 give 3, 80–94 give 4, and 95 or more give 5.
     */
    static public int rollLootTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 30) {
            drop = 1;
        } else if (rand < 50) {
            drop = 2;
        } else if (rand < 80) {
            drop = 3;
        } else if (rand < 95) {
            drop = 4;
        } else {
            drop = 5;
        }
        return drop;
    }

    static public int pickDrop(int maxPool, int playerLevel) {
        // The value compared with column 0 is (playerLevel / 6) * 5 + 5 in integer arithmetic, so
        // playerLevel 13 gives level 2 and a target of 15.
        int level = playerLevel / 6;
        potentialDrops = new int[10];
        dropCount = 0;

        // Only every fifth row is checked, and the scan stops at the first such row whose column 0
        // exceeds the target, so it relies on those values ascending.
        for (int i = 0; i < SkillTable.weaponStats.length; i = i + 5) {
            if (SkillTable.weaponStats[i][0] > ((level * 5) + 5)) {
                break;
            }
            if (SkillTable.weaponStats[i][0] == ((level * 5) + 5)) {
                // Weapon ids are i + 1 + maxPool - 5, so with maxPool 5 a match at row 10 yields
                // id 11.
                addDrop((i + 1) + (maxPool) - 5);
            }
        }
        for (int i = 0; i < SkillTable.magicStats.length; i = i + 5) {
            if (SkillTable.magicStats[i][0] > ((level * 5) + 5)) {
                break;
            }
            if (SkillTable.magicStats[i][0] == ((level * 5) + 5)) {
                // The +60 and +115 offsets keep magic and armor ids above the weapon ids;
                // StatCalculator indexes magicStats and armorStats with id - 61 and id - 116.
                addDrop((i + 1) + 60 + (maxPool) - 5);
            }
        }
        for (int i = 0; i < SkillTable.armorStats.length; i = i + 5) {
            if (SkillTable.armorStats[i][0] > ((level * 5) + 5)) {
                break;
            }
            if (SkillTable.armorStats[i][0] == ((level * 5) + 5)) {
                addDrop((i + 1) + 115 + (maxPool) - 5);
            }
        }
        //Select from pool
        int finalDrop = potentialDrops[GameHelper.randomInt(0, dropCount)];

        // The chosen id goes into the first zero slot of pickedCards; if no slot is zero, it is
        // still returned but not recorded.
        for (int aa = 0; aa < GameState.pickedCards.length; aa++) {
            if (GameState.pickedCards[aa] == 0) {
                GameState.pickedCards[aa] = finalDrop;
                break;
            }
        }

        return finalDrop;
    }

    /**
     * Inserts the time before the first larger entry, shifting later entries down one and losing
     * the last, or else fills the first zero slot. For example, [30, 50, 0] with 40 becomes [30,
     * 40, 50]. A time no smaller than every entry of a full array is discarded.
     */
    static public void insertBonus(int totalTime) {

        for (int i = 0; i < GameState.recordTimes.length; i++) {
            if (GameState.recordTimes[i] > totalTime) {
                for (int j = GameState.recordTimes.length - 1; j > i; j--) {
                    GameState.recordTimes[j] = GameState.recordTimes[j - 1];
                }
                GameState.recordTimes[i] = totalTime;
                break;
            } else if (GameState.recordTimes[i] == 0) {
                GameState.recordTimes[i] = totalTime;
                break;
            }
        }
    }

    /**
     * Below 10 gives 1, 10–39 gives 2, 40–54 gives 3, 55–84 gives 4, and 85 and up gives 5.
     */
    static public int rollGemTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 10) {
            drop = 1;
        } else if (rand < 40) {
            drop = 2;
        } else if (rand < 55) {
            drop = 3;
        } else if (rand < 85) {
            drop = 4;
        } else {
            drop = 5;
        }
        return drop;

    }

    /**
     * Counts the item even when every slot is taken, and in that case the item itself is not
     * stored. Because zero marks a free slot, an id of 0 is counted but leaves its slot looking
     * empty.
     */
    static private void addDrop(int item) {
        dropCount++;
        for (int ii = 0; ii < potentialDrops.length; ii++) {
            if (potentialDrops[ii] == 0) {
                potentialDrops[ii] = item;
                break;
            }
        }
    }

    /**
     * Uses the same matching as pickDrop but fills five slots and returns them without a draw.
     * Magic rows are scanned only if slot 4 is still empty after the weapon pass, and armor rows
     * only if it is still empty after that. Each call builds a new array.
     */
    static public int[] generateDrops(int maxPool, int playerLevel) {
        int level = playerLevel / 6;
        potentialDrops = new int[5];
        dropCount = 0;

        for (int i = 0; i < SkillTable.weaponStats.length; i = i + 5) {
            if (SkillTable.weaponStats[i][0] > ((level * 5) + 5)) {
                break;
            }
            if (SkillTable.weaponStats[i][0] == ((level * 5) + 5)) {
                addDrop((i + 1) + (maxPool) - 5);
            }
        }
        if (potentialDrops[4] == 0) {
            for (int i = 0; i < SkillTable.magicStats.length; i = i + 5) {
                if (SkillTable.magicStats[i][0] > ((level * 5) + 5)) {
                    break;
                }
                if (SkillTable.magicStats[i][0] == ((level * 5) + 5)) {
                    addDrop((i + 1) + 60 + (maxPool) - 5);
                }
            }
            if (potentialDrops[4] == 0) {
                for (int i = 0; i < SkillTable.armorStats.length; i = i + 5) {
                    if (SkillTable.armorStats[i][0] > ((level * 5) + 5)) {
                        break;
                    }
                    if (SkillTable.armorStats[i][0] == ((level * 5) + 5)) {
                        addDrop((i + 1) + 115 + (maxPool) - 5);
                    }
                }
            }
        }
        return potentialDrops;
    }

    /**
     * Tier 0 covers rolls below 50, and tiers 1–5 take bands of 16, 17, 10 and 4 rolls, with the
     * rest from 97 up.
     */
    static public int rollWeaponTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 50) {
            drop = 0;
        } else if (rand < 66) {
            drop = 1;
        } else if (rand < 83) {
            drop = 2;
        } else if (rand < 93) {
            drop = 3;
        } else if (rand < 97) {
            drop = 4;
        } else {
            drop = 5;
        }
        return drop;
    }

    static public int rollArmorTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 45) {
            drop = 0;
        } else if (rand < 65) {
            drop = 1;
        } else if (rand < 82) {
            drop = 2;
        } else if (rand < 90) {
            drop = 3;
        } else if (rand < 95) {
            drop = 4;
        } else if (rand < 98) {
            drop = 5;
        } else {
            drop = 6;
        }
        return drop;
    }

    static public int rollPotionTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 30) {
            drop = 0;
        } else if (rand < 55) {
            drop = 1;
        } else if (rand < 75) {
            drop = 2;
        } else if (rand < 83) {
            drop = 3;
        } else if (rand < 92) {
            drop = 4;
        } else if (rand < 97) {
            drop = 5;
        } else {
            drop = 6;
        }
        return drop;
    }

    /**
     * Tiers 4 and 5 are never produced: rolls 91–96 give 6 and rolls from 97 up give 7.
     */
    static public int rollScrollTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 30) {
            drop = 0;
        } else if (rand < 50) {
            drop = 1;
        } else if (rand < 75) {
            drop = 2;
        } else if (rand < 91) {
            drop = 3;
        } else if (rand < 97) {
            drop = 6;
        } else {
            drop = 7;
        }
        return drop;
    }

    /**
     * Only 0, 4, 5, 6 or 7 come back, and rolls below 50 give 0.
     */
    static public int rollRelicTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 50) {
            drop = 0;
        } else if (rand < 75) {
            drop = 4;
        } else if (rand < 90) {
            drop = 5;
        } else if (rand < 97) {
            drop = 6;
        } else {
            drop = 7;
        }
        return drop;
    }

    static public int rollCoinTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 30) {
            drop = 0;
        } else if (rand < 60) {
            drop = 4;
        } else if (rand < 85) {
            drop = 5;
        } else {
            drop = 6;
        }
        return drop;
    }

    /**
     * The lowest result is 5, which every roll below 60 gives.
     */
    static public int rollChestTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 60) {
            drop = 5;
        } else if (rand < 90) {
            drop = 6;
        } else {
            drop = 7;
        }
        return drop;
    }

    static public int rollBossTier() {
        drop = 0;
        rand = GameHelper.randomInt(0, 100);
        if (rand < 70) {
            drop = 6;
        } else if (rand < 90) {
            drop = 7;
        } else {
            drop = 8;
        }
        return drop;
    }
}
