/*
 * Builds the image preview dialog on the main looper for PageUtils.openImagePreview: a
 * PreviewDialog that hosts an ImagePreviewPage inside a PreviewView panel. The originating page,
 * which may be null, is kept so PreviewDialog can call its onEnter when the dialog detaches.
 */
package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elmetia.core.AppContext;
import com.elmetia.page.BasePage;
import com.elmetia.resources.StyleRes;
import com.elmetia.widget.LoginPanel;

import java.util.HashMap;

final class ImagePreviewHandler implements Handler.Callback {
	final BasePage page;
	final Intent intent;
	final HashMap params;

	ImagePreviewHandler(BasePage page, Intent intent, HashMap params) {
		this.page = page;
		this.intent = intent;
		this.params = params;
	}

	public final boolean handleMessage(Message msg) {
		Context context = AppContext.getContext();
		Dialog dialog = new PreviewDialog(this, context,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		final ImagePreviewPage mainPage = new ImagePreviewPage(context, this.intent, this.params);
		LoginPanel panel = new PreviewView(this, context, dialog);
		dialog.setContentView(panel.getView());
		panel.openPage(context, mainPage, null, null);
		// The preview page receives onEnter after the panel opens it and before the dialog is
		// shown.
		mainPage.onEnter(context);
		dialog.show();
		dialog.getWindow().setWindowAnimations(StyleRes.preview_animation);
		return false;
	}
}
