/*
 * Dialog that hosts a LoginPanel, keeps KTLoginManager.loginDialog in step with its lifetime, and
 * listens for a dismiss broadcast. onCreate registers it with NotificationCenter for "kt.dismiss",
 * and receiving that event in update unregisters it and dismisses it. dismissDialog, the dismiss
 * listener and detaching from the window each reset KTLoginManager.loginDialog to null. Detaching
 * also unregisters the observer and posts "kt.login.dismiss".
 */
package com.elmetia.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.DialogUtils;
import com.elmetia.core.dialog.BaseDialog;
import com.elmetia.widget.LoginPanel;

import java.util.Observable;
import java.util.Observer;

public class LoginDialog extends BaseDialog implements Observer {
    private LoginPanel panel;

    public LoginDialog(Context context, LoginPanel panel) {
        super(context);
        this.panel = panel;
    }

    /**
     * The context argument is ignored, which is why update can pass null.
     */
    @Override
    public void dismissDialog(Context activity) {
        DialogUtils.dismiss(this);
        KTLoginManager.loginDialog = null;
    }

    /**
     * Back presses are handed to the panel and super is not called, so pressing back does not
     * close the dialog by itself.
     */
    @Override
    public void onBackPressed() {
        panel.goBack(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCenter.addObserver(this, "kt.dismiss");
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                KTLoginManager.loginDialog = null;

            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KTLoginManager.loginDialog = null;
        NotificationCenter.removeObserver(this);
        NotificationCenter.postNotification("kt.login.dismiss");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AppEvent payloads are handled. The observer is removed before dismissing, so it is
        // not notified again while the dialog closes.
        if (data == null || !(data instanceof AppEvent)) {
            return;
        }
        AppEvent event = (AppEvent) data;
        if (event.matches("kt.dismiss")) {
            NotificationCenter.removeObserver(this);
            dismissDialog(null);
        }

    }
}
