/*
 * Builds and sends leaderboard requests. Each static method creates a request for one endpoint
 * path through RequestFactory.create and adds its parameters. It then attaches a
 * FriendLeaderboardPagination that reads the "leaderboards" field into LeaderboardList, and
 * returns whatever RequestFactory.send returns. The friend calls and score submission pass true as
 * the second create argument, while the user-list calls pass false. Callers pick a paging style by
 * method: some page by cursor and count, others by pageindex and pagesize.
 */
package com.elmetia.leaderboard2;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.LeaderboardList;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.pagination.FriendLeaderboardPagination;

public class LeaderboardApi {
	/**
	 * Latest friend scores with cursor paging. user_id comes from the login state, so when nobody
	 * is logged in the request goes out without it.
	 */
	public static int loadFriendsLastScores(String leaderboardId, int cursor, int count, KTNetRequestListener requestListener) {
		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/friends/list/last"), true, requestListener);
		if (KTLoginManager.isLoggedIn()) {
			request.addParameter("user_id", KTLoginManager.getLoginUser().userId);
		}
		request.addParameter("leaderboard_id", leaderboardId);
        request.addParameter("cursor", cursor);
		request.addParameter("count", count);
		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
	}

    /**
     * Uses the same path as loadLastUsers, but the user id comes from the caller and paging uses
     * pageindex/pagesize instead of cursor/count.
     */
    public static int loadUserScores(String userId, String leaderboardId, int pageIndex, int pageSize, KTNetRequestListener requestListener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/users/list/last"), false, requestListener);
        request.addParameter("user_id", userId);
        request.addParameter("leaderboard_id", leaderboardId);
        request.addParameter("pageindex", pageIndex);
        request.addParameter("pagesize", pageSize);
        request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
        return RequestFactory.send(request);
    }

    /**
     * get leaderboard user list with cursor and count
     */
    public static int loadUsersList(String userId, String leaderboardId, String type, int cursor, int count, KTNetRequestListener requestListener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/users/list"), false, requestListener);
        
        // A null user id or null type is simply left out. The endpoint then receives only
        // leaderboard_id, cursor and count.
        if(userId != null){
        	request.addParameter("user_id", userId);
        }
        
		request.addParameter("leaderboard_id", leaderboardId);

		if(type != null){
			request.addParameter("type", type);
		}
		// Cursor and count are turned into strings before adding (cursor 20 becomes "20").
		// loadLastUsers and loadFriendsLastScores instead pass the ints straight to addParameter.
		request.addParameter("cursor", "" + cursor);
		request.addParameter("count", "" + count);


		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
    }

	/**
	 * The only method here that calls setHttpMethod before sending. Scores arrive as an already
	 * formatted string together with a tag, and the response uses the same leaderboard parser as
	 * the list calls.
	 */
	public static int submitScore(String leaderboardId, String scores, String scoreTag, KTNetRequestListener requestListener) {
		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/score/submit"), true, requestListener);
		
		request.addParameter("leaderboard_id", leaderboardId);
		request.addParameter("scores", scores);
		request.addParameter("score_tag", scoreTag);
		
		request.setHttpMethod(1);
		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
	}

	/**
	 * Cursor and count are taken as strings and forwarded unchanged, so their format is the
	 * caller's choice; type is optional.
	 */
	public static int loadFriendsList(String leaderboardId, String type, String cursor, String count, KTNetRequestListener requestListener) {

		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/friends/list"), true, requestListener);
		if (KTLoginManager.isLoggedIn()) {
			request.addParameter("user_id", KTLoginManager.getLoginUser().userId);
		}

		request.addParameter("leaderboard_id", leaderboardId);

		if(type != null){
			request.addParameter("type", type);
		}
		request.addParameter("cursor", cursor);
		request.addParameter("count", count);

		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
	}

	/**
	 * Same path as loadUserScores, but the user id comes from the login state and paging is
	 * cursor-based.
	 */
	public static int loadLastUsers(String leaderboardId, int cursor, int count, KTNetRequestListener requestListener) {

		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/users/list/last"), false, requestListener);
		if (KTLoginManager.isLoggedIn()) {
			request.addParameter("user_id", KTLoginManager.getLoginUser().userId);
		}
		request.addParameter("leaderboard_id", leaderboardId);
        request.addParameter("cursor", cursor);
		request.addParameter("count", count);
		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
	}

	/**
	 * Get the page of users' score in the leaderboard.
	 */
	public static int loadUsersPage(String leaderboardId, String type, String pageIndex, String pageSize, KTNetRequestListener requestListener) {

		KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("leaderboard/users/list"), false, requestListener);
		if (KTLoginManager.isLoggedIn()) {
			request.addParameter("user_id", KTLoginManager.getLoginUser().userId);
		}

		request.addParameter("leaderboard_id", leaderboardId);

		if(type != null){
			request.addParameter("type", type);
		}
        // Page index and size arrive as strings and are forwarded as given.
        request.addParameter("pageindex", pageIndex);
        request.addParameter("pagesize", pageSize);

		request.setSuccessObject(new FriendLeaderboardPagination("leaderboards", LeaderboardList.class));
		return RequestFactory.send(request);
	}
	
}
