/*
 * Header button action for logged-in users outside simple mode; a click opens the settings page on
 * top of the message box page.
 */
package com.elmetia.msgbox;

import android.content.Context;
import android.view.View;

import com.elmetia.core.dialog.ClickListener;
import com.elmetia.profile.SettingsPage;

class ShareMenuAction extends ClickListener {
    final MsgBoxListPage page;
    final Context        context;

    ShareMenuAction(MsgBoxListPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        SettingsPage bp = new SettingsPage(context, null);
        page.openPage(context, bp);
    }
}
