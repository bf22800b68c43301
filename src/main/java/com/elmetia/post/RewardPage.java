/*
 * Shows the rewards of a RewardModel passed under "model" as a list and claims them when the
 * action button is tapped. The list is built once in onViewReady: views are looked up, the empty
 * image is hidden, and each reward item is wrapped in a RewardCell for a ChatAdapter. A claim goes
 * through RewardRequester with the model's rewardId; on success the page opens PostResultPage and
 * plays its leave transition. A kt.login notification repeats the claim.
 */
package com.elmetia.post;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.cell.RewardCell;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.model.RewardModel;
import com.elmetia.open.KTRewardItem;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.reward.RewardRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RewardPage extends BasePage {

    private RewardModel rewardModel;
    private ImageView emptyImage;
    private ListView listView;

    public RewardPage(Context context, Intent intent, HashMap params) {
        super(context, intent);
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        NotificationCenter.addObserver(this, "kt.login");
        addAllowedKey("kt.login");
        // params must be non-null and hold a RewardModel, since initViews reads its rewards and
        // claimReward its rewardId.
        rewardModel = (RewardModel) params.get("model");
    }

    /**
     * Wraps each element in a RewardCell; every element must be a KTRewardItem or the cast throws.
     */
    private ArrayList toRewardItems(List items) {
        ArrayList array = new ArrayList();
        for (Object t : items) {
            array.add(new RewardCell((KTRewardItem) t));
        }
        return array;
    }

    private void bindAdapter(ArrayList list) {
        ChatAdapter adapter = new ChatAdapter(getContext(), listView, list);
        listView.setAdapter(adapter);
        adapter.refresh();
    }

    /**
     * findViews must run first because hiding the empty image and binding the adapter use the
     * fields it fills.
     */
    private void initViews() {
        findViews();
        hideEmptyImage();
        flushPendingNotifications();
        bindAdapter(toRewardItems((List) rewardModel.rewards));
    }

    /**
     * A failed request changes nothing; success opens PostResultPage and then plays this page's
     * transition.
     */
    private void claimReward() {
        RewardRequester.requestReward(this, rewardModel.rewardId, false, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object args, Object tag) {
                if (success) {
                    PostResultPage handler = new PostResultPage(getContext(), null, null);
                    openPage(getContext(), handler);
                    playTransition(getContext(), null, null);
                }
            }
        });
    }

    @Override
    protected View createHeaderView(Context context) {
        Options options = new Options();
        options.showConfirmButton = true;
        int message = StringRes.reward_title;
        options.message = context.getString(message);

        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(final Context context, View view) {
        super.onViewReady(context, view);
        initViews();
        showContent();

    }

    @Override
    public void onContentClick(View view) {
        getContext();
        int id = view.getId();
        if (id == IdRes.action_button) {
            claimReward();
        }
    }

    @Override
    protected void onNotification(AppEvent event) {
        super.onNotification(event);
        // A login finishing starts the claim again without another tap.
        if ("kt.login".equals(event.name)) {
            claimReward();
        } else if ("kt.loginregister.finish".equals(event.name)) {

        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[]{IdRes.action_button};
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.reward;
    }

    @Override
    public void onDestroyView(Context context) {
        // Drops the list reference with the view; the list is rebuilt only through onViewReady.
        listView = null;
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);
    }

    public void findViews() {
        listView = (ListView) getRootView().findViewById(IdRes.reward_list);

        emptyImage = (ImageView) getRootView().findViewById(IdRes.empty_image);
    }

    public void hideEmptyImage() {
        emptyImage.setVisibility(View.GONE);
    }

    public void flushPendingNotifications() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
        return super.handleMessage(msg);
    }
}
