/*
 * Holds the views of one chat row, filled once by ChatMessageItem.buildHolder and read back from
 * the row view's tag, so each bind can switch bubbles without repeated view lookups.
 */
package com.elmetia.cell;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetia.widget.KTEmojiText;

class ViewHolder {
	KTEmojiText text;
	ImageView avatar;
	ImageView image;
	LinearLayout textBubble;
	LinearLayout imageBubble;
	TextView timeText;
	TextView durationText;	
	ImageView imageFrame;
	ImageView voiceIcon;
	FrameLayout voiceBubble;
	FrameLayout voiceWidthFrame;
	RelativeLayout voiceLayout;
	ImageView unreadDot;
	TextView nicknameText;
	ImageView statusIcon;
}
