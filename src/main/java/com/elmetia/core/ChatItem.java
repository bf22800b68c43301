package com.elmetia.core;

import android.view.LayoutInflater;
import android.view.View;

import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;

/**
 * Base of the list cells a ChatAdapter shows. A cell inflates its layout once, keeps a holder in
 * the view tag, binds its model into the holder and reports taps to its EventListener.
 */
public abstract class ChatItem {
	protected ImageLoader imageLoader;
	protected boolean viewCreated;
	private EventListener listener;
	private ChatAdapter adapter;
	private int position = -1;
	private View itemView;
	private boolean released;

	protected abstract int getLayoutId();

	protected abstract Object createViewHolder(View view);

	/** isFling: the list is scrolling, so images may wait. */
	protected abstract void bindView(Object holder, boolean isFling);

	protected abstract void bindListeners(Object holder);

	public abstract Identifiable getItem();

	protected boolean isValidHolder(Object holder) {
		return holder != null;
	}

	/** Builds (or reuses) the row view and binds this cell into it. */
	public View getView(View convertView, boolean isFling) {
		Object holder = convertView == null ? null : convertView.getTag();
		if (convertView == null || !isValidHolder(holder)) {
			convertView = LayoutInflater.from(AppContext.getContext()).inflate(getLayoutId(), null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		}
		itemView = convertView;
		bindView(holder, isFling);
		bindListeners(holder);
		return convertView;
	}

	/** Incoming state change from the page (like, select, progress...); the cell shows it at its next bind. */
	public void onEvent(int event, int arg, Object data) {
	}

	/** Reports an event of this cell to its listener. */
	public void dispatchEvent(int event, Object data) {
		if (listener != null) {
			listener.onItemAction(this, event, data);
		}
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public EventListener getListener() {
		return listener;
	}

	void attach(ChatAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/** The adapter this cell is shown by, before it has bound a row. */
	public void attachAdapter(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	public ChatAdapter getAdapter() {
		return adapter;
	}

	public int getPosition() {
		return position;
	}

	public View getItemView() {
		return itemView;
	}

	/** False once the cell was released. */
	public boolean isValid() {
		return !released;
	}

	public void release() {
		released = true;
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
		listener = null;
		adapter = null;
		itemView = null;
	}
}
