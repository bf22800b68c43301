/*
 * Handles the result of KTLoginManager.loginWithCode from SmsVerifyPage, hiding loading first.
 * Success and error 150110 both open a SecureResultPage with the settings and user model in extras
 * and the outcome as "secure_result". Error 150109 reopens login, and any other error only shows a
 * toast.
 */
package com.elmetia.account.login;

import android.content.Intent;

import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.SsoManager;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

class SmsVerifyLoginListener implements KTLoginListener {
    final SmsVerifyPage outerPage;

    SmsVerifyLoginListener(SmsVerifyPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onLoginResult(boolean isSucceed, KTUser user, KTError error) {
        this.outerPage.hideLoading();
        Intent intent = new Intent();
        HashMap extras = new HashMap();
        extras.put("login_settings", this.outerPage.loginSettings);
        if (isSucceed) {
            // Setting codeSent stops SmsVerifyPage.onEnter from requesting a new code when the
            // page is entered again.
            this.outerPage.codeSent = true;
            this.outerPage.userModel.markVerified(this.outerPage.getContext());
            intent.putExtra("secure_result", isSucceed);
            extras.put("login_usermodel", this.outerPage.userModel);
            SecureResultPage nextPage = new SecureResultPage(this.outerPage.getContext(), intent, extras);
            this.outerPage.openPage(this.outerPage.getContext(), nextPage);
            return;
        }
        // Code 150110 clears the model's failures and opens the result page with secure_result
        // false. The failed count read before clearing goes into the intent as "faile_numbers".
        if (error.code == 150110) {
            intent.putExtra("faile_numbers", this.outerPage.userModel.getFailedCount());
            this.outerPage.userModel.clearFailures(this.outerPage.getContext());
            intent.putExtra("secure_result", isSucceed);
            extras.put("login_usermodel", this.outerPage.userModel);
            SecureResultPage nextPage = new SecureResultPage(this.outerPage.getContext(), intent, extras);
            this.outerPage.openPage(this.outerPage.getContext(), nextPage);
        } else if (error.code == 150109) {
            SsoManager.removeAccount(this.outerPage.getContext(), this.outerPage.userModel.user.getUserId());
            PageUtils.openPageWithModel(this.outerPage, this.outerPage.loginSettings);
        } else {
            Toaster.show(error.description);
        }
    }
}
