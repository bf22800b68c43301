/*
 * Receives the friend-list response for ProfilePage. Either outcome first hides the loading
 * indicator and ends pull-to-refresh. Success wraps the returned models into list rows and passes
 * them, with the offset captured when the request was sent, to showItems. Failure shows the error
 * and then the page content.
 */
package com.elmetia.profile;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.FriendListResponse;

import java.util.ArrayList;

class ItemsCallback implements KTNetRequestListener {

    /**
     * The page's item count at request time, handed back so showItems can choose between building
     * a new adapter and appending.
     */
    final int         index;
    final ProfilePage owner;

    ItemsCallback(ProfilePage owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success, Object data, Object error) {
        owner.hideLoading();
        owner.getPullRefreshView().onRefreshComplete();

        if (success) {
            FriendListResponse frd = (FriendListResponse) data;
            ArrayList models = frd.getItems();
            ArrayList items = owner.wrapModels(models);
            owner.showItems(items, index);
            owner.showContent();
        } else {
            PageUtils.showError(error);
            owner.showPageContent();
        }
    }
}
