package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elmetia.tools.ChatCleaner;

/**
 * A text view for user text that may hold emoji.
 */
public class KTEmojiText extends TextView {
	public KTEmojiText(Context context) {
		super(context);
	}

	public KTEmojiText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(CharSequence text) {
		setText(ChatCleaner.emojify(getContext(), text));
	}
}
