/*
 * Reports a tap on the photo as event 0, carrying the cell's PhotoInfo.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class PhotoClickListener extends ClickListener {

	final PhotoCell cell;

	PhotoClickListener(PhotoCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClicked(View v) {
		cell.dispatchEvent(0, cell.item);
	}

}
