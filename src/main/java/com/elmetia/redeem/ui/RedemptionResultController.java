/*
 * A page that shows the rewards for a redeem code and claims them once the user is logged in. The
 * constructor takes a close callback and a GameRewardsPagination from the map. onViewReady then
 * binds the views, sets the action text for the current login state, and fills the list with one
 * RewardCell per reward. Claiming goes through showProgress, which runs at once if the user is
 * already logged in, or later on the login notification. Rewards are dispatched only when the
 * reply echoes the redeem code and its signature verifies.
 */
package com.elmetia.redeem.ui;

import com.elmetia.core.dialog.Options;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.elmetia.cell.RewardCell;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.RewardDispatcher;
import com.elmetia.core.dialog.DialogBuilder;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.KTLoginManager;
import com.elmetia.login.LoginSession;
import com.elmetia.model.FriendItem;
import com.elmetia.open.KTError;
import com.elmetia.open.KTRewardItem;
import com.elmetia.page.BasePage;
import com.elmetia.pagination.GameRewardsPagination;
import com.elmetia.redeem.net.RedeemApi;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedemptionResultController extends BasePage {

    private ListView mListView;
    private TextView rightText;
    private ImageView hintImage;
    private CloseAction callback;
    private GameRewardsPagination models;

    /**
     * The map must hold a CloseAction under "closedialog" and a GameRewardsPagination under
     * "models". Setup reads models, and a close tap calls the callback.
     */
    public RedemptionResultController(Context context, Intent i, HashMap map) {
        super(context, i);
        NotificationCenter.addObserver(this, "kt.loginregister.finish");
        NotificationCenter.addObserver(this, "kt.login");
        addAllowedKey("kt.login");
        callback = (CloseAction) map.get("closedialog");
        models = (GameRewardsPagination) map.get("models");
    }

    @Override
    protected View createHeaderView(Context context) {

        Options options = new Options();
        // Logged-out users see a different header message plus a confirm button.
        if (KTLoginManager.isLoggedIn()) {
            options.message = getContext().getResources().getString(StringRes.redemptionHeaderLoggedIn);
        } else {
            options.message = getContext().getResources().getString(StringRes.redemptionHeaderLoggedOut);
            options.showConfirmButton = true;
        }
        return DialogBuilder.buildView(context, this, options);
    }

    @Override
    protected void onViewReady(Context context, View view) {
        super.onViewReady(context, view);
        setup();
        showContent();
    }
    
    /**
     * Every item must be a KTRewardItem, or the cast here fails.
     */
    private ArrayList convertItems(List items) {
        ArrayList list = new ArrayList();
        for (FriendItem item : (List<FriendItem>) items) {
            RewardCell cell = new RewardCell((KTRewardItem) item);
            list.add(cell);
        }
        return list;
    }

    private void showItems(ArrayList list) {
        ChatAdapter adapter = new ChatAdapter(getContext(), mListView, list);
        mListView.setAdapter(adapter);
        adapter.refresh();
    }

    private void setup() {
        // The views must be bound first, because the login-state step below writes to rightText
        // and hintImage.
        applyOptions();
        flushPendingNotifications();
        getController();
        showItems(convertItems(models.items));
    }

    @Override
    public void onContentClick(View view) {
        final int id = view.getId();
        Context context = getContext();
        // When logged in, the tap posts message 0, which handleMessage turns into the close
        // callback. When logged out, it opens a login page with a new session whose status is 0.
        if (id == IdRes.redemptionRightText) {
            if (KTLoginManager.isLoggedIn()) {
                getHandler().sendEmptyMessage(0);
            } else {
                LoginSession session = new LoginSession();
                session.loginStatus = 0;
                PageUtils.openPageWithModel(this, session);
            }
        }
    }

    @Override
    protected void onNotification(AppEvent e) {

        super.onNotification(e);
        KTLog.v("KTRedemptionResultController", "Redemption.handleNotification:" + e);
        String name = e.name;
        // A login event starts the claim request. Finishing login or registration switches the
        // action text to its logged-in form, hides the hint image and rebuilds the header.
        if ("kt.login".equals(name)) {
            showProgress();
        } else if ("kt.loginregister.finish".equals(name)) {
            rightText.setText(StringRes.redemptionActionLoggedIn);
            hintImage.setVisibility(View.GONE);
            replaceHeader();
        }
    }

    @Override
    public int[] getClickableIds() {
        return new int[] {
            IdRes.redemptionRightText
        };
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.redemptionResult;
    }

    @Override
    public void onDestroyView(Context context) {
        mListView = null;
        super.onDestroyView(context);
    }

    @Override
    public void onEnter(Context context) {
        super.onEnter(context);

    }

    public void getController() {
        
    }

    public void applyOptions() {
        mListView = (ListView) getRootView().findViewById(IdRes.redemptionRewardList);
        rightText = (TextView) getRootView().findViewById(IdRes.redemptionRightText);
        hintImage = (ImageView) getRootView().findViewById(IdRes.redemptionHintImage);
    }

    public void flushPendingNotifications() {

        // If the user is already logged in, the claim request starts at once. Otherwise the hint
        // image shows and the action text prompts for login.
        if (KTLoginManager.isLoggedIn()) {
            showProgress();
            rightText.setText(StringRes.redemptionActionLoggedIn);
            hintImage.setVisibility(View.GONE);
        } else {
            rightText.setText(StringRes.redemptionActionLoggedOut);
            hintImage.setVisibility(View.VISIBLE);
        }

    }
    
    public void showProgress() {
        showLoading();
        final String redeemCode = models.redeemCode;
        // The timestamp is captured once so the same value goes out with the request and is used
        // again by verifySignature on the reply.
        final long timestamp = System.currentTimeMillis();
        int request = RedeemApi.useRedeemCode(redeemCode, timestamp, new KTNetRequestListener() {

            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object response, Object error) {

                hideLoading();
                if (success) {

                    GameRewardsPagination result = (GameRewardsPagination) response;
                    // Rewards are dispatched only when the reply carries the same redeem code and
                    // its signature matches. Otherwise a successful reply only hides the loading
                    // state.
                    if (redeemCode.equals(result.redeemCode) && result.verifySignature(timestamp)) {
                        ArrayList<KTRewardItem> items = new ArrayList<KTRewardItem>();
                        for (int i = 0; i < result.getItems().size(); i ++) {
                            items.add((KTRewardItem) result.getItems().get(i));
                        }
                        RewardDispatcher.getInstance().dispatchRewards(items);
                    }
                    
                } else {
                    // On failure the error object is read as a KTError to get the toast text.
                    playTransition(AppContext.getContext(), null, null);
                    Toaster.show(((KTError) error).description);
                }
            }
        });
        addRequestTag(request);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message code is handled only by the parent.
        switch (msg.what) {
        case 0:
            callback.onClose();
            break;
        }

        return super.handleMessage(msg);
    }

}
