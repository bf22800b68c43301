/*
 * Asks RewardManager for a reward on the fragment's current topic once the plugin run succeeds,
 * and registers the returned request tag with the fragment. A failed run does nothing.
 */
package com.elmetia.post;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor;
import com.elmetia.core.api.RewardManager;

class ReplyListFragment$RewardCallback implements KTPluginExecutor.Callback {

    final ReplyListFragment fragment;

    ReplyListFragment$RewardCallback(ReplyListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onExecutionFailure(KTPluginError kTPluginError) {
    }

    public void onExecutionSuccess(Object o) {
        // The topic must be non-null here or this throws; its id is sent as a string.
        int requestTag = RewardManager.requestReward(String.valueOf(this.fragment.topic.topicId), new
                ReplyListFragment$RewardResponseListener(this));
        this.fragment.addRequestTag(requestTag);
    }
}
