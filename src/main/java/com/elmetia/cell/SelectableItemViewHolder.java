/*
 * Caches one selectable user row's views for SelectableItemAdapter.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of one selectable user row. */
class SelectableItemViewHolder {
    ImageView iconView;
    ImageView badgeView;
    TextView titleView;
    /**
     * Null when Config.showDetail was off when the holder was built.
     */
    TextView detailView;
    TextView statusView;
    CheckBox checkBox;
    View rootView;
}
