/*
 * Holds the views of one activity row, which ActivityCell.initViewHolder fills once for reuse on
 * later binds.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder pattern
 * 
 */
class ActivityViewHolder {
    View rootView;
    ImageView badge;
    ImageView avatar;
    TextView titleText;
    TextView countText;
}
