/*
 * Shows an app icon with rounded corners in a row that handles no clicks. The constructor builds a
 * loader over the list cache whose showBitmap override rounds each bitmap before the base class
 * draws it, with the default app icon as placeholder. bindView resizes the icon URL to the
 * thumbnail size and hands it to that loader.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.AppInfo;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

/**
 * Represents an avatar cell
 * 
 */
public class AvatarCell extends ChatItem {

    /**
     * The {@code AppInfo} item to bind
     */
    protected AppInfo item;

    /**
     * Creates an avatar cell
     * @param item to bind
     */
    public AvatarCell(AppInfo item) {
        this.item = item;
        AppContext.getContext();
        ImageCacheManager.getInstance();
        // Each bitmap this loader passes to showBitmap is first rounded by getRoundedCornerBitmap
        // with radius 7.
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache()) {
            @Override
            protected void showBitmap(View imageView, Bitmap bitmap) {
                super.showBitmap(imageView,
                        BitmapUtil.getRoundedCornerBitmap(bitmap, 7.f));
            }
        };
        imageLoader.setPlaceholderResId(DrawableRes.default_app_icon);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.avatar_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        AvatarViewHolder vh = (AvatarViewHolder) holder;
        if (item != null && vh != null) {
            // A null or empty iconUrl starts no load.
            if (item.iconUrl != null && !"".equals(item.iconUrl)) {
                String url = Toaster.resizeUrl(item.iconUrl,
                        ImageSizes.thumbSize, ImageSizes.thumbSize);
                // Passes true as the last argument only when the view was not recycled.
                imageLoader.displayCached(url, vh.avatar, !recycled);
            }
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    /**
     * Left empty, so taps on this row dispatch no events.
     */
    @Override
    protected void bindListeners(Object holder) {
    }

    protected AvatarViewHolder initViewHolder(View view) {
        AvatarViewHolder vh = new AvatarViewHolder();
        vh.avatar = (ImageView) view.findViewById(IdRes.icon);
        return vh;
    }

    @Override
    public void release() {
        // With item null, later bindView calls do nothing.
        item = null;
        super.release();
    }
}
