package com.elmetia.cell;

import android.view.View;
import android.widget.TextView;

/** Views of one action item row. */
class ActionItemViewHolder {
    TextView titleView;
    TextView subtitleView;
    /**
     * A plain TextView whose button look comes from bindHolder.
     */
    TextView actionButton;
    View     rootView;
    View     actionArea;
}
