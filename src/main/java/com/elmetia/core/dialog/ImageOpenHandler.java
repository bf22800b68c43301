/*
 * Runs on the main looper, posted by PageUtils.previewImage, and shows a full-screen dialog that
 * hosts a screenshot preview page for a path string or a Uri. The OpenDialogView panel holds the
 * dialog and dismisses it when the panel closes.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elmetia.core.AppContext;
import com.elmetia.widget.LoginPanel;

final class ImageOpenHandler implements Handler.Callback {
	final Object target;
	final ContentResolver resolver;

	ImageOpenHandler(Object target, ContentResolver resolver) {
		this.target = target;
		this.resolver = resolver;
	}

	public final boolean handleMessage(Message msg) {
		Context context = AppContext.getContext();
		Intent intent = new Intent();
		// An empty or null path string, or a target of any other type, leaves "image_path" unset
		// on the intent.
		if ((target instanceof String)) {
			if (!TextUtils.isEmpty((String) target)) {
				intent.putExtra("image_path", (String) target);
			}
		} else if ((target instanceof Uri)) {
			intent.putExtra("image_path", (Uri) target);
		}

		Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ScreenshotPreviewPage mainPage = new ScreenshotPreviewPage(context, this.resolver,
				intent, null);
		LoginPanel panel = new OpenDialogView(this, context, dialog);
		dialog.setContentView(panel.getView());
		panel.openPage(context, mainPage, null, null);
		dialog.show();
		// Returning false lets the Handler's own handleMessage run as well; the Handler built in
		// previewImage does not override it.
		return false;
	}
}
