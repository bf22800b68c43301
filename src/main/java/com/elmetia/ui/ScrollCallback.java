/*
 * Receives ScrollTracker's requests for the next page and its page-result reports.
 */
package com.elmetia.ui;

public interface ScrollCallback {

    public void onDataChanged(boolean isEndReached, boolean isEmpty);
    public void onLoadRequested();
}
