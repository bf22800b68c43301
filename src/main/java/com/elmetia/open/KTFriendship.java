package com.elmetia.open;

import com.elmetia.friend.FriendManager;

import java.util.ArrayList;

/**
 * The game's friend calls, run through friend.FriendManager.
 */
public class KTFriendship {

    public interface OnGetFriendsListener {
        void onGetFriendsResult(boolean success, ArrayList friends, int count, KTError error);
    }

    public interface OnAddFriendsListener {
        void onAddFriendResult(boolean success, int count, KTError error);
    }

    public static void getFriends(OnGetFriendsListener listener) {
        FriendManager.getFriends(listener);
    }

    public static void addFriends(ArrayList openIds, OnAddFriendsListener listener) {
        FriendManager.addFriends(openIds, listener);
    }
}
