/*
 * Connects ScrollTracker callbacks to LoadMorePage: a load request runs onLoadMore, and a data
 * change picks footer state 0 when nothing more remains, 3 on error, otherwise 2.
 */
package com.elmetia.core.dialog;

import com.elmetia.ui.ScrollCallback;

class LoadMoreListener implements ScrollCallback {
	final LoadMorePage outer;

	LoadMoreListener(LoadMorePage outer) {
		this.outer = outer;
	}
    
	@Override
	public void onLoadRequested() {
		outer.onLoadMore();
	}

	@Override
	public void onDataChanged(boolean more, boolean error) {
		int state;
		if (!more) {
			state = 0;
		} else if (error) {
			state = 3;
		} else {
			state = 2;
		}

		outer.updateFooter(state);
	}
}
