/*
 * Click listener for the crop confirm item; a click asks its ImageCropPage to crop the current
 * image through getController.
 */
package com.elmetia.imagecrop;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class CropClickListener extends ClickListener {
	final ImageCropPage page;

	CropClickListener(ImageCropPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		this.page.getController();
	}
}
