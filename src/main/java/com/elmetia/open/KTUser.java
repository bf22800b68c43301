/*
 * Plain holder for one user's profile, login and leaderboard fields. Each setter stores its
 * argument as given and each getter returns it, with no checks, conversion or links between
 * fields. Values can therefore be set in any order, and unset ones read as null, 0 or false.
 */
package com.elmetia.open;

/**
 * A user as the game sees it (built by model User.toKTUser; leaderboard rows add score, its tag and
 * raw value, and rank).
 */
public class KTUser {
    private String userId;
    private String headerUrl;
    private String nickname;
    private int gender;
    private String city;
    /**
     * score is a String while originScore is a long; nothing here derives one from the other, so
     * setting one leaves the other unchanged.
     */
    private String score;
    /**
     * Reads 0 until setRank is called, as gender and loginType do.
     */
    private int rank;
    private String scoreTag;
    private long originScore;
    private String snsUserId;
    private int loginType;
    private String gameUserId;
    private boolean needPresentNickname;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getHeaderUrl() { return headerUrl; }
    public void setHeaderUrl(String headerUrl) { this.headerUrl = headerUrl; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }
    public String getScoreTag() { return scoreTag; }
    public void setScoreTag(String scoreTag) { this.scoreTag = scoreTag; }
    public long getOriginScore() { return originScore; }
    public void setOriginScore(long originScore) { this.originScore = originScore; }
    public String getSnsUserId() { return snsUserId; }
    public void setSnsUserId(String snsUserId) { this.snsUserId = snsUserId; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getGameUserId() { return gameUserId; }
    public void setGameUserId(String gameUserId) { this.gameUserId = gameUserId; }
    /**
     * Named with get rather than is; it reads false until set.
     */
    public boolean getNeedPresentNickname() { return needPresentNickname; }
    public void setNeedPresentNickname(boolean needPresentNickname) { this.needPresentNickname = needPresentNickname; }
}
