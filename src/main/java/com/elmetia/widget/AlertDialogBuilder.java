package com.elmetia.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's alert dialogs (title, message, two buttons). The layout argument names the SDK's
 * alert layout; the platform alert look stands for it.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	public AlertDialogBuilder(Context context, int layoutId) {
		super(context);
	}
}
