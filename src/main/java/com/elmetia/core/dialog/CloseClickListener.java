/*
 * Close-button click handler; it asks PanelController to dismiss the panel through its main-thread
 * message.
 */
package com.elmetia.core.dialog;

import android.view.View;

class CloseClickListener extends ClickListener {
    final MainPanel owner;

    CloseClickListener(MainPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        PanelController.refresh();
    }
}
