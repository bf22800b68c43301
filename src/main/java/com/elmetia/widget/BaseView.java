package com.elmetia.widget;

import android.content.Context;
import android.view.View;

/**
 * A page shown in a LoginPanel. The panel builds its view once (createRootView, then
 * onViewReady), calls onEnter when it comes on top, onPause when another page covers it and
 * onDestroyView when it is closed.
 */
public abstract class BaseView {
	private View rootView;
	private boolean destroyed;
	private boolean paused = true;
	LoginPanel panel;

	public BaseView(Context context) {
	}

	protected abstract View createRootView(Context context);

	View buildView(Context context) {
		if (rootView == null) {
			rootView = createRootView(context);
			onViewReady(context, rootView);
		}
		return rootView;
	}

	protected void onViewReady(Context context, View view) {
	}

	public void onAttach(Context context) {
	}

	/** The page is on top again after the page over it closed. */
	protected void onResume(Context context) {
	}

	public void onEnter(Context context) {
		paused = false;
	}

	public void onPause(Context context) {
		paused = true;
	}

	public void onDestroyView(Context context) {
		destroyed = true;
		paused = true;
		rootView = null;
		panel = null;
	}

	public View getRootView() {
		return rootView;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public boolean isPaused() {
		return paused;
	}

	/** The panel this page is shown in, or null before it is opened. */
	public LoginPanel getDefaultController() {
		return panel;
	}
}
