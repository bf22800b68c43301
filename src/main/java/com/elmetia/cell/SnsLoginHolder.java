/*
 * Caches the icon view of one provider row, which takes the taps.
 */
package com.elmetia.cell;

import android.widget.ImageView;

public class SnsLoginHolder {
	ImageView icon;
}
