/*
 * Shows a paged list of the users who liked a profile, fetched 15 at a time through
 * AccountApi.queryLikes. onViewReady attaches an empty adapter, then calls
 * flushPendingNotifications, which calls showProgress to send the first request. Later pages go
 * through that same request, with the offset taken from the current item count. Each reply is
 * turned into ActivityCell rows by buildItems, and showItems either replaces the list with them or
 * appends them. On the viewer's own profile, a value from the reply is saved in preferences for
 * the next buildItems, and leaving the page clears UserStats flag 16.
 */
package com.elmetia.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.cell.ActivityCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.FriendListResponse;
import com.elmetia.model.User;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.ArrayList;
import java.util.HashMap;

public class LikesListPage extends LoadMorePage implements EventListener {
    /**
     * Static, so every instance shares it. Each constructor resets it to "0", and showProgress
     * sends it with every request.
     */
    public static String cursor;
    User user = null;
    boolean isMyProfile;
    private ChatAdapter adapter;
    private ArrayList items;

    /**
     * extra must hold the shown User under "model", because showProgress and applyOptions read
     * fields of user.
     */
    public LikesListPage(Context context, Intent intent, HashMap extra) {
        super(context, intent);
        user = (User)extra.get("model");
        cursor = "0";
        isMyProfile = intent.getBooleanExtra("is_myprofile", false);
    }

    /**
     * The stored long is read once and handed to every cell. It is read only on the viewer's own
     * profile, from "kt_query_user_likes" plus the login user's id, and is 0 otherwise. A null
     * list gives an empty result.
     */
    private ArrayList buildItems(ArrayList rankList) {
        int count = rankList == null?0:rankList.size();
        ArrayList list = new ArrayList();
        long noticeLastTime = 0;
        if (isMyProfile) {
            noticeLastTime = PreferenceUtil.getPreferences(getContext()).getLong("kt_query_user_likes" + KTLoginManager.getLoginUser().userId,0l);
        }
        for (int i = 0; i < count; i++) {
            ActivityCell item = new ActivityCell((User)rankList.get(i),this,noticeLastTime,isMyProfile);
            list.add(item);
        }
        return list;
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        boolean myProfile = isMyProfile;
        options.message = AppContext.getContext().getString(StringRes.cr);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View contentView) {
        super.onViewReady(context, contentView);

        // An empty adapter is attached before the request goes out, so the loader has a list to
        // watch. showItems replaces this adapter when the first page arrives.
        ListView chatView = (ListView)contentView.findViewById(IdRes.hj);
        ChatAdapter adapter = new ChatAdapter(getContext(), chatView, null);
        chatView.setAdapter(adapter);
        this.setupLoader(chatView);

        flushPendingNotifications();
        showLoading();
    }

    @Override
    public void onContentClick(View view) {

    }

    @Override
    public void onItemAction(ChatItem item, int event, Object data) {
        switch (event) {
            case 1:
                PageUtils.openModelPage(this, data);
                break;
            default:
                break;
        }
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.aA;
    }

    @Override
    public void onDestroyView(Context context) {
        // user and items are dropped here. A request that finishes later returns early through its
        // isDestroyed check instead of using them.
        if (isMyProfile) {
            UserStats.setFlag(16, false);
        }
        user = null;
        items = null;
        super.onDestroyView(context);
    }

    @Override
    public int[] getListIds() {
        return new int[] {
            IdRes.hj
        };
    }

    /**
     * The second entry depends on whether the shown user is the logged-in one.
     */
    @Override
    protected int[] applyOptions() {
        return new int[] {
                0,
                user.isCurrentUser() ? StringRes.dp : StringRes.gK
        };
    }

    @Override
    protected void flushPendingNotifications() {
        showProgress();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onRefresh2();
    }

    @Override
    protected ListView getController() {
        return (ListView)getRootView().findViewById(IdRes.hj);
    }

    private void showItems(ArrayList items, int offset) {
        ListView listView = (ListView)getRootView().findViewById(IdRes.hj);
        // The first page replaces the adapter. Later pages append their batch to the existing list.
        if (this.hasNoItems(offset)) {
            this.items = items;
            adapter = new ChatAdapter(getContext(),listView,this.items);
            listView.setAdapter(adapter);
        } else {
            this.items.addAll(items);
            adapter.setItems(this.items);
            adapter.refresh();
        }
    }

    private void showProgress() {
        getContext();
        // The offset is captured before the request. For example, with 15 rows shown, the next
        // request asks from offset 15, and showItems appends that batch. At offset 0, showItems
        // starts a new list.
        final int offset = getItemCount();
        this.addRequestTag(AccountApi.queryLikes(user.userId,cursor,offset, 15,new KTNetRequestListener() {

            @Override
            public void onNetRequestComplete(KTNetRequest req,boolean success,Object result, Object error) {
                if (isDestroyed()) {
                    return;
                }
                hideLoading();
                getPullRefreshView().onRefreshComplete();
                FriendListResponse response = null;
                if (success) {
                    response = (FriendListResponse)result;
                    ArrayList list = response.getItems();
                    // buildItems runs before the new value is saved below, so these cells get the
                    // value stored by the previous successful load.
                    ArrayList datas = buildItems(list);
                    showItems(datas,offset);
                    if (isMyProfile) {
                        SharedPreferences.Editor editor = PreferenceUtil.getEditor(getContext());
                        // This key is built from the shown user's id, while buildItems reads a key
                        // built from the login user's id.
                        editor.putLong("kt_query_user_likes"+user.userId,(response.nextOffset));
                        PreferenceUtil.commit(editor);
                    }

                    showContent();
                } else {
                    PageUtils.showError(error);
                    showPageContent();
                }
                // On failure, response stays null and the error flag is true. The loader receives
                // the same page size of 15 as the request.
                onLoadResult(response,!success,15);
            }
        }));
    }

}
