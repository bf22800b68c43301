package com.elmetia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elmetia.resources.DrawableRes;

/**
 * A text field with a clear mark at its right end (its right compound drawable, or the SDK's
 * clear icon when none is given): a tap there empties the field and tells the listener.
 */
public class KTClearableEditText extends EditText {
	public interface OnClearListener {
		void onClear(KTClearableEditText editText);
	}

	private OnClearListener clearListener;

	public KTClearableEditText(Context context) {
		this(context, null);
	}

	public KTClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable[] d = getCompoundDrawables();
		if (d[2] == null) {
			setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], getResources().getDrawable(DrawableRes.clearIcon), d[3]);
		}
	}

	public void setOnClearListener(OnClearListener l) {
		clearListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable clear = getCompoundDrawables()[2];
		int size = clear != null ? clear.getBounds().width() : getHeight();
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getWidth() - getPaddingRight() - size) {
			setText("");
			if (clearListener != null) {
				clearListener.onClear(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
