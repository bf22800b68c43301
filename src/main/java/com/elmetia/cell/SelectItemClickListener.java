/*
 * Handles a tap on a picker row: the first tap marks it selected and dispatches event 0 with the
 * model, and later taps do nothing until event 3 clears the selection.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class SelectItemClickListener extends ClickListener {
    final SelectItemAdapter adapter;

    SelectItemClickListener(SelectItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        if (!adapter.selected) {
            adapter.selected = true;
            adapter.dispatchEvent(0, adapter.item);
        }
    }
}
