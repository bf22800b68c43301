package com.elmetia.open;

import java.util.ArrayList;

/**
 * One page of a leaderboard: the board, the total, the player's own rank and score, and the
 * users on the page (KTUser with score and rank). Filled by FriendLeaderboardPagination.toPaginator.
 */
public class KTLeaderboardPaginator {
    private String leaderboardIcon;
    private String leaderboardId;
    private String leaderboardName;
    private String nextCursor;
    private String previousCursor;
    private int total;
    private int myRank;
    private String myScore;
    private String myScoreTag;
    private long myOriginScore;
    private String periodicalSummaryId;
    private int itemCount;
    private ArrayList users = new ArrayList();

    public String getLeaderboardIcon() {
        return leaderboardIcon;
    }

    public void setLeaderboardIcon(String leaderboardIcon) {
        this.leaderboardIcon = leaderboardIcon;
    }

    public String getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(String leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardName() {
        return leaderboardName;
    }

    public void setLeaderboardName(String leaderboardName) {
        this.leaderboardName = leaderboardName;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    public String getPreviousCursor() {
        return previousCursor;
    }

    public void setPreviousCursor(String previousCursor) {
        this.previousCursor = previousCursor;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getMyRank() {
        return myRank;
    }

    public void setMyRank(int myRank) {
        this.myRank = myRank;
    }

    public String getMyScore() {
        return myScore;
    }

    public void setMyScore(String myScore) {
        this.myScore = myScore;
    }

    public String getMyScoreTag() {
        return myScoreTag;
    }

    public void setMyScoreTag(String myScoreTag) {
        this.myScoreTag = myScoreTag;
    }

    public long getMyOriginScore() {
        return myOriginScore;
    }

    public void setMyOriginScore(long myOriginScore) {
        this.myOriginScore = myOriginScore;
    }

    public void setPeriodicalSummaryId(String periodicalSummaryId) {
        this.periodicalSummaryId = periodicalSummaryId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public ArrayList getUsers() {
        return users;
    }

    public void setUsers(ArrayList users) {
        this.users = users;
    }
}
