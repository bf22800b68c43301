/*
 * Default OverlayImpl that keeps no state. createState returns null and sizing and reset do
 * nothing. It reports enabled but never visible, and applyAlpha and drawContent both return false.
 */
package com.elmetia.support.v4.overlay;

import android.content.Context;
import android.graphics.Canvas;

class BaseOverlayImpl implements OverlayImpl {
    @Override
    public void setSize(Object state, int width, int height) {
        // nothing!
    }

    @Override
    public Object createState(Context context) {
        return null;
    }

    @Override
    public boolean isEnabled(Object state) {
        return true;
    }

    @Override
    public boolean applyAlpha(Object state, float alpha) {
        return false;
    }

    @Override
    public boolean drawContent(Object state, Canvas canvas) {
        return false;
    }

    @Override
    public void reset(Object state) {
        // nothing!
    }

    @Override
    public boolean isVisible(Object state) {
        return false;
    }
}
