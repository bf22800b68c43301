/*
 * Shows a user's avatar as a list item. The constructor sets up an ImageLoader on the shared list
 * cache with the default avatar as placeholder. bindView loads the user's head image into the
 * single ImageView held by ImageHolder. No event listener is set and bindListeners attaches
 * nothing, so the item reacts to no clicks.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.User;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

/**
 * 用户的头像图
 */
public class ImageCell2 extends ChatItem {

    protected User item;

    public ImageCell2(User item) {
        this.item = item;
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.avatarItem;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    protected void bindView(Object holder, boolean fromCache) {
        ImageHolder imageHolder = (ImageHolder) holder;
        if (item == null || holder == null)
            return;

        // A non-empty head URL is requested resized to a square thumbSize image; an empty one sets
        // the default avatar resource directly, replacing whatever a recycled view showed.
        if (!TextUtils.isEmpty(item.headUrl)) {
            imageLoader.displayCached(Toaster.resizeUrl(item.headUrl, ImageSizes.thumbSize, ImageSizes.thumbSize),
                    imageHolder.iconImage,
                    !fromCache);
        } else {
            imageHolder.iconImage.setImageResource(DrawableRes.defaultAvatar);
        }

    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected ImageHolder createHolder(View convertView) {
        ImageHolder holder = new ImageHolder();
        holder.iconImage = (ImageView) convertView.findViewById(IdRes.avatar);
        return holder;
    }

    @Override
    protected void bindListeners(Object holder) {
    }

    @Override
    public void release() {
        // Cleared so later binds return early and getItem returns null.
        item = null;
        super.release();
    }
}
