/*
 * Applies the result of an unlike request on a reply, hiding the fragment's loading state first
 * whatever the outcome.
 */
package com.elmetia.post;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ChatItem;
import com.elmetia.model.Reply;
import com.elmetia.open.KTError;
import com.elmetia.tools.Toaster;

class ReplyListFragment$UnlikeReplyListener implements KTNetRequestListener {
   final ReplyListFragment fragment;
   final Reply reply;
   final ChatItem chatItem;

   ReplyListFragment$UnlikeReplyListener(ReplyListFragment fragment, Reply reply, ChatItem chatItem) {
      this.fragment = fragment;
      this.reply = reply;
      this.chatItem = chatItem;
   }

   public void onNetRequestComplete(KTNetRequest kTNetRequest, boolean success, Object result, Object error) {
      this.fragment.hideLoading();
      if(success) {
         // On success likeCount drops by one, liked becomes 0 and the chat item gets event code 3.
         // For example, a count of 5 becomes 4.
         this.reply.likeCount--;
         this.reply.liked = 0;
         this.chatItem.onEvent(3, 0, null);
      } else {
         // On failure the reply is left unchanged and the KTError description is toasted.
         Toaster.show(((KTError)error).description);
      }

   }
}
