/*
 * Caches the avatar, name, checkbox and root views of one picker row for SelectItemAdapter.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectItemViewHolder {
    ImageView iconView;
    TextView nameView;
    CheckBox checkBox;
    View rootView;
}
