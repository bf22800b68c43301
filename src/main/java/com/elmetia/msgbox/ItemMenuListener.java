/*
 * Listener for the popup menu opened on one message item, holding the page, the item and its
 * message so that a chosen entry can act on them.
 */
package com.elmetia.msgbox;

import android.view.MenuItem;

import com.elmetia.core.ChatItem;
import com.elmetia.model.Message;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

class ItemMenuListener implements PopupActionListener {
    final MsgBoxListPage page;
    final ChatItem       item;
    final Message        message;

    ItemMenuListener(MsgBoxListPage page, ChatItem item, Message message) {
        this.page = page;
        this.item = item;
        this.message = message;
    }

    @Override
    public void onDismiss(MenuPopup popupMenu) {

    }

    @Override
    public void onItemSelected(MenuPopup popupMenu, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the delete entry does anything, sending the delete request for this message; other
        // ids and dismissal are ignored.
        if (itemId == IdRes.menuDelete) {
            page.deleteMessage(item, message);
        }
    }
}
