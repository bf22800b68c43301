package com.elmetia.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.PreferenceUtil;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.ImageLoader;
import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.ApiUrls;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChannelConfig;
import com.elmetia.core.Config;
import com.elmetia.core.CoreState;
import com.elmetia.core.MessageCounter;
import com.elmetia.core.RewardDispatcher;
import com.elmetia.core.UserStats;
import com.elmetia.core.api.RewardManager;
import com.elmetia.core.dialog.PanelController;
import com.elmetia.interstial.api.InterstitialApi;
import com.elmetia.model.InterstitialInfo;
import com.elmetia.login.KTLoginManager;
import com.elmetia.core.GameInfo;
import com.elmetia.model.PortalParams;
import com.elmetia.network.request.RequestFactory;
import com.elmetia.post.TopicActions;
import com.elmetia.redeem.ui.LoadingDialogManager;
import com.elmetia.tagging.Tagging;
import com.elmetia.trace.AppRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The SDK's entry point for the game: start, the activity's resume and pause, the community
 * panel, the redeem-code view, and the listeners the game registers.
 */
public class ElmeTia {

    public interface OnDispatchRewardsListener {
        void onDispatchRewards(ArrayList<KTRewardItem> rewards);
    }

    public interface OnActivityStatusChangedListener {
        void onActivityChanged(boolean hasNewActivity);
    }

    public interface OnAppearListener {
        void onAppear();
    }

    public interface OnDisappearListener {
        void onDisappear();
    }

    public interface OnAvailabilityChangedListener {
        void onAvailabilityChanged(boolean enabled);
    }

    public interface OnDeepLinkListener {
        void onDeepLink(String data);
    }

    public interface OnInterstitialNotificationListener {
        void onNotification(String identifier, String data, String link, boolean showing);
    }

    static OnActivityStatusChangedListener activityStatusListener;
    static OnAppearListener appearListener;
    static OnDisappearListener disappearListener;
    static OnAvailabilityChangedListener availabilityListener;
    static OnDeepLinkListener deepLinkListener;
    static float screenshotRotation;
    /** Interstitial notices fetched for a point of the game and not shown yet; the last point asked for. */
    static final HashMap<String, InterstitialInfo> interstitials = new HashMap<String, InterstitialInfo>();
    static String lastInterstitial;

    /**
     * Starts the SDK in the game's activity: the app key and secret, the saved login, the trace
     * switch, tagging, and the portal configuration from the server.
     */
    public static void startWithAppKey(Activity activity, String appKey, String appSecret) {
        AppContext.init(activity, appKey, appSecret);
        GameInfo.appKey = appKey;
        AppRegistry.register(activity);
        KTLoginManager.restoreLoginUser(activity);
        KTLoginManager.reportStartup();
        Tagging.setup(activity, appKey);
        NotificationCenter.addObserver(new DismissObserver(), "kt.dismiss");
        NotificationCenter.addObserver(new MessageStatusObserver(), "kt.newmsgstatus.changed");
        loadPortalConfig();
    }

    /** game/portal/config: the SDK's switch and flags, and the tagging service's settings. */
    static int loadPortalConfig() {
        KTNetRequest request = RequestFactory.create(ApiUrls.buildUrl("game/portal/config"), false,
                new KTNetRequestListener() {
                    @Override
                    public void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                            Object error) {
                        if (!success) {
                            KTLog.w("ElmeTia", "portal config failed: " + error);
                            return;
                        }
                        JSONObject data = ((JSONObject) result).optJSONObject("data");
                        if (data == null) {
                            data = new JSONObject();
                        }
                        PortalParams.apply(data);
                        JSONObject tagging = data.optJSONObject("tagging");
                        if (tagging != null) {
                            Tagging.applyConfig(AppContext.getContext(), tagging,
                                    ChannelConfig.getChannelId(), null);
                        }
                        if (availabilityListener != null) {
                            availabilityListener.onAvailabilityChanged(PortalParams.isEnabled());
                        }
                    }
                });
        return RequestFactory.send(request);
    }

    public static void onResume(Activity activity) {
        Tagging.init(activity);
        StatsTracker.startSecondarySession(activity);
        NotificationCenter.postNotification("kt.activity.resume");
        queryMessageStatus();
    }

    /**
     * Asks the server whether the message box has news since the last message seen; MessageCounter
     * keeps the answer and posts kt.newmsgstatus.changed. Only while notices are on and signed in.
     */
    static void queryMessageStatus() {
        if (Config.messageNotifyEnabled && KTLoginManager.isLoggedIn()) {
            String last = PreferenceUtil.getPreferences(AppContext.getContext()).getString("kt_query_last_msgid", "0");
            RewardManager.queryLastMessage(last, new KTNetRequestListener() {
                @Override
                public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                    MessageCounter.getInstance().onQueryResult(success, result, error);
                }
            });
        }
    }

    public static void onPause(Activity activity) {
        Tagging.reportUsage(activity);
        StatsTracker.endSecondarySession(activity);
        NotificationCenter.postNotification("kt.activity.pause");
    }

    /** Reloads the portal configuration and the message box's status from the server. */
    public static void update() {
        loadPortalConfig();
        queryMessageStatus();
    }

    /** Whether new-message notices are shown. */
    public static void setNotificationEnabled(boolean enabled) {
        Config.messageNotifyEnabled = enabled;
    }

    public static boolean isEnabled() {
        return PortalParams.isEnabled();
    }

    /** Opens the community panel. */
    public static void show() {
        PanelController.show();
        if (appearListener != null) {
            appearListener.onAppear();
        }
    }

    /** Closes the community panel (and the redeem-code view) on the main thread. */
    public static void dismiss() {
        PanelController.refresh();
    }

    public static boolean isShowing() {
        return CoreState.panelOpen;
    }

    public static void showRedemptionView() {
        LoadingDialogManager.showLoading(0);
    }

    /** Opens the post page with the image at the path and the description. */
    public static void shareImageToKT(String imagePath, String description) {
        TopicActions.sharePath(imagePath, description);
    }

    /** Opens the post page with a screenshot of the game and the description. */
    public static void shareScreenshotToKT(String description) {
        TopicActions.shareText(description);
    }

    /**
     * The angle the host's screenshots are turned by. The SDK takes no screenshot itself
     * (shareScreenshotToKT opens the post page with its screenshot flag), so nothing reads it yet.
     */
    public static void setScreenshotRotation(float angle) {
        screenshotRotation = angle;
    }

    /** game/intersitial/query: fetches the notice for a point of the game and keeps it until shown. */
    public static void requestInterstialNotification(final String identifier) {
        InterstitialApi.query(identifier, new KTNetRequestListener() {
            @Override
            public void onNetRequestComplete(KTNetRequest request, boolean success, Object result, Object error) {
                InterstitialInfo info = success ? (InterstitialInfo) result : null;
                if (info != null && info.interstitialId != null) {
                    synchronized (interstitials) {
                        interstitials.put(identifier, info);
                        lastInterstitial = identifier;
                    }
                }
            }
        });
    }

    public static boolean hasInterstialNotification(String identifier) {
        synchronized (interstitials) {
            return interstitials.containsKey(identifier);
        }
    }

    /** Shows the notice fetched last. */
    public static void showInterstialNotification() {
        showInterstitialNotification(lastInterstitial, null);
    }

    /**
     * Shows the notice kept for the point, its image, in a dialog (game/intersitial/show; its
     * button counts a click). The listener hears it shown, and again with showing false once it
     * closes, or at once when there is none to show.
     */
    public static void showInterstitialNotification(final String identifier, final OnInterstitialNotificationListener listener) {
        final InterstitialInfo info;
        synchronized (interstitials) {
            info = identifier == null ? null : interstitials.remove(identifier);
        }
        if (info == null) {
            if (listener != null) {
                listener.onNotification(identifier, null, null, false);
            }
            return;
        }
        InterstitialApi.show(info.interstitialId, identifier, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final ImageView image = new ImageView(AppContext.getContext());
                new ImageLoader().load(info.imageUrl, new BitmapLoadListener() {
                    public void onLoadStart(String url) {
                    }

                    public void onLoadComplete(String url, Bitmap bitmap) {
                        image.setImageBitmap(bitmap);
                    }
                });
                AlertDialog dialog = new AlertDialog.Builder(AppContext.getContext()).setView(image)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                InterstitialApi.click(info.interstitialId, identifier, null);
                            }
                        }).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (listener != null) {
                            listener.onNotification(identifier, info.imageUrl, info.link, false);
                        }
                    }
                });
                dialog.show();
                if (listener != null) {
                    listener.onNotification(identifier, info.imageUrl, info.link, true);
                }
            }
        });
    }

    public static void setOnDispatchRewardsListener(OnDispatchRewardsListener listener) {
        RewardDispatcher.getInstance().setListener(listener);
    }

    public static void setOnActivityStatusChangedListener(OnActivityStatusChangedListener listener) {
        activityStatusListener = listener;
        queryMessageStatus();
    }

    public static void setOnAppearListener(OnAppearListener listener) {
        appearListener = listener;
    }

    public static void setOnDisappearListener(OnDisappearListener listener) {
        disappearListener = listener;
    }

    public static void setOnAvailabilityChangedListener(OnAvailabilityChangedListener listener) {
        availabilityListener = listener;
    }

    public static void setOnDeepLinkListener(OnDeepLinkListener listener) {
        deepLinkListener = listener;
    }

    /** News in the message box reaches the game as activity. */
    static final class MessageStatusObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            if (activityStatusListener != null && Config.messageNotifyEnabled) {
                activityStatusListener.onActivityChanged(UserStats.hasFlag(1));
            }
        }
    }

    static final class DismissObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            if (disappearListener != null) {
                disappearListener.onDisappear();
            }
        }
    }
}
