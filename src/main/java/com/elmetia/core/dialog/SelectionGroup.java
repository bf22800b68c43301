/*
 * Keeps a list of SelectionItems and an optional container so that one item at a time is marked
 * selected. addItem links each item back to this group and adds its view to the container.
 * selectItem marks the chosen item, clears the others and then fires the chosen item's click, and
 * SelectionItem calls it from its own click handler. relayout splits PanelBounds.mainRect's height
 * in landscape, or its width in portrait, evenly across the item views.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elmetia.core.AppContext;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectionGroup {
	private ViewGroup container;
	private ArrayList items;

	public SelectionGroup() {
		items = new ArrayList();
	}

	public synchronized void deselectAll() {
		if (items == null || items.isEmpty()) {
			return;
		}
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final SelectionItem item = (SelectionItem) iterator.next();
			item.updateSelection(false);
		}
	}

	public synchronized void selectById(int id) {
		// An id matching no item is ignored.
		SelectionItem selectionItem = findById(id);
		if (selectionItem != null) {
			selectItem(selectionItem);
		}
	}

	public void relayout(Context context) {
		final Resources res = context.getResources();
		final boolean landscape = AppContext.getContext().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (container != null) {
			ViewGroup.LayoutParams params = container.getLayoutParams();
			if (landscape) {
				params.height = PanelBounds.mainRect.height();
			} else {
				params.width = PanelBounds.mainRect.width();
			}
			container.setLayoutParams(params);
		}

		int totalLengthInPx = landscape ? PanelBounds.mainRect.height()
				: PanelBounds.mainRect.width();

		int count = items.size();
		if (count > 0) {
			// Integer division drops the remainder: a width of 1081 over 3 items gives 360 px
			// each, leaving 1 px unused.
			int l = totalLengthInPx / count;
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				final SelectionItem item = (SelectionItem) iterator.next();
				View view = item.getView();
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				if (landscape) {
					layoutParams.height = l;
				} else {
					layoutParams.width = l;
				}
				view.setLayoutParams(layoutParams);
			}
		}
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	public synchronized void addItem(SelectionItem item) {
		// Null and duplicate items are ignored. The view only goes into the container if
		// setContainer ran before this call.
		if (item != null && !items.contains(item)) {
			item.group = this;
			items.add(item);
			if (container != null) {
				container.addView(item.getView());
			}
		}
	}

	public SelectionItem findById(int id) {
		if (items != null) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				SelectionItem item = (SelectionItem) iterator.next();
				if (item.getId() == id) {
					return item;
				}
			}
		}
		return null;
	}

	public void removeAll() {
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final SelectionItem item = (SelectionItem) iterator.next();
			// Each item destroys its controller and drops its view. The views are not removed from
			// the container here.
			item.release();
		}
		items.clear();
	}

	public synchronized void selectItem(SelectionItem item) {
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			final SelectionItem entry = (SelectionItem) iterator.next();
			// Each entry gets updateSelection with true only for the given item. The click is
			// dispatched even if that item is not in the list.
			entry.updateSelection(item == entry);
		}
		item.dispatchClick();
	}
}
