/*
 * KTLineWrapLayout calls this with the tapped text view and its LineItem.
 */
package com.elmetia.widget;

import android.view.View;

import com.elmetia.model.LineItem;

public interface OnItemClickListener {
    public void onItemClick(View view, LineItem item);
}
