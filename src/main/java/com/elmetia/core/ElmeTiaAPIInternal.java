package com.elmetia.core;

import com.elmetia.open.KTError;

/**
 * Listener types of the SDK's own account calls that the public API does not expose.
 */
public class ElmeTiaAPIInternal {

    public interface OnResetPasswordListener {
        void onResetPasswordResult(boolean success, String account, KTError error);
    }
}
