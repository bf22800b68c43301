package com.elmetia.friend;

import android.os.Handler;

import com.lanvotec.notification.AppEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Updates {@link FriendManager#flags} on friend events. When the window closes
 * with flags set, clears them and sends an empty message to the handler.
 */
final class FriendEventObserver implements Observer {
    final Handler handler;

    FriendEventObserver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void update(Observable observable, Object data) {
        if(data != null &&  data instanceof AppEvent) {
            AppEvent ev = (AppEvent) data;
            if("elmetia.window.closed".equals(ev.name)) {
                if(FriendManager.flags != 0) {
                    FriendManager.flags = 0;
                    if(handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            } else if("kt.friend.delete".equals(ev.name)) {
                FriendManager.addFlags(2);
            } else if("kt.friend.accepted".equals(ev.name)) {
                FriendManager.addFlags(1);
            }
        }
    }
}
