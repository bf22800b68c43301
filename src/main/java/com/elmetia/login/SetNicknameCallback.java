/*
 * Reports a nickname change to its listener with the requested nickname; on success it also passes
 * the server's user as a KTUser.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.open.KTAccountManager.OnSetNicknameListener;
import com.elmetia.open.KTError;
import com.elmetia.model.User;

final class SetNicknameCallback implements KTNetRequestListener {
    final OnSetNicknameListener listener;
    final String nickname;

    SetNicknameCallback(OnSetNicknameListener listener, String nickname) {
        this.listener = listener;
        this.nickname = nickname;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        // Nothing else happens here, so the signed-in user that KTLoginManager keeps is not
        // updated by this reply.
        if (this.listener == null) {
            return;
        }
        if (success) {
            User user = (User) result;
            this.listener.onSetNicknameResult(true, this.nickname, user.toKTUser(), null);
        } else {
            KTError error = (KTError) errorInfo;
            this.listener.onSetNicknameResult(false, this.nickname, null, error);
        }

    }
}
