/*
 * Gives the view focus, then asks for the soft keyboard on it.
 */
package com.lanvotec.util;

import android.view.View;

public class InputUtil {
    public static void requestFocus(View view) {
        view.requestFocus();
        ViewUtils.showKeyboard(view);
    }
}
