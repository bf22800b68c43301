package com.elmetia.cell;

import android.widget.ImageView;

/**
 * View holder pattern
 * 
 */
class AvatarViewHolder {
    /**
     * Bound to IdRes.icon and shows the app icon.
     */
    ImageView avatar;
}
