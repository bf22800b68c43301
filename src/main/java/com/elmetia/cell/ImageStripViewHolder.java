/*
 * Holds the strip row's cover ImageView and the adapter that created the holder.
 */
package com.elmetia.cell;

import android.widget.ImageView;

public class ImageStripViewHolder {
    ImageView iconView;
    final ImageStripAdapter owner;

    protected ImageStripViewHolder(ImageStripAdapter owner) {
        this.owner = owner;
    }
}
