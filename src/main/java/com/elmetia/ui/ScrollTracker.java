/*
 * Watches an AdapterView and asks its ScrollCallback for the next page near the end of the data.
 * triggerLoad checks canTriggerLoad, which combines the enabled and paused flags with the current
 * ScrollState, then pauses until onPageLoaded reports a response or a failure. For lists it also
 * tells the ChatAdapter when scrolling starts and stops, and posts a notification whenever the
 * scroll direction flips. markReady must be called before any load can fire.
 */
package com.elmetia.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.core.ChatAdapter;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.model.FriendListResponse;

/**
 * 跟踪滚动视图的滚动<p/>
 * 同时用于执行分页数据加载
 * 逻辑是:<p/>
 *   1. 列表底部下一页滚动加载<p/>
 *   2. 当Adapter没有准备好时，不发请求<p/>
 *   3. 当服务应答在途过程时，不进行下一次加载<p/>
 *   4. 当服务器告知无更多内容时，不再请求<p/>
 *   5. 加载失败后一秒内，不触发加载<p/>
 *   6. 当对象尚未使能时，不执行访问<p/>
 *   <p/>
 */
public class ScrollTracker {

    private boolean enabled = true;
    AdapterView view;
    private ScrollState currentState;
    /**
     * Set by triggerLoad and cleared by onPageLoaded, so a second request cannot start while one
     * is out.
     */
    private boolean paused;
    private ScrollState initialState;

    /**
     * First visible position and its top on screen from the last scroll event, compared on the
     * next one to tell direction.
     */
    int lastFirstVisible = 0;
    int lastTop = 0;
    
    boolean lastScrollUp = false;
    boolean scrollingUp = false;

    /**
     * Last flag passed to the adapter, so setScrolling runs only when the flag changes.
     */
    private boolean lastReported;
    private ScrollCallback callback;

    private void notifyScrollState(AbsListView listView, boolean scrolling) {
        if (lastReported != scrolling) {
            lastReported = scrolling;
            ChatAdapter adapter = ChatAdapter.from(listView);
            if (adapter != null) {
                adapter.setScrolling(lastReported);
            }
        }
    }

    /**
     * 滚动方向改变时广播通知
     */
    final void broadcastScrollDirection(boolean scrollUp) {
        if (scrollUp) {
            NotificationCenter.postNotification(new AppEvent("kt.scrollup"));
        } else {
            NotificationCenter.postNotification(new AppEvent("kt.scrolldown"));
        }
    }

    /**
     * initState attaches the listener now, so a null callback here means no scroll listener is
     * ever attached.
     */
    public ScrollTracker(final AdapterView view, ScrollCallback callback) {
        this.view = view;
        this.callback = callback;
        initState();
    }

    /**
     * Pauses before calling back, so further scroll events during the request do nothing until
     * onPageLoaded unpauses.
     */
    final void triggerLoad() {
        if (currentState == null || !canTriggerLoad()) {
            return;
        }

        setPaused(true);

        if (callback != null) {
            callback.onLoadRequested();
        }
    }

    /**
     * Only list listeners are removed; a Gallery keeps its wrapping listener, whose triggerLoad
     * then returns early because currentState is null.
     */
    public void release() {
        if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(null);
        }
        view = null;
        initialState = null;
        callback = null;
        currentState = null;
    }
    
    /**
     * 数据请求被应答时被回调，response 为 null 表示请求失败<p/>
     * 
     * 综述:根据服务器应答决定加载流程控制<p/>
     */
    public void onPageLoaded(FriendListResponse response, int pageSize) {
        if (response != null) {
            currentState.incrementCount();
            currentState.markLoadStart(response.getRequestTime());
            currentState.loadPending = false;
            
            final int page = response.getPage();
            final int total = response.getTotal();
            boolean endReached = page == 0 || total == 0 || total <= pageSize;
            
            if (endReached) {
                currentState.markEndReached();
            }

            if (callback != null) {
                callback.onDataChanged(endReached, total == 0);
            }
        } else {
            currentState.markScrollTime();
        }

        setPaused(false);
    }

    public synchronized void setEnabled(boolean state) {
        this.enabled = state;
    }

    /**
     * Passing false changes nothing; readiness can only be switched on.
     */
    public void markReady(boolean readyValue) {
        if (readyValue) {
            currentState.ready = true;
            currentState.loadPending = false;
        }
    }

    public boolean canTriggerLoad() {
        
        final ScrollState state = currentState;

        boolean possible = enabled && !paused && !state.endReached
                && !state.isRecentlyScrolled() && state.ready;
        
        return possible;
    }

    private synchronized void setPaused(boolean state) {
        this.paused = state;
    }

    /**
     * currentState is only ever this initial state or, after release, null; createState does not
     * replace it.
     */
    private void initState() {
        initialState = new ScrollState(this);
        currentState = initialState;

        attachScrollListener();
    }

    private void attachScrollListener() {
        if (callback == null) {
            return;
        }

        // Wraps any listener already on the Gallery so it still gets every call, and loads when
        // the selected item is within three of the end: with 20 items, positions 17 to 19 trigger.
        if (view instanceof Gallery) {
            final Gallery gallery = (Gallery) view;
            final AdapterView.OnItemSelectedListener listener = gallery.getOnItemSelectedListener();
            gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onItemSelected(parent, view, position, id);
                    }

                    if (gallery.getCount() - position <= 3) {
                        triggerLoad();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView parent) {
                    if (listener != null) {
                        listener.onNothingSelected(parent);
                    }
                }
            });
        } else if (view instanceof AbsListView) {
            ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Needs more than two items; e.g. 30 items with first 25 and 4 visible leave 1
                    // below, so it loads.
                    if (totalItemCount > 2 && (totalItemCount - (firstVisibleItem + visibleItemCount)) < 2) {
                        triggerLoad();
                    }

                    if (view.getChildCount() > 0) {
                        View v = listView.getChildAt(0);
                        int[] loc = new int[2];
                        v.getLocationOnScreen(loc);

                        // A new first position decides direction alone; scrolling up means the
                        // first visible index grew.
                        if (firstVisibleItem != lastFirstVisible) {
                            if (firstVisibleItem > lastFirstVisible) {
                                scrollingUp = true;
                            } else {
                                scrollingUp = false;
                            }

                            lastFirstVisible = firstVisibleItem;
                            lastTop = loc[1];
                        } else {
                            // 第一个可见项不变时，按其屏幕位置判断方向
                            if (lastTop > loc[1]) {
                                scrollingUp = true;
                            } else if (lastTop < loc[1]) {
                                scrollingUp = false;
                            }

                            lastTop = loc[1];
                        }

                        if (firstVisibleItem == 0) {
                            // Ignore first position
                            scrollingUp = false;
                        }

                        // Posted only on a change, so each direction is announced once until it
                        // flips.
                        if (lastScrollUp != scrollingUp) {
                            lastScrollUp = scrollingUp;
                            broadcastScrollDirection(scrollingUp);
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView listView, int scrollState) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            notifyScrollState(listView, false);
                            ChatAdapter adapter = ChatAdapter.from(listView);
                            if (adapter != null) {
                                adapter.onScrollIdle();
                            }
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            notifyScrollState(listView, true);
                            PageUtils.clearChildFocus((ViewGroup) listView);
                            break;
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            notifyScrollState(listView, true);
                            break;
                    }
                }
            });
        }
    }

    public ScrollState getCurrentState() {
        return currentState;
    }

    /**
     * Returns a new state bound to this tracker; it does not become current.
     */
    public ScrollState createState() {
        return new ScrollState(this);
    }
}
