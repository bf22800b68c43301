/*
 * Main-looper callback that shows the redeem dialog for the LoginOptions in message.obj. Returning
 * false lets the Handler's own handleMessage run as well.
 */
package com.elmetia.redeem.ui;

import android.os.Handler;
import android.os.Message;

final class DialogMessageCallback implements Handler.Callback {
    @Override
    public final boolean handleMessage(Message message) {
        LoginOptions options = (LoginOptions) message.obj;
        LoadingDialogManager.showDialog(options);
        return false;
    }
}
