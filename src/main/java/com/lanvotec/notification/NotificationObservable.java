/*
 * Delivers every event to all observers on each call; setChanged must come first because
 * Observable notifies nobody unless it is marked changed.
 */
package com.lanvotec.notification;

import java.util.Observable;

public class NotificationObservable extends Observable {
    @Override
    public void notifyObservers(Object event) {
        setChanged();
        super.notifyObservers(event);
    }
}
