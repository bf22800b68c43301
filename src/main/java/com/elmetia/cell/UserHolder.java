/*
 * Keeps the avatar, badge, name and root views found once per convertView.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class UserHolder {

	ImageView avatar;

	ImageView badge;

	TextView nameText;

	View root;

}
