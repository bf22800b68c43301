/*
 * Shows one fixed string as a clickable row in the colored-text style. Clicks are reported as
 * event type 2, with the string, to the listener given at construction. bindListeners attaches a
 * single lazily built click handler to the row root, so rebinding never creates new handler
 * objects.
 */
package com.elmetia.cell;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.resources.ColorRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class ColoredTextItem extends ChatItem {
	private View.OnClickListener clickListener;

	public ColoredTextItem(EventListener listener, String text) {
		this.setEventListener(listener);
		this.text = text;
	}

	/**
	 * Built once and cached, so repeated bindListeners calls set the same instance.
	 */
	private View.OnClickListener getClickListener() {
		if (clickListener == null) {
			clickListener = new ClickListener() {
				@Override
				public void onClicked(View v) {
					dispatchEvent(2, text);
				}
			};
		}
		return clickListener;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.colored_text_item;
	}

	protected String text = null;

	@Override
	public void onEvent(int type, int larg, Object varg) {

	}

	@Override
	protected void bindView(Object holder, boolean isReused) {
		ColoredTextHolder h = (ColoredTextHolder) holder;
		// With null text, the label keeps whatever it last showed, and the color isn't reapplied.
		if (text != null && h != null) {
			Context context = AppContext.getContext();
			h.label.setText("" + text);
			int textColor = context.getResources().getColor(ColorRes.colored_text);
			h.label.setTextColor(textColor);
		}
	}

	@Override
	public Identifiable getItem() {
		return null;
	}

	@Override
	protected ColoredTextHolder createViewHolder(View v) {
		ColoredTextHolder holder = new ColoredTextHolder();
		holder.label = (TextView) v.findViewById(IdRes.colored_text_label);
		holder.root = v;
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		ColoredTextHolder h = (ColoredTextHolder) holder;
		if (h != null) {
			h.root.setOnClickListener(this.getClickListener());
		}
	}

	@Override
	public void release() {
		// After release, clicks dispatch null and bindView leaves the label as it is.
		text = null;
		super.release();
	}
}
