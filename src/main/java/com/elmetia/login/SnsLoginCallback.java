/*
 * Completes an SNS login: tags any error with the SNS user id and hands off to onLoginFinished. On
 * success it records the SNS type for logout and starts a non-forced profile sync on a copy of the
 * new user.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.model.User;

final class SnsLoginCallback implements KTNetRequestListener {
    final String userId;
    final KTLoginListener listener;
    final KTSNSUser user;

    SnsLoginCallback(String userId, KTLoginListener listener, KTSNSUser user) {
        this.userId = userId;
        this.listener = listener;
        this.user = user;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        if (errorInfo != null) {
            ((KTError) errorInfo).context = this.userId;
        }

        KTLoginManager.onLoginFinished(success, result, errorInfo, this.listener);
        if (success) {
            KTLoginManager.snsPlatform = this.user.getSnsType();
            User copy = ((User) result).copy();
            // With forceSync false, a profile update is sent only for a missing avatar, or when
            // the target's requireNickname flag is set and the SNS nickname is non-empty.
            KTLoginManager.syncSnsProfile(copy, this.user, false);
        }

    }
}
