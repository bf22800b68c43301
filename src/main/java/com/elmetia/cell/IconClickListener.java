/*
 * Forwards a tap on a selectable row's icon as event 2 carrying the User, whether or not the row
 * is checked or locked.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class IconClickListener extends ClickListener {
    final SelectableItemAdapter adapter;

    IconClickListener(SelectableItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        adapter.dispatchEvent(2, adapter.data);
    }
}
