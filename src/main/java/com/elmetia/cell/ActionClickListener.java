/*
 * Routes a tap on an action row's button area to its adapter as an event chosen from the item's
 * current state.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class ActionClickListener extends ClickListener {
    final ActionItemAdapter adapter;

    ActionClickListener(ActionItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        // Reads adapter.item when the tap happens, so an item replaced by event 2 is used; an item
        // with nonzero state that is already completed sends nothing.
        if (adapter.item.state == 0) {
            adapter.dispatchEvent(0, adapter.item);
        } else if (!adapter.item.completed) {
            adapter.dispatchEvent(1, adapter.item);
        }
    }
}
