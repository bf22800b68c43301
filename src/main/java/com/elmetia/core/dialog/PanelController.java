/*
 * Static entry point that opens and closes the single current MainPanel inside a PanelDialog.
 * Requests are queued as handler messages 1 (open, carrying an Intent or page) and 2 (dismiss) on
 * the main looper, where PanelMessageCallback calls open or dismiss. open replaces any existing
 * panel and keeps the Intent in pendingIntent, whose boolean extras record which actions were
 * handled. The other methods forward to the current panel only while one exists.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.SysUtils;
import com.elmetia.chat.ChatViews;
import com.elmetia.chat.ui.KTChatController;
import com.elmetia.core.AppContext;
import com.elmetia.core.Config;
import com.elmetia.core.CoreState;
import com.elmetia.model.SessionState;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;

public class PanelController {
    /**
     * The panel shown now; null before the first open and after dismiss.
     */
    private static MainPanel currentPanel;
    private static Intent pendingIntent;
    /**
     * Listener set by setCallback; it is notified on token expiry and cast by getCallback.
     */
    private static PanelListener callback;

    public static void show() {
        showIntent((Intent) null);
    }

    public static void selectTab(int tabId) {
        if (currentPanel != null) {
            currentPanel.addRequestTag(tabId);
        }

    }

    public static void updateHistoryButton(Context context, boolean show) {
        if (currentPanel != null) {
            currentPanel.updateHistoryButton(context, show);
        }

    }

    /**
     * Posting a message is thread-safe, so callers need not be on the main thread; opening happens
     * later on it.
     */
    public static void showIntent(Intent intent) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = intent;
        createHandler().sendMessage(msg);
    }

    public static void setCallback(PanelListener cb) {
        callback = cb;
    }

    /**
     * Shows the group chat of a game's group code in a window of its own, on the main thread; the
     * window's root view is ChatViews.panelView (it holds the recording overlay) while it shows.
     */
    public static void openGroupChat(final String groupCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Context context = AppContext.getContext();
                final LoginPanel panel = new LoginPanel(context);
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(panel.getView());
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        panel.destroy(context);
                        // Clears the shared view only if it still belongs to this window, so a
                        // newer chat window's view is kept.
                        if (ChatViews.panelView == panel.getView()) {
                            ChatViews.panelView = null;
                        }
                    }
                });
                ChatViews.panelView = panel.getView();
                dialog.show();
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("chatType", 2);
                params.put("gameCode", groupCode);
                panel.openPage(context, new KTChatController(context, null, params), null, null);
            }
        });
    }

    public static void showAction(BasePage page) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = page;
        createHandler().sendMessage(msg);
    }

    /**
     * Marks the key as an extra on pendingIntent, e.g. "x" sets action-handled-x to true; the call
     * is ignored before any open.
     */
    public static void markActionHandled(String contexts) {
        if (pendingIntent != null) {
            pendingIntent.putExtra("action-handled-" + contexts, true);
        }

    }

    public static void setVisible(boolean visible) {
        if (currentPanel != null) {
            View view = currentPanel.getView();
            if (view != null) {
                View footer = view.findViewById(IdRes.tabBar);
                if (footer != null) {
                    // 0 is VISIBLE and 8 is GONE; the view is touched only when the state changes.
                    int value = visible ? 0 : 8;
                    if (footer.getVisibility() != value) {
                        footer.setVisibility(value);
                    }
                }
            }
        }
    }

    public static Intent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Does nothing unless Config.ready; without network it only shows a toast, and it opens only
     * when SessionState has no user or the user is a guest.
     */
    static void open(Intent intent, BasePage page) {
        if (Config.ready) {
            if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
                Toaster.show(StringRes.networkUnavailable);
            } else {
                if (!SessionState.hasUser() || SessionState.isGuest()) {
                    // An empty Intent is kept when none is given, so later mark and check calls
                    // have somewhere to write.
                    pendingIntent = intent == null ? new Intent() : intent;
                    Context context = AppContext.getContext();
                    // Any previous panel is torn down before the new one replaces it.
                    if (currentPanel != null) {
                        currentPanel.createHeaderView(context);
                    }

                    CoreState.getInstance().setPanelShown(true);
                    currentPanel = new MainPanel(context);
                    PanelDialog dialog = new PanelDialog(context, currentPanel);
                    // 1024 is the window fullscreen flag.
                    dialog.getWindow().setFlags(1024, 1024);
                    dialog.show();
                    // A given page opens on the widget with every tab deselected; otherwise a tab
                    // is chosen.
                    if (page != null) {
                        currentPanel.getLayoutId();
                        getWidget().openPage(context, page, null, null);
                    } else {
                        // Default tab: home 1000, else friend 1002 if friends are enabled, else
                        // message box 1004; an intent's target-module extra overrides it.
                        int defaultTab;
                        if (!Config.homeEnabled) {
                            if (Config.friendsEnabled) {
                                defaultTab = 1002;
                            } else {
                                defaultTab = 1004;
                            }
                        } else {
                            defaultTab = 1000;
                        }

                        int targetTab;
                        if (intent != null) {
                            targetTab = intent.getIntExtra("target-module", defaultTab);
                        } else {
                            targetTab = defaultTab;
                        }

                        currentPanel.addRequestTag(targetTab);
                    }

                    CoreState.panelOpen = true;
                }

            }
        }
    }

    /**
     * False before any open or when the key was never marked.
     */
    public static boolean isActionHandled(String context) {
        return pendingIntent != null ? pendingIntent.getBooleanExtra("action-handled-" + context, false) : false;
    }

    public static LoginPanel getWidget() {
        return currentPanel != null ? currentPanel.getWidget() : null;
    }

    public static View getView() {
        return currentPanel != null ? currentPanel.getView() : null;
    }

    public static void notifyCallback() {
        if (callback != null) {
            callback.onNotify();
        }

    }

    /**
     * The callback must be a BaseDialog, or the cast throws; null returns null.
     */
    public static BaseDialog getCallback() {
        return (BaseDialog) callback;
    }

    /**
     * Posts message 2, so dismissal runs later on the main thread.
     */
    public static void refresh() {
        createHandler().sendEmptyMessage(2);
    }

    /**
     * Runs even with no panel, so kt.dismiss is posted in any case.
     */
    public static void dismiss() {
        if (currentPanel != null) {
            currentPanel.createHeaderView(AppContext.getContext());
        }

        currentPanel = null;
        NotificationCenter.postNotification("kt.dismiss");
    }

    /**
     * A new Handler per call; all share the main looper, so messages run in the order they were
     * posted.
     */
    private static Handler createHandler() {
        return new Handler(Looper.getMainLooper(), new PanelMessageCallback());
    }
}
