/*
 * Builds and sends the friend-related server calls. Every method goes through create, which turns
 * a path into a URL with ApiUrls.buildUrl, passes whether the call needs a signed-in user and sets
 * the method number: 0 for lookups, 1 for calls that change friends or requests. Each then adds
 * its parameters and, where a reply is parsed, a success class or a list object naming the reply's
 * array key and item type. The int returned is the tag from RequestFactory.send, which callers
 * keep to cancel the call.
 */
package com.elmetia.friend;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.SessionState;
import com.elmetia.model.AcceptResult;
import com.elmetia.model.ApiResponse;
import com.elmetia.model.AppInfo;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.FriendRequest;
import com.elmetia.model.RelationResponse;
import com.elmetia.model.User;
import com.elmetia.network.request.RequestFactory;

/**
 * Friend requests: friend lists, friend requests (send, list, accept, reject, clear), relations,
 * adding by open id or SNS id, and a user's games. Each returns the tag from RequestFactory.send.
 */
public class FriendRequests {

    /**
     * needsLogin goes to RequestFactory.create unchanged; the method number is set after creation,
     * so every caller must pass it here.
     */
    private static KTNetRequest create(String path, boolean needsLogin, int method, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl(path), needsLogin, listener);
        request.setHttpMethod(method);
        return request;
    }

    /** The friends of userId. */
    public static int getFriendList(String userId, KTNetRequestListener listener) {
        // Sent without needing a signed-in user, so any user's friends can be listed; the reply's
        // "users" array is parsed into User items.
        KTNetRequest request = create("friend/list", false, 0, listener);
        request.addParameter("user_id", userId);
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    /** The signed-in user's friends. */
    public static int getFriends(KTNetRequestListener listener) {
        // With no signed-in user, a null user_id is passed on instead of failing here.
        User me = SessionState.user;
        return getFriendList(me == null ? null : me.userId, listener);
    }

    /** The first count friends of the signed-in user. */
    public static int requestList(int count, KTNetRequestListener listener) {
        // The same path as getFriendList but tied to the signed-in user, sending count instead of
        // user_id.
        KTNetRequest request = create("friend/list", true, 0, listener);
        request.addParameter("count", count);
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    /** The users whose id on SNS snsType is one of snsIds (comma-separated). */
    public static int listFriends(String snsType, String snsIds, KTNetRequestListener listener) {
        // Both values are sent as given; joining the ids with commas is up to the caller.
        KTNetRequest request = create("friend/sns/match", true, 0, listener);
        request.addParameter("sns_type", snsType);
        request.addParameter("sns_ids", snsIds);
        request.setSuccessObject(new FriendListResponse("users", User.class));
        return RequestFactory.send(request);
    }

    /** Makes the users with these game user ids (comma-separated) friends; the reply's code is how many. */
    public static int addFriends(String openIds, KTNetRequestListener listener) {
        // The reply is parsed as an ApiResponse, whose code carries how many friends were added.
        KTNetRequest request = create("friend/add", true, 1, listener);
        request.addParameter("open_ids", openIds);
        request.setSuccessClass(ApiResponse.class);
        return RequestFactory.send(request);
    }

    /**
     * start, count and cursor are sent as given; FriendModule asks for start 0, count 1, cursor 0
     * and reads only getTotal, so one item is enough to learn the pending count.
     */
    public static int listRequests(int start, int count, long cursor, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/request/list", true, 0, listener);
        request.addParameter("start", start);
        request.addParameter("count", count);
        request.addParameter("cursor", cursor);
        request.setSuccessObject(new FriendListResponse("requests", FriendRequest.class));
        return RequestFactory.send(request);
    }

    public static int sendFriendRequest(String userId, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/request/send", true, 1, listener);
        request.addParameter("user_id", userId);
        return RequestFactory.send(request);
    }

    /**
     * The reply is parsed as an AcceptResult; reject and clearRequests set no success class.
     */
    public static int accept(String requestId, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/request/accept", true, 1, listener);
        request.addParameter("request_id", requestId);
        request.setSuccessClass(AcceptResult.class);
        return RequestFactory.send(request);
    }

    public static int reject(String requestId, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/request/reject", true, 1, listener);
        request.addParameter("request_id", requestId);
        return RequestFactory.send(request);
    }

    /**
     * No parameters: every pending request of the signed-in user is cleared.
     */
    public static int clearRequests(KTNetRequestListener listener) {
        return RequestFactory.send(create("friend/request/clear", true, 1, listener));
    }

    public static int deleteFriend(String userId, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/delete", true, 1, listener);
        request.addParameter("user_id", userId);
        return RequestFactory.send(request);
    }

    /**
     * Needs no signed-in user; both ids are sent and the reply is parsed as a RelationResponse.
     */
    public static int fetchRelation(String userId, String otherUserId, KTNetRequestListener listener) {
        KTNetRequest request = create("friend/relation", false, 0, listener);
        request.addParameter("user_id", userId);
        request.addParameter("other_user_id", otherUserId);
        request.setSuccessClass(RelationResponse.class);
        return RequestFactory.send(request);
    }

    /** The games userId plays. */
    public static int fetchPromotions(String userId, KTNetRequestListener listener) {
        // Parsed like RewardManager.getCrossPromotion, as a "games" array of AppInfo, but for the
        // games of userId.
        KTNetRequest request = create("game/user/games", false, 0, listener);
        request.addParameter("user_id", userId);
        request.setSuccessObject(new FriendListResponse("games", AppInfo.class));
        return RequestFactory.send(request);
    }
}
