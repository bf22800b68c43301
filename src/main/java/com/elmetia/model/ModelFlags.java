package com.elmetia.model;

/**
 * Feature switches from the portal configuration, one bit each.
 */
public class ModelFlags {
    static int flags;

    public static boolean isEnabled(int bit) {
        return (flags & (1 << bit)) != 0;
    }
}
