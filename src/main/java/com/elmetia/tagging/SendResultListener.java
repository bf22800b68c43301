/*
 * Decides what happens to a batch of events once its send request finishes. A reply with code 0
 * deletes the event file. Any other reply code, the code of a KTError failure, or a code found in
 * a JSON error object is passed with the batch to Tagging.persistEvents. At the end
 * Tagging.sending is cleared, which releases the wait loop in SendTask.
 */
package com.elmetia.tagging;

import android.content.Context;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.KTLog;
import com.elmetia.open.KTError;

import java.util.Vector;

import org.json.JSONObject;

final class SendResultListener implements KTNetRequestListener {
	final Vector events;
	final Context context;

	SendResultListener(Context context, Vector events) {
		this.context = context;
		this.events = events;
	}

	@Override
	public final void onNetRequestComplete(KTNetRequest request, boolean success, Object responseObj, Object errorObj) {
        if (responseObj != null) {
        	JSONObject json = (JSONObject) responseObj;
        	
        	try {
				int code = json.getInt("code");
				
				if (code == 0) {
					Tagging.deleteEventFile(context);
				} else {
					Tagging.persistEvents(context, events, code);
				}
			} catch (Exception e) {
				if (Tagging.debugEnabled) {
					KTLog.e("KTTagging", "", e);
				}
			}
        } else if (errorObj instanceof KTError) {
        	// A failure with no reply (the server can't be reached) keeps the events under its code.
        	Tagging.persistEvents(context, events, ((KTError) errorObj).code);
        } else {
        	JSONObject json = (JSONObject) errorObj;
        	
        	// An error object without a code leaves the batch neither deleted nor persisted here.
        	if (json != null) {
            	try {
            		if (json.has("code")) {
    					int code = json.getInt("code");
    					Tagging.persistEvents(context, events, code);
            		}
    			} catch (Exception e) {
    				if (Tagging.debugEnabled) {
    					KTLog.e("KTTagging", "", e);
    				}
    			}
        	}
        }
        
        // A waiting SendTask polls this flag, so if it were left set, later sends would spin
        // forever.
        Tagging.sending = false;
	}
}
