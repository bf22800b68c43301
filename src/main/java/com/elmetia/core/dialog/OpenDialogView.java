/*
 * Panel that hosts the screenshot preview dialog from ImageOpenHandler. Closing it dismisses that
 * dialog and posts the "kt_image_preview_finish" event so listeners learn the preview has ended.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.DialogUtils;
import com.elmetia.widget.LoginPanel;

class OpenDialogView extends LoginPanel {
	final ImageOpenHandler owner;
	final Dialog dialog;

	OpenDialogView(ImageOpenHandler owner, Context context, Dialog dialog) {
		super(context);
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClose(Context context) {
		DialogUtils.dismiss(this.dialog);
		NotificationCenter.postNotification(new AppEvent("kt_image_preview_finish"));
	}
}
