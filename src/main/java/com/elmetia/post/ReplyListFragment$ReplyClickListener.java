/*
 * Opens the fragment's reply page when the reply control is clicked.
 */
package com.elmetia.post;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;
import com.elmetia.tools.Tools;
import com.elmetia.tools.Toaster;
import com.elmetia.resources.StringRes;

class ReplyListFragment$ReplyClickListener extends ClickListener {
   final ReplyListFragment fragment;

   ReplyListFragment$ReplyClickListener(ReplyListFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      // With no topic loaded there is nothing to reply to, so a toast is shown instead.
      if(this.fragment.topic == null) {
         Toaster.show(StringRes.topicNotLoaded);
      } else {
         // The page opens only when Tools.isFastClick returns false, so taps it flags do nothing.
         boolean fastClick = Tools.isFastClick();
         if(!fastClick) {
            this.fragment.openReplyPage();
         }
      }

   }
}
