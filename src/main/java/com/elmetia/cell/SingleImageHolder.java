/*
 * Holds the row root, image, title and count views for one user cell.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SingleImageHolder
{
	View root;

	ImageView image;

	TextView title;

	TextView count;
}
