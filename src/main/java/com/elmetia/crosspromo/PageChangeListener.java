/*
 * Keeps a page indicator in step with a pager by forwarding each page selection to it.
 */
package com.elmetia.crosspromo;

import android.support.v4.view.ViewPager;
import com.elmetia.widget.PageIndicator;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final YpHotPage page;
	final PageIndicator indicator;
	
	PageChangeListener(YpHotPage page, PageIndicator indicator)
	{
		this.page = page;
		this.indicator = indicator;
	}

	@Override
	public void onPageSelected(int position)
	{
		// Only selection updates the indicator. Scroll callbacks are left empty, so the indicator
		// changes once a page is settled.
		this.indicator.setCurrentPage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
};
