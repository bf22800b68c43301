/*
 * Completes an open-id login. On success it records the SNS type so logout can clear that plugin's
 * authorization; it tags any error with the SNS user id, then hands off to onLoginFinished.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;

final class OpenIdLoginCallback implements KTNetRequestListener {
    final String snsUserId;
    final KTLoginListener listener;
    final String snsType;

    OpenIdLoginCallback(String snsType, String snsUserId, KTLoginListener listener) {
        this.snsType = snsType;
        this.snsUserId = snsUserId;
        this.listener = listener;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        if (success) {
            KTLoginManager.snsPlatform = this.snsType;
        }

        // The id is set on the error before onLoginFinished, so the listener gets it together with
        // the failure.
        if (errorInfo != null) {
            ((KTError) errorInfo).context = this.snsUserId;
        }

        KTLoginManager.onLoginFinished(success, result, errorInfo, this.listener);
    }

}
