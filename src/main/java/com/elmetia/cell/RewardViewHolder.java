/*
 * Holds the icon, name and amount views that RewardCell rebinds.
 */
package com.elmetia.cell;

import android.widget.ImageView;
import android.widget.TextView;

class RewardViewHolder
{
    ImageView icon;
    TextView name;
    TextView value;
}
