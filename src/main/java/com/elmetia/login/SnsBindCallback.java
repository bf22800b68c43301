/*
 * Finishes an SNS bind through onLoginFinished, so the bound user becomes the signed-in user. When
 * syncProfile was set, a successful bind then pulls the SNS profile, with forced sync, onto a copy
 * of that user.
 */
package com.elmetia.login;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.model.User;

final class SnsBindCallback implements KTNetRequestListener {
    final KTLoginListener listener;
    final boolean syncProfile;
    final KTSNSUser user;

    SnsBindCallback(KTLoginListener listener, boolean syncProfile, KTSNSUser user) {
        this.listener = listener;
        this.syncProfile = syncProfile;
        this.user = user;
    }

    public final void onNetRequestComplete(KTNetRequest request, boolean success, Object result,
                                           Object errorInfo) {
        KTLoginManager.onLoginFinished(success, result, errorInfo, this.listener);
        if (success && this.syncProfile) {
            User user = ((User) result).copy();
            // The sync starts after onLoginFinished, so ProfileUpdateCallback later finds the
            // bound user signed in.
            KTLoginManager.syncSnsProfile(user, this.user, true);
        }

    }
}
