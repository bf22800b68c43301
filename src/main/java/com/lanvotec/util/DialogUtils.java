package com.lanvotec.util;

import android.app.Dialog;

public class DialogUtils {
    // Dismisses a dialog whose window may already be gone.
    public static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            KTLog.w("DialogUtils", "dismiss", e);
        }
    }
}
