/*
 * Gives every thread it creates for a runnable the name "Tagging".
 */
package com.elmetia.tagging;

import java.util.concurrent.ThreadFactory;

final class TaggingThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
    	return new Thread(r, "Tagging");
    }
}
