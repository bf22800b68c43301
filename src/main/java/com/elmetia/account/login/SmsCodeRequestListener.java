/*
 * Handles the reply to SmsVerifyPage.requestCode. On success the SmsCodeResult goes to the page's
 * handler, where handleMessage turns it into grid items. On failure the error is toasted, and code
 * 150109 removes the stored account and reopens login with the page's settings. Loading is hidden
 * on every path.
 */
package com.elmetia.account.login;

import android.os.Message;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.login.SsoManager;
import com.elmetia.model.SmsCodeResult;
import com.elmetia.open.KTError;
import com.elmetia.tools.Toaster;

class SmsCodeRequestListener implements KTNetRequestListener {
    final SmsVerifyPage outerPage;

    SmsCodeRequestListener(SmsVerifyPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onNetRequestComplete(KTNetRequest req, boolean isSucceed, Object result, Object error) {
        if (isSucceed) {
            SmsCodeResult codeResult = (SmsCodeResult) result;
            // A new Message has what 0, which matches the case in SmsVerifyPage.handleMessage; the
            // result is applied when the handler processes the queued message, not inside this
            // call.
            Message msg = new Message();
            msg.obj = codeResult;
            this.outerPage.getHandler().sendMessage(msg);
            this.outerPage.showContent();
        } else {
            KTError ktError = (KTError) error;
            Toaster.show(ktError.description);
            if (ktError.code == 150109) {
                SsoManager.removeAccount(this.outerPage.getContext(), this.outerPage.userModel.user.getUserId());
                PageUtils.openPageWithModel(this.outerPage, this.outerPage.loginSettings);
            }
            this.outerPage.showPageContent();
        }
        this.outerPage.hideLoading();
    }
}
