/*
 * Handles a click on the login dialog's close button by dismissing the dialog it was built with,
 * using the context that showLoginDialog captured.
 */
package com.elmetia.login;

import android.content.Context;
import android.view.View;

import com.elmetia.core.dialog.ClickListener;

final class DismissDialogClick extends ClickListener {
    final LoginDialog dialog;
    final Context context;

    DismissDialogClick(LoginDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onClicked(View view) {
        this.dialog.dismissDialog(this.context);
    }
}
