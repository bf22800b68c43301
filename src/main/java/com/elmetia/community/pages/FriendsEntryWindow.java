/*
 * Picks the first page of the friends window. A logged-out user gets LoginRegisterPage with style
 * 0. For a logged-in user the pending flag is cleared and the friend list is fetched.
 * FriendListPage is shown, with the response handed over as "pagination" so it need not fetch
 * again, when there is a friend, a cached request count or flag 4; otherwise AddFriendPage is
 * shown. A failed fetch still opens FriendListPage without data, so it loads on its own. The
 * window closes on the window-closed event.
 */
package com.elmetia.community.pages;

import android.content.Intent;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.community.FriendsManager;
import com.elmetia.friend.FriendRequests;
import com.elmetia.core.AppContext;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.BaseController;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendListResponse;
import com.elmetia.tools.Tools;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;

public class FriendsEntryWindow extends BaseController {

    public FriendsEntryWindow(LoginPanel contentView, LoginPanel tab) {
        super(contentView, tab);
        // Registers this controller with FriendsManager under the content panel.
        FriendsManager.register(contentView, this);

        NotificationCenter.addObserver(this, "elmetia.window.closed");
    }

    @Override
    protected void openInitialPage() {
        if (KTLoginManager.isLoggedIn()) {
            // Clearing the flag before the fetch means FriendListPage's constructor accepts the
            // prefetched response.
            FriendsManager.setPending(false);
            addRequest(FriendRequests.getFriends(new KTNetRequestListener() {
                @Override
                public void onNetRequestComplete(KTNetRequest httpRequest, boolean success, Object returnValue, Object errorValue) {
                    if (success) {
                        FriendListResponse result = (FriendListResponse) returnValue;
                        // The friend list is shown if the user has any friends, a cached request
                        // count above 0, or UserStats.hasFlag(4). Otherwise the add-friend page
                        // is shown.
                        boolean create = result.getTotal() > 0 ? true : false;
                        if (!create) {
                            int friendCount = Tools.getCachedRequestCount(AppContext.getContext());
                            create = friendCount > 0;
                        }

                        if (!create) {
                            create = UserStats.hasFlag(4);
                        }

                        if (create) {
                            HashMap data = new HashMap();
                            // FriendListPage's constructor reads this key.
                            data.put("pagination", result);
                            FriendListPage friendsPage = new FriendListPage(AppContext.getContext(), new Intent(), data);
                            showPage(friendsPage, null, null);

                        } else {

                            // 无好友界面
                            AddFriendPage addFriendPage = new AddFriendPage(AppContext.getContext(), new Intent());
                            showPage(addFriendPage, null, null);
                        }

                    } else {
                        // Passes null data, so the page fetches the list itself through
                        // loadFriendList.
                        FriendListPage page = new FriendListPage(AppContext.getContext(), new Intent(), null);
                        showPage(page, null, null);
                    }
                }
            }));

        } else {
            Intent intent = new Intent();
            // Style 0 makes LoginRegisterPage show the see-my-friends text.
            intent.putExtra("style", 0);
            LoginRegisterPage page = new LoginRegisterPage(AppContext.getContext(), intent);
            showPage(page, null, null);
        }
    }

    @Override
    protected void onNotification(AppEvent event) {
        // 移除window
        if (event.matches("elmetia.window.closed")) {
            close();
        }
    }

}
