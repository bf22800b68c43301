/*
 * Holds one reason row's root, check box and label, filled by CheckCell.initViewHolder.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * View holder pattern
 * 
 */
class CheckViewHolder {
    View rootView;
    CheckBox checkBox;
    TextView label;
}
