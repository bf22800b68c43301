/*
 * Shows a paged friend list for the user passed in under "model". The title reads as the viewer's
 * own friends or another player's, depending on is_myprofile. onViewReady shows loading and
 * requests the first batch. Each request records the current item count as its offset, and
 * ItemsCallback returns FriendItem rows to showItems. showItems creates the adapter on the first
 * load and appends on later ones. An item action with tag 1 opens that item's model page.
 */
package com.elmetia.profile;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elmetia.cell.FriendItem;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.friend.FriendRequests;
import com.elmetia.model.User;
import com.norvero.two.dimension.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 玩家好友列表界面
 */
public class ProfilePage extends LoadMorePage implements EventListener {

    private User           profileModel;
    private ListView       listView;
    private ArrayList<ChatItem> items;
    private boolean        isMyProfile = false;

    public ProfilePage(Context context, Intent intent, HashMap data) {
        super(context, intent);
        // data must hold a User under "model"; its id is read each time a friend-list request is
        // built.
        profileModel = (User) data.get("model");
        isMyProfile = intent.getBooleanExtra("is_myprofile", false);
    }

    @Override
    public int[] getListIds() {
        return new int[]{R.id.kt_list};
    }

    @Override
    protected View createHeaderView(Context context) {
        Options headerOption = new Options();
        headerOption.showConfirmButton = true;
        if (isMyProfile){
            headerOption.message = context.getString(R.string.kt_my_friends);
        }else{
            headerOption.message = context.getString(R.string.kt_players_friends);
        }
        return DialogBuilder.buildView(context, this, headerOption);
    }

    @Override
    protected void onViewReady(Context context, View v) {
        super.onViewReady(context, v);
        listView = (ListView) v.findViewById(R.id.kt_list);
        showLoading();
        // On this page flushPendingNotifications just calls showProgress, which sends the first
        // friend-list request.
        flushPendingNotifications();
    }

    @Override
    protected void flushPendingNotifications() {
        showProgress();
    }

    private void showProgress() {
        // The request itself takes only the user id; the offset goes only to the callback, where
        // it is later passed to showItems.
        int offset = getItemCount();
        addRequestTag(FriendRequests.getFriendList(profileModel.getUserId(), new ItemsCallback(this, offset)));
    }

    // package-private so that ItemsCallback can reach it
    ArrayList wrapModels(ArrayList models) {
        // A null model list counts as empty and yields an empty row list rather than failing.
        int count = (models == null ? 0 : models.size());
        ArrayList items = new ArrayList();
        for (int i = 0; i < count; i++) {
            User user = (User) models.get(i);
            FriendItem item = new FriendItem(this, user);
            items.add(item);
        }
        return items;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The refresh indicator is closed right after the base handling; this override sends no
        // new request.
        getPullRefreshView().onRefreshComplete();
    }

    @Override
    public void onContentClick(View v) {
    }

    @Override
    public void onItemAction(ChatItem item, int tag, Object data) {
        // Only tag 1 is handled; any other tag does nothing.
        switch (tag) {
            case 1:
                PageUtils.openModelPage(ProfilePage.this, data);
                break;
        }
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_profile_friend_list_dialog;
    }

    @Override
    public void onDestroyView(Context c) {
        profileModel = null;
        // Sets a static flag on ProfilePage2 as this list is torn down.
        ProfilePage2.sNeedRefresh = true;
        items = null;
        super.onDestroyView(c);
    }

    // package-private so that ItemsCallback can reach it
    void showItems(ArrayList models, int offset) {
        // The first batch replaces the items field and gets a new adapter. Later batches are added
        // to the adapter already on the list, so the items field is assigned only on the first
        // load.
        if (hasNoItems(offset)) {
            items = models;
            ChatAdapter GroupsAdapter = new ChatAdapter(getContext(), listView, items);
            listView.setAdapter(GroupsAdapter);
        } else {
            ChatAdapter adapter = (ChatAdapter)listView.getAdapter();
            adapter.addItems(models);
            adapter.refresh();
        }
        // Runs after every batch, whether it was the first load or an append.
        setupLoader(listView);
    }

    @Override
    protected ListView getController() {
        // Returns null until onViewReady has looked up the list view.
        return listView;
    }
}
