/*
 * Applies the result of a like request on a reply. Success raises likeCount by one, sets liked to
 * 1 and sends the chat item event code 2, while failure toasts the KTError description and leaves
 * the reply unchanged.
 */
package com.elmetia.post;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;
import com.elmetia.core.ChatItem;
import com.elmetia.model.Reply;
import com.elmetia.open.KTError;
import com.elmetia.tools.Toaster;

class ReplyListFragment$LikeReplyListener implements KTNetRequestListener {
   final ReplyListFragment fragment;
   final Reply reply;
   final ChatItem chatItem;

   ReplyListFragment$LikeReplyListener(ReplyListFragment fragment, Reply reply, ChatItem chatItem) {
      this.fragment = fragment;
      this.reply = reply;
      this.chatItem = chatItem;
   }

   public void onNetRequestComplete(KTNetRequest kTNetRequest, boolean success, Object result, Object error) {
      if(success) {
         // For example, a reply with likeCount 4 shows 5 afterward.
         this.reply.likeCount++;
         this.reply.liked = 1;
         this.chatItem.onEvent(2, 0, null);
      } else {
         Toaster.show(((KTError)error).description);
      }

   }
}
