/*
 * A PopupWindow that shows a PopupConfig's menu as a list or grid, with an optional title and
 * button. It is built through create, which inflates config.layoutRes and wires the views by id.
 * Each route out of the popup reports to the PopupActionListener exactly once: a row tap or button
 * tap goes through select, and any other dismissal goes through the dismiss listener.
 */
package com.elmetia.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvero.two.dimension.R;
import com.elmetia.widget.TouchBlocker;

/**
 * 弹出菜单窗口,, <b>MUST USE</b> {@link #create(Context, PopupConfig, int, int, PopupActionListener)} to create instance
 */
public class MenuPopup extends PopupWindow {

	/** 监听器. */
	PopupActionListener listener;
	
	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param contentView the content view
	 * @param config the config
	 * @param width the width
	 * @param height the height
	 * @param listener the listener
	 */
	private MenuPopup(final Context context, final View contentView, final PopupConfig config, int width, int height, final PopupActionListener listener) {
		super(contentView, width, height, config.focusable);
		this.listener = listener;
		
		// PopupWindow needs a background drawable to react to outside touches; a transparent one
		// keeps the layout's own look.
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.setOutsideTouchable(config.outsideTouchable);
		
		// Here and below, a nonzero id in the config overrides the default view id.
		int titleId = config.titleId != 0 ? config.titleId : R.id.popup_title;
		if (config.title != null && titleId != 0) {
			TextView titleView = (TextView) contentView.findViewById(titleId);
			titleView.setText(config.title);
		}
		
		int buttonId = config.buttonId != 0 ? config.buttonId : R.id.popup_button;
		if (config.message != null && buttonId != 0) {
			TextView tv = (TextView) contentView.findViewById(buttonId);
			tv.setText(config.message);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button closes the popup as a plain dismissal with no item.
					select(null, true);
				}
			});
			tv.setOnTouchListener(new TouchBlocker());
		}
		
		// Handles dismissals that do not pass through select, such as outside touches and keys.
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
	        @Override
	        public void onDismiss() {
	        	if (listener != null) {
	        		listener.onDismiss(MenuPopup.this);
	        	}
	        }
	    });
		
		MenuAdapter adapter = new MenuAdapter(context, config, this);
		
		int listViewId = config.listId != 0 ? config.listId : R.id.popup_list;
		AbsListView listView = (AbsListView) contentView.findViewById(listViewId);
		
		if (config.menu.size() != 0) {
			ViewGroup.LayoutParams lp = listView.getLayoutParams();
			int itemHeight = config.itemStyle.itemHeight;
			if (itemHeight == 0) {
				itemHeight = context.getResources().getDimensionPixelSize(R.dimen.popup_item_height);
			}
			// The title counts as one more row. With 4 items, a title and an itemHeight of 48, the
			// height is 5 × 48 = 240.
			lp.height = (config.title != null ? config.menu.size() + 1 : config.menu.size()) * itemHeight;
			
			if (config.bounds != null) {
				// With bounds set, the height is capped at the bounds height minus one row. For
				// bounds from 0 to 200 that gives min(240, 152) = 152.
				lp.height = Math.min(lp.height, config.bounds.bottom - config.bounds.top - itemHeight);
			}
			listView.setLayoutParams(lp);
		}
		
		if (listView instanceof ListView) {
			((ListView)listView).setAdapter(adapter);
		} else if (listView instanceof GridView) {
			((GridView) listView).setAdapter(adapter);
		}
		listView.setFocusable(true);
		if (listView instanceof GridView) {
			((GridView) listView).setNumColumns(config.numColumns);
		}
		// With the default selectedPosition of -1, no row is preselected.
		listView.setSelection(config.selectedPosition);
		
		
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// Menu, back and search keys dismiss on key down, and return false so the key is
				// not consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_MENU:
						dismiss();
						return false;
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_SEARCH:
						dismiss();
						return false;
					}
				}
				return false;
			}
		});
		
		
	}
	

	/**
	 * 创建弹出框.
	 *
	 * @param context the context
	 * @param config the config
	 * @param width the width
	 * @param height the height
	 * @param listener the listener
	 * @return the menu popup
	 */
	public static final MenuPopup create(Context context, PopupConfig config, int width, int height, PopupActionListener listener) {
		// A null config gives no popup, so callers must check for null.
		if (config == null) {
			return null;
		}
		View contentView = LayoutInflater.from(context).inflate(config.layoutRes, null);
		return new MenuPopup(context, contentView, config, width, height, listener);
	}
	
	/**
	 * 选择菜单项，并关闭弹出框
	 *
	 * @param item the item
	 * @param dismissDirect 是否直接关闭对话框
	 */
	void select(MenuItem item, boolean dismissDirect) {
		// The dismiss listener is removed before dismissing so that onDismiss is not reported
		// twice; only one callback below fires.
		this.setOnDismissListener(null);
		this.dismiss();
		
    	if (this.listener != null) {
    		if (dismissDirect) {
    			this.listener.onDismiss(MenuPopup.this);
    		} else {
    			this.listener.onItemSelected(MenuPopup.this, item);
    		}
    	}
		
	}
}
