/*
 * Handles a direct tap on a selectable row's checkbox: it flips the adapter's checked flag, sets
 * the CheckBox to match, and dispatches event 0 on select or event 1 on deselect.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class CheckBoxClickListener extends ClickListener {
    final SelectableItemAdapter adapter;
    final SelectableItemViewHolder holder;

    CheckBoxClickListener(SelectableItemAdapter adapter, SelectableItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClicked(View v) {
        // Locked rows ignore the tap, leaving the checkbox as bindView set it.
        if (adapter.locked) {
            return;
        }
        holder.checkBox.setEnabled(true);
        holder.checkBox.setClickable(true);
        // Toggles from adapter.checked rather than the widget, because a CheckBox has already
        // toggled itself by the time its click listener runs.
        if (adapter.checked) {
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
