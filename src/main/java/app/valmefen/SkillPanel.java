/*
 * Shows the card for a newly unlocked skill. The constructor loads the title, skill and intro
 * images chosen by the zero-based level and starts a music cue. draw lays them over the hero
 * background passed in, with text from SkillTable and GameState. Each stat line's suffix ("%", "s"
 * or none) depends on the level index. dispose handles only the three images loaded here and
 * leaves heroImage to its owner.
 */
package app.valmefen;

import app.game.GameState;
import app.game.SkillTable;
import app.game.SoundManager;

import loon.b.c.c_2;

public final class SkillPanel {
    private loon.b.c.d.v heroImage;
    private int level;
    private loon.b.c.d.v titleImage;
    private loon.b.c.d.v skillImage;
    private loon.b.c.d.v introImage;

    public SkillPanel(loon.b.c.d.v heroImage, int level) {
        this.level = level;
        this.introImage = new loon.b.c.d.v("assets/vavehero/junbei/lv.png");
        // level is zero-based, so level 0 loads "title (1).png" and "jineng (1).png".
        this.titleImage = new loon.b.c.d.v("assets/vavehero/wuji/title (" + (level + 1) + ").png");
        this.heroImage = heroImage;
        this.skillImage = new loon.b.c.d.v("assets/vavehero/wuji/jineng (" + (level + 1) + ").png");
        SoundManager.playMusic("newjineng.ogg");
    }

    public final void dispose() {
        this.introImage.a();
        this.introImage = null;
        this.titleImage.a();
        this.titleImage = null;
        this.skillImage.a();
        this.skillImage = null;
        System.gc();
    }

    public final void draw(loon.b.c.d.i g) {
        g.a(this.heroImage, 130.0f, 70.0f);
        g.a(this.titleImage, 400.0f, 90.0f);
        g.a(this.introImage, 331.0f, 132.0f);
        g.a(this.skillImage, 175.0f, 130.0f);
        g.a(loon.b.c.h.a(21));
        // A fixed heading is placed above the three description lines at y 320, 345 and 370.
        g.a("\u7b80\u4ecb", 330.0f, 290.0f, c_2.C);
        // The skill's current count from GameState is printed at the intro image's position.
        g.a("" + GameState.rewardCounts[this.level], 370.0f, 147.0f, c_2.C);
        g.a(loon.b.c.h.a(18));
        g.a(SkillTable.descriptions[this.level][0], 330.0f, 320.0f, c_2.C);
        g.a(SkillTable.descriptions[this.level][1], 330.0f, 345.0f, c_2.C);
        g.a(SkillTable.descriptions[this.level][2], 330.0f, 370.0f, c_2.C);
        // Only levels 3 and 8 show their first stat as a percentage.
        if (this.level == 3 || this.level == 8) {
            g.a(SkillTable.labels[this.level][1] + SkillTable.statValues[this.level][0] + "%", 330.0f, 200.0f, c_2.C);
        } else {
            g.a(SkillTable.labels[this.level][1] + SkillTable.statValues[this.level][0], 330.0f, 200.0f, c_2.C);
        }
        // A zero second stat leaves the line out. Level 3 has no case in the switch, so it shows
        // no second line even when the value is non-zero.
        if (SkillTable.statValues[this.level][1] != 0) {
            switch (this.level) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 7:
                case 9:
                case 10:
                case 11: {
                    g.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1] + "%", 330.0f, 225.0f, c_2.C);
                    break;
                }
                case 6: {
                    g.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1], 330.0f, 225.0f, c_2.C);
                    break;
                }
                case 8: {
                    g.a(SkillTable.labels[this.level][2] + SkillTable.statValues[this.level][1] + "s", 330.0f, 225.0f, c_2.C);
                    break;
                }
            }
        }
        // Only levels above 3 get a heading label and a line ending in "s". rewardIds is offset by
        // 4, so level 4 reads rewardIds[0].
        if (this.level > 3) {
            g.a(SkillTable.labels[this.level][0], 330.0f, 175.0f, c_2.y);
            g.a(SkillTable.labels[this.level][3] + GameState.rewardIds[this.level - 4] + "s", 330.0f, 250.0f, c_2.C);
        }
        g.s();
    }
}
