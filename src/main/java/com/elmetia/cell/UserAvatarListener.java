/*
 * Reports an avatar tap as event 1 with the cell's current User, which is null once the cell is
 * released.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class UserAvatarListener extends ClickListener {

    final UserCell2 cell;

    UserAvatarListener(UserCell2 cell) {
        this.cell = cell;
    }

    @Override
    public void onClicked(View v) {
        cell.dispatchEvent(1, cell.item);
    }
}
