/*
 * Holds the views of one feed row: author header, main content, a quote block with its hint, two
 * single-image rows with matching grids, and nine image slots that FeedCell adds to
 * imageContainer.
 */
package com.elmetia.cell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTNoScrollGridView;

class FeedHolder
{
	View root;

	ImageView avatar;
	TextView name;
	TextView time;
	KTEmojiText content;

	RelativeLayout quoteLayout;

	RelativeLayout quoteBody;

	KTEmojiText quoteContent;
	TextView quoteHint;
	ViewGroup imageContainer;

	ImageView imageRowOne;
	ImageView imageRowTwo;
	KTNoScrollGridView gridOne;
	KTNoScrollGridView gridTwo;
	ImageView[] images;

	LinearLayout footer;

}
