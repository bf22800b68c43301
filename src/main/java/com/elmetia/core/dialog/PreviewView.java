/*
 * Panel that hosts the image preview. On close it runs the base close handling first, then
 * dismisses the dialog that contains it.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanvotec.util.DialogUtils;
import com.elmetia.widget.LoginPanel;

class PreviewView extends LoginPanel {
	final Dialog dialog;
	final ImagePreviewHandler owner;

	PreviewView(ImagePreviewHandler owner, Context context, Dialog dialog) {
		super(context);
		this.dialog = dialog;
		this.owner = owner;
	}

	@Override
	public void onClose(Context context) {
		super.onClose(context);
		DialogUtils.dismiss(this.dialog);
	}
}
