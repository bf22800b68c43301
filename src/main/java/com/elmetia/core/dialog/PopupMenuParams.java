/*
 * Mutable arguments for PopupMenuHelper.showMenu, which also rewrites bounds and offsets, so
 * showing the same instance twice starts from the adjusted values.
 */
package com.elmetia.core.dialog;

import android.graphics.Rect;
import android.view.Menu;
import android.view.View;

import com.elmetia.widget.popup.PopupActionListener;
import com.elmetia.widget.popup.PopupConfig;

public class PopupMenuParams {
	public int menuRes;
	/**
	 * When set, menu is used and menuRes is ignored; menuRes is inflated only when menu is null.
	 */
	public Menu menu;
	public PopupActionListener listener;
	public int gravity;
	public PopupConfig style;
	public Rect bounds;
	public int iconId = -1;
	public int styleType = 0;
	public boolean autoDismiss = true;
	public boolean constrainToBounds;

	public View anchor;
	public int offsetX;
	public int offsetY;
}
