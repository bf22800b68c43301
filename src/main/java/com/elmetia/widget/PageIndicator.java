/*
 * Keeps one ImageView per page in this LinearLayout and repaints them from three stored values:
 * the normal resource, the selected resource and the current index. Each setter ends in update.
 * setIndicatorGap rebuilds the dots with the old count so the new margin applies.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page, the current one drawn with the selected drawable.
 */
public class PageIndicator extends LinearLayout {
	private int normalRes;
	private int selectedRes;
	private int gap;
	private int current;

	public PageIndicator(Context context) {
		super(context);
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNormalDrawable(int resId) {
		normalRes = resId;
		update();
	}

	public void setSelectedDrawable(int resId) {
		selectedRes = resId;
		update();
	}

	public void setIndicatorGap(int px) {
		gap = px;
		setPageCount(getChildCount());
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The first dot gets no margin, so n dots take n-1 gaps.
			lp.leftMargin = i == 0 ? 0 : gap;
			addView(new ImageView(getContext()), lp);
		}
		update();
	}

	public void setCurrentPage(int page) {
		current = page;
		update();
	}

	private void update() {
		for (int i = 0; i < getChildCount(); i++) {
			int res = i == current ? selectedRes : normalRes;
			// A resource still 0 leaves that dot's image unchanged; with current out of range, no
			// dot is drawn as selected.
			if (res != 0) {
				((ImageView) getChildAt(i)).setImageResource(res);
			}
		}
	}
}
