/*
 * Holds a photo tile's root, image view and action button, filled by ImageCell.initViewHolder.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

import com.elmetia.widget.StateImageView;

/**
 * View holder
 * 
 */
class ImageViewHolder {
    View rootView;
    ImageView photo;
    StateImageView actionButton;
}
