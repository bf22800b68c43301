/*
 * Draws one square photo tile in a grid, with an optional selection badge. The constructor sets
 * the listener, the showSelect flag and an ImageLoader with a photo placeholder. bindView sizes
 * the tile from the panel width, loads the photo and shows selection by filtering the image.
 * onEvent changes the selected flag, which the next bind applies. Taps on the photo, and on the
 * badge when showSelect is true, go back through PhotoClickListener and PhotoSelectListener.
 */
package com.elmetia.cell;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class PhotoCell extends ChatItem {

	PhotoInfo item;

	/**
	 * Fixed at construction; decides both whether the badge is visible and whether it gets a click
	 * listener.
	 */
	private boolean showSelect;

	/**
	 * Changed only by onEvent (type 3 sets it, type 2 clears it); bindView reads it.
	 */
	private boolean selected;

	public PhotoCell(EventListener listener, PhotoInfo photoInfo, boolean showSelect) {
		setEventListener(listener);
		this.showSelect = showSelect;
		item = photoInfo;
		imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
		imageLoader.setPlaceholderResId(DrawableRes.photoPlaceholder);
	}

	/**
	 * darken the image with a color matrix filter, or clear the filter when
	 * the matrix is null
	 */
	private void applyGrayFilter(ImageView badge, ColorMatrix colorMatrix) {
		Drawable badgeDrawable = badge.getDrawable();
		if (colorMatrix == null) {
			badge.clearColorFilter();
		} else {
			// The 20 values fill the 4 x 5 layout ColorMatrix uses, overwriting whatever the
			// passed matrix held, so callers can pass a new ColorMatrix.
			colorMatrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, -49.58333F, 0.0F, 1.0F, 0.0F, 0.0F, -49.58333F,
					0.0F, 0.0F, 1.0F, 0.0F, -49.58333F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
			badge.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		}
		// Invalidates the current drawable so the filter change is redrawn.
		badgeDrawable.invalidateSelf();
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.photoItem;
	}

	@Override
	protected Object createViewHolder(View convertView) {
		return createHolder(convertView);
	}

	@Override
	public void onEvent(int type, int code, Object object) {
		switch (type) {
		case 2:
			selected = false;
			break;
		case 3:
			selected = true;
			break;
		}
	}

	@Override
	protected void bindView(Object holder, boolean fromCache) {
		PhotoHolder photoHolder = (PhotoHolder) holder;
		int orientation = AppContext.getContext().getResources().getConfiguration().orientation;
		// Four tiles per row in landscape and three otherwise. Each tile's side is the bottom bar
		// width divided by that count, so a 720-pixel bar in portrait gives 240-pixel squares.
		int rowItemCount = 0;
		if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
			rowItemCount = 4;
		} else {
			rowItemCount = 3;
		}
		ViewGroup.LayoutParams lp = photoHolder.photo.getLayoutParams();
		lp.width = lp.height = (int) (PanelBounds.bottomBarRect.width() / rowItemCount + 0.5);

		if (item != null && !TextUtils.isEmpty(item.url)) {
			// Both branches load the image at gridSize; only the selectable layout applies the
			// filter and the badge state.
			if (showSelect) {
				photoHolder.selectIcon.setVisibility(View.VISIBLE);
				imageLoader.displayScaled(item.url, ImageSizes.gridSize, ImageSizes.gridSize, photoHolder.photo,
						!fromCache);
				if (selected) {
					applyGrayFilter(photoHolder.photo, new ColorMatrix());
				} else {
					applyGrayFilter(photoHolder.photo, null);
				}
				photoHolder.selectIcon.setSelected(selected);
			} else {
				photoHolder.selectIcon.setVisibility(View.GONE);
				imageLoader.displayScaled(item.url, ImageSizes.gridSize, ImageSizes.gridSize, photoHolder.photo,
						!fromCache);
			}
		} else {
			// With a missing item or URL, the badge still follows showSelect and the tile shows
			// the photoEmpty bitmap, which this cast assumes is a BitmapDrawable.
			if (showSelect) {
				photoHolder.selectIcon.setVisibility(View.VISIBLE);
			} else {
				photoHolder.selectIcon.setVisibility(View.GONE);
			}
			Bitmap empty = ((BitmapDrawable) AppContext.getContext().getResources().getDrawable(DrawableRes.photoEmpty))
					.getBitmap();
			photoHolder.photo.setImageBitmap(empty);
		}
	}

	@Override
	public Identifiable getItem() {
		return item;
	}

	protected PhotoHolder createHolder(View convertView) {
		PhotoHolder holder = new PhotoHolder();
		holder.root = convertView;
		holder.photo = (ImageView) convertView.findViewById(IdRes.photo);
		holder.selectIcon = (ImageView) convertView.findViewById(IdRes.photoSelect);
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		final PhotoHolder photHolder = (PhotoHolder) holder;
		photHolder.photo.setOnClickListener(new PhotoClickListener(this));
		// Without showSelect the badge gets no listener, matching its GONE state.
		if (showSelect) {
			photHolder.selectIcon.setOnClickListener(new PhotoSelectListener(this, photHolder));
		}
	}

	@Override
	public void release() {
		super.release();
	}
}
