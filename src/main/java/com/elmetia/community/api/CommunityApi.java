package com.elmetia.community.api;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ApiUrls;
import com.elmetia.model.Feed;
import com.elmetia.model.FriendListResponse;
import com.elmetia.network.request.RequestFactory;

/**
 * The community's friend feed. Returns the tag from RequestFactory.send.
 */
public class CommunityApi {

    /** The topics, replies and likes of the signed-in user's friends, newest first. */
    public static int getTopics(int offset, int count, KTNetRequestListener listener) {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("friend/feed/list"), true, listener);
        request.addParameter("offset", offset);
        request.addParameter("count", count);
        request.setSuccessObject(new FriendListResponse("feeds", Feed.class));
        return RequestFactory.send(request);
    }
}
