/*
 * Handles the result of a reply delete request, reaching the fragment, reply and chat item through
 * the dialog listener that sent it. The loading state is hidden whatever the outcome.
 */
package com.elmetia.post;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.open.KTError;
import com.elmetia.tools.Toaster;

class ReplyListFragment$DeleteReplyListener implements KTNetRequestListener {
   final ReplyListFragment$DeleteReplyDialogListener outer;

   ReplyListFragment$DeleteReplyListener(ReplyListFragment$DeleteReplyDialogListener outer) {
      this.outer = outer;
   }

   public void onNetRequestComplete(KTNetRequest kTNetRequest, boolean success, Object result, Object error) {
      this.outer.fragment.hideLoading();
      if(!success) {
         // On failure the error must be a KTError, or the cast throws ClassCastException.
         Toaster.show(((KTError)error).description);
      } else {
         // The row is removed first, then an app-wide "kt.deletedreply" event carrying the deleted
         // Reply is posted.
         this.outer.fragment.removeReply(this.outer.chatItem);
         AppEvent event = new AppEvent("kt.deletedreply");
         event.data = this.outer.reply;
         NotificationCenter.postNotification(event);
      }

   }
}
