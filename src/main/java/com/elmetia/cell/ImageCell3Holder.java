/*
 * Holds the single icon ImageView that ImageCell3 looks up and rebinds.
 */
package com.elmetia.cell;

import android.widget.ImageView;

class ImageCell3Holder
{
    ImageView image;
}
