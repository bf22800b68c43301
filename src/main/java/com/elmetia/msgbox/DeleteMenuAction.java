/*
 * Header button action in simple mode that asks for confirmation before the whole message box is
 * cleared; the confirm step runs in DeleteClickListener with the list view found here.
 */
package com.elmetia.msgbox;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.StringRes;
import com.elmetia.ui.DialogHelper;

class DeleteMenuAction extends ClickListener {
    final  MsgBoxListPage page;
    final  Context        context;

    DeleteMenuAction(MsgBoxListPage page, Context context) {
        this.page = page;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        final ListView list = (ListView) page.getRootView().findViewById(IdRes.listView);
        final String message = context.getString(StringRes.clearMessagesConfirm);
        // No dialog appears when the list view is absent, has no ChatAdapter, or holds zero items.
        if (list == null || ChatAdapter.from(list) == null
                || ChatAdapter.from(list).getCount() <= 0) {
            return;
        }
        DialogHelper.showAlertDialog(context, null, message,
                StringRes.confirm, StringRes.cancel, new DeleteClickListener(this, list), true);
    }
}
