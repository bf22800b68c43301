/*
 * Holds the card views that ProfileCell.getView looks up once and stores as the view tag.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

import com.elmetia.widget.KTEmojiText;

class ProfileViewHolder
{
	public ImageView	background, avatar;
	public KTEmojiText content;

	public View		root;
}
