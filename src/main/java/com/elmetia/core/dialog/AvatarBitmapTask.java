/*
 * Runnable for BitmapUtil's thread pool that turns the given bitmap into a bordered circle and
 * sends it to the owner panel's main-thread handler as message 2.
 */
package com.elmetia.core.dialog;

import android.graphics.Bitmap;

import com.lanvotec.util.bitmap.BitmapUtil;

class AvatarBitmapTask implements Runnable {
    final MainPanel owner;
    final Bitmap bitmap;

    AvatarBitmapTask(MainPanel owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap circleBitmap = BitmapUtil.createCircleBitmapWithBorder(this.bitmap, 2, -1);
        this.owner.handler.obtainMessage(2, circleBitmap).sendToTarget();
    }
}
