/*
 * Caches the vote row's views for one convertView; bindView shows or hides each one by the cell's
 * mode.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ChoiceHolder {

    ImageView icon;

    TextView titleText;

    TextView statusText;

    TextView percentText;

    CheckBox checkBox;

    View root;

}
