/*
 * Click handler for a promotion row's side button; it calls openMoreGames on the owning adapter,
 * which logs the event and opens the download URL.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class CrossPromotionDismissClickListener extends ClickListener {
    final CrossPromotionAdapter adapter;

    CrossPromotionDismissClickListener(CrossPromotionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        adapter.openMoreGames();
    }
}
