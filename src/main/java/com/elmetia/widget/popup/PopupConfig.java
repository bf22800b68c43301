/*
 * Holds the settings MenuPopup and MenuAdapter read to build a menu popup: layout and view ids,
 * title and button text, the Menu itself, and the selected position. The adapter writes the
 * selected position back when a row is tapped. Ids left at zero fall back to default resource ids.
 */
package com.elmetia.widget.popup;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * 菜单弹出框配置项
 */
public class PopupConfig {
	
	/**
	 * Per-row layout settings, where zero ids mean use the defaults.
	 */
	public static class ItemStyle {
		final PopupConfig owner;
		public ItemStyle(PopupConfig owner) {
			this.owner = owner;
		}
		/**
		 * A value of zero makes MenuPopup use the popup_item_height dimension.
		 */
		public int itemHeight;
		public int itemLayoutId;
		/**
		 * When nonzero, the last row uses this layout, and tapping it closes the popup as a
		 * dismissal rather than a selection.
		 */
		public int lastItemLayoutId;
		public int iconId;
		public int titleId;
		public int checkedId;
		/**
		 * When non-null, rows are never recycled, and this drawable is set on the selected row.
		 */
		public Drawable background;
	}
	
	/** 
	 * 绑定菜单图标
	 */
	public static interface IconBinder {
		void bind(ImageView imageview, MenuItem item);
	}
	
	/** 
	 * 菜单Item样式
	 */
	public ItemStyle itemStyle = new ItemStyle(this);
	
	/** 弹出框 layout id */
	public int layoutRes;
	
	/** 弹出框标题 */
	public String title;
	
	/** 弹出框标题id */
	public int titleId;
	
	/** 弹出框信息描述 */
	public String message;

	/** 弹出框按钮id */
	public int buttonId;
	
	/** 弹出框列表id*/
	public int listId;
	
	/** 弹出框列数，仅在列表为 GridView 时生效*/
	public int numColumns = 1;
	
	/** 数据来源*/
	public Menu menu;
	
	/** 选中项*/
	public int selectedPosition = -1;
	
	/** elements for ListView/GridView */
	/** 图标大小(正方型)*/
	public int iconSize;
	
	/**  图标绑定器*/
	public IconBinder iconBinder;
	
	/**  选中项，打勾图标*/
	public Drawable checkedIcon;
	
	/** 点击窗口外部，关闭窗口*/
	public boolean outsideTouchable = true;
	
	/** 弹出自动获取焦点*/
	public boolean focusable = true;

	/**
	 * When set, the list height is capped at this rectangle's height minus one item height.
	 */
	public Rect bounds;
	
}
