/*
 * Builds the rows of a popup menu from the Menu in a shared PopupConfig, and marks the selected
 * item's title, row and check icon. A tap on an enabled row writes its position back into
 * config.selectedPosition and calls MenuPopup.select, which closes the popup and reports the
 * result. Rows can use a separate layout for the last item, an icon binder or the menu item's own
 * icon, and a fixed square icon size.
 */
package com.elmetia.widget.popup;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvero.two.dimension.R;

public class MenuAdapter extends BaseAdapter {

	/** The context. */
	private Context context;
	
	/** The config. */
	PopupConfig config;
	
	/** The popup. */
	MenuPopup popup;
	
	/**
	 * Constructor.
	 *
	 * @param context the context
	 * @param config the config
	 * @param popup the popup
	 */
	public MenuAdapter(Context context, PopupConfig config, MenuPopup popup) {
		this.context = context;
		this.config = config;
		this.popup = popup;
	}
	
	@Override
	public int getCount() {
		return this.config.menu.size();
	}

	@Override
	public Object getItem(int position) {
		return this.config.menu.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		int layoutResId = this.config.itemStyle.itemLayoutId;
		
		// A separate last-row layout is used only when lastItemLayoutId is nonzero. For example,
		// with 5 items, position 4 uses it. The same flag is passed to select as dismissDirect.
		final boolean lastItem = position == getCount() - 1 && this.config.itemStyle.lastItemLayoutId != 0;
		if (lastItem) {
			layoutResId = this.config.itemStyle.lastItemLayoutId;
		}
		View contentView = null;
		// When a background drawable is configured, rows are always inflated fresh. The background
		// is only ever set on the selected row and never cleared, so a reused view could carry it
		// to another position.
		if (this.config.itemStyle.background != null) {
			contentView = LayoutInflater.from(this.context).inflate(layoutResId, null);
		} else if (convertView == null) {
			contentView = LayoutInflater.from(this.context).inflate(layoutResId, null);

		} else {
			contentView = convertView;
		}
		
		if (this.config.itemStyle.background != null && position == this.config.selectedPosition) {
			contentView.setBackgroundDrawable(this.config.itemStyle.background);
		}
		
		contentView.setSelected(position == this.config.selectedPosition);
		
		final MenuItem item = this.config.menu.getItem(position);
		
		CharSequence title = item.getTitle();
		Drawable iconDrawable = item.getIcon();
		
		final boolean hasTitle = title != null;
		final boolean hasIcon = this.config.iconBinder != null || iconDrawable != null;
		
		// Falls back to the whole row when the layout has no popup_item_layout view.
		View clickable = contentView.findViewById(R.id.popup_item_layout);
		if (clickable == null) {
			clickable = contentView;
		}
		
		AbsListView listView = (AbsListView) parent;
		if (listView != null) {
			// Clicks are handled by each row's own listener, so the list's item-click listener is
			// cleared.
			listView.setOnItemClickListener(null);
		}
		
		clickable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.isEnabled()) {
					return;
				}
				config.selectedPosition = position;
				// For a last row with its own layout, lastItem is true, so the popup reports
				// onDismiss instead of onItemSelected for that tap.
				popup.select(item, lastItem);
				popup = null;
			}
		});
		
		clickable.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable bg = v.getBackground();
				if (bg != null) {
					Drawable d = bg;
					int action = event.getAction();
					ColorMatrix matrix = new ColorMatrix();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					{
						d.setColorFilter(new ColorMatrixColorFilter(matrix));
						v.invalidate();
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:

					{
						d.setColorFilter(null);
						v.invalidate();
						break;
					}
					default:
						break;
					}
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap.
				return false;
			}
		});

		
		if (hasTitle) {
			// A nonzero titleId in the item style overrides the default popup_item_title id.
			int titleId = this.config.itemStyle.titleId != 0 ? this.config.itemStyle.titleId : R.id.popup_item_title;
			if (titleId != 0) {
				TextView titleView = (TextView) contentView.findViewById(titleId);
				titleView.setSelected(position == this.config.selectedPosition);
				titleView.setText(title);
			} else {
				if (contentView instanceof TextView) {
					TextView titleView = (TextView) contentView;
					titleView.setSelected(position == this.config.selectedPosition);
					titleView.setText(title);
				}
			}
			
		}
		
		if (hasIcon) {
			int iconId = this.config.itemStyle.iconId != 0 ? this.config.itemStyle.iconId : R.id.popup_item_icon;
			ImageView iconView = null;
			if (iconId != 0) {
				iconView = (ImageView) contentView.findViewById(iconId);
			} else {
				if (contentView instanceof ImageView) {
					iconView = (ImageView) contentView;
				}
			}
			
			// An iconSize above zero forces a square icon of that many pixels; zero keeps the
			// layout's own size.
			if (this.config.iconSize > 0) {
				ViewGroup.LayoutParams lp = iconView.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(this.config.iconSize, this.config.iconSize);
				} else {
					lp.width = this.config.iconSize;
					lp.height = this.config.iconSize;
				}
				iconView.setLayoutParams(lp);
			}
			iconView.setVisibility(View.VISIBLE);
			// Disabled items get half alpha (128 of 255).
			iconView.setAlpha(item.isEnabled() ? 255 : 128);
			// The icon binder takes precedence over the item's own drawable.
			if (this.config.iconBinder != null) {
				this.config.iconBinder.bind(iconView, item);
			} else if (iconDrawable != null) {
				iconView.setImageDrawable(iconDrawable);
			}
		}
		
	    // The check column is used only when an item is selected and a checked icon is configured.
	    // Rows other than the selected one get a null image, which also clears the icon from a
	    // reused view.
	    final boolean hasCheckValue = this.config.selectedPosition != -1 && this.config.checkedIcon !=null ;
	    if (hasCheckValue) {
	    	ImageView checkView = (ImageView) contentView.findViewById(this.config.itemStyle.checkedId);
	    	checkView.setVisibility(View.VISIBLE);
	    	if (this.config.selectedPosition == position) {
	    		checkView.setImageDrawable(this.config.checkedIcon);
	    	} else {
	    		checkView.setImageDrawable(null);
	    	}
	    }
		return contentView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Keeps the list's enabled state in line with each menu item.
		return this.config.menu.getItem(position).isEnabled();
	}
}
