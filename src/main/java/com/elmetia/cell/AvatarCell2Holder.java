/*
 * Holds the row's root view and avatar image view for one cell.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

class AvatarCell2Holder
{
	View root;

	ImageView avatar;
}
