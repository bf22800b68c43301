/*
 * Turns experience into a level that starts at 1 and rises once for each ii below 600 with
 * 50·ii·(ii+1) ≤ xp, so xp 300 gives 3.
 */
package app.game;

public final class LevelCalculator {

    static public int levelForExperience(int xp) {
        int needed = 0;
        int lv = 1;
        for(int ii = 1; ii < 600; ii++){
            needed = (ii * 100) + 100;
            needed = (needed * ii) >> 1;
            if(needed > xp){
                    break;
            }
            else{
                    lv++;
            }
        }
        return lv;
    }
}
