package com.elmetia.friend;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.model.SessionState;
import com.elmetia.model.FriendListResponse;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.tools.Tools;

/**
 * The friends part of the open panel: while it is active, the count of pending friend requests
 * is fetched and stored (Tools.setCachedRequestCount) for the friends tab.
 */
public class FriendModule {

    private static int requestTag;

    public static void setActive(boolean active) {
        RequestFactory.cancelRequest(requestTag);
        if (active && SessionState.hasUser()) {
            requestTag = FriendRequests.listRequests(0, 1, 0L, new KTNetRequestListener() {
                @Override
                public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                    requestTag = 0;
                    if (success) {
                        Tools.setCachedRequestCount(AppContext.getContext(), ((FriendListResponse) result).getTotal());
                    }
                }
            });
        }
    }

    /**
     * The panel's teardown calls this right after setActive(true): the count request runs on and
     * stores the count the next friends tab reads, so nothing is cancelled here.
     */
    public static void release() {
    }
}
