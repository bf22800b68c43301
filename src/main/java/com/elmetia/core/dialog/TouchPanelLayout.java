/*
 * Full-screen root layout of MainPanel; after the default touch handling it reports a touch as
 * consumed only when the global CoreState.touchConsumed flag is set.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.elmetia.core.CoreState;

class TouchPanelLayout extends FrameLayout {
    final MainPanel owner;

    TouchPanelLayout(MainPanel owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return CoreState.touchConsumed;
    }
}
