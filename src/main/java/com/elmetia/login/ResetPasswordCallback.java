/*
 * Reports the outcome of a password-reset request to its listener, together with the account it
 * was made for. A failure passes the reply's error as a KTError, a success passes null, and a null
 * listener drops the reply.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ElmeTiaAPIInternal.OnResetPasswordListener;
import com.elmetia.open.KTError;

final class ResetPasswordCallback implements KTNetRequestListener {
    final OnResetPasswordListener listener;
    final String account;

    ResetPasswordCallback(OnResetPasswordListener listener, String account) {
        this.listener = listener;
        this.account = account;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        if (this.listener != null) {
            if (success) {
                this.listener.onResetPasswordResult(true, account, null);
            } else {
                KTError error = (KTError) errorInfo;
                this.listener.onResetPasswordResult(false, account, error);
            }
        }

    }
}
