package com.elmetia.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.cell.ChatTargetCell;
import com.elmetia.chat.KTChatUser;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.User;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts a chat: lists the player's friends; tapping one opens the chat with that user (chatType 1,
 * as SessionListPage opens a session).
 */
public class NewChatPage extends BasePage implements EventListener {

    public NewChatPage(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.message = context.getString(StringRes.newChatTitle);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        showLoading();
        addRequestTag(FriendRequests.getFriends(new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                if (isDestroyed()) return;
                hideLoading();
                if (!success) {
                    PageUtils.showError(error);
                    return;
                }
                ArrayList cells = new ArrayList();
                for (Object o : ((FriendListResponse) result).getItems()) {
                    User friend = (User) o;
                    KTChatUser target = new KTChatUser(friend.userId);
                    target.nickname = friend.nickname;
                    target.headUrl = friend.headUrl;
                    cells.add(new ChatTargetCell(NewChatPage.this, target));
                }
                ListView list = (ListView) getRootView().findViewById(IdRes.listView);
                list.setAdapter(new ChatAdapter(getContext(), list, cells));
                showContent();
            }
        }));
    }

    @Override
    public void onItemAction(ChatItem item, int actionType, Object data) {
        if (data instanceof KTChatUser) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("target", data);
            params.put("chatType", 1);
            pushPage(new KTChatController(getContext(), null, params));
        }
    }

    @Override
    public void onContentClick(View view) {
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.feedPage;
    }
}
