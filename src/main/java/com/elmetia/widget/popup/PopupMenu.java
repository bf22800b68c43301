/*
 * Implements just enough of android.view.Menu for a popup list. Every add variant ends in
 * add(groupId, itemId, order, title), which creates a PopupMenuItem and appends it, so items keep
 * insertion order and groupId and order are dropped. Lookups walk the list in order. Group,
 * shortcut and intent operations do nothing or return false or 0, and every sub-menu call throws.
 */
package com.elmetia.widget.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * The items of a popup menu: a plain list of PopupMenuItem, filled by code or by a MenuInflater.
 */
public class PopupMenu implements Menu {
	private final Context context;
	private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();

	public PopupMenu(Context context) {
		this.context = context;
	}

	public void addItem(MenuItem item) {
		items.add(item);
	}

	@Override
	public MenuItem add(CharSequence title) {
		// Items added without an id all get id 0, so findItem(0) and removeItem(0) reach only the
		// first of them.
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, titleRes);
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		PopupMenuItem item = new PopupMenuItem(context);
		item.setItemId(itemId);
		item.setTitle(title);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		// The resource id is resolved to a string here; an unknown id makes getString throw
		// Resources.NotFoundException.
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException("popup menus have no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		// All sub-menu overloads route to addSubMenu(CharSequence), which throws
		// UnsupportedOperationException, so a MenuInflater that meets a nested menu fails here.
		return addSubMenu(null);
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		return addSubMenu(null);
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return addSubMenu(null);
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
			Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeItem(int id) {
		MenuItem item = findItem(id);
		if (item != null) {
			items.remove(item);
		}
	}

	@Override
	public void removeGroup(int groupId) {
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
	}

	@Override
	public boolean hasVisibleItems() {
		for (MenuItem item : items) {
			if (item.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		for (MenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
		return items.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
