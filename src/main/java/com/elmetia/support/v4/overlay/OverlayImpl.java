/*
 * Overlay operations whose data lives in an opaque state object. Callers get it from createState
 * and pass it back to each of the other six methods.
 */
package com.elmetia.support.v4.overlay;

import android.content.Context;
import android.graphics.Canvas;

interface OverlayImpl {

    Object createState(Context context);

    void setSize(Object state, int width, int height);

    boolean isEnabled(Object state);

    boolean applyAlpha(Object state, float alpha);

    boolean drawContent(Object state, Canvas canvas);

    void reset(Object state);

    boolean isVisible(Object state);
}
