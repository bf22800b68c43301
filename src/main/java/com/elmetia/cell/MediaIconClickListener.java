/*
 * Forwards a tap on a nearby-user row's icon as event 2 carrying the NearbyUser, whether or not
 * the row is checked or locked.
 */
package com.elmetia.cell;

import android.view.View;

import com.elmetia.core.dialog.ClickListener;

class MediaIconClickListener extends ClickListener {
    final MediaItemAdapter adapter;

    MediaIconClickListener(MediaItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClicked(View v) {
        adapter.dispatchEvent(2, adapter.data);
    }
}
