/*
 * Extends AvatarViewHolder with the promotion row's two text views and side button, and keeps the
 * adapter that built it.
 */
package com.elmetia.cell;

import android.widget.ImageView;
import android.widget.TextView;

class CrossPromotionViewHolder extends AvatarViewHolder {
    TextView countView;
    TextView rankView;
    ImageView dismissView;
    final CrossPromotionAdapter owner;

    CrossPromotionViewHolder(CrossPromotionAdapter owner) {
        this.owner = owner;
    }

}
