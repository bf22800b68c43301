package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanvotec.util.DialogUtils;
import com.elmetia.widget.LoginPanel;

/**
 * Panel hosting the preview page inside its dialog.
 */
class PreviewView extends LoginPanel {
	final Dialog dialog;
	final ImagePreviewHandler owner;

	PreviewView(ImagePreviewHandler paramImagePreviewHandler, Context paramContext, Dialog dialog) {
		super(paramContext);
		this.dialog = dialog;
		this.owner = paramImagePreviewHandler;
	}

	@Override
	public void onClose(Context paramContext) {
		super.onClose(paramContext);
		DialogUtils.dismiss(this.dialog);
	}
}
