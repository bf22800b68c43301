/*
 * Reports a tap on the row's action text as event 1, reading the cell's target at click time.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class ChatTargetNameListener extends ClickListener {

    final ChatTargetCell cell;

    ChatTargetNameListener(ChatTargetCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClicked(View v) {
        cell.dispatchEvent(1, cell.target);
    }

}
