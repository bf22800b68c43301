/*
 * Opens the full-screen preview for one photo when its view is clicked. The photo is passed under
 * "image_single_url" with the preview flag set and no owning page.
 */
package com.elmetia.core.dialog;

import android.content.Intent;
import android.view.View;

import com.elmetia.model.PhotoInfo;

import java.util.HashMap;

final class ImageClickListener extends ClickListener {
	final PhotoInfo imageUrl;

	ImageClickListener(PhotoInfo url) {
		this.imageUrl = url;
	}

	@Override
	public final void onClicked(View view) {
		Intent intent = new Intent();
		HashMap map = new HashMap();
		intent.putExtra("image_isPreview", true);
		map.put("image_single_url", this.imageUrl);
		PageUtils.openImagePreview(intent, map, null);
	}
}
