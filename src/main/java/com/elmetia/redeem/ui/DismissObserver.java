/*
 * Closes the redeem dialog and removes the stored observer when an AppEvent named "kt.dismiss"
 * arrives. Updates that are not AppEvents, or have any other name, are ignored.
 */
package com.elmetia.redeem.ui;

import java.util.Observable;
import java.util.Observer;

import com.lanvotec.notification.AppEvent;

final class DismissObserver implements Observer {
    @Override
    public final void update(Observable observable, Object data) {
        if (data != null && data instanceof AppEvent
                && "kt.dismiss".equals(((AppEvent) data).name)) {
            LoadingDialogManager.dismissAndUnobserve();
        }
    }
}
