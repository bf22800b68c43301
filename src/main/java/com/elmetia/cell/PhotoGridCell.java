/*
 * Shows one photo as a square thumbnail and, when tapped, opens an image preview positioned at
 * that photo within the full photo list. bindView sizes the image view to size by size and loads a
 * resized URL through a loader created for that bind, while bindListeners builds the preview
 * request from photo, singlePhoto and photos.
 */
package com.elmetia.cell;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridCell extends ChatItem {

	/**
	 * Edge length in pixels, applied to both the width and the height of the image view.
	 */
	private int size;
	PhotoInfo photo;
	PhotoInfo singlePhoto;
	ArrayList photos;

	public PhotoGridCell(PhotoInfo photo, int size, PhotoInfo singlePhoto, ArrayList photos) {
		this.photo = photo;
		this.size = size;
		this.singlePhoto = singlePhoto;
		this.photos = photos;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.image_item;
	}

	@Override
	protected Object createViewHolder(View view) {
		return createHolder(view);
	}

	@Override
	protected void bindView(Object holder, boolean isFling) {
		ImageHolder h = (ImageHolder) holder;
		ViewGroup.LayoutParams lp = h.image.getLayoutParams();
		// Creates square layout params when the view has none; otherwise it resizes the existing
		// params in place.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(size, size);
		} else {
			lp.width = size;
			lp.height = size;
		}
		h.image.setLayoutParams(lp);
		ImageLoader loader = new ImageLoader(h.image, ImageCacheManager.getListCache());
		String url = Toaster.resizeUrl(photo.url, Config.photoSize, Config.photoSize);
		loader.displayCached(url, h.image, !isFling);
	}

	@Override
	public Identifiable getItem() {
		return photo;
	}

	/**
	 * Creates the list item holder.
	 */
	protected ImageHolder createHolder(View view) {
		ImageHolder holder = new ImageHolder(this);
		holder.image = (ImageView) view.findViewById(IdRes.image);
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		ImageHolder h = (ImageHolder) holder;
		h.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				HashMap map = new HashMap();
				intent.putExtra("image_isPreview", true);
				// The preview index is the first photo whose URL equals this photo's: for URLs [a,
				// b, c] and this photo at b it is 1, and with no match it stays 0. photos and each
				// element's url must be non-null.
				int j = 0;
				for (int i = 0; i < photos.size(); i++) {
					if (((PhotoInfo) photos.get(i)).url.equals(photo.url)) {
						j = i;
						break;
					}
				}
				intent.putExtra("image_postion", j);
				// The single photo and the full list travel in the map handed to
				// PageUtils.openImagePreview, not in the intent extras.
				map.put("image_single_url", singlePhoto);
				map.put("image_urls", photos);
				PageUtils.openImagePreview(intent, map, null);
			}
		});
	}

	class ImageHolder {
		final PhotoGridCell owner;
		ImageView image;

		ImageHolder(PhotoGridCell owner) {
			this.owner = owner;
		}
	}
}
