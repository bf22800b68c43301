/*
 * Toggles a nearby-user row's selection when the row is tapped, keeping the checkbox, the
 * adapter's checked flag and the dispatched event in step.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class MediaRowClickListener extends ClickListener {
    final MediaItemAdapter adapter;
    final MediaItemViewHolder holder;

    MediaRowClickListener(MediaItemAdapter adapter, MediaItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClicked(View v) {
        // Locked rows and relation-1 rows, whose checkbox is hidden, ignore the tap.
        if (adapter.locked) {
            return;
        }
        if (adapter.data.relation == 1) {
            return;
        }
        holder.checkBox.setEnabled(true);
        // Toggles from the checkbox's displayed state: checked becomes unchecked and sends event
        // 1, unchecked becomes checked and sends event 0.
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
