package com.elmetia.friend;

import android.os.Handler;

import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.friend.FriendRequests;
import com.elmetia.open.KTFriendship;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;

public class FriendManager {

    /**
     * Flags for notifying that one of the following actions have occured.
     * flags = 0x01 for friend request accepted
     * flags = 0x02 for friend deleted
     * The flags are cleared when the window closes.
     */
    public static int flags = 0;


    static public final void addFlags(int i) {
        flags = flags | i;
    }

    /**
     * Observes window close and friend events; when the window closes with
     * flags set, clears them and sends Handler.sendEmptyMessage(0).
     *
     * @param handler The message handler to notify upon window close
     */
    public final static void registerObserver(Handler handler) {
        FriendEventObserver observer = new FriendEventObserver(handler);
        NotificationCenter.addObserver(observer, "elmetia.window.closed");
        NotificationCenter.addObserver(observer, "kt.friend.delete");
        NotificationCenter.addObserver(observer, "kt.friend.accepted");
    }

    /**
     * Get a list of Friends/Followers
     *
     * @param getKTUserListener callback methods for retrieving the list of friends/followers
     */
    public static void getFriends(KTFriendship.OnGetFriendsListener getKTUserListener) {
        if (!Config.ready) {
            if (getKTUserListener != null) {
                getKTUserListener.onGetFriendsResult(false, null, 0, Toaster.createError());
            }
            return;
        }
        FriendRequests.getFriends(new GetFriendsCallback(getKTUserListener));
        StatsTracker.trackFirstUse(AppContext.getContext());
    }

    /**
     * Adds the users with the given open ids as friends
     *
     * @param openIds                openIds of friends to add
     * @param requestAddUserListener callback methods for add friends
     */
    public static void addFriends(ArrayList openIds, KTFriendship.OnAddFriendsListener requestAddUserListener) {
        if (!Config.ready) {
            if (requestAddUserListener != null) {
                requestAddUserListener.onAddFriendResult(false, 0, Toaster.createError());
            }
            return;
        }
        String ois = "";
        for (String openId : (ArrayList<String>) openIds) {
            ois = ois + openId + ",";
        }
        if (ois.length() > 0) {
            ois = ois.substring(0, ois.length() - 1);
        }
        FriendRequests.addFriends(ois, new AddFriendCallback(requestAddUserListener));
        StatsTracker.trackFirstUse(AppContext.getContext());
    }

}
