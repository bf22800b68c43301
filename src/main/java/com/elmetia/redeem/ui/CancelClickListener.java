/*
 * Closes the redeem dialog when its close button is tapped. If the options carry a login listener,
 * it also reports a failed result with a KTError whose three fields are all "Cancelled".
 */
package com.elmetia.redeem.ui;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;
import com.elmetia.open.KTError;

final class CancelClickListener extends ClickListener {
    final LoginOptions request;

    CancelClickListener(LoginOptions data) {
        this.request = data;
    }

    @Override
    public final void onClicked(View view) {
        // 关闭当前窗口
        LoadingDialogManager.dismissAndUnobserve();

        if (request.loginListener != null) {
            final KTError error = new KTError("Cancelled", "Cancelled",
                    "Cancelled");
            request.loginListener.onLoginResult(false, null, error);
        }
    }
}
