/*
 * Asks the system utility for connectivity, using the application's shared context.
 */
package com.elmetia.model;

import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;

/**
 * Whether the device is online.
 */
public class Network {
    public static boolean isAvailable() {
        return SysUtils.isNetworkAvailable(AppContext.getContext());
    }
}
