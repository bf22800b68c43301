/*
 * Handles a tap on a vote row and does nothing while ChoiceCell.selectionLocked is set.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

/**点击Vote 选项行**/
class ChoiceRowListener extends ClickListener {

    final ChoiceCell cell;

    final ChoiceHolder holder;

    ChoiceRowListener(ChoiceCell cell, ChoiceHolder holder) {
        this.cell = cell;
        this.holder = holder;
    }

    @Override
    public void onClicked(View v) {
        if (ChoiceCell.selectionLocked == false) {
            // Single choice: only an unchecked cell reacts, marking itself checked and dispatching
            // event 1; tapping it again sends nothing.
            if (cell.selectMode == 1 && cell.checked == false) {
                cell.checked = true;
                cell.dispatchEvent(1, cell);
            }
            // Toggle mode flips the checkbox itself, not cell.checked, sending 2 when unchecking
            // and 1 when checking.
            if (cell.selectMode == 2) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    cell.dispatchEvent(2, cell);
                } else {
                    holder.checkBox.setChecked(true);
                    cell.dispatchEvent(1, cell);
                }

            }

        }
    }

    @Override
    public long getClickInterval() {
        // Replaces the ClickListener interval with 200.
        return 200;
    }
}
