/*
 * Picks a spawn id from one of three weighted ladders: early, middle and late. Each method draws
 * rand from GameHelper.randomInt(1, tableLength + 1) and walks a chain of rising thresholds. The
 * first threshold above rand decides the id, so an id's weight is the gap between its threshold
 * and the one before it. The final else takes every roll at or above the last threshold. The
 * static spawn and rand fields are shared by all three methods and overwritten on each call.
 */
package app.game;

public final class SpawnRoller {

    /**
     * Scratch state shared by every roll method; after a call it holds only that call's roll and
     * result.
     */
    private static int spawn = 0;
    private static int rand = 0;

    /**
     * Ids come in blocks of five, and the first three ids of each block appear (1, 2, 3; 6, 7, 8;
     * ...). The first two weigh 20 and 10, and the third weighs between 2 and 6. A few heavy ids
     * from 196 up follow.
     */
    static public int rollSpawnEarly() {
        //Weighted spawn table: each threshold maps a roll to a spawn id
        spawn = 1;
        // The sum evaluates to 1300, and the last threshold (1246) lies below it, so the else
        // branch gets the remaining rolls.
        int tableLength = 1300 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0;
        rand = GameHelper.randomInt(1, tableLength + 1);
        // Band widths are threshold differences; for example, id 2 takes rolls 20–29, which is ten
        // values.
        if (rand < 20) {
            spawn = 1;
        } else if (rand < 30) {
            spawn = 2;
        } else if (rand < 35) {
            spawn = 3;
        } else if (rand < 55) {
            spawn = 6;
        } else if (rand < 65) {
            spawn = 7;
        } else if (rand < 69) {
            spawn = 8;
        } else if (rand < 89) {
            spawn = 11;
        } else if (rand < 99) {
            spawn = 12;
        } else if (rand < 102) {
            spawn = 13;
        } else if (rand < 122) {
            spawn = 16;
        } else if (rand < 132) {
            spawn = 17;
        } else if (rand < 134) {
            spawn = 18;
        } else if (rand < 154) {
            spawn = 21;
        } else if (rand < 164) {
            spawn = 22;
        } else if (rand < 166) {
            spawn = 23;
        } else if (rand < 186) {
            // The ids jump from 23 to 61 here and later to 116, repeating the same 20/10/small
            // pattern in each range.
            spawn = 61;
        } else if (rand < 196) {
            spawn = 62;
        } else if (rand < 201) {
            spawn = 63;
        } else if (rand < 221) {
            spawn = 66;
        } else if (rand < 231) {
            spawn = 67;
        } else if (rand < 235) {
            spawn = 68;
        } else if (rand < 255) {
            spawn = 71;
        } else if (rand < 265) {
            spawn = 72;
        } else if (rand < 268) {
            spawn = 73;
        } else if (rand < 288) {
            spawn = 76;
        } else if (rand < 298) {
            spawn = 77;
        } else if (rand < 300) {
            spawn = 78;
        } else if (rand < 320) {
            spawn = 81;
        } else if (rand < 330) {
            spawn = 82;
        } else if (rand < 332) {
            spawn = 83;
        } else if (rand < 352) {
            spawn = 116;
        } else if (rand < 362) {
            spawn = 117;
        } else if (rand < 368) {
            spawn = 118;
        } else if (rand < 388) {
            spawn = 121;
        } else if (rand < 398) {
            spawn = 122;
        } else if (rand < 403) {
            spawn = 123;
        } else if (rand < 423) {
            spawn = 126;
        } else if (rand < 433) {
            spawn = 127;
        } else if (rand < 437) {
            spawn = 128;
        } else if (rand < 457) {
            spawn = 131;
        } else if (rand < 467) {
            spawn = 132;
        } else if (rand < 471) {
            spawn = 133;
        } else if (rand < 491) {
            spawn = 136;
        } else if (rand < 501) {
            spawn = 137;
        } else if (rand < 504) {
            spawn = 138;
        } else if (rand < 524) {
            spawn = 141;
        } else if (rand < 534) {
            spawn = 142;
        } else if (rand < 536) {
            spawn = 143;
        } else if (rand < 936) {
            // The widest band, rolls 536 through 935, holds 400 values; a roll of 540, for
            // example, falls through every smaller check and ends here.
            spawn = 196;
        } else if (rand < 1036) {
            spawn = 201;
        } else if (rand < 1156) {
            // Rolls 1036–1155 give 120 values here, and 207 then takes the next 90.
            spawn = 206;
        } else if (rand < 1246) {
            spawn = 207;
        } else {
            // This else catches every roll of 1246 or more, so every path assigns spawn and the
            // value set before the ladder never survives on its own.
            spawn = 208;
        }

        return spawn;
    }

    /**
     * A ladder over 1900 rolls, mostly runs of up to four ids per block of five, such as 27–30
     * weighted 10, 10, 5 and 2. Heavier ids from 197 onward follow.
     */
    static public int rollSpawnMiddle() {
        // This default is replaced on every path because the chain ends in an else.
        spawn = 10;
        int tableLength = 1900+ 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0;
        rand = GameHelper.randomInt(1, tableLength + 1);
        if (rand < 10) {
            spawn = 4;
        } else if (rand < 15) {
            spawn = 5;
        } else if (rand < 20) {
            spawn = 9;
        } else if (rand < 24) {
            spawn = 10;
        } else if (rand < 34) {
            spawn = 13;
        } else if (rand < 42) {
            spawn = 14;
        } else if (rand < 45) {
            spawn = 15;
        } else if (rand < 55) {
            spawn = 18;
        } else if (rand < 62) {
            spawn = 19;
        } else if (rand < 65) {
            spawn = 20;
        } else if (rand < 75) {
            spawn = 22;
        } else if (rand < 85) {
            spawn = 23;
        } else if (rand < 91) {
            spawn = 24;
        } else if (rand < 94) {
            spawn = 25;
        } else if (rand < 104) {
            spawn = 27;
        } else if (rand < 114) {
            spawn = 28;
        } else if (rand < 119) {
            spawn = 29;
        } else if (rand < 121) {
            spawn = 30;
        } else if (rand < 131) {
            spawn = 32;
        } else if (rand < 141) {
            spawn = 33;
        } else if (rand < 146) {
            spawn = 34;
        } else if (rand < 148) {
            spawn = 35;
        } else if (rand < 158) {
            spawn = 37;
        } else if (rand < 168) {
            spawn = 38;
        } else if (rand < 173) {
            spawn = 39;
        } else if (rand < 175) {
            spawn = 40;
        } else if (rand < 185) {
            spawn = 42;
        } else if (rand < 195) {
            spawn = 43;
        } else if (rand < 200) {
            spawn = 44;
        } else if (rand < 202) {
            spawn = 45;
        } else if (rand < 212) {
            spawn = 47;
        } else if (rand < 222) {
            spawn = 48;
        } else if (rand < 227) {
            spawn = 49;
        } else if (rand < 229) {
            spawn = 50;
        } else if (rand < 239) {
            // From here the ids move into the 63–100 range, mostly in runs of three or four with
            // weights between 4 and 10.
            spawn = 63;
        } else if (rand < 249) {
            spawn = 64;
        } else if (rand < 259) {
            spawn = 65;
        } else if (rand < 269) {
            spawn = 68;
        } else if (rand < 279) {
            spawn = 69;
        } else if (rand < 289) {
            spawn = 70;
        } else if (rand < 299) {
            spawn = 73;
        } else if (rand < 309) {
            spawn = 74;
        } else if (rand < 315) {
            spawn = 75;
        } else if (rand < 325) {
            spawn = 78;
        } else if (rand < 332) {
            spawn = 79;
        } else if (rand < 337) {
            spawn = 80;
        } else if (rand < 347) {
            spawn = 82;
        } else if (rand < 357) {
            spawn = 83;
        } else if (rand < 364) {
            spawn = 84;
        } else if (rand < 369) {
            spawn = 86;
        } else if (rand < 379) {
            spawn = 87;
        } else if (rand < 389) {
            spawn = 88;
        } else if (rand < 397) {
            spawn = 89;
        } else if (rand < 403) {
            spawn = 90;
        } else if (rand < 413) {
            spawn = 92;
        } else if (rand < 423) {
            spawn = 93;
        } else if (rand < 430) {
            spawn = 94;
        } else if (rand < 434) {
            spawn = 95;
        } else if (rand < 444) {
            spawn = 97;
        } else if (rand < 454) {
            spawn = 98;
        } else if (rand < 461) {
            spawn = 99;
        } else if (rand < 465) {
            spawn = 100;
        } else if (rand < 475) {
            // The 118–175 section follows the same shape; 147 alone gets 13 rolls (641–653), the
            // largest weight in this section.
            spawn = 118;
        } else if (rand < 484) {
            spawn = 119;
        } else if (rand < 493) {
            spawn = 120;
        } else if (rand < 503) {
            spawn = 123;
        } else if (rand < 513) {
            spawn = 124;
        } else if (rand < 523) {
            spawn = 125;
        } else if (rand < 533) {
            spawn = 128;
        } else if (rand < 543) {
            spawn = 129;
        } else if (rand < 551) {
            spawn = 130;
        } else if (rand < 561) {
            spawn = 133;
        } else if (rand < 570) {
            spawn = 134;
        } else if (rand < 577) {
            spawn = 135;
        } else if (rand < 587) {
            spawn = 138;
        } else if (rand < 597) {
            spawn = 139;
        } else if (rand < 604) {
            spawn = 140;
        } else if (rand < 614) {
            spawn = 142;
        } else if (rand < 624) {
            spawn = 143;
        } else if (rand < 634) {
            spawn = 144;
        } else if (rand < 641) {
            spawn = 145;
        } else if (rand < 654) {
            spawn = 147;
        } else if (rand < 664) {
            spawn = 148;
        } else if (rand < 674) {
            spawn = 149;
        } else if (rand < 681) {
            spawn = 150;
        } else if (rand < 691) {
            spawn = 152;
        } else if (rand < 701) {
            spawn = 153;
        } else if (rand < 708) {
            spawn = 154;
        } else if (rand < 714) {
            spawn = 155;
        } else if (rand < 724) {
            spawn = 157;
        } else if (rand < 734) {
            spawn = 158;
        } else if (rand < 741) {
            spawn = 159;
        } else if (rand < 745) {
            spawn = 160;
        } else if (rand < 755) {
            spawn = 172;
        } else if (rand < 765) {
            spawn = 173;
        } else if (rand < 772) {
            spawn = 174;
        } else if (rand < 776) {
            spawn = 175;
        } else if (rand < 976) {
            // Rolls 776–975, 200 values, form the largest single band in this table.
            spawn = 197;
        } else if (rand < 1076) {
            spawn = 198;
        } else if (rand < 1176) {
            // This is a second band for id 29, which already took rolls 114–118 near the start, so
            // together they give it 105 rolls.
            spawn = 29;
        } else if (rand < 1226) {
            spawn = 203;
        } else if (rand < 1276) {
            spawn = 206;
        } else if (rand < 1326) {
            spawn = 207;
        } else if (rand < 1376) {
            spawn = 208;
        } else if (rand < 1416) {
            // From 209 on, the weights step down 40, 40, 30, 30, 30, 20, 20 before 217 and 218
            // each take 100; 216 does not appear in this table.
            spawn = 209;
        } else if (rand < 1456) {
            spawn = 210;
        } else if (rand < 1486) {
            spawn = 211;
        } else if (rand < 1516) {
            spawn = 212;
        } else if (rand < 1546) {
            spawn = 213;
        } else if (rand < 1566) {
            spawn = 214;
        } else if (rand < 1586) {
            spawn = 215;
        } else if (rand < 1686) {
            spawn = 217;
        } else if (rand < 1786) {
            spawn = 218;
        } else {
            // Catches every roll of 1786 or more.
            spawn = 219;
        }
        return spawn;
    }

    /**
     * A ladder over 1249 rolls. It starts with blocks of three ids from 23–25 to 58–60 weighted 8,
     * 10 and then 4 to 8. Single ids on multiples of five follow, such as 70, 75, 80 and 130–155.
     * It ends with heavy ids from 198 up.
     */
    static public int rollSpawnLate() {
        // This default is replaced on every path since the ladder ends in an else; 34 also has its
        // own band of 10 rolls (85–94).
        spawn = 34;
        int tableLength = 1249+ 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0;
        rand = GameHelper.randomInt(1, tableLength + 1);
        // Id 15 holds rolls below 13, and id 20 takes the next 13 (13–25).
        if (rand < 13) {
            spawn = 15;
        } else if (rand < 26) {
            spawn = 20;
        } else if (rand < 34) {
            spawn = 23;
        } else if (rand < 44) {
            spawn = 24;
        } else if (rand < 52) {
            spawn = 25;
        } else if (rand < 60) {
            spawn = 28;
        } else if (rand < 70) {
            spawn = 29;
        } else if (rand < 77) {
            spawn = 30;
        } else if (rand < 85) {
            spawn = 33;
        } else if (rand < 95) {
            spawn = 34;
        } else if (rand < 101) {
            spawn = 35;
        } else if (rand < 109) {
            spawn = 38;
        } else if (rand < 119) {
            spawn = 39;
        } else if (rand < 124) {
            spawn = 40;
        } else if (rand < 132) {
            spawn = 43;
        } else if (rand < 142) {
            spawn = 44;
        } else if (rand < 147) {
            spawn = 45;
        } else if (rand < 155) {
            spawn = 48;
        } else if (rand < 165) {
            spawn = 49;
        } else if (rand < 170) {
            spawn = 50;
        } else if (rand < 178) {
            spawn = 53;
        } else if (rand < 188) {
            spawn = 54;
        } else if (rand < 192) {
            spawn = 55;
        } else if (rand < 200) {
            spawn = 58;
        } else if (rand < 210) {
            spawn = 59;
        } else if (rand < 214) {
            spawn = 60;
        } else if (rand < 224) {
            spawn = 70;
        } else if (rand < 234) {
            spawn = 75;
        } else if (rand < 244) {
            spawn = 80;
        } else if (rand < 257) {
            // In the 84–115 range each block weighs 13 then 10, with an 8 in front from 103 on.
            spawn = 84;
        } else if (rand < 267) {
            spawn = 85;
        } else if (rand < 280) {
            spawn = 89;
        } else if (rand < 290) {
            spawn = 90;
        } else if (rand < 303) {
            spawn = 94;
        } else if (rand < 313) {
            spawn = 95;
        } else if (rand < 326) {
            spawn = 99;
        } else if (rand < 336) {
            spawn = 100;
        } else if (rand < 344) {
            spawn = 103;
        } else if (rand < 357) {
            spawn = 104;
        } else if (rand < 367) {
            spawn = 105;
        } else if (rand < 375) {
            spawn = 108;
        } else if (rand < 388) {
            spawn = 109;
        } else if (rand < 398) {
            spawn = 110;
        } else if (rand < 411) {
            spawn = 113;
        } else if (rand < 421) {
            spawn = 114;
        } else if (rand < 429) {
            spawn = 115;
        } else if (rand < 439) {
            // Single ids 130 to 155 in steps of five take 10 rolls each.
            spawn = 130;
        } else if (rand < 449) {
            spawn = 135;
        } else if (rand < 459) {
            spawn = 140;
        } else if (rand < 469) {
            spawn = 145;
        } else if (rand < 479) {
            spawn = 150;
        } else if (rand < 489) {
            spawn = 155;
        } else if (rand < 499) {
            spawn = 159;
        } else if (rand < 506) {
            spawn = 160;
        } else if (rand < 514) {
            spawn = 165;
        } else if (rand < 524) {
            spawn = 170;
        } else if (rand < 532) {
            spawn = 174;
        } else if (rand < 539) {
            spawn = 175;
        } else if (rand < 547) {
            spawn = 178;
        } else if (rand < 557) {
            spawn = 179;
        } else if (rand < 564) {
            spawn = 180;
        } else if (rand < 571) {
            spawn = 183;
        } else if (rand < 581) {
            spawn = 184;
        } else if (rand < 588) {
            spawn = 185;
        } else if (rand < 596) {
            spawn = 188;
        } else if (rand < 606) {
            spawn = 189;
        } else if (rand < 614) {
            spawn = 190;
        } else if (rand < 624) {
            spawn = 193;
        } else if (rand < 632) {
            spawn = 194;
        } else if (rand < 639) {
            spawn = 195;
        } else if (rand < 739) {
            // Rolls 639–738, 100 values.
            spawn = 198;
        } else if (rand < 819) {
            // Id 199 gets two bands, 739–818 (80 rolls) and 829–928 (100 rolls), split by the 10
            // rolls for id 200, so its total weight is 180 and id 200 comes only from 819–828.
            spawn = 199;
        } else if (rand < 829) {
            spawn = 200;
        } else if (rand < 929) {
            spawn = 199;
        } else if (rand < 989) {
            spawn = 204;
        } else if (rand < 999) {
            spawn = 205;
        } else if (rand < 1019) {
            // From here, 209 and 211–216 each take 20 rolls; 210 and 217 do not appear in this
            // table.
            spawn = 209;
        } else if (rand < 1039) {
            spawn = 211;
        } else if (rand < 1059) {
            spawn = 212;
        } else if (rand < 1079) {
            spawn = 213;
        } else if (rand < 1099) {
            spawn = 214;
        } else if (rand < 1119) {
            spawn = 215;
        } else if (rand < 1139) {
            spawn = 216;
        } else if (rand < 1189) {
            // 218 takes 50 rolls (1139–1188), and 219 takes 40 (1189–1228).
            spawn = 218;
        } else if (rand < 1229) {
            spawn = 219;
        } else {
            // Catches every roll of 1229 or more, the last stretch of the 1249 range.
            spawn = 220;
        }
        return spawn;
    }

}
