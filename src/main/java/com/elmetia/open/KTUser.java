package com.elmetia.open;

/**
 * A community user as the game sees it (built by User.toKTUser; leaderboard rows add score and rank).
 */
public class KTUser {
    private String userId;
    private String headerUrl;
    private String nickname;
    private int gender;
    private String city;
    private String score;
    private int rank;
    private String snsUserId;
    private int loginType;
    private String gameUserId;
    private boolean needPresentNickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getSnsUserId() {
        return snsUserId;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public boolean getNeedPresentNickname() {
        return needPresentNickname;
    }

    public void setNeedPresentNickname(boolean needPresentNickname) {
        this.needPresentNickname = needPresentNickname;
    }
}
