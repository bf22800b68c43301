/*
 * Disables the fragment's loading view when the hide animation ends; the start and repeat
 * callbacks do nothing.
 */
package com.elmetia.post;

import android.view.animation.Animation;

class ReplyListFragment$HideAnimationListener implements Animation.AnimationListener {
   final ReplyListFragment fragment;

   ReplyListFragment$HideAnimationListener(ReplyListFragment fragment) {
      this.fragment = fragment;
   }

   public void onAnimationEnd(Animation animation) {
      // The loading view may be null, so it is checked before use.
      if(this.fragment.loadingView != null) {
         this.fragment.loadingView.setEnabled(false);
      }

   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
