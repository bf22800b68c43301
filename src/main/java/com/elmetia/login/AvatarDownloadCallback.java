/*
 * Turns a downloaded SNS avatar into JPEG bytes and sends them, with the parent sync's target
 * user, as a profile update.
 */
package com.elmetia.login;

import android.graphics.Bitmap;

import com.lanvotec.net.KTNetRequestListener;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.account.api.AccountApi;
import com.elmetia.core.ImageSizes;

class AvatarDownloadCallback implements BitmapLoadListener {
   final SnsProfileSyncCallback parent;
   final KTNetRequestListener listener;

   AvatarDownloadCallback(SnsProfileSyncCallback parent, KTNetRequestListener listener) {
      this.parent = parent;
      this.listener = listener;
   }

   public void onLoadStart(String url) {

   }

   /**
    * A null bitmap still sends the profile update, with null avatar bytes, so the listener is
    * still called.
    */
   public void onLoadComplete(String url, Bitmap bitmap) {
      byte[] avatarData = null;
      if (bitmap != null) {
         avatarData = BitmapUtil.bitmapToJpeg(bitmap, ImageSizes.avatarQuality);
      }

      AccountApi.modifyProfile(this.parent.target, (String)null, avatarData, this.listener);
   }
}
