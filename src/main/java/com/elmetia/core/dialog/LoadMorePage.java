/*
 * Base for list pages that load more items as the list scrolls, keeping a footer row in step with
 * loading. setupLoader creates the ScrollTracker, whose LoadMoreListener calls back into
 * onLoadMore and updateFooter. Subclasses supply the ListView and flushPendingNotifications, which
 * onLoadMore and onRefresh2 call last, and results come back through onLoadResult. Each method
 * that reads loader, except getLoaderState, checks it for null, covering the time before
 * setupLoader and after onDestroyView. footerShown records whether footerView is attached, so it
 * is added or removed only on a change.
 */
package com.elmetia.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.model.FriendListResponse;
import com.elmetia.page.BasePage;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.ui.ScrollState;
import com.elmetia.ui.ScrollTracker;

import java.util.HashMap;

public abstract class LoadMorePage extends BasePage {
	protected ScrollTracker loader;
	private View footerView;

	private boolean footerShown;

	public LoadMorePage(Context context, Intent intent) {
		super(context, intent);
	}

	public LoadMorePage(Context context, Intent intent, HashMap results) {
		super(context, intent, results);
	}

	protected abstract void flushPendingNotifications();

	protected long getCurrentOffset() {
		return loader != null ? loader.getCurrentState().getLoadStartTime() : 0;
	}

	protected abstract ListView getController();

	public int getItemCount() {
		return loader != null ? loader.getCurrentState().getCount() : 0;
	}

	protected ScrollState getLoaderState() {
		return loader.createState();
	}

	public boolean hasNoItems(int itemCount) {
		return itemCount <= 0;
	}

	/**
	 * The tracker is re-enabled on every result; markReady receives true only here because this
	 * branch is entered only when isFail is false.
	 */
	public void onLoadResult(FriendListResponse response, boolean isFail, int itemCount) {
		if (loader != null) {
			loader.setEnabled(true);
		}
		if (!isFail) {
			if (loader != null) {
				loader.markReady(isFail ? false : true);
			}
		}
		if (loader != null) {
			loader.onPageLoaded(response, itemCount);
		}
	}

	public void resetLoader() {
		if (loader != null) {
			loader.getCurrentState().reset();
		}
	}

	@Override
	public void onDestroyView(Context context) {
		if (loader != null) {
			loader.release();
			loader = null;
		}
		if (footerView != null) {
			footerView.setOnClickListener(null);
			footerView = null;
		}
		super.onDestroyView(context);
	}

	/**
	 * Disabling the tracker stops scroll-triggered loads during a refresh until onLoadResult
	 * enables it again.
	 */
	@Override
	public void onRefresh() {
		if (loader != null) {
			loader.setEnabled(false);
		}
	}

	protected void onLoadStart() {
		
	}

	/**
	 * Footer state 1 shows the spinner before the subclass hooks run.
	 */
	protected void onLoadMore() {
		updateFooter(1);
		onLoadStart();
		flushPendingNotifications();
	}

	/**
	 * Footer state 0 detaches the footer, and the tracker's current state is reset before
	 * flushPendingNotifications runs.
	 */
	protected void onRefresh2() {
		updateFooter(0);
		if (loader != null) {
			loader.getCurrentState().reset();
		}
		flushPendingNotifications();
	}

	/**
	 * Inflates the footer layout on first use and returns the same view afterwards; it changes no
	 * visibility.
	 */
	private View showProgress() {
		if (footerView == null) {
			footerView = ((Activity) getContext()).getLayoutInflater().inflate(LayoutRes.load_more_footer, null);
		}
		return footerView;
	}

	protected void setupLoader(AdapterView view) {
		loader = new ScrollTracker(view, new LoadMoreListener(this));
	}

	/**
	 * Index 0 is the text for footer state 2 and index 1 for state 3. Both are passed to
	 * TextView.setText(int), so they act as string resource ids, and 0 removes the footer instead
	 * of showing text.
	 */
	protected int[] applyOptions() {
		return new int[] { 0, 0 };
	}

	/**
	 * States: 0 no footer, 1 loading spinner, 2 more available, 3 error. Returns early while the
	 * subclass has no ListView.
	 */
	protected void updateFooter(int state) {
		final ListView controller = getController();
		if (controller == null) {
			return;
		}
		View footerView = showProgress();
		View progress = footerView.findViewById(IdRes.footer_progress);
		TextView txtThingsCount = (TextView) footerView.findViewById(IdRes.footer_text);

		switch (state) {
		case 0:
			progress.setVisibility(View.GONE);
			
			// The footer is removed only when the list's adapter is a HeaderViewListAdapter;
			// footerShown is cleared either way.
			if (controller != null && (controller.getAdapter() instanceof HeaderViewListAdapter)) {
				View footer = showProgress();
				View refreshProgress = footer.findViewById(IdRes.footer_progress);
				refreshProgress.setVisibility(View.GONE);
				controller.removeFooterView(footer);
			}
			footerShown = false;

			break;
		case 1:
			if (!footerShown) {
				controller.addFooterView(footerView);
				footerShown = true;
			}

			progress.setVisibility(View.VISIBLE);
			txtThingsCount.setVisibility(View.GONE);
			break;
		case 2: {
			int[] countArray = applyOptions();

			if (countArray[0] > 0) {
				if (!footerShown) {
					controller.addFooterView(footerView);
					footerShown = true;
				}
				progress.setVisibility(View.GONE);
				txtThingsCount.setVisibility(View.VISIBLE);
				txtThingsCount.setText(countArray[0]);
			} else {
				if (footerShown) {
					if (controller != null && (controller.getAdapter() instanceof HeaderViewListAdapter)) {
						controller.removeFooterView(footerView);
					}
					footerShown = false;
				}
			}
		}

			break;
		case 3: {
			int[] countArray = applyOptions();
			if (countArray[1] > 0) {
				if (!footerShown) {
					controller.addFooterView(footerView);
					footerShown = true;
				}
				progress.setVisibility(View.GONE);
				txtThingsCount.setVisibility(View.VISIBLE);
				txtThingsCount.setText(countArray[1]);
			} else {
				if (footerShown) {
					controller.removeFooterView(footerView);
					footerShown = false;
				}
			}
		}
			break;

		}
	}

}
