/*
 * Sizes an ImageView to a loaded bitmap and shows it. When loading yields no bitmap, it clears the
 * view's URL tag so that a later bind requests the image again. The bitmap's pixel size is treated
 * as dp, capped by a height resource and then by the optional width limit, and the aspect ratio is
 * kept.
 */
package com.elmetia.core.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvotec.util.SysUtils;
import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.elmetia.core.AppContext;
import com.elmetia.resources.DimenRes;

final class BitmapLoadCallback implements BitmapLoadListener {
	final ImageView imageView;
	final int maxWidth;
	final int tagKey;

	BitmapLoadCallback(ImageView imageView, int maxWidth, int tagKey) {
		this.imageView = imageView;
		this.maxWidth = maxWidth;
		this.tagKey = tagKey;
	}

	@Override
	public final void onLoadStart(String identifier) {}

	@Override
	public final void onLoadComplete(String identifier, Bitmap bitmap) {
		if (bitmap != null) {
			Context context = AppContext.getContext();
			this.imageView.setVisibility(0);
			ViewGroup.LayoutParams lp = this.imageView
					.getLayoutParams();
			int w= SysUtils.dip2px(context, bitmap.getWidth());
			int h= SysUtils.dip2px(context, bitmap.getHeight()); // 为bitmap的尺寸
			int heightLimit = context.getResources()
					.getDimensionPixelSize(DimenRes.content_image_max_height);
			// Example with density 2 and a height limit of 300: a 100x200 bitmap gives w 200 and h
			// 400, so height is 300 and width 300*200/400 = 150.
			int height = Math.min(heightLimit, h);
			int width = height * w / h;// 调整显示的长宽

			// A maxWidth of zero or less means no width limit. With maxWidth 100, the example
			// above becomes width 100 and height 100*400/200 = 200.
			if (this.maxWidth > 0 && width > this.maxWidth) {
				height = this.maxWidth * h / w;
				width = this.maxWidth;
			}
			lp.width = width;
			lp.height = height;
			this.imageView.setLayoutParams(lp);
			this.imageView.setImageBitmap(bitmap);
		} else {
			this.imageView.setTag(this.tagKey, null);
		}
	}
}
