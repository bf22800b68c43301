/*
 * Dialog that hosts the shared LoginPanel for redeem codes. Back presses go to the panel's goBack.
 * Both dismissDialog and detaching from the window clear LoadingDialogManager.dialog, so
 * showLoading can open a new dialog.
 */
package com.elmetia.redeem.ui;

import android.content.Context;
import android.os.Bundle;

import com.lanvotec.util.DialogUtils;
import com.elmetia.core.dialog.BaseDialog;
import com.elmetia.widget.LoginPanel;

public class RedeemDialog extends BaseDialog {

    private LoginPanel host;

    public RedeemDialog(Context context, LoginPanel host) {
        super(context);
        this.host = host;
    }

    @Override
    public void dismissDialog(Context context) {
        // Runs the detach handling, which already clears the static reference, then dismisses
        // through DialogUtils.
        super.onDetachedFromWindow();
        DialogUtils.dismiss(this);
        LoadingDialogManager.dialog = null;
    }

    @Override
    public void onBackPressed() {
        host.goBack(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnDismissListener(new DismissListener(this));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoadingDialogManager.dialog = null;
    }

}
