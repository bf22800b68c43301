package com.elmetia.tools;

import java.util.ArrayList;

/**
 * Receives the pictures a PhotoPicker got (PhotoInfo items; null when none).
 */
public interface PickCallback {
	/** source: 0 the newest picture on the device, 1 the album picker. */
	void onPicked(byte source, ArrayList photos);
}
