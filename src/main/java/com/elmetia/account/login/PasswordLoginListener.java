/*
 * Handles the result of an email and password login from PasswordLoginPage. On success it hides
 * loading, shows a welcome toast with the nickname and finishes login. Error 150202 updates a
 * retry counter shared with the page, which can show the retry dialog instead of a toast.
 */
package com.elmetia.account.login;

import com.elmetia.core.AppContext;
import com.elmetia.login.KTLoginManager;
import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

class PasswordLoginListener implements KTLoginListener {
    final String password;
    final PasswordLoginPage outerPage;

    PasswordLoginListener(PasswordLoginPage outerPage, String password) {
        this.outerPage = outerPage;
        this.password = password;
    }

    public void onLoginResult(boolean isSucceed, KTUser user, KTError error) {
        this.outerPage.hideLoading();
        if (isSucceed) {
            Toaster.show(Toaster.format(AppContext.getContext().getString(StringRes.kt_login_welcome), new Object[]{user.getNickname()}));
            KTLoginManager.finishLogin(this.outerPage.getContext(), this.outerPage.loginSettings, this.outerPage);
            return;
        }
        // Trace for 150202: failing with "abc" gives failCount 1, records "abc" and shows a toast.
        // Failing again with "abc" gives failCount 2 with the same password, so the dialog shows
        // and the count resets to 0. A changed password is recorded and toasted but still counts.
        if (error.code == 150202) {
            this.outerPage.failCount++;
            if (!this.password.equals(this.outerPage.lastPassword)) {
                this.outerPage.lastPassword = this.password;
            } else if (this.outerPage.failCount >= 2) {
                this.outerPage.showRetryDialog();
                this.outerPage.failCount = 0;
                return;
            } else {
                Toaster.show(error.description);
                return;
            }
        }
        Toaster.show(error.description);
    }
}
