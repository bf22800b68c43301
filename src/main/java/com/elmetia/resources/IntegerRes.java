/*
 * Exposes the integer resource ids of the imported R class as static int fields for panel and
 * profile aspect, ratio and scale values; each field holds an id, not the integer itself.
 */
package com.elmetia.resources;

import com.norvero.two.dimension.R;

/** The SDK's integer resources, bound to the aapt R. */
public final class IntegerRes {
    private IntegerRes() {
    }

    /**
     * An id only: the configured number comes from Resources.getInteger called with it.
     */
    public static final int panelAspectHeight = R.integer.panelAspectHeight;
    public static final int panelAspectWidth = R.integer.panelAspectWidth;
    public static final int panelRatioDenominator = R.integer.panelRatioDenominator;
    public static final int panelRatioNumerator = R.integer.panelRatioNumerator;
    public static final int panelScaleDenominator = R.integer.panelScaleDenominator;
    public static final int panelScaleNumerator = R.integer.panelScaleNumerator;
    public static final int profileAspectHeight = R.integer.profileAspectHeight;
    public static final int profileAspectWidth = R.integer.profileAspectWidth;
}
