package com.lanvotec.util;

import android.content.Context;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ViewUtils {
    public static int dpToPx(Context context, float dp) {
        return SysUtils.dip2px(context, dp);
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            hideSoftInput(focus != null ? focus : ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // A page's inputs let go: the focused view in the tree loses focus and the soft keyboard closes
    // (pages call it when shown, paused, torn down and before sending a form).
    public static void clearBindings(View view) {
        View focused = view == null ? null : view.findFocus();
        if (focused != null) {
            hideSoftInput(focused);
            focused.clearFocus();
        }
    }

    // Drops the listeners and images a torn-down view tree still holds.
    private static void releaseViews(View view) {
        if (view == null) {
            return;
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        view.setOnLongClickListener(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViews(group.getChildAt(i));
            }
        }
    }

    public static void clearView(View view) {
        clearBindings(view);
        releaseViews(view);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ((ViewGroup) view).removeAllViews();
        }
    }
}
