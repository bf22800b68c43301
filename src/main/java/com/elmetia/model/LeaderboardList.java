package com.elmetia.model;

import com.elmetia.open.KTUser;

import org.json.JSONObject;

/**
 * One row of a leaderboard page: a user with a score, its tag, its raw value and a rank.
 */
public class LeaderboardList extends FriendItem {

    public User user;
    public String score;
    public int rank;
    public String scoreTag;
    public long originScore;

    @Override
    public void fromJSON(JSONObject o, String stamp) {
        JSONObject u = o.optJSONObject("user");
        user = u == null ? new User() : User.parse(u);
        score = o.optString("score");
        rank = o.optInt("rank");
        scoreTag = o.optString("score_tag");
        originScore = o.optLong("origin_score");
    }

    public Object getUser() {
        KTUser ktUser = user.toKTUser();
        ktUser.setScore(score);
        ktUser.setRank(rank);
        ktUser.setScoreTag(scoreTag);
        ktUser.setOriginScore(originScore);
        return ktUser;
    }
}
