/*
 * After SNS authorization succeeds, binds the returned SNS account to the account named by
 * nickname through bindSnsAccount. syncProfile decides whether a successful bind forces a profile
 * sync; failures reach the listener through notifySnsError.
 */
package com.elmetia.login;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor.Callback;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.elmetia.open.KTAccountManager.KTLoginListener;

final class SnsAuthorizeAndBindCallback implements Callback {
    final KTLoginListener listener;
    final String snsType;
    final String nickname;
    final boolean syncProfile;

    SnsAuthorizeAndBindCallback(String snsType, String nickname, boolean syncProfile, KTLoginListener listener) {
        this.snsType = snsType;
        this.nickname = nickname;
        this.syncProfile = syncProfile;
        this.listener = listener;
    }

    public final void onExecutionFailure(KTPluginError error) {
        KTLoginManager.notifySnsError(error, this.listener);
    }

    public final void onExecutionSuccess(Object result) {
        KTSNSAccount account = (KTSNSAccount) result;
        if (account != null) {
            KTLoginManager.bindSnsAccount(this.snsType, account.toSNSUser(), this.nickname, this.syncProfile, this.listener);
        } else {
            // A null result casts to null here, so the listener gets the generic SNS plugin error.
            KTLoginManager.notifySnsError((KTPluginError) result, this.listener);
        }
    }
}
