package com.elmetia.core.dialog;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupMenuParams params;
	
	PopupDismissListener(PopupMenuParams params) {
		this.params = params;
	}
	
	@Override
	public final void onDismiss() {
		// dismissPopup clears popupWindow first, so the listener receives null. params.listener
		// must not be null.
		PopupMenuHelper.dismissPopup();
		params.listener.onDismiss(PopupMenuHelper.popupWindow);
	}
}
