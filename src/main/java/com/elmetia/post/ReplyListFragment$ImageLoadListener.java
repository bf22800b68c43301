/*
 * Applies bitmaps loaded for the reply list to the fragment once loading completes, and does
 * nothing if the fragment is already destroyed by then. Nothing happens when loading starts.
 */
package com.elmetia.post;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.lanvotec.util.bitmap.BitmapCallback;

class ReplyListFragment$ImageLoadListener implements BitmapCallback {
   final ReplyListFragment fragment;
   final ListView listView;

   ReplyListFragment$ImageLoadListener(ReplyListFragment fragment, ListView listView) {
      this.fragment = fragment;
      this.listView = listView;
   }

   @Override
   public void onLoadStart(String[] urls) {
   }

   @Override
   public void onLoadComplete(String[] urls, Bitmap[] bitmaps) {
      if(!this.fragment.isDestroyed()) {
         // The images are applied between beginUpdate and endUpdate, so keep these three calls in
         // this order.
         this.fragment.beginUpdate();
         this.fragment.loadImages(urls, bitmaps);
         this.fragment.endUpdate();
         // The item's root view is removed and added again as a header with no data that can't be
         // selected, then imageIndex is reset to 0 before the list is notified.
         this.listView.removeHeaderView(this.fragment.listItem.getRootView());
         this.listView.addHeaderView(this.fragment.listItem.getRootView(), null, false);
         this.fragment.imageIndex = 0;
         this.fragment.notifyChanged();
      }
   }
}
