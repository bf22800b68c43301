/*
 * Declares one onData hook through which an untyped ArrayList of objects is handed to the
 * implementer.
 */
package com.elmetia.callback;

import java.util.ArrayList;

public interface DataCallback {
	void onData(ArrayList objects);
}
