/*
 * Main-thread Handler callback that turns a what-0 message carrying a LoginSession into a
 * showLoginDialog call; returning false lets the Handler's own handleMessage run too.
 */
package com.elmetia.login;

import android.os.Handler;
import android.os.Message;

final class LoginMessageHandler implements Handler.Callback {
    LoginMessageHandler() {
    }

    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                LoginSession loginSession = (LoginSession) msg.obj;
                KTLoginManager.showLoginDialog(loginSession);
            }
            break;
            default:
                break;
        }
        return false;
    }
}
