/*
 * Handles the result of the quick-login registration from PhoneQuickLoginPage. It always hides
 * loading first. On success it opens a ProfileEditPage carrying the page's settings under
 * "login_settings"; on failure it toasts the error's description.
 */
package com.elmetia.account.login;

import com.elmetia.open.KTAccountManager.KTLoginListener;
import com.elmetia.open.KTError;
import com.elmetia.open.KTUser;
import com.elmetia.tools.Toaster;

import java.util.HashMap;

class QuickLoginListener implements KTLoginListener {
    final PhoneQuickLoginPage outerPage;

    QuickLoginListener(PhoneQuickLoginPage outerPage) {
        this.outerPage = outerPage;
    }

    @Override
    public void onLoginResult(boolean isSucceed, KTUser user, KTError error) {
        outerPage.hideLoading();
        if (isSucceed) {
            HashMap map = new HashMap();
            map.put("login_settings", this.outerPage.loginSettings);
            ProfileEditPage page = new ProfileEditPage(this.outerPage.getContext(), null, map);
            this.outerPage.openPage(this.outerPage.getContext(), page);
        } else {
            Toaster.show(error.description);
        }
    }
}
