/*
 * Enables the fragment's loading view and makes it visible as the show animation starts; the end
 * and repeat callbacks change nothing.
 */
package com.elmetia.post;

import android.view.animation.Animation;

class ReplyListFragment$ShowAnimationListener implements Animation.AnimationListener {
   final ReplyListFragment fragment;

   ReplyListFragment$ShowAnimationListener(ReplyListFragment fragment) {
      this.fragment = fragment;
   }

   public void onAnimationEnd(Animation animation) {
      if(this.fragment.loadingView == null) {
      }

   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
      // The loading view may be null, so it is checked first.
      if(this.fragment.loadingView != null) {
         this.fragment.loadingView.setEnabled(true);
         // 0 is View.VISIBLE.
         this.fragment.loadingView.setVisibility(0);
      }

   }
}
