/*
 * Reports a tap anywhere on the row as event 2, passing the cell's target as it stands at click
 * time.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class ChatTargetRootListener extends ClickListener {

    final ChatTargetCell cell;

    ChatTargetRootListener(ChatTargetCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClicked(View v) {
        cell.dispatchEvent(2, cell.target);
    }

}
