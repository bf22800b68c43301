/*
 * Builds a dialog header view from an Options object, filling in only the parts Options asks for:
 * a close or confirm button, the message, a cancel listener, an input field and a row of item
 * icons. An item with Options.ITEM_ID_INPUT ties the icon row to the input field, and
 * toggleInputMode swaps between them while showing or hiding the keyboard.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.ViewUtils;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.widget.KTClearableEditText;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;

public class DialogBuilder
{
	public static View buildView(final Context context, final BasePage page, Options options)
	{
		// Any missing argument yields null rather than a partial view, so callers must handle a
		// null header.
		if (context == null || page == null || options == null)
		{
			return null;
		}

		// The context is cast to Activity to reach its inflater, so a non-Activity context throws
		// ClassCastException here.
		View dialogView = ((Activity)context).getLayoutInflater().inflate(LayoutRes.dialogHeader, null);
		// The close button takes precedence: when both flags are set, the confirm button is never
		// inflated.
		if (options.showCloseButton)
		{
			ViewStub viewStub = (ViewStub) dialogView.findViewById(IdRes.headerButton);
			viewStub.setLayoutResource(LayoutRes.headerCloseButton);
			View closeButton = viewStub.inflate();
			closeButton.setId(IdRes.headerButton);
			closeButton.setOnTouchListener(new TouchBlocker());
			closeButton.setOnClickListener(new ClickListener()
			{
				@Override
				public final void onClicked(View v)
				{
					PanelController.selectTab(1000);
				}
			});
		}
		else if (options.showConfirmButton)
		{
			ViewStub viewStub = (ViewStub) dialogView.findViewById(IdRes.headerButton);
			viewStub.setLayoutResource(LayoutRes.headerConfirmButton);
			View closeButton = viewStub.inflate();
			closeButton.setId(IdRes.headerButton);
			closeButton.setOnTouchListener(new TouchBlocker());
			closeButton.setOnClickListener(new ClickListener()
			{
				@Override
				public final void onClicked(View v)
				{
					page.restartPage(context);
				}
			});
		}

		if (!TextUtils.isEmpty(options.message))
		{
			TextView textView = (TextView) dialogView.findViewById(IdRes.headerMessage);
			textView.setText(options.message);
		}

		if (options.cancelListener != null)
		{
			dialogView.findViewById(IdRes.cancelButton).setOnClickListener(options.cancelListener);
			dialogView.findViewById(IdRes.cancelIcon).setVisibility(View.VISIBLE);
		}

		// The input field is inflated only when at least one of its listeners is given, and its
		// text is capped at 255 characters.
		if (options.editorActionListener != null || options.textWatcher != null || options.editClickListener != null)
		{
			ViewStub viewStub = (ViewStub) dialogView.findViewById(IdRes.inputField);
			viewStub.setLayoutResource(LayoutRes.clearableEditText);
			KTClearableEditText editView = (KTClearableEditText) viewStub.inflate();
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(255);
			editView.setFilters(filterArray);

			editView.setText(options.inputText);
			editView.setId(IdRes.inputField);
			editView.addTextChangedListener(options.textWatcher);
			editView.setOnEditorActionListener(options.editorActionListener);
			editView.setOnClickListener(options.editClickListener);
		}

		if (options.items != null)
		{
			LinearLayout itemContainer = (LinearLayout) dialogView.findViewById(IdRes.itemContainer);
			// A non-null items list makes the container visible unless hideItems is set; an empty
			// list still sets visibility but adds no icons.
			itemContainer.setVisibility(options.hideItems ? View.GONE : View.VISIBLE);

			if (!options.items.isEmpty())
			{
				for (Object o : options.items)
				{
					Item item = (Item) o;

					View itemView = ((Activity)context).getLayoutInflater().inflate(LayoutRes.headerItem, null);
					int resId = item.iconRes;
					ImageView icon = (ImageView) itemView.findViewById(IdRes.itemIcon);
					icon.setImageResource(resId);
					icon.setEnabled(item.selected);
					itemContainer.addView(itemView);
					
					if (item.listener != null)
					{
						itemView.setOnClickListener(item.listener);
					}
					// For the input item, the click handler set here replaces any listener set
					// just above, and the field starts hidden until the item is tapped; clearing
					// the field switches back, then notifies options.inputListener.
					if (item.itemId == Options.ITEM_ID_INPUT)
					{
						itemView.setOnClickListener(new ClickListener()
						{
							@Override
							public final void onClicked(View v)
							{
								toggleInputMode(dialogView, true);
							}
						});

						// This lookup relies on the input field having been inflated above, so an
						// input item needs one of the input listeners in Options.
						KTClearableEditText editText = (KTClearableEditText) dialogView.findViewById(IdRes.inputField);
						editText.setVisibility(View.GONE);
						editText.setOnClearListener(new KTClearableEditText.OnClearListener() {

							@Override
							public final void onClear(KTClearableEditText editText)
							{
								toggleInputMode(dialogView, false);

								if (options.inputListener != null)
								{
									options.inputListener.onClear(editText);
								}
							}
						});
					}
					// Giving the view its itemId is what lets toggleInputMode find the input item
					// by Options.ITEM_ID_INPUT; items added with addItem all get id 0.
					itemView.setId(item.itemId);
					itemView.setSelected(item.selected);
				}
            	
			}
        }
		return dialogView;
	}
	
	// Switches the header between the input field and the input item / cancel button.
	static void toggleInputMode(View dialogView, boolean inputMode)
	{
		View input = dialogView.findViewById(IdRes.inputField);
		View icon = dialogView.findViewById(Options.ITEM_ID_INPUT);
		View cancel = dialogView.findViewById(IdRes.cancelButton);
		
		// Without an inflated input field nothing changes; otherwise the item and the cancel
		// button take the opposite visibility to the field, so in input mode only the field shows.
		if (input != null)
		{
			input.setVisibility(inputMode ? View.VISIBLE : View.GONE);
			if (icon != null)
			{
				icon.setVisibility(inputMode ? View.GONE : View.VISIBLE);
			}
			if (cancel != null)
			{
				cancel.setVisibility(inputMode ? View.GONE : View.VISIBLE);
			}
			if (inputMode)
			{
				input.requestFocus();
				ViewUtils.showKeyboard(input);
			}
			else
			{
				ViewUtils.hideSoftInput(input);
			}
		}
	}
}
