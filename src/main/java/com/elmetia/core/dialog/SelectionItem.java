/*
 * One icon button in a SelectionGroup. It inflates its view when constructed and forwards
 * selection changes to a BaseController. Clicking an unselected item asks its group to select it;
 * the group then calls updateSelection on every item and dispatchClick on the chosen one. release
 * clears the view, destroys the controller and drops the group link.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.AppContext;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class SelectionItem {
	private BaseController listener;
	private int iconRes;
	SelectionGroup group;
	private int id;
	boolean selected;
	View view;

	public SelectionItem(int iconRes, BaseController viewController) {
		this.iconRes = iconRes;
		listener = viewController;
		createView();
	}

	protected void onActivate() {
	}

	public void setId(int id) {
		this.id = id;
		if (view != null) {
			view.setId(id);
		}
	}

	/**
	 * Sets only the field and the mask's visibility. isSelected instead reads the view's selected
	 * flag, which updateSelection sets, so the two states are separate.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (view != null) {
			final View mask = view
					.findViewById(IdRes.selection_item_mask);
			mask.setVisibility(selected ? View.VISIBLE : View.GONE);
		}
	}

	public void dispatchClick() {
		if (listener != null) {
			listener.onItemClick();
		}
	}

	void updateSelection(boolean selected) {
		if (selected) {
			// onActivate runs only on a change from not selected to selected, or when there is no
			// view.
			if (view == null || !view.isSelected()) {
				onActivate();
			}
		}
		if (view != null) {
			view.setSelected(selected);
		}

		// The controller hears every update, including a repeated deselect of an item that was
		// never selected.
		if (listener != null) {
			if (selected) {
				listener.onSelected();
			} else {
				listener.onDeselected();
			}
		}
	}

	View createView() {
		if (view == null) {
			final Activity activity = (Activity) AppContext.getContext();
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(LayoutRes.selection_item, null);
			if (iconRes != 0) {
				((ImageView) view.findViewById(IdRes.selection_item_icon))
						.setImageResource(iconRes);
			}
			view.setOnClickListener(new ClickListener() {

				@Override
				public void onClicked(View v) {
					// Taps on an already selected item are ignored, so re-tapping does not fire
					// the controller again.
					if (v == view && !isSelected()) {
						if (group != null) {
							group.selectItem(SelectionItem.this);
						}
					}
				}
			});
		}
		return view;
	}

	View getView() {
		return view;
	}

	public ImageView getIconView() {
		ImageView iconView = view != null ? (ImageView) view
				.findViewById(IdRes.selection_item_icon) : null;
		return iconView;
	}

	public void release() {
		if (view != null) {
			view.setOnClickListener(null);
			view = null;
		}

		if (listener != null) {
			listener.destroy();
			listener = null;
		}

		group = null;
	}

	/**
	 * Valid only before release, since it reads the view that release sets to null.
	 */
	public boolean isSelected() {
		return view.isSelected();
	}

	public int getId() {
		return id;
	}
}
