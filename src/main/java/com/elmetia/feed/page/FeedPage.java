/*
 * Shows a paged list of cross-promoted apps. flushPendingNotifications sends a RewardManager
 * request and registers its tag with addRequestTag. The response reaches FeedRequestListener,
 * which turns the returned AppInfo list into CrossPromotionAdapter rows through toFeedItems and
 * hands them to showItems. When hasNoItems reports true for the requested page, the list gets a
 * fresh ChatAdapter over the new rows. Otherwise the rows join the items list that the existing
 * adapter already displays. onDestroyView drops that list.
 */
package com.elmetia.feed.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elmetia.cell.CrossPromotionAdapter;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.ChatItem;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.Options;
import com.elmetia.core.dialog.LoadMorePage;
import com.elmetia.model.AppInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;

import java.util.ArrayList;

/**
 * 游戏推广入口
 */
public class FeedPage extends LoadMorePage {
    /**
     * Backing list shared with the ChatAdapter built on the first page. Later pages append to it
     * directly, so it must remain the same list that the adapter was given.
     */
    private ArrayList items;

    public FeedPage(Context context, Intent data) {
        super(context, data);
    }

    /**
     * Each AppInfo is wrapped together with its index in the response. For example, a
     * three-element list gives rows built with 0, 1 and 2, and a null list yields an empty result.
     */
    ArrayList toFeedItems(ArrayList appInfos) {
        int size = appInfos == null ? 0 : appInfos.size();
        ArrayList feedItems = new ArrayList();
        CrossPromotionAdapter item;
        for (int i = 0; i < size; i++) {
            item = new CrossPromotionAdapter((AppInfo) appInfos.get(i), i);
            feedItems.add(item);
        }
        return feedItems;
    }

    void showItems(ArrayList newItems, int page) {
        ListView listView = (ListView) getRootView().findViewById(
                IdRes.listView);
        // A first page replaces both the list and the adapter. Later pages append, which relies on
        // items having been set by an earlier first page.
        if (hasNoItems(page)) {
            items = newItems;
            listView.setAdapter(new ChatAdapter(getContext(), listView, items));
        } else {
            ChatAdapter chatAdapter = ChatAdapter.from(listView);
            int size = newItems == null ? 0 : newItems.size();
            for (int i = 0; i < size; i++) {
                ChatItem item = (ChatItem) newItems.get(i);
                // Each appended row is bound to the adapter already on the list before it enters
                // the shared list, and a single notify after the loop redraws them all.
                item.attachAdapter(chatAdapter);
                items.add(item);
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        options.message = context.getString(StringRes.feedEmptyMessage);
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View rootView) {
        super.onViewReady(context, rootView);
        // The loader is set up on the list and the loading view is shown before the first request
        // starts.
        setupLoader((ListView) rootView.findViewById(IdRes.listView));
        showLoading();
        flushPendingNotifications();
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

    @Override
    public void onDestroyView(Context context) {
        items = null;
        super.onDestroyView(context);
    }

    @Override
    public void onAttach(Context context) {
        // Each attach reloads the page instead of keeping the rows from before.
        reloadPage(context);
    }

    @Override
    public int[] getListIds() {
        return new int[] {
            IdRes.listView
        };
    }

    @Override
    protected void flushPendingNotifications() {
        int request = RewardManager
                .getCrossPromotion(new FeedRequestListener(this));
        addRequestTag(request);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        onRefresh2();
    }

	@Override
	protected ListView getController() {
		return (ListView) getRootView().findViewById(
                IdRes.listView);
	}
}
