/*
 * Cancels each request whose id is in tags; the elements must be Numbers, and a null collection
 * does nothing.
 */
package com.lanvotec.util;

import com.lanvotec.net.KTNetRequest;

import java.util.Collection;

public class RequestUtils {
    public static void cancelRequests(Collection tags) {
        if (tags != null) {
            for (Object tag : tags.toArray()) {
                KTNetRequest.cancel(((Number) tag).intValue());
            }
        }
    }
}
