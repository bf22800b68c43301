/*
 * Routes a reply's popup menu choice back to the fragment: the primary action asks to confirm
 * deleting the reply, and the secondary toggles its like.
 */
package com.elmetia.post;

import android.view.MenuItem;

import com.elmetia.core.ChatItem;
import com.elmetia.model.Reply;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

class ReplyListFragment$ReplyMenuListener implements PopupActionListener {
   final ReplyListFragment fragment;
   final Object data;
   final ChatItem chatItem;

   ReplyListFragment$ReplyMenuListener(ReplyListFragment fragment, Object data, ChatItem chatItem) {
      this.fragment = fragment;
      this.data = data;
      this.chatItem = chatItem;
   }

   @Override
   public void onShow(MenuPopup menuPopup) {
   }

   @Override
   public void onItemSelected(MenuPopup menuPopup, MenuItem item) {
      int itemId = item.getItemId();
      // The data is cast to Reply on either choice, so it must hold a Reply. The chat item is
      // passed only for the like toggle, and any other item id is ignored.
      if(itemId == IdRes.popupPrimaryAction) {
         this.fragment.confirmDelete((Reply)this.data);
      } else if(itemId == IdRes.popupSecondaryAction) {
         this.fragment.toggleLike(this.chatItem, (Reply)this.data);
      }

   }
}
