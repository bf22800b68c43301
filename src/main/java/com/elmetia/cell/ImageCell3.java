/*
 * Shows one AppInfo entry as a list row whose only view is an icon. The constructor builds an
 * ImageLoader over the shared list cache that passes each loaded bitmap through
 * BitmapUtil.getRoundedCornerBitmap with 7 before display, and sets a default placeholder.
 * createViewHolder looks up the ImageView once, and bindView either loads the icon or shows the
 * placeholder. release drops the AppInfo before the base class releases.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.ChatItem;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.Identifiable;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.AppInfo;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class ImageCell3 extends ChatItem
{
    protected AppInfo item;

    public ImageCell3(AppInfo model)
    {
        item = model;
        // The returned instance is discarded; the call is made ahead of the static getListCache
        // lookup on the next line.
        ImageCacheManager.getInstance();
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache())
        {

            @Override
            protected void showBitmap(View v, Bitmap bitmap)
            {
                super.showBitmap(v, BitmapUtil.getRoundedCornerBitmap(bitmap, 7));
            }

        };
        imageLoader.setPlaceholderResId(DrawableRes.defaultImage);
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.appIconItem;
    }
    
    @Override
    protected Object createViewHolder(View view) {
        return  createHolder(view);
    }

    @Override
    protected void bindView(Object tag, boolean fling)
    {
        ImageCell3Holder holder = (ImageCell3Holder) tag;
        if (item == null || holder == null) return;
        // With no icon URL the method shows the placeholder image and returns.
        if(item.iconUrl==null||"".equals(item.iconUrl)){
            // Clearing the URL tag means the ImageView, which is reused across binds, no longer
            // carries the URL from an earlier item.
            holder.image.setTag(IdRes.urlTag, null);
            holder.image.setImageResource(DrawableRes.defaultImage);
            return;
        }

        // Both width and height are ImageSizes.IMAGE_SIZE, and the resized URL, not the raw one,
        // is what displayCached receives.
        String icon = Toaster.resizeUrl(item.iconUrl, ImageSizes.IMAGE_SIZE, ImageSizes.IMAGE_SIZE);

        // The last argument is false while the list is flinging and true otherwise.
        imageLoader.displayCached(icon, holder.image, !fling);
    }

    @Override
    public Identifiable getItem()
    {
        return item;
    }

    @Override
    protected void bindListeners(Object tag){
    }
    
    protected ImageCell3Holder createHolder(View view)
    {
        ImageCell3Holder holder = new ImageCell3Holder();
        holder.image = (ImageView) view.findViewById(IdRes.appIcon);
        return holder;
    }
    
    @Override
    public void release() {
        item = null;
        super.release();
    }    
}
