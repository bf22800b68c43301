/*
 * Receives the masked action of a grid touch that hits no item.
 */
package com.elmetia.widget;

public interface OnEmptyTouchListener {
    public boolean onTouchAction(int actionMasked);
}
