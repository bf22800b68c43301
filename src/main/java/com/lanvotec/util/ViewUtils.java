/*
 * Helps pages manage the soft keyboard and tear down views. hideSoftInput and showKeyboard go
 * through InputMethodManager. clearBindings only hides the keyboard, while clearView walks the
 * tree through dropBindings to release listeners and images, then empties the tree.
 */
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
            // With no focused view, the decor view's window token is used, so the keyboard is
            // still hidden.
            hideSoftInput(focus != null ? focus : ((Activity) context).getWindow().getDecorView());
        }
    }

    public static void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A page clears what its views hold for the keyboard when it shows, pauses, leaves or submits a
     * form: the soft keyboard is hidden. Listeners stay (the page's header and content keep working).
     */
    public static void clearBindings(View view) {
        hideSoftInput(view);
    }

    // Drops the listeners and images a torn-down view tree still holds.
    private static void dropBindings(View view) {
        if (view == null) {
            return;
        }
        // AdapterView is skipped because setting a click listener on it throws.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        view.setOnLongClickListener(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // The recursion reaches every descendant before clearView removes the children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dropBindings(group.getChildAt(i));
            }
        }
    }

    public static void clearView(View view) {
        dropBindings(view);
        // An AdapterView gets its children from its adapter and throws on removeAllViews, so only
        // plain groups are emptied.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ((ViewGroup) view).removeAllViews();
        }
    }
}
