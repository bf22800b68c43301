/*
 * Turns the network result of an add-friends request into one call on the caller's listener. A
 * nonzero response code counts as success, and a localized error is built when the server answers
 * code 0 without one.
 */
package com.elmetia.friend;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.AppContext;
import com.elmetia.open.KTError;
import com.elmetia.open.KTFriendship;
import com.elmetia.model.ApiResponse;
import com.elmetia.resources.StringRes;

final class AddFriendCallback implements KTNetRequestListener {

    final KTFriendship.OnAddFriendsListener listener;

    AddFriendCallback(KTFriendship.OnAddFriendsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNetRequestComplete(KTNetRequest request, boolean netSuccess,
                                           Object ob, Object errorDescription) {
        ApiResponse addRsp = (ApiResponse) ob;
        if (netSuccess && addRsp != null && addRsp.code != 0) {
            listener.onAddFriendResult(netSuccess, addRsp.code, null);
        } else {
            KTError error = (KTError) errorDescription;
            // Example: netSuccess true, code 0 and no error give onAddFriendResult(false, 0,
            // KTError(0, message)); a null response reports code 0 with the passed error.
            if (error == null && addRsp != null && addRsp.code == 0) {
                String msg = AppContext.getContext().getResources().getString(StringRes.add_friend_failed);
                error = new KTError(0, msg);
            }
            listener.onAddFriendResult(false, addRsp != null ? addRsp.code : 0, error);
        }
    }
}
