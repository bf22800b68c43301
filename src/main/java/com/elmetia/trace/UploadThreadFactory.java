/*
 * Gives every upload worker thread the same fixed name so it can be recognized in thread dumps.
 */
package com.elmetia.trace;

import java.util.concurrent.ThreadFactory;

final class UploadThreadFactory implements ThreadFactory {

	@Override
	final public Thread newThread(Runnable r) {
		return new Thread(r, "ElmeTia Log Upload");
	}

}
