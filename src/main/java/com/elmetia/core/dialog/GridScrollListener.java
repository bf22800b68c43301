/*
 * Clears focus from every child of a list once the user starts a touch-driven scroll; position
 * changes alone are ignored.
 */
package com.elmetia.core.dialog;

import android.view.ViewGroup;
import android.widget.AbsListView;

final class GridScrollListener implements AbsListView.OnScrollListener {
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			PageUtils.clearChildFocus((ViewGroup) view);
		}
	}
}
