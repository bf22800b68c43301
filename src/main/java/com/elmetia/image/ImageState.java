/*
 * Holds the listener an ImageLoader passes to its cache, plus a pending flag. isActive is simply
 * the negation of pending. The cancelled flag has a setter but no reader.
 */
package com.elmetia.image;

import com.lanvotec.util.bitmap.BitmapLoadListener;

public class ImageState {
	
	private BitmapLoadListener bitmap;
	private boolean pending;
	private boolean cancelled;
	public BitmapLoadListener getBitmap() {
		return bitmap;
	}
	public void setBitmap(BitmapLoadListener bitmap) {
		this.bitmap = bitmap;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	public void setPending(boolean pending) {
		this.pending = pending;
	}
	
	public boolean isActive() {
		return !isPending();
	}

	public boolean isPending() {
		return pending;
	}
	
	public void clearBitmap() {
		bitmap = null;
	}
}
