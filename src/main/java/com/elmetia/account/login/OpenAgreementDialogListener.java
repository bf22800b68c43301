/*
 * Click handler for the login-switch button of PasswordLoginPage's retry dialog. It opens an
 * EmailLoginPage with no intent, passing the page's session settings under "login_settings".
 */
package com.elmetia.account.login;

import android.content.DialogInterface;

import java.util.HashMap;

class OpenAgreementDialogListener implements DialogInterface.OnClickListener {
    final PasswordLoginPage outerPage;

    OpenAgreementDialogListener(PasswordLoginPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onClick(DialogInterface dialog, int which) {
        HashMap extras = new HashMap();
        extras.put("login_settings", this.outerPage.loginSettings);
        EmailLoginPage lfp = new EmailLoginPage(this.outerPage.getContext(), null, extras);
        this.outerPage.openPage(this.outerPage.getContext(), lfp);
    }
}
