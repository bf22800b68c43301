/*
 * Full-screen dialog for the image preview that calls onEnter on the originating page when its
 * window detaches. Previews opened without a page, such as from ImageClickListener, skip that
 * call.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.elmetia.core.AppContext;

class PreviewDialog extends Dialog {

	final ImagePreviewHandler owner;

	PreviewDialog(ImagePreviewHandler owner, Context context, int theme) {
		super(context, theme);
		this.owner = owner;
	}

	public void onDetachedFromWindow() {
		if (this.owner.page != null) {
			this.owner.page.onEnter(AppContext.getContext());
		}
	}
}
