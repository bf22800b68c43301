/*
 * Clears the badge's selected look at once, then dispatches event 1 with the PhotoInfo; as a plain
 * OnClickListener it has no ClickListener interval.
 */
package com.elmetia.cell;

import android.view.View;

class PhotoSelectListener implements View.OnClickListener {
	final PhotoCell cell;

	final PhotoHolder holder;

	PhotoSelectListener(PhotoCell cell, PhotoHolder holder) {
		this.cell = cell;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.selectIcon.setSelected(false);
		cell.dispatchEvent(1, cell.item);
	}
}
