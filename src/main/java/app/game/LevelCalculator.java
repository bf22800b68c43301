package app.game;

public final class LevelCalculator {

    static public int levelForExperience(int xp) {
        int t = 0;
        int lv = 1;
        // Level ii + 1 needs 50 * ii * (ii + 1) xp, giving 100, 300 and 600. So 350 xp gives level
        // 3. The result never exceeds 600.
        for(int ii = 1; ii < 600; ii++){
            t = (ii * 100) + 100;
            t = (t * ii) >> 1;
            if(t > xp){
                    break;
            }
            else{
                    lv++;
            }
        }
        return lv;
    }
}
