/*
 * Keeps the avatar ImageView found once per convertView.
 */
package com.elmetia.cell;

import android.widget.ImageView;

class ImageHolder {

    ImageView iconImage;
}
