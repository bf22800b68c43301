package com.elmetia.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of a ViewPager made of a fixed list of cells (ChatItem, shown through their row view) or views.
 */
public class ItemPagerAdapter extends PagerAdapter {
	private final List views;

	public ItemPagerAdapter(Context context, List views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object page = views.get(position);
		View v = page instanceof ChatItem ? ((ChatItem) page).getView(null, false) : (View) page;
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/** The views changed: the pager rebuilds its pages. */
	public void refreshPages() {
		notifyDataSetChanged();
	}
}
