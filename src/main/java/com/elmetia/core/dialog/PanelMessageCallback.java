/*
 * Main-thread callback behind each handler PanelController creates; it turns queued messages into
 * PanelController.open or dismiss calls on the main looper.
 */
package com.elmetia.core.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elmetia.page.BasePage;

final class PanelMessageCallback implements Handler.Callback {
    // 1 opens the panel (with an optional intent or page), 2 dismisses it.
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // A BasePage payload opens that page; any other non-null payload must be an
                // Intent, or the cast throws; null opens the default tab.
                if (msg.obj != null) {
                    if (msg.obj instanceof BasePage) {
                        PanelController.open(null, (BasePage) msg.obj);
                    } else {
                        PanelController.open((Intent) msg.obj, null);
                    }
                } else {
                    PanelController.open(null, null);
                }
                break;
            case 2:
                PanelController.dismiss();
                break;
            default:
                break;
        }

        return false;
    }
}
