/*
 * Holds the emoji ImageView that ImageItem fills in bindView and gives a click listener in
 * bindListeners.
 */
package com.elmetia.cell;

import android.widget.ImageView;

class ImageItemHolder {     
    ImageView image;
}
