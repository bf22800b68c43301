/*
 * Holds the avatar ImageView that AvatarItem looks up once in createHolder and fills in bindView.
 */
package com.elmetia.cell;

import android.widget.ImageView;

class AvatarHolder {     
    ImageView image;
}
