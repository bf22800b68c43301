/*
 * Keeps the indicator in step with the emoji pager and blocks the empty end pages: selecting item
 * 0 jumps to item 1, and selecting the last item jumps back one. currentPage is the pager position
 * minus one, which is the indicator's index.
 */
package com.elmetia.core.dialog;

import android.support.v4.view.ViewPager;

class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
	final EmojiKeyboardPage outer;

	EmojiPageChangeListener(EmojiKeyboardPage outer) {
		this.outer = outer;
	}

	@Override
	public void onPageSelected(int position) {
		outer.currentPage = position - 1;
		if (position == outer.pages.size() - 1 || position == 0) {
			if (position == 0) {
				outer.pager.setCurrentItem(position + 1);
			} else {
				outer.pager.setCurrentItem(position - 1);
			}
		}
		outer.indicator.setCurrentPage(outer.currentPage);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
