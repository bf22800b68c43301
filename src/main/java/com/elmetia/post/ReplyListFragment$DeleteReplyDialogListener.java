/*
 * Handles the confirm button of a delete-reply dialog by showing the fragment's loading state and
 * sending the delete request for the held reply. The listener it passes gets this object, so the
 * result can reach the same fragment, reply and chat item.
 */
package com.elmetia.post;

import android.content.DialogInterface;

import com.elmetia.core.ChatItem;
import com.elmetia.model.Reply;
import com.elmetia.topic.api.TopicApi;

class ReplyListFragment$DeleteReplyDialogListener implements DialogInterface.OnClickListener {
   final ReplyListFragment fragment;
   final Reply reply;
   final ChatItem chatItem;

   ReplyListFragment$DeleteReplyDialogListener(ReplyListFragment fragment, Reply reply, ChatItem chatItem) {
      this.fragment = fragment;
      this.reply = reply;
      this.chatItem = chatItem;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.fragment.showLoading();
      int requestTag = TopicApi.deleteReply(this.reply.topicId, this.reply.replyId, new ReplyListFragment$DeleteReplyListener(this));
      // The tag returned by the request is stored on the fragment.
      this.fragment.addRequestTag(requestTag);
   }
}
