/*
 * Turns a plain login result into the game-user listener's form by adding the game user id
 * captured at login time; with a null game-user listener, results are dropped.
 */
package com.elmetia.login;

import com.elmetia.open.KTAccountManager.KTGameUserLoginListener;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;

final class GameUserLoginAdapter implements KTLoginListener {
    final KTGameUserLoginListener listener;
    final String gameUserId;

    GameUserLoginAdapter(KTGameUserLoginListener listener, String gameUserId) {
        this.listener = listener;
        this.gameUserId = gameUserId;
    }

    public final void onLoginResult(boolean success, KTUser user, KTError error) {
        if (this.listener != null) {
            this.listener.onLoginResult(success, this.gameUserId, user, error);
        }
    }
}
