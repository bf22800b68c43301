/*
 * Holds the views of one reply row as ReplyItem.createHolder finds them: name, time, emoji
 * content, avatar, official badge and the row layout that takes clicks.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetia.widget.KTEmojiText;

class ReplyItemHolder {     
    TextView nameView,timeView;
    KTEmojiText contentView;
    ImageView avatar;
    View badgeView;
    LinearLayout itemLayout;
}
