/*
 * Reports an icon tap as event 3, carrying the cell's description field, which holds the option's
 * icon URL.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

/**点击Vote 选项的小图商**/
class ChoiceIconListener extends ClickListener {

    final ChoiceCell cell;

    ChoiceIconListener(ChoiceCell cell) {
        this.cell = cell;
    }

    @Override
    public void onClicked(View v) {
        cell.dispatchEvent(3, cell.description);
    }
}
