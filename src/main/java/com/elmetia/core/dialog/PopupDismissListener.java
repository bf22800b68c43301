package com.elmetia.core.dialog;

import android.widget.PopupWindow;

import com.elmetia.widget.popup.MenuPopup;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final PopupMenuParams params;
	
	PopupDismissListener(PopupMenuParams params) {
		this.params = params;
	}
	
	@Override
	public final void onDismiss() {
		// dismissPopup clears popupWindow, so it is read beforehand. params.listener
		// may be null.
		MenuPopup popup = PopupMenuHelper.popupWindow;
		PopupMenuHelper.dismissPopup();
		if (params.listener != null) {
			params.listener.onDismiss(popup);
		}
	}
}
