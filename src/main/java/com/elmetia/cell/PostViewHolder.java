/*
 * Holds the views of one reply row; actionBar wraps the action bar view in a LikeButton that
 * PostCell.initViewHolder creates with the like icon.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.widget.LikeButton;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTNoScrollGridView;

/**
 * View holder pattern
 * 
 */
class PostViewHolder {
    View rootView;
    ImageView avatar;
    TextView nameText;
    TextView timeText;
    KTEmojiText contentText;
    ImageView singleImage;
    KTNoScrollGridView imageGrid;
    ImageView moreButton;
    // stats
    LikeButton actionBar;
}
