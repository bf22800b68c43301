/*
 * Caches the views of one nearby-user row for MediaItemAdapter's binds.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one nearby user row. */
class MediaItemViewHolder {
    ImageView iconView;
    ImageView badgeView;
    TextView titleView;
    TextView subtitleView;
    /**
     * Shows the formatted distance.
     */
    TextView countView;
    /**
     * Shows the done status when the row is locked, and is empty otherwise.
     */
    TextView durationView;
    CheckBox checkBox;
    View rootView;
}
