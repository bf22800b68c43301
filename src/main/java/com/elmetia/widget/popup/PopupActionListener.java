package com.elmetia.widget.popup;

import android.view.MenuItem;

/**
 * Told what became of a popup menu: shown, an item chosen, or closed without a choice.
 */
public interface PopupActionListener {
	default void onShow(MenuPopup popup) {
	}

	void onItemSelected(MenuPopup popup, MenuItem item);

	default void onDismiss(MenuPopup popup) {
	}
}
