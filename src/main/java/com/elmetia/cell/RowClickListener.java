/*
 * Toggles a selectable user row when the row itself is tapped: it updates the checkbox and the
 * adapter's checked flag, then sends event 0 on select or event 1 on deselect.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class RowClickListener extends ClickListener {
    final SelectableItemAdapter adapter;
    final SelectableItemViewHolder holder;

    RowClickListener(SelectableItemAdapter adapter, SelectableItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClicked(View v) {
        if (adapter.locked) {
            return;
        }
        // Enables the checkbox and makes it clickable before toggling, so it stays usable after
        // this tap.
        holder.checkBox.setEnabled(true);
        holder.checkBox.setClickable(true);
        // Reads the widget's checked state, not adapter.checked, because a tap on the row does not
        // toggle the CheckBox itself.
        if (holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(false);
            adapter.checked = false;
            adapter.dispatchEvent(1, adapter);
        } else {
            holder.checkBox.setChecked(true);
            adapter.checked = true;
            adapter.dispatchEvent(0, adapter);
        }
    }
}
