/*
 * Forwards gallery selections to ImagePickerPage: it shows the loading state, then appendImages
 * records the images and posts message 3, whose handling hides the loading state again; a null
 * list leaves the page untouched.
 */
package com.elmetia.post;

import com.elmetia.tools.PickCallback;

import java.util.ArrayList;

class GalleryPickCallback implements PickCallback {
    final ImagePickerPage owner;

    GalleryPickCallback(ImagePickerPage owner) {
        this.owner = owner;
    }

    @Override
    public void onPicked(byte pickType, ArrayList list) {
        if (list != null) {
            owner.showLoading();
            owner.appendImages(list);
        }
    }
}
