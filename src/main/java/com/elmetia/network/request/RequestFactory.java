package com.elmetia.network.request;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.model.SessionState;
import com.elmetia.model.User;

/**
 * Makes the SDK's requests: each carries the game's app key and, when signed in, the user's
 * token (the server refuses a request that needs a user without one). send returns the tag
 * that cancelRequest takes.
 */
public class RequestFactory {

    public static KTNetRequest create(String url, boolean needsLogin, KTNetRequestListener listener) {
        KTNetRequest request = new KTNetRequest(url, listener);
        request.addParameter("app_key", AppContext.getAppKey());
        User user = SessionState.user;
        if (user != null) {
            request.addParameter("user_token", user.userToken);
        }
        return request;
    }

    public static int send(KTNetRequest request) {
        return request.start();
    }

    public static void cancelRequest(int tag) {
        KTNetRequest.cancel(tag);
    }
}
