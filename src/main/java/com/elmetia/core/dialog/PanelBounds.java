/*
 * Shared static geometry for the panel: callers set scale, inset and showTabBar, then
 * computeLayout fills mainRect and the three bar rectangles for the current screen and
 * orientation, and MainPanel reads mainRect to size its layout.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elmetia.resources.DimenRes;

public class PanelBounds {
    public static float scale;
    public static int inset;
    public static boolean showTabBar;
    public static Rect mainRect = new Rect();
    public static Rect topBarRect = new Rect();
    public static Rect bottomBarRect = new Rect();
    public static Rect sideBarRect = new Rect();

    public static void computeLayout(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        // Sizes come from the portrait frame: e.g. 1080x1920 px, inset 20 and scale 1.5 give width
        // 1040 and height 1560, with the height capped at the long side minus insets, here 1880.
        int portraitWidth = Math.min(displayWidth, displayHeight) - inset * 2;
        int portraitHeight = (int) ((float) portraitWidth * scale);
        int landscapeWidth = Math.max(displayWidth, displayHeight) - inset * 2;
        if (portraitHeight > landscapeWidth) {
            portraitHeight = landscapeWidth;
        }

        // Orientation 2 is landscape; there the two sides swap, so the example gives 1560x1040
        // centered at left 180, top 20.
        boolean isLandscape = context.getResources().getConfiguration().orientation == 2;
        int panelWidth = isLandscape ? portraitHeight : portraitWidth;
        int panelHeight = isLandscape ? portraitWidth : portraitHeight;
        // Centered on the display: in portrait the example gives top 180, left 20.
        mainRect.top = (displayHeight - panelHeight) / 2;
        mainRect.bottom = mainRect.top + panelHeight;
        mainRect.left = (displayWidth - panelWidth) / 2;
        mainRect.right = mainRect.left + panelWidth;
        int sideDimension = resources.getDimensionPixelSize(DimenRes.tabBarSize);
        // Without the tab bar its rectangle has zero size and the body takes its room.
        if (!showTabBar) {
            sideDimension = 0;
        }

        int topDimension = resources.getDimensionPixelSize(DimenRes.titleBarHeight);
        // Landscape puts the tab bar down the left edge with title and body to its right; portrait
        // puts it along the bottom, with the body between title bar and tab bar.
        if (isLandscape) {
            sideBarRect.left = mainRect.left;
            sideBarRect.right = sideBarRect.left + sideDimension;
            sideBarRect.top = mainRect.top;
            sideBarRect.bottom = mainRect.bottom;
            topBarRect.top = mainRect.top;
            topBarRect.bottom = topBarRect.top + topDimension;
            topBarRect.left = sideBarRect.right;
            topBarRect.right = mainRect.right;
            bottomBarRect.top = topBarRect.bottom;
            bottomBarRect.bottom = mainRect.bottom;
            bottomBarRect.left = topBarRect.left;
            bottomBarRect.right = mainRect.right;
        } else {
            sideBarRect.bottom = mainRect.bottom;
            sideBarRect.top = sideBarRect.bottom - sideDimension;
            sideBarRect.left = mainRect.left;
            sideBarRect.right = mainRect.right;
            topBarRect.top = mainRect.top;
            topBarRect.bottom = topBarRect.top + topDimension;
            topBarRect.left = mainRect.left;
            topBarRect.right = mainRect.right;
            bottomBarRect.top = topBarRect.bottom;
            bottomBarRect.bottom = sideBarRect.top;
            bottomBarRect.left = mainRect.left;
            bottomBarRect.right = mainRect.right;
        }

    }
}
