/*
 * Holds the row views that TextCell.createViewHolder looks up once; root receives the whole-row
 * click listener.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.widget.KTEmojiText;

class TextViewHolder
{
	public ImageView	avatar;
	public TextView		name;
	public KTEmojiText	content;
	public TextView		countText;
	public View			root;
}
