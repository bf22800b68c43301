/*
 * Holds the row views looked up once per convertView, so binds skip findViewById.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.TextView;

class ChatTargetHolder {

    TextView nameText;

    TextView actionText;

    View root;
}
