/*
 * Holds one leaderboard page as plain fields that setters fill and getters read. Nothing is
 * computed or checked, so each value is whatever the filler set, or null or 0 until it is set.
 */
package com.elmetia.open;

import java.util.ArrayList;

/**
 * One page of a leaderboard for the game: the board, the rows (KTUser) and the player's own rank.
 */
public class KTLeaderboardPaginator {
    private String leaderboardIcon;
    private String leaderboardId;
    private String leaderboardName;
    private String nextCursor;
    private String previousCursor;
    private int total;
    private int myRank;
    /**
     * The score as display text. myOriginScore holds the raw number, and the two are set
     * independently.
     */
    private String myScore;
    private String myScoreTag;
    private long myOriginScore;
    private String periodicalSummaryId;
    /**
     * Set separately from users, so it need not equal the list's size.
     */
    private int itemCount;
    /**
     * A raw list of KTUser rows. setUsers keeps the list it is given rather than a copy, so later
     * changes to that list show here.
     */
    private ArrayList users;

    public void setLeaderboardIcon(String v) { leaderboardIcon = v; }
    public void setLeaderboardId(String v) { leaderboardId = v; }
    public void setLeaderboardName(String v) { leaderboardName = v; }
    public void setNextCursor(String v) { nextCursor = v; }
    public void setPreviousCursor(String v) { previousCursor = v; }
    public void setTotal(int v) { total = v; }
    public void setMyRank(int v) { myRank = v; }
    public void setMyScore(String v) { myScore = v; }
    public void setMyScoreTag(String v) { myScoreTag = v; }
    public void setMyOriginScore(long v) { myOriginScore = v; }
    public void setPeriodicalSummaryId(String v) { periodicalSummaryId = v; }
    public void setItemCount(int v) { itemCount = v; }
    public void setUsers(ArrayList v) { users = v; }

    public String getLeaderboardIcon() { return leaderboardIcon; }
    public String getLeaderboardId() { return leaderboardId; }
    public String getLeaderboardName() { return leaderboardName; }
    public String getNextCursor() { return nextCursor; }
    public String getPreviousCursor() { return previousCursor; }
    public int getTotal() { return total; }
    public int getMyRank() { return myRank; }
    public String getMyScore() { return myScore; }
    public String getMyScoreTag() { return myScoreTag; }
    public long getMyOriginScore() { return myOriginScore; }
    public int getItemCount() { return itemCount; }
    public ArrayList getUsers() { return users; }
}
