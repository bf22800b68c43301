package com.elmetia.core.dialog;

import android.content.Context;

/**
 * The dialog the community panel (MainPanel) is shown in. Back goes to the panel's back handling.
 */
public class PanelDialog extends BaseDialog {
	private final MainPanel panel;

	public PanelDialog(Context context, MainPanel panel) {
		super(context);
		this.panel = panel;
		PanelController.setCallback(this);
		panel.pushPage(this);
	}

	@Override
	public void onBackPressed() {
		panel.onDestroyView(getContext());
	}

	@Override
	public void dismissDialog(Context context) {
		super.dismissDialog(context);
		if (PanelController.getCallback() == this) {
			PanelController.setCallback(null);
		}
	}
}
