/*
 * Completes a ProfileTopicsPage request for the page value captured when the request was sent. On
 * success it converts and shows the topics. For one's own profile it also stores the response's
 * nextOffset under "kt_query_user_topics" plus the profile user's id. On failure it shows the
 * error. In both cases it calls onLoadResult with the constant 10 and ends the pull refresh.
 */
package com.elmetia.profile;

import android.content.SharedPreferences;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.PreferenceUtil;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.FriendListResponse;

import java.util.ArrayList;

/**
 * 请求主题列表
 */
class TopicsRequestListener implements KTNetRequestListener {
    final ProfileTopicsPage owner;
    /**
     * Item count captured when the request was sent, so the choice between replacing and appending
     * follows the state when the request began, not when it returned.
     */
    final int page;

    TopicsRequestListener(ProfileTopicsPage popularPage, int page) {
        this.owner = popularPage;
        this.page = page;
    }

    @Override
    public void onNetRequestComplete(KTNetRequest request, boolean success,
            Object response, Object extras) {
        FriendListResponse pagination;
        // A refresh response only clears the resumed flag, because no loading view was shown for
        // it.
        if (owner.resumed) {
            owner.resumed = false;
        } else {
            owner.hideLoading();
        }
        if (success) {
            pagination = (FriendListResponse) response;
            ArrayList topicModels = pagination.getItems();
            ArrayList topics = owner.toTopicItems(topicModels);
            owner.showTopics(topics, page);
            if (owner.isMyProfile) {
                SharedPreferences.Editor editor = PreferenceUtil.getEditor(owner.getContext());
                // toTopicItems reads this saved offset back on the next conversion for one's own
                // profile.
                editor.putLong(
                        "kt_query_user_topics" + owner.userModel.userId,
                        pagination.nextOffset);
                PreferenceUtil.commit(editor);
            }
            owner.hasNoItems(page);
            owner.showContent();
        } else {
            PageUtils.showError(extras);
            owner.showPageContent();
            pagination = null;
        }
        // On failure the pagination is null and the error flag is true. The pull refresh is ended
        // after the result is reported.
        owner.onLoadResult(pagination, !success, 10);
        owner.getPullRefreshView().onRefreshComplete();
    }

}
