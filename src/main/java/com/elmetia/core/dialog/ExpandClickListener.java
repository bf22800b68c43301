/*
 * One-shot click handler that expands a clamped text view to unlimited lines and hides the expand
 * control. It also marks the page state as expanded, so later calls to updateExpandButton keep the
 * control hidden.
 */
package com.elmetia.core.dialog;

import android.view.View;
import android.widget.TextView;

import com.elmetia.core.BaseListPage;

final class ExpandClickListener implements View.OnClickListener {

	final View container;
	final TextView textView;
	final BaseListPage state;

	ExpandClickListener(View container, TextView textView, BaseListPage state) {
		this.container = container;
		this.textView = textView;
		this.state = state;
	}

	@Override
	public final void onClick(View v) {
		// Detaching first means the expansion runs at most once per attached listener.
		v.setOnClickListener(null);
		if (this.container.getVisibility() == View.VISIBLE) {
			this.textView.setMaxLines(2147483647);
			this.container.setVisibility(View.INVISIBLE);
			this.state.expanded = true;
		}
	}
}
