/*
 * Shows a plain string as a clickable list row and reports taps as event type 1 with the string.
 * ColoredTextItem uses type 2, so a listener given both kinds of item can tell them apart. getView
 * inflates or reuses the row, binds the text, then binds the cached click listener on each call.
 */
package com.elmetia.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class TextItem extends ChatItem {
	private View.OnClickListener clickListener;

	public TextItem(EventListener listener, String text, int index) {
		this.setEventListener(listener);
	    this.text = text;
	}
	
	private View.OnClickListener getClickListener() {
		if (clickListener == null) {
			clickListener = new ClickListener() {
				@Override
				public void onClicked(View v) {
					dispatchEvent(1, text);
				}
			};
		}
		return clickListener;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.text_item;
	}

	String text;

	@Override
	public View getView(View view, boolean animated) {
		TextItemHolder holder = null;
		// A new view gets its holder stored in its tag. A passed-in view must carry a
		// TextItemHolder tag set here, or the cast fails.
		if (view == null) {
			// Inflated with no parent, so the row isn't attached to any container here.
			view = LayoutInflater.from(AppContext.getContext()).inflate(LayoutRes.text_item, null);
			holder = createViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (TextItemHolder) view.getTag();
		}

		bindView(holder, animated);
		bindListeners(holder);
		return view;
	}

	@Override
	protected void bindView(Object holder, boolean animated) {
		TextItemHolder h = (TextItemHolder) holder;
		// When text is null the label is cleared, so a recycled view doesn't keep its previous
		// text.
		if (text != null) {
			h.label.setText(text);
		} else {
			h.label.setText(null);
		}
	}

	@Override
	public Identifiable getItem() {
		return null;
	}

	@Override
	protected TextItemHolder createViewHolder(View v) {
		TextItemHolder holder = new TextItemHolder();
		holder.root = v;
		holder.label = (TextView) v.findViewById(IdRes.text_label);
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		TextItemHolder h = (TextItemHolder) holder;
		View.OnClickListener l = this.getClickListener();
		h.root.setOnClickListener(l);
	}

	@Override
	public void release() {
		// With the text cleared, the next bindView blanks the label and clicks dispatch null.
		text = null;
		super.release();
	}
}
