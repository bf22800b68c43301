/*
 * Forwards each of the game's leaderboard calls to one Leaderboard method, passing the paging
 * window (start, count) and the listener unchanged. Results come back through the listener
 * interfaces declared here, with each page as a KTLeaderboardPaginator.
 */
package com.elmetia.open;

import com.elmetia.leaderboard.Leaderboard;

/**
 * The game's leaderboard calls: report a score, fetch a board page (global, friends, the game's,
 * and the "last" variants). Each runs through leaderboard.Leaderboard to the server.
 */
public class KTLeaderboard {

    public interface OnReportScoreListener {
        void onReportScoreResult(boolean success, String leaderboardId, long score, String scoreTag, KTError error);
    }

    public interface OnGetLeaderboardListener {
        void onGetLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
    }

    public interface OnGetFriendsLeaderboardListener {
        void onGetFriendsLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
    }

    public interface OnGetGameLeaderboardListener {
        void onGetGameLeaderboardResult(boolean success, String leaderboardId, KTLeaderboardPaginator paginator, KTError error);
    }

    public static void reportScore(long score, String leaderboardId, String scoreTag, OnReportScoreListener listener) {
        // The argument order differs from the public signature, because Leaderboard takes the
        // board id before the score.
        Leaderboard.reportScore(leaderboardId, score, scoreTag, listener);
    }

    /** leaderboard/users/list */
    public static void globalLeaderboard(String leaderboardId, int start, int count, OnGetLeaderboardListener listener) {
        Leaderboard.fetchLeaderboard(leaderboardId, start, count, listener);
    }

    /** leaderboard/users/list/last */
    public static void lastGlobalLeaderboard(String leaderboardId, int start, int count, OnGetLeaderboardListener listener) {
        // For the global pair, the plain board calls fetchLeaderboard and this "last" variant
        // calls fetchLeaderboardPage.
        Leaderboard.fetchLeaderboardPage(leaderboardId, start, count, listener);
    }

    /** leaderboard/friends/list */
    public static void friendsLeaderboard(String leaderboardId, int start, int count, OnGetFriendsLeaderboardListener listener) {
        // For friends the pairing is reversed: the plain board calls fetchFriendsLeaderboardPage
        // and the "last" variant calls fetchFriendsLeaderboard. When editing, match methods by
        // endpoint, not by name.
        Leaderboard.fetchFriendsLeaderboardPage(leaderboardId, start, count, listener);
    }

    /** leaderboard/friends/list/last */
    public static void lastFriendLeaderboard(String leaderboardId, int start, int count, OnGetFriendsLeaderboardListener listener) {
        Leaderboard.fetchFriendsLeaderboard(leaderboardId, start, count, listener);
    }

    /** The signed-in user's own page of the board. */
    public static void gameLeaderboard(String leaderboardId, int start, int count, OnGetGameLeaderboardListener listener) {
        Leaderboard.fetchGameLeaderboard(leaderboardId, start, count, listener);
    }
}
