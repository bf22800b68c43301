package com.elmetia.core;

import com.elmetia.open.KTError;

/**
 * Listeners of the SDK's internal account calls.
 */
public class ElmeTiaAPIInternal {
	public interface OnResetPasswordListener {
		void onResetPasswordResult(boolean success, String account, KTError error);
	}
}
