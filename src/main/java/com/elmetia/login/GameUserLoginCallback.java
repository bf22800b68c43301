/*
 * Finishes a game-user login through KTLoginManager.onLoginFinished, then posts an extra
 * "kt.register.dispatch" notification when the reply succeeds and its user is newly registered.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.model.User;

final class GameUserLoginCallback implements KTNetRequestListener {
    final KTLoginListener listener;

    GameUserLoginCallback(KTLoginListener listener) {
        this.listener = listener;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        KTLoginManager.onLoginFinished(success, result, errorInfo, this.listener);
        // This runs after onLoginFinished, which has already stored the user and posted its own
        // "kt.register" event.
        if (success && ((User) result).newRegistered) {
            NotificationCenter.postNotification("kt.register.dispatch");
        }

    }
}
