/*
 * Handles the completed cross-promotion request for a FeedPage. On success it converts and shows
 * the rows; on failure it shows the error. In both cases it ends the loading and pull-refresh
 * states and calls onLoadResult with the constant 15.
 */
package com.elmetia.feed.page;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.FriendListResponse;

import java.util.ArrayList;

class FeedRequestListener implements KTNetRequestListener {
    final FeedPage owner;

    FeedRequestListener(FeedPage FeedPage) {
        this.owner = FeedPage;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success,
            Object response, Object extras) {
        // A response that arrives after the page is destroyed is dropped, so no view is touched
        // after teardown.
        if (owner.isDestroyed()) {
            return;
        }
        FriendListResponse pagination;
        // The item count is read before showItems changes it, so it names the page this response
        // fills.
        int page = owner.getItemCount();
        owner.hideLoading();
        owner.getPullRefreshView().onRefreshComplete();
        if (success) {
            pagination = (FriendListResponse) response;
            if (pagination != null) {
                ArrayList items = pagination.getItems();
                ArrayList feedItems = owner.toFeedItems(items);
                owner.showItems(feedItems, page);
            }
            owner.showContent();
        } else {
            PageUtils.showError(extras);
            owner.showPageContent();
            pagination = null;
        }
        // On failure a null pagination and true for the error flag are passed.
        owner.onLoadResult(pagination, !success, 15);
    }
}
