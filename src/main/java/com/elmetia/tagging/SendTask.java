/*
 * Runnable that polls Tagging.sending every 10 ms until no send is in progress, then sets the flag
 * and passes its batch to Tagging.sendEvents.
 */
package com.elmetia.tagging;

import android.content.Context;
import android.os.SystemClock;

import java.util.Vector;

final class SendTask implements Runnable {
	final Vector events;
	final Context context;
    
    SendTask(Context context, Vector events) {
    	this.context = context;
    	this.events = events;
    }
	
	@Override
	public final void run() {
        //Ensure only one send task running at the same time.
        while (Tagging.sending) {
            SystemClock.sleep(10);
        }
        Tagging.sending = true;
        Tagging.sendEvents(context, events);
	}
}
