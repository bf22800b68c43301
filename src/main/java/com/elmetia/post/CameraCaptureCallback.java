/*
 * Receives the picker result for the screenshot fetch that ImagePickerPage starts on message 4,
 * and posts the first picked image to the page's handler as message 1. When the result holds no
 * usable image it queues another message 4, so fetching and this callback loop until an image
 * arrives or the page's retry counter runs out.
 */
package com.elmetia.post;

import android.os.Handler;

import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.PhotoInfo;
import com.elmetia.tools.PickCallback;

import java.util.ArrayList;

class CameraCaptureCallback implements PickCallback {
    final ImagePickerPage owner;

    CameraCaptureCallback(ImagePickerPage owner) {
        this.owner = owner;
    }

    @Override
    public void onPicked(byte pickType, ArrayList list) {
        if (!owner.isDestroyed()) {
            PhotoInfo image = (list == null || list.isEmpty()) ? null : (PhotoInfo)list.get(0);
            // No list, no first item or no uri counts as not ready yet: another fetch is queued
            // 200 ms later, up to six times in all, since captureRetryCount lives on the page and
            // is not reset here.
            if (list == null || image == null || image.uri == null) {
                // retry a limited number of times
                if (owner.captureRetryCount < 6) {
                    owner.getHandler().sendEmptyMessageDelayed(4, 200);
                    owner.captureRetryCount++;
                }
                return;
            }
            Handler handler = owner.getHandler();
            // Cancels any fetch still queued, so the picker is not opened again once an image has
            // arrived.
            handler.removeMessages(4);
            if (owner.hasPreviewAnimation) {
                PageUtils.previewImage(owner.getContext().getContentResolver(), image.uri);
            }
            handler.sendMessage(handler.obtainMessage(1, image));
        }
    }

}
