/*
 * A GridView that measures itself tall enough to show every row, and can hand touches on empty
 * space, where no item lies, to an OnEmptyTouchListener.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class KTNoScrollGridView extends GridView {
    private OnEmptyTouchListener touchInterceptor;

    public KTNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptor(OnEmptyTouchListener interceptor) {
        this.touchInterceptor = interceptor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST height lets GridView report its full content height, so it shows
        // every row instead of scrolling inside a scrolling parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Without an interceptor, the grid handles touches as usual.
        if (touchInterceptor == null) {
            result = super.onTouchEvent(event);
        } else {
            boolean isEnabled = this.isEnabled();
            if (!isEnabled) {
                // A disabled grid still consumes touches if it is clickable or long-clickable, but
                // does nothing with them.
                result = this.isClickable() || this.isLongClickable();
            } else {
                int position = pointToPosition((int) event.getX(),
                        (int) event.getY());
                if (position == INVALID_POSITION) {
                    // The grid still processes a touch on empty space, but the interceptor's
                    // answer becomes the return value.
                    super.onTouchEvent(event);
                    result = touchInterceptor.onTouchAction(event.getActionMasked());
                } else {
                    result = super.onTouchEvent(event);
                }
            }
        }
        return result;
    }
}
