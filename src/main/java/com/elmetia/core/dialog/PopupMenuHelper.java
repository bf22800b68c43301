/*
 * Shows one popup menu at a time, sized to fit its titles and kept inside a bounds rectangle.
 * showMenu fills a PopupConfig from PopupMenuParams, picks a width, replaces any popup held in
 * popupWindow, then turns gravity and offsets into a drop-down position under the anchor.
 * dismissPopup removes the dismiss listener before dismissing, so closing from code skips
 * PopupDismissListener. showMenu also writes bounds and offsets back into args, so a reused params
 * object starts from the adjusted values.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.elmetia.core.ChatItem;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupConfig;
import com.elmetia.widget.popup.PopupMenu;

public class PopupMenuHelper {
	/**
	 * The popup now shown, or null; PopupDismissListener reads it before calling dismissPopup.
	 */
	static MenuPopup popupWindow;
	
	public static void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(null);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}
	
	public static void showMenu(Activity activity, PopupMenuParams args) {
		Resources res = activity.getResources();
		// Starting width in pixels; replaced by the bounds width when constrainToBounds is set,
		// otherwise possibly widened by the estimate below.
		float maxLen = res.getDimensionPixelSize(DimenRes.popup_menu_width);
		
		PopupConfig popupConfig = args.style;
		if (popupConfig == null) {
			popupConfig = new PopupConfig();
		}
		// styleType 1 picks the alternate layout and any other value the standard one; a
		// caller-supplied style object is changed in place.
		popupConfig.layoutRes = args.styleType == 1 ? LayoutRes.popup_menu_alternate : LayoutRes.popup_menu;
		popupConfig.listId = IdRes.popup_menu_list;
		popupConfig.itemStyle.itemLayoutId = LayoutRes.popup_menu_item;
		popupConfig.itemStyle.titleId = IdRes.popup_menu_item_title;
		popupConfig.itemStyle.iconId = IdRes.popup_menu_item_icon;
		popupConfig.itemStyle.checkedId = IdRes.popup_menu_item_check;
		popupConfig.itemStyle.itemHeight = activity.getResources().getDimensionPixelSize(DimenRes.popup_menu_item_height);
		popupConfig.selectedPosition = -1;
		popupConfig.titleId = IdRes.popup_menu_title;
		popupConfig.focusable = args.autoDismiss;
		
		Menu menu = args.menu;
		if (menu == null) {
			menu = new PopupMenu(activity);
			activity.getMenuInflater().inflate(args.menuRes, menu);
		}
		popupConfig.menu = menu;
		
		// iconId is used as the checked row position; -1 means no row shows the check drawable.
		if (args.iconId != -1) {
			popupConfig.selectedPosition = args.iconId;
			popupConfig.checkedIcon = activity.getResources().getDrawable(DrawableRes.popup_menu_checked);
		}
		
		// Without bounds, a copy of PanelBounds.bottomBarRect is stored into args, so bounds is
		// never null past this point.
		if (args.bounds == null) {
			args.bounds = new Rect();
			args.bounds.set(PanelBounds.bottomBarRect);
		}
		
		if (args.constrainToBounds) {
			maxLen = args.bounds.width();
		}
		else {
			// estimate optimal text length
			final int itemCount = menu.size();
			float maxWidth = 0;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(SysUtils.dip2px(activity, 16.f));
			
			int minIconSize = SysUtils.dip2px(activity, 28.f);
			int iconSize = minIconSize;
			if (args.style != null) {
				iconSize = Math.max(minIconSize, args.style.iconSize);
			}
			
			Rect bounds = new Rect();
			for (int i = 0; i < itemCount; ++i) {
				MenuItem item = menu.getItem(i);
				String text = (String)item.getTitle();
				paint.getTextBounds(text, 0, text.length(), bounds);
				float width = bounds.width();
				if (item.getIcon() != null || (args.style != null && args.style.iconBinder != null)) {
					width += iconSize;
				}
				
				if (maxWidth < width) {
					maxWidth = width;
				}
			}
			
			int padding = SysUtils.dip2px(activity, 18.f + 30.f + 6.f);
			int totalWidth = (int)maxWidth + padding;
			
			if (args.iconId != -1) {
				int iconMinWidth = SysUtils.dip2px(activity, 32.f);
				totalWidth += iconMinWidth; 
			}
			
			// The width steps up only as needed: default, then popup_menu_width_wide, then
			// popup_menu_width_max, kept even if still too narrow. Example at density 2: a 150px
			// title plus a 56px icon is 206, plus 108px padding is 314; with a 280px default the
			// wide size is tried next.
			int originWidth = (int)maxLen;
			if (originWidth < totalWidth) {
				originWidth = res.getDimensionPixelSize(DimenRes.popup_menu_width_wide);
			}
			if (originWidth < totalWidth) {
				originWidth = res.getDimensionPixelSize(DimenRes.popup_menu_width_max);
			}
			
			maxLen = originWidth;
		}
		
		KTLog.d("", "final maxLen=" + (int)maxLen);
		popupConfig.bounds = args.bounds;
		
		dismissPopup();
		// The previous popup is closed first so only one exists; -2 is the height, equal to the
		// framework WRAP_CONTENT value.
		popupWindow = MenuPopup.create(activity, popupConfig, (int) maxLen, -2, args.listener);
		popupWindow.setOnDismissListener(new PopupDismissListener(args));
		View contentView = popupWindow.getContentView();
		
		// Unconstrained measuring gives the natural height used below for bottom and
		// center-vertical gravity.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, 
				View.MeasureSpec.UNSPECIFIED);
		
		// Offsets are relative to the anchor's bottom-left corner, as showAsDropDown uses them;
		// the content's padding is added to x and subtracted from y.
		args.offsetX += contentView.getPaddingLeft();
		args.offsetY -= contentView.getPaddingBottom();

		// RIGHT gravity shifts left by the full width so the right edge lands on the offset point,
		// and CENTER_HORIZONTAL by half; BOTTOM and CENTER_VERTICAL do the same with the measured
		// height.
		if ((args.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
				== Gravity.RIGHT)
			args.offsetX -= maxLen;
		if ((args.gravity & Gravity.HORIZONTAL_GRAVITY_MASK)
				== Gravity.CENTER_HORIZONTAL)
			args.offsetX -= maxLen/2.0f;
		
		int popupHeight = contentView.getMeasuredHeight();
		if ((args.gravity & Gravity.VERTICAL_GRAVITY_MASK)
				== Gravity.BOTTOM)
			args.offsetY -= popupHeight;
		if ((args.gravity & Gravity.VERTICAL_GRAVITY_MASK)
				== Gravity.CENTER_VERTICAL)
			args.offsetY -= popupHeight/2;
		
		// keep the popup inside the bounds
		if (args.bounds != null)
		{
			// The projected rectangle uses the anchor's global rect, so bounds must be in the same
			// screen coordinates. Example: bounds.bottom 1000 and projected bottom 1040 lower
			// offsetY by 40. Top and left are checked last, so they win when the popup is larger
			// than the bounds.
			Rect anchorBounds = new Rect();
			args.anchor.getGlobalVisibleRect(anchorBounds);
			float left = anchorBounds.left + args.offsetX;
			float right = anchorBounds.left + maxLen + args.offsetX;
			float top = anchorBounds.bottom + args.offsetY;
			float bottom = anchorBounds.bottom + popupHeight + args.offsetY;
			
			if (bottom > args.bounds.bottom)
				args.offsetY -= (bottom - args.bounds.bottom);
			
			if (top < args.bounds.top)
				args.offsetY += (args.bounds.top - top);
			
			if (right > args.bounds.right)
				args.offsetX -= (right - args.bounds.right);
			
			if (left < args.bounds.left)
				args.offsetX += (args.bounds.left - left);
		}
		
		// With clipping off the window keeps the computed position even past the screen edge.
		popupWindow.setClippingEnabled(false);
		popupWindow.showAsDropDown(args.anchor, args.offsetX, args.offsetY);
		if (args.listener != null) {
			args.listener.onShow(popupWindow);
		}
	}
	
	/**
	 * Anchors at the list itself; a zero offset counts as unset, so exactly zero cannot be
	 * requested. Example: list height 800, row bottom 300, visible row height 100 give offsetY =
	 * 300 - 800 - 50 = -550, putting the popup top at the row's middle; with RIGHT gravity the
	 * default offsetX puts its right edge at the row's right edge.
	 */
	public static void showMenuForItem(Context context, ListView listView, ChatItem item, PopupMenuParams args) {
		View itemView = PageUtils.findChildViewForItem(listView, item);
		args.anchor = listView;
		if (args.offsetX == 0) {
			args.offsetX = itemView.getWidth();
		}
		Rect itemRect = new Rect();
		itemView.getGlobalVisibleRect(itemRect);
		
		if (args.offsetY == 0) {
			args.offsetY = itemView.getBottom() - listView.getHeight() - itemRect.height()/2;
		}
		args.gravity = Gravity.RIGHT;

		showMenu((Activity)context, args);
	}
}
