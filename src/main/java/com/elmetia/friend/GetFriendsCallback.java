/*
 * Converts a friend-list response into KTUser objects and reports them, with their count, to the
 * listener; a network failure reports a null list, count 0 and the passed error.
 */
package com.elmetia.friend;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTFriendship;
import com.elmetia.model.User;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.FriendItem;

import java.util.ArrayList;

final class GetFriendsCallback implements KTNetRequestListener {
    final KTFriendship.OnGetFriendsListener listener;
    GetFriendsCallback(KTFriendship.OnGetFriendsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNetRequestComplete(KTNetRequest request, boolean netSuccess, Object ob, Object errorDescription) {
        if (netSuccess) {
            FriendListResponse response = (FriendListResponse) ob;
            ArrayList friends = new ArrayList();
            ArrayList items = response.getItems();
            // Each item is cast to User before toKTUser, so items must be User instances; an empty
            // item list reports success with count 0.
            for (FriendItem item : (ArrayList<FriendItem>) items) {
                friends.add(((User) item).toKTUser());
            }
            listener.onGetFriendsResult(netSuccess, friends, friends.size(), null);
        } else {
            listener.onGetFriendsResult(netSuccess, null, 0, (KTError) errorDescription);
        }
    }
}
