package com.elmetia.leaderboard;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.leaderboard2.LeaderboardApi;
import com.elmetia.login.KTLoginManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;
import com.elmetia.pagination.FriendLeaderboardPagination;
import com.elmetia.tools.Toaster;

/**
 * Static entry points that fetch or submit leaderboard data and relay the outcome to the caller's
 * listener. Successful fetches are cast to FriendLeaderboardPagination and passed on as a
 * paginator. Failures pass args cast to KTError.
 */
public class Leaderboard {

	/**
	 * Fetch the friends leaderboard
	 * @param leaderboardId The leaderboard ID to fetch
	 * @param start The start position of the first record
	 * @param size The length of the list
	 * @param listener the callback method will be called when the request completes
	 */
	public final static void fetchFriendsLeaderboard(final String leaderboardId, int start, int size, final KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
		
		// offline: report a network error instead of sending the request
		if (!Config.online && listener != null) {
			listener.onGetFriendsLeaderboardResult(false, leaderboardId, null, Toaster.createNetworkError());
			return;
		}
		// With Config.online false but a null listener, the guard above doesn't return, so the
		// request is still sent. First use is tracked before the request, whatever its outcome.
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		LeaderboardApi.loadFriendsLastScores(leaderboardId, start, size, new KTNetRequestListener() {
			@Override
			public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object args) {
				if (success) {
					if (listener != null) {
						// A successful result of any other type throws ClassCastException inside
						// the callback.
						FriendLeaderboardPagination pagination = (FriendLeaderboardPagination)result;
						KTLeaderboardPaginator paginator = pagination.toPaginator();
						listener.onGetFriendsLeaderboardResult(success, leaderboardId, paginator, null);
					}
					
				} else {
					if (listener != null) {
						// A null listener silently drops both success and failure.
						listener.onGetFriendsLeaderboardResult(success, leaderboardId, null, (KTError)args);
					}
				}
			}
		});
	}
	
	/**
	 * Fetch the game leaderboard
	 * @param leaderboardId The leaderboard ID to fetch
	 * @param start The start position of the first record
	 * @param length The length of the list
	 * @param listener the callback method will be called when the request completes
	 */
	public final static void fetchGameLeaderboard(final String leaderboardId,
			                                      int start, int length, final KTLeaderboard.OnGetGameLeaderboardListener listener) {
		// There is no offline check here, so the request goes out regardless of Config.online.
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		// The user id is read from the login user without a login check, so this path expects a
		// logged-in user. fetchLeaderboard checks first.
		LeaderboardApi.loadUserScores(
				KTLoginManager.getLoginUser().userId,
				leaderboardId,
				start,
				length,
				new KTNetRequestListener() {

					@Override
					public final void onNetRequestComplete(KTNetRequest request,
							boolean success, Object result, Object args) {
						if (success) {
							if (listener != null) {
								FriendLeaderboardPagination pagination = (FriendLeaderboardPagination) result;
								KTLeaderboardPaginator paginator = pagination.toPaginator();
								listener.onGetGameLeaderboardResult(success, leaderboardId, paginator, null);
							}
							
						} else {
							if (listener != null) {
								listener.onGetGameLeaderboardResult(success, leaderboardId, null, (KTError)args);
							}
						}
					}

				}
		);
		
	}
	
	public static void fetchLeaderboard(final String leaderboardId,
            int start, int length, final KTLeaderboard.OnGetLeaderboardListener listener) {
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		// Logged-out callers send null for featureEnabled. The third argument is always null.
		LeaderboardApi.loadUsersList(
				KTLoginManager.isLoggedIn() ?  KTLoginManager.getLoginUser().userId : null,
				leaderboardId,
				null,
				start,
				length,
				new KTNetRequestListener() {

					@Override
					public final void onNetRequestComplete(KTNetRequest request,
							boolean success, Object result, Object args) {
						if (success) {
							if (listener != null) {
								FriendLeaderboardPagination pagination = (FriendLeaderboardPagination) result;
								KTLeaderboardPaginator paginator = pagination.toPaginator();
								listener.onGetLeaderboardResult(success, leaderboardId, paginator, null);
							}
							
						} else {
							if (listener != null) {
								listener.onGetLeaderboardResult(success, leaderboardId, null, (KTError)args);
							}
						}
					}

				}
		);
	}
	
	/**
	 * Submit score
	 * @param leaderboardId The leaderboard ID to report to
	 * @param score The score to report
	 * @param desc Description to describe the score
	 * @param listener The callback listener will be called after the score submitting is completed
	 */
	public static void reportScore(final String leaderboardId, final long score,
			final String desc, final KTLeaderboard.OnReportScoreListener listener) {

		// The score is sent as its decimal string, for example 1234L becomes "1234".
		LeaderboardApi.submitScore(leaderboardId, String.valueOf(score), desc,
				new KTNetRequestListener() {

					@Override
					public final void onNetRequestComplete(
							KTNetRequest request, boolean success, Object result,
							Object args) {
						// listener must be non-null. Unlike the fetch methods, this callback
						// dereferences it on both paths.
						if (success) {
							// First use is recorded only after a successful submit, not before the
							// request.
							StatsTracker.trackFirstUse(AppContext.getContext());
							listener.onReportScoreResult(success, leaderboardId, score, desc,
									null);
						} else {
							listener.onReportScoreResult(success,
								leaderboardId, score, desc, (KTError)args);
						}
					}

				});

	}
	
	/**
	 * Fetch friends leaderboard page
	 * @param leaderboardId The leaderboard ID to fetch
	 * @param start The start position of the first record
	 * @param length The length of the list
	 * @param listener The callback listener will be called when the request completes
	 */
	public static void fetchFriendsLeaderboardPage(final String leaderboardId,
                int start, int length, final KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
		// offline: report a network error instead of sending the request
		if (!Config.online && listener != null) {
			listener.onGetFriendsLeaderboardResult(false, leaderboardId, null, Toaster.createNetworkError());
			return;
		}
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		// start and length are sent as strings, so 0 and 20 become "0" and "20".
		LeaderboardApi.loadFriendsList(leaderboardId, null, start + "", length + "", new KTNetRequestListener() {
			
			@Override
			public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object args) {
				if(success)
				{
					if(listener!=null)
					{
						FriendLeaderboardPagination friend = (FriendLeaderboardPagination)result;
						KTLeaderboardPaginator paginator = friend.toPaginator();
						listener.onGetFriendsLeaderboardResult(success, leaderboardId, paginator, null);
					}
				}
				else if (listener != null) {
					listener.onGetFriendsLeaderboardResult(success, leaderboardId, null, (KTError)args);
				}
			}
		});
	}
	
	/**
	 * Fetch game leaderboard page
	 * @param leaderboardId The leaderboard ID to fetch
	 * @param start The start position of the first record
	 * @param length The length of the list
	 * @param listener The callback listener will be called when the request completes
	 */
	public static void fetchGameLeaderboardPage(final String leaderboardId,
			                                          int start, int length, final KTLeaderboard.OnGetGameLeaderboardListener listener) {
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		// Uses the same string conversion of start and length. There is no offline check here.
		LeaderboardApi.loadUsersPage(leaderboardId, null, start + "", length + "", new KTNetRequestListener() {
			
			@Override
			public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object args) {
				if (success) {
					if (listener != null) {
						FriendLeaderboardPagination pagination = (FriendLeaderboardPagination) result;
						KTLeaderboardPaginator paginator = pagination.toPaginator();
						// The literal true and false match success on each branch.
						listener.onGetGameLeaderboardResult(true, leaderboardId, paginator, null);
					}
				} else if (listener != null) {
					listener.onGetGameLeaderboardResult(false, leaderboardId, null, (KTError)args);
				}
			}
		});
	}

	/**
	 * Fetch leaderboard page
	 * @param leaderboardId The leaderboard ID to fetch
	 * @param start The start position of the first record
	 * @param length The length of the list
	 * @param listener The callback listener will be called when the request completes
	 */
	public final static void fetchLeaderboardPage(final String leaderboardId,
            int start, int length, final KTLeaderboard.OnGetLeaderboardListener listener) {
		StatsTracker.trackFirstUse(AppContext.getContext());
		
		// Paging values are passed as ints, with no offline check.
		LeaderboardApi.loadLastUsers(leaderboardId, start, length, new KTNetRequestListener() {
			
			@Override
			public final void onNetRequestComplete(KTNetRequest request,
					boolean success, Object result, Object args) {
				if (success) {
					if (listener != null) {
						FriendLeaderboardPagination pagination = (FriendLeaderboardPagination) result;
						KTLeaderboardPaginator paginator = pagination.toPaginator();
						listener.onGetLeaderboardResult(success, leaderboardId, paginator, null);
					}
				} else {
					if (listener != null) {
						listener.onGetLeaderboardResult(success, leaderboardId, null, (KTError)args);
					}
				}
			}
		});
	}
}
