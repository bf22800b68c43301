/*
 * Handles the result of a like request on the fragment's topic, and ignores it once the fragment
 * is destroyed.
 */
package com.elmetia.post;

import com.lanvotec.net.KTNetRequest;
import com.lanvotec.net.KTNetRequestListener;

class ReplyListFragment$TopicLikeListener implements KTNetRequestListener {
   final ReplyListFragment fragment;

   ReplyListFragment$TopicLikeListener(ReplyListFragment fragment) {
      this.fragment = fragment;
   }

   public void onNetRequestComplete(KTNetRequest kTNetRequest, boolean success, Object result, Object error) {
      if(!this.fragment.isDestroyed()) {
         if(success) {
            // On success styleValue goes up by one and the list item gets event 2 with flag 1 and
            // the result, then the view refreshes. On failure it gets event 2 with flag 0 and the
            // error.
            this.fragment.topic.styleValue++;
            this.fragment.listItem.onEvent(2, 1, result);
            this.fragment.refreshView();
         } else {
            this.fragment.listItem.onEvent(2, 0, error);
         }
      }

   }
}
