/*
 * Routes a topic's popup menu choice to TopicActions: the primary action reports the topic and the
 * secondary deletes it.
 */
package com.elmetia.post;

import android.view.MenuItem;

import com.elmetia.model.Topic;
import com.elmetia.resources.IdRes;
import com.elmetia.widget.popup.MenuPopup;
import com.elmetia.widget.popup.PopupActionListener;

class ReplyListFragment$TopicMenuListener implements PopupActionListener {
   final ReplyListFragment fragment;
   final Object data;

   ReplyListFragment$TopicMenuListener(ReplyListFragment fragment, Object data) {
      this.fragment = fragment;
      this.data = data;
   }

   @Override
   public void onShow(MenuPopup menuPopup) {
   }

   @Override
   public void onItemSelected(MenuPopup menuPopup, MenuItem item) {
      int itemId = item.getItemId();
      // Each action is given the fragment's context, the data cast to Topic and the fragment
      // itself. The data must hold a Topic for either choice, or the cast throws, and any other
      // item id does nothing.
      if(itemId == IdRes.popupPrimaryAction) {
         TopicActions.reportTopic(this.fragment.getContext(), (Topic)this.data, this.fragment);
      } else if(itemId == IdRes.popupSecondaryAction) {
         TopicActions.deleteTopic(this.fragment.getContext(), (Topic)this.data, this.fragment);
      }

   }
}
