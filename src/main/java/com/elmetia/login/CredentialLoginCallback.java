/*
 * Hands the reply of a phone-and-password login to KTLoginManager.onLoginFinished, which stores
 * the user and reports the result to the wrapped listener.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.open.KTAccountManager.KTLoginListener;

final class CredentialLoginCallback implements KTNetRequestListener {
    final KTLoginListener listener;

    CredentialLoginCallback(KTLoginListener listener) {
        this.listener = listener;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        KTLoginManager.onLoginFinished(success, result, errorInfo, this.listener);
    }
}
