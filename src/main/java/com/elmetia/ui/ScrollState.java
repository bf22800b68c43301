/*
 * Paging state that one ScrollTracker reads: pages loaded, first load time, end of data,
 * readiness, an in-flight flag and the time of the last failed load.
 */
package com.elmetia.ui;

/**
 * 此类用于分页加载状态的控制
 */
public class ScrollState {

    private long loadStartTime;
    boolean endReached;
    boolean ready;
    boolean loadPending;
    long lastScrollTime;

    final ScrollTracker owner;
    private int count;

    public ScrollState(ScrollTracker owner) {
        this.owner = owner;
        count = 0;
    }

    final void markLoadStart(long time) {
        // Keeps the first time above zero; reset sets it back to 0 so the next page records again.
        if (loadStartTime <= 0) {
            this.loadStartTime = time;
        }
    }

    final void incrementCount() {
        count++;
    }

    void markEndReached() {
        endReached = true;
    }

    void markScrollTime() {
        lastScrollTime = System.currentTimeMillis();
    }

    /**
     * True for 1000 ms after markScrollTime, which ScrollTracker calls when a load fails.
     */
    final boolean isRecentlyScrolled() {
        return System.currentTimeMillis() - lastScrollTime < 1000;
    }

    public int getCount() {
        return count;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void reset() {
        this.count = 0;
        this.loadStartTime = 0L;
        this.endReached = false;
    }
}
