/*
 * Delivers one login-status change to KTLoginManager.loginStatusListener on the Handler's thread;
 * a null user is reported as logged out, and any other user as logged in with that user.
 */
package com.elmetia.login;

import android.os.Handler;
import android.os.Message;

import com.elmetia.open.KTUser;

final class LoginStatusNotifier implements Handler.Callback {
    final KTUser user;

    LoginStatusNotifier(KTUser user) {
        this.user = user;
    }

    public final boolean handleMessage(Message msg) {
        if (this.user == null) {
            KTLoginManager.loginStatusListener.onLoginStatusChanged(false, null);
        } else {
            KTLoginManager.loginStatusListener.onLoginStatusChanged(true, this.user);
        }

        return false;
    }
}
