/*
 * Holds the state a popup row needs in plain fields: id, title, icon or icon path, a data object,
 * and enabled, visible, checkable and checked flags. Setters return this for chaining. Other
 * MenuItem features are accepted and ignored: group and order read 0, and the condensed title is
 * the title. Intent, shortcut, click-listener, action-view and action-provider setters store
 * nothing, and their getters return null, 0 or false.
 */
package com.elmetia.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One row of a popup menu: id, title, icon (a drawable or an image URL), and a value it carries.
 */
public class PopupMenuItem implements MenuItem {
	private final Context context;
	private int itemId;
	private CharSequence title;
	private Drawable icon;
	private String iconPath;
	private Object data;
	/**
	 * Items start enabled and visible; PopupMenu.hasVisibleItems reads the visible flag.
	 */
	private boolean enabled = true;
	private boolean visible = true;
	private boolean checkable;
	private boolean checked;

	public PopupMenuItem(Context context) {
		this.context = context;
	}

	/**
	 * Not part of MenuItem, which has no id setter; PopupMenu.add sets the id through this method.
	 */
	public MenuItem setItemId(int id) {
		itemId = id;
		return this;
	}

	/**
	 * The icon path is kept apart from icon: setting one does not change the other, so a row may
	 * carry both.
	 */
	public void setIconPath(String path) {
		iconPath = path;
	}

	public String getIconPath() {
		return iconPath;
	}

	/**
	 * An arbitrary value for a listener to read back from the chosen item; the item itself never
	 * uses it.
	 */
	public void setData(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public int getGroupId() {
		return 0;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		// The title resource is resolved to a string at once with the item's context.
		return setTitle(context.getString(title));
	}

	@Override
	public CharSequence getTitle() {
		return title;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		// The condensed title is not stored; getTitleCondensed returns the full title.
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		return title;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		// Resource id 0 clears the icon instead of looking up a drawable.
		return setIcon(iconRes == 0 ? null : context.getResources().getDrawable(iconRes));
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		return this;
	}

	@Override
	public Intent getIntent() {
		return null;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return 0;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return 0;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		// checkable and checked are independent: setChecked(true) on a non-checkable item still
		// makes isChecked return true.
		this.checkable = checkable;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean hasSubMenu() {
		return false;
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		// The listener is not stored, and this item never calls it.
		return this;
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		return this;
	}

	@Override
	public View getActionView() {
		return null;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return null;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}
}
