/*
 * Decodes an image file on a worker thread and posts it to ImagePickerPage as message 1, whose
 * handling adds it to the grid.
 */
package com.elmetia.post;

import android.graphics.Bitmap;
import android.os.Handler;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.model.PhotoInfo;

class ScreenshotLoader implements Runnable {
    final ImagePickerPage owner;
    final String path;

    ScreenshotLoader(ImagePickerPage owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        // Scaled to fit within 1024 by 1024; if decoding yields null, nothing is posted and the
        // grid is unchanged.
        Bitmap bitmap = BitmapUtil.optimizeBitmap(path, 1024, 1024);
        if (bitmap != null) {
            Handler h = owner.getHandler();
            PhotoInfo image = new PhotoInfo();
            image.bitmap = bitmap;
            image.path = path;
            h.sendMessage(h.obtainMessage(1, image));
        }
    }
}
