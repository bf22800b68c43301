/*
 * Holds the static state of the redeem-code dialog. showLoading checks the network and that no
 * dialog is showing, then posts LoginOptions to a main-looper Handler; its DialogMessageCallback
 * calls showDialog. showLoading also registers a fresh DismissObserver for "kt.dismiss".
 * showDialog sizes the panel from resources, opens a RedeemDialogPage in the shared LoginPanel,
 * wraps the panel in a RedeemDialog and moves the panel's view into the inflated container.
 * dismissAndUnobserve is called by the close button, the close action and the observer; it removes
 * the observer and tears down both the panel and the dialog.
 */
package com.elmetia.redeem.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.AppContext;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.model.Network;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.IntegerRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;
import java.util.Observer;

/**
 * 管理兑换码对话框的显示与关闭
 *
 */
public class LoadingDialogManager {
    /**
     * Creates the single LoginPanel on first use with the application context; synchronized so
     * that concurrent first calls create only one. dismissDialog clears it, so the next dialog
     * gets a new panel.
     */
    public static synchronized LoginPanel getSharedDialog() {
        if (sharedDialog == null) {
            sharedDialog = new LoginPanel(AppContext.getContext());
        }
        return sharedDialog;
    }

    private static LoginPanel sharedDialog;
    /**
     * The RedeemDialog currently open. RedeemDialog clears it on dismiss and on detach, which lets
     * showLoading open another one.
     */
    static RedeemDialog dialog;
    /**
     * Kept so that showLoading and dismissAndUnobserve can remove it, leaving at most one observer
     * registered by this class.
     */
    static Observer dismissObserver;

    /**
     * 显示兑换码对话框
     */
    public static void showLoading(int requestCode) {
        // Without a network connection nothing is shown and no observer is registered.
        if(!Network.isAvailable()){
            return ;
        }
        if (dialog!=null && dialog.isShowing()
                ) {
            return;
        }
        LoginOptions options = new LoginOptions();
        options.enabled = true;
        options.loggedIn = false;
        options.requestCode = requestCode;
        // Message 1 carries the options to DialogMessageCallback, so the dialog is built on the
        // main thread even when showLoading runs on another thread.
        Handler handler = createHandler();
        Message msg = handler.obtainMessage(1, options);
        handler.sendMessage(msg);
        // The previous observer is removed first so that repeated calls do not stack observers.
        if (dismissObserver != null) {
            NotificationCenter.removeObserver(dismissObserver);
        }
        dismissObserver = new DismissObserver();
        NotificationCenter.addObserver(dismissObserver, "kt.dismiss");
    }

    public static void showDialog(LoginOptions options) {
        // Must run on the main thread. AppContext.getContext() is cast to Activity below for
        // inflation.
        Context context = AppContext.getContext();
        // init sizes
        Resources res = context.getResources();
        float width = res.getInteger(IntegerRes.panelAspectWidth);
        float height = res.getInteger(IntegerRes.panelAspectHeight);
        // The aspect ratio uses float division. For example, integers 16 and 9 give a scale of
        // about 1.78 rather than 1.
        PanelBounds.scale = width / height;
        PanelBounds.inset = res.getDimensionPixelSize(DimenRes.dialogInset);
        PanelBounds.showTabBar = false;
        PanelBounds.computeLayout(context);

        int dialogWidth = PanelBounds.mainRect.width();
        int dialogHeight = PanelBounds.mainRect.height();
        // This local variable named dialog is the shared LoginPanel; LoadingDialogManager.dialog
        // is the RedeemDialog that wraps it.
        LoginPanel dialog = getSharedDialog();
        CloseAction closeAction = new CloseDialogAction();
        HashMap params = new HashMap();
        params.put("closedialog", closeAction);
        RedeemDialogPage loadingPage = new RedeemDialogPage(context, null, params);
        // 对话框
        LoadingDialogManager.dialog = new RedeemDialog(context, dialog);
        dialog.openPage(context, loadingPage, null, null);
        LoadingDialogManager.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Gives the options, which CancelClickListener holds, a reference to the open dialog.
        options.dialog = LoadingDialogManager.dialog;
        final ViewGroup ROOT = (ViewGroup) ((Activity) context).getLayoutInflater()
                .inflate(LayoutRes.loadingDialog, null);
        LoadingDialogManager.dialog.setContainer(ROOT);
        final View CLOSE_BUTTON = ROOT.findViewById(IdRes.closeButton);
        LoadingDialogManager.dialog.show();
        final ViewGroup CONTENT_VIEW = (ViewGroup) ROOT.findViewById(IdRes.contentContainer);
        // An Android view can have only one parent, so the shared panel's view is removed from any
        // earlier container before it is added here.
        ViewGroup parent = (ViewGroup) dialog.getView().getParent();
        if (parent != null && parent.indexOfChild(dialog.getView()) != -1) {
            parent.removeView(dialog.getView());
        }
        CONTENT_VIEW.addView(dialog.getView());
        // The root is sized to the main rectangle that PanelBounds computed above.
        ViewGroup.LayoutParams layoutParams = ROOT.getLayoutParams();
        layoutParams.width = dialogWidth;
        layoutParams.height = dialogHeight;
        ROOT.setLayoutParams(layoutParams);
        // 关闭按钮
        if (options.enabled) {
            CLOSE_BUTTON.setOnClickListener(new CancelClickListener(options));
        } else {
            CLOSE_BUTTON.setVisibility(View.GONE);
        }
    }

    public static void dismissDialog() {
        // The panel is destroyed before the dialog is dismissed. Clearing sharedDialog afterwards
        // makes getSharedDialog build a new panel next time.
        if (sharedDialog != null) {
            sharedDialog.destroy(AppContext.getContext());
        }
        if (dialog != null) {
            dialog.dismissDialog(AppContext.getContext());
        }
        sharedDialog = null;
    }

    public static void dismissAndUnobserve() {
        NotificationCenter.removeObserver(dismissObserver);
        dismissDialog();
    }

    private static Handler createHandler() {
        return new Handler(Looper.getMainLooper(), new DialogMessageCallback());
    }
}
