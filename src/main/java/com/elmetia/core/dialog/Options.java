/*
 * Mutable settings that DialogBuilder reads once when it builds a header; fields left at their
 * defaults turn the matching part off.
 */
package com.elmetia.core.dialog;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.elmetia.resources.DrawableRes;
import com.elmetia.widget.KTClearableEditText;

import java.util.ArrayList;

public class Options 
{
	// View id of the item that switches the header into input mode
	public static final int ITEM_ID_INPUT = 516;
	
	public boolean showCloseButton;
	public boolean showConfirmButton;
	public boolean hideItems;
	public String message;
	public String inputText;
	public View.OnClickListener cancelListener;
	public View.OnClickListener editClickListener;
	public TextWatcher textWatcher;
	public KTClearableEditText.OnClearListener inputListener;
	public TextView.OnEditorActionListener editorActionListener;

	/**
	 * Raw list of Item objects, created lazily by addItemWithState; while it is null,
	 * DialogBuilder leaves the item container untouched.
	 */
	ArrayList items;

	public void addItem(int iconRes, View.OnClickListener listener)
	{
		// Items added this way get id 0 and start unselected, so several of them share that id.
		addItemWithState(iconRes, listener, 0, false);
	}

	public void addInputItem()
	{
		// The input item has no listener of its own; DialogBuilder gives it the click that opens
		// the input field.
		addItemWithState(DrawableRes.inputIcon, null, Options.ITEM_ID_INPUT, false);
	}

	public void addItemWithState(int iconRes, View.OnClickListener listener, int itemId, boolean selected)
	{
		if (this.items == null)
		{
			this.items = new ArrayList();
		}
		Item item = new Item();
		item.iconRes = iconRes;
		item.listener = listener;
		item.itemId = itemId;
		item.selected = selected;
		this.items.add(item);
	}
}
