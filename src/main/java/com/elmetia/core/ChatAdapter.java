package com.elmetia.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.WeakHashMap;

/**
 * A list adapter over ChatItem cells: each cell builds and binds its own row view.
 */
public class ChatAdapter extends BaseAdapter {
	private final AdapterView view;
	/** The caller's list itself: cells it adds show at the next refresh. */
	private ArrayList<ChatItem> items;
	/** Which cell class built each row view, so a recycled row only goes to a cell of its class. */
	private final WeakHashMap<View, Class> rowClasses = new WeakHashMap<View, Class>();
	private boolean scrolling;

	public ChatAdapter(Context context, AdapterView view, ArrayList items) {
		this.view = view;
		this.items = items != null ? items : new ArrayList<ChatItem>();
	}

	/** The ChatAdapter set on the view (through a header wrapper too), or null. */
	public static ChatAdapter from(AdapterView view) {
		Adapter a = view == null ? null : view.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a instanceof ChatAdapter ? (ChatAdapter) a : null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatItem item = items.get(position);
		if (convertView != null && rowClasses.get(convertView) != item.getClass()) {
			convertView = null;
		}
		item.attach(this, position);
		View row = item.getView(convertView, scrolling);
		rowClasses.put(row, item.getClass());
		return row;
	}

	public void setItems(ArrayList list) {
		items = list != null ? list : new ArrayList<ChatItem>();
	}

	public void addItem(ChatItem item) {
		items.add(item);
	}

	public void addItems(Collection list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public void addItems(Collection list, int index) {
		if (list != null) {
			items.addAll(Math.max(0, Math.min(index, items.size())), list);
		}
	}

	public void removeItem(ChatItem item) {
		items.remove(item);
	}

	public void removeAt(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}

	public void clear() {
		items.clear();
	}

	/** The index of the cell whose model has this key, or -1. */
	public int indexOf(String key) {
		for (int i = 0; i < items.size(); i++) {
			Identifiable model = items.get(i).getItem();
			if (model != null && key != null && key.equals(model.getKey())) {
				return i;
			}
		}
		return -1;
	}

	public ChatItem findItem(String key) {
		int i = indexOf(key);
		return i < 0 ? null : items.get(i);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/** Hands a changed topic to the cell showing it (event 2, as the topic lists send it). */
	public void updateTopic(Identifiable topic) {
		ChatItem item = findItem(topic.getKey());
		if (item != null) {
			item.onEvent(2, 0, topic);
		}
	}

	/** Rebinds the row of one position if it is on screen. */
	public void refresh(int position) {
		if (view == null || position < 0 || position >= items.size()) {
			return;
		}
		View row = view.getChildAt(position - view.getFirstVisiblePosition());
		if (row != null && rowClasses.get(row) == items.get(position).getClass()) {
			items.get(position).getView(row, scrolling);
		}
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	/** The list came to rest: visible rows are bound again, now loading their images. */
	public void onScrollIdle() {
		scrolling = false;
		if (view != null) {
			for (int p = view.getFirstVisiblePosition(); p <= view.getLastVisiblePosition(); p++) {
				refresh(p);
			}
		}
	}

	public void resetSelection() {
		if (view instanceof AbsListView) {
			((AbsListView) view).clearChoices();
		}
		notifyDataSetChanged();
	}

	public void release() {
		for (ChatItem item : items) {
			item.release();
		}
		items.clear();
		rowClasses.clear();
	}
}
