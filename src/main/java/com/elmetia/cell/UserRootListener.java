/*
 * Reports a tap on the whole row as event 2 with the cell's current User.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class UserRootListener extends ClickListener {

    final UserCell2 cell;

    UserRootListener(UserCell2 cell) {
        this.cell = cell;
    }

    @Override
    public void onClicked(View v) {
    	cell.dispatchEvent(2, cell.item);
    }
	
}
