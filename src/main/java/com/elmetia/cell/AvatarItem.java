/*
 * Shows one User as an avatar cell in a list. The constructor sets up an image loader over the
 * shared list cache, with a default-avatar placeholder. createHolder finds the ImageView once and
 * stores it in an AvatarHolder. bindView then fills it on each bind: a user with a head URL gets a
 * resized remote image, and a user without one gets a circle-cropped default bitmap with a white
 * border. release clears the user before the parent release runs, which turns later binds into
 * no-ops.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.lanvotec.util.bitmap.ImageCache;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.User;
import com.norvero.two.dimension.R;
import com.elmetia.tools.Toaster;

public class AvatarItem extends ChatItem {
    protected User item;

    public AvatarItem (User item) {
        this.item = item;
        ImageCacheManager.getInstance();
        ImageCache cache = ImageCacheManager.getListCache();
        // imageLoader is not declared in this class, so it is inherited state, and bindView relies
        // on it being set here.
        imageLoader = new ImageLoader(this, cache);
        imageLoader.setPlaceholderResId(R.drawable.lanvotec_yp_game_default_avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kt_cell_game_avatar;
    }

    @Override
    protected Object createViewHolder(View root) {
        return createHolder(root);
    }

    @Override
    protected void bindView(Object holderObject, boolean isScrolling) {
        AvatarHolder holder = (AvatarHolder) holderObject;
        
        // item becomes null after release, so a bind that comes after release leaves the view
        // untouched instead of throwing.
        if (item != null && holder != null) { 
            if (!TextUtils.isEmpty(item.headUrl)) {
	            // The URL is resized to avatarSize in both dimensions, so the request is for a
	            // square image. The third argument to displayCached is the inverse of isScrolling.
	            final String cachedItemUrl = Toaster.resizeUrl(item.headUrl,
	                    ImageSizes.avatarSize, ImageSizes.avatarSize);
	            
	            imageLoader.displayCached(cachedItemUrl, holder.image, !isScrolling);
            } else {
            	Drawable drawable = null;
            	drawable = AppContext.getContext().getResources().getDrawable(R.drawable.lanvotec_member_default_image_idle);
            	// The cast requires this drawable resource to be a BitmapDrawable. Any other
            	// drawable type throws a ClassCastException here.
            	Bitmap userDefaultAvatar = ((BitmapDrawable)drawable).getBitmap();
                // The default bitmap is cropped to a circle and given a white border of width 2,
                // so a user with no URL still gets a round avatar.
                holder.image
                .setImageBitmap(BitmapUtil
                        .createCircleBitmapWithBorder(
                        		userDefaultAvatar, 2,
                                Color.WHITE));
            }
        }
    }

    @Override
    protected void bindListeners(Object holderObject) {
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected AvatarHolder createHolder(View root) {
    	AvatarHolder holder = new AvatarHolder();
        holder.image = (ImageView) root.findViewById(R.id.kt_game_logo);
        return holder;
    }

    @Override
    public void release(){
        item = null;
        super.release();
    }
}
