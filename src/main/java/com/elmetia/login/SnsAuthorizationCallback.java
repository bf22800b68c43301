/*
 * Continues an SNS authorization by logging in with the returned account's user id as an open id;
 * plugin failures and a null account are reported as login failures.
 */
package com.elmetia.login;

import com.lanvotec.plugin.KTPluginError;
import com.lanvotec.plugin.KTPluginExecutor.Callback;
import com.lanvotec.plugin.sns.KTSNSAccount;
import com.elmetia.open.KTAccountManager.KTLoginListener;

final class SnsAuthorizationCallback implements Callback {
    final KTLoginListener listener;
    final String snsType;

    SnsAuthorizationCallback(String snsType, KTLoginListener listener) {
        this.snsType = snsType;
        this.listener = listener;
    }

    public final void onExecutionFailure(KTPluginError error) {
        KTLoginManager.notifySnsError(error, this.listener);
    }

    public final void onExecutionSuccess(Object result) {
        KTSNSAccount account = (KTSNSAccount) result;
        if (account != null) {
            KTLoginManager.loginWithOpenId(this.snsType, account.getUserId(), this.listener);
        } else {
            // Only a null result reaches this branch, so the cast gives null and notifySnsError
            // reports its generic "SNS Plugin Error".
            KTLoginManager.notifySnsError((KTPluginError) result, this.listener);
        }

    }
}
