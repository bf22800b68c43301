package com.elmetia.chat;

import android.view.View;
import android.widget.Toast;

import com.elmetia.core.AppContext;
import com.elmetia.resources.StringRes;

/**
 * Views of a group chat shown outside the main panel.
 */
public class ChatViews {
    /** Root view of the group chat window while it is shown; it holds the recording overlay. */
    public static View panelView;

    /** Tells the user that the action came again too soon. */
    public static void showTooFast() {
        Toast.makeText(AppContext.getContext(), StringRes.chat_too_fast, Toast.LENGTH_SHORT).show();
    }
}
