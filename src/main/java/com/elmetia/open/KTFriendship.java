/*
 * Passes the game's friend calls straight to FriendManager, which answers through the listener
 * interfaces declared here. It also opens the friend-requests page inside the community panel.
 */
package com.elmetia.open;

import android.content.Intent;

import com.elmetia.community.pages.FriendRequestsFragment;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.PanelController;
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

    /** Opens the friend requests page in the community panel. */
    public static void showFriendRequestsView() {
        // The page is built with the app context and a new, empty Intent, so it receives no
        // extras. PanelController shows it as an action within the panel.
        PanelController.showAction(new FriendRequestsFragment(AppContext.getContext(), new Intent()));
    }
}
