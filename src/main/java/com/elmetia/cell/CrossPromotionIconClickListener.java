/*
 * Click handler for a promotion row's icon; it calls openMoreGames exactly as the side-button
 * listener does.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class CrossPromotionIconClickListener extends ClickListener {
    final CrossPromotionAdapter adapter;

    CrossPromotionIconClickListener(CrossPromotionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        adapter.openMoreGames();
    }
}
