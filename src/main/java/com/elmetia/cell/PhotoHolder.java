/*
 * Keeps the tile's photo, badge and root views for one convertView.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

class PhotoHolder {

	ImageView photo;

	ImageView selectIcon;

	View root;

}
