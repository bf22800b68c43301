/*
 * Dialog click handler with an empty body; PasswordLoginPage.showRetryDialog puts it on the button
 * labelled with the cancel string.
 */
package com.elmetia.account.login;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final PasswordLoginPage outerPage;

    NoOpDialogListener(PasswordLoginPage outerPage) {
        this.outerPage = outerPage;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
