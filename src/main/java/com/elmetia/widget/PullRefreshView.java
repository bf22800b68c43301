/*
 * Adds a ProgressBar as child 0 and treats child 1 as the scrolling content. onInterceptTouchEvent
 * takes over a drag only once it has moved down more than a quarter of the threshold while the
 * content is at its top. onTouchEvent then shows the spinner during the drag and, on release past
 * the full threshold, sets refreshing and calls the listener. The refreshing flag blocks new pulls
 * until onRefreshComplete hides the spinner.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around a list: pulling the content down from its top past a threshold shows a
 * spinner and calls the listener; the page calls onRefreshComplete when the data is in.
 */
public class PullRefreshView extends LinearLayout {
	public interface PullRefreshListener {
		void onRefresh();
	}

	private final ProgressBar header;
	private PullRefreshListener listener;
	private boolean refreshing;
	private float downY;
	private final int threshold;

	public PullRefreshView(Context context) {
		this(context, null);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels: at density 2.0 this is 120 px, so interception starts past 30 px and a
		// refresh needs more than 120 px.
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new ProgressBar(context);
		header.setVisibility(View.GONE);
		addView(header, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setGravity(android.view.Gravity.CENTER_HORIZONTAL);
	}

	public void setRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	private boolean contentAtTop() {
		// With no content child, the view counts as being at the top.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !refreshing && listener != null && ev.getY() - downY > threshold / 4 && contentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy uses the downY recorded at ACTION_DOWN, whether that event went through
		// onInterceptTouchEvent or came straight here.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(dy > 0 ? View.VISIBLE : View.GONE);
			return true;
		case MotionEvent.ACTION_UP:
			if (!refreshing && dy > threshold && listener != null) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				header.setVisibility(View.GONE);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing) {
				header.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
