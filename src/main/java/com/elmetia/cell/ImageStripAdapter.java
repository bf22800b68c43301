/*
 * Shows an ImageSet as a strip row whose visible content is one cover image, loaded through the
 * shared list cache or replaced by the default avatar. The constructor creates one main loader for
 * the cover plus up to three extra loaders, matched to the set's image count. bindViews sets the
 * strip container's right padding from a dimension resource. release clears the data and releases
 * the extra loaders before the base class runs. No listeners are attached, and getItem reports no
 * item.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.ImageSet;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class ImageStripAdapter extends ChatItem {
    protected ImageSet data;
    /**
     * Extra loaders, one per image up to three; in this class only release uses them.
     */
    private ImageLoader[] imageLoaders;

    public ImageStripAdapter(ImageSet data) {
        this.data = data;
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        // A null image list counts as zero images, which gives an empty array rather than null.
        int imageNumber = data.getImages() == null ? 0 : data.getImages().size();
        // at most three images get their own loader
        int imagesShown = 3;
        // Caps the count at three: five images give three loaders, two images give two.
        if (imageNumber <= imagesShown) {
            imagesShown = imageNumber;
        }
        imageLoaders = new ImageLoader[imagesShown];

        for (int i = 0; i < imagesShown; i++) {
            imageLoaders[i] = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        }
        // Only the main cover loader gets a placeholder; the extra loaders are left as created.
        imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.image_strip_cell;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return bindViews(convertView);
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        ImageStripViewHolder h = (ImageStripViewHolder) holder;
        if (data == null || h == null) {
            return;
        }
        // A null or empty cover URL sets the default avatar directly, without going through the
        // loader.
        if (data.getCoverUrl() == null || "".equals(data.getCoverUrl())) {
            h.iconView.setImageResource(DrawableRes.default_avatar);
        } else {
            imageLoader.displayCached(Toaster.resizeUrl(data.getCoverUrl(), ImageSizes.LIST_SIZE, ImageSizes.LIST_SIZE), h.iconView, !fling);
        }
    }

    @Override
    public Identifiable getItem() {
        // Returns null for every strip, so callers must cope with a row that has no Identifiable
        // item.
        return null;
    }

    protected ImageStripViewHolder bindViews(View anchor) {
        ImageStripViewHolder holder = new ImageStripViewHolder(this);
        View gallery = anchor.findViewById(IdRes.strip_container);
        // Sets right padding only; left, top and bottom are forced to 0, replacing any padding
        // from the layout.
        gallery.setPadding(0, 0, AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.strip_padding_right),
                0);
        holder.iconView = (ImageView) anchor.findViewById(IdRes.item_icon);
        return holder;
    }

    @Override
    protected void bindListeners(Object obj) {
    }


    @Override
    public void release() {
        data = null;
        // The null check means a second release call skips the loop; each extra loader is released
        // before super.release().
        if (imageLoaders != null) {
            for (ImageLoader imageLoader : imageLoaders) {
                imageLoader.release();
            }
            imageLoaders = null;
        }
        super.release();
    }
}
