package com.elmetia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A full-screen, untitled SDK dialog around one content view.
 */
public class BaseDialog extends Dialog implements PanelListener {
	public BaseDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setContainer(View content) {
		setContentView(content);
	}

	@Override
	public void onAttach(View panelView) {
		setContainer(panelView);
	}

	@Override
	public void onDestroy(Context context) {
		dismissDialog(context);
	}

	@Override
	public void onNotify() {
	}

	/** Closes the dialog; subclasses also drop what they registered. */
	public void dismissDialog(Context context) {
		if (isShowing()) {
			dismiss();
		}
	}
}
