/*
 * Plain holder for one header icon entry, created by Options and read by DialogBuilder.
 */
package com.elmetia.core.dialog;

import android.view.View;

class Item
{
	int iconRes;
	int itemId;
	boolean selected;
	View.OnClickListener listener;
}
