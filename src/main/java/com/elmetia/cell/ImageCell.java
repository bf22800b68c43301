/*
 * Shows one photo tile in a square sized from the panel width and ImagePickerPage.columnCount. A
 * photo with no URL shows its in-memory bitmap stretched and hides the action button. A photo with
 * a URL shows the button and loads a grid-size scaled image. Taps on the action button dispatch
 * event 0 and taps on the photo dispatch event 1, both with the photo item.
 */
package com.elmetia.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.post.ImagePickerPage;
import com.elmetia.widget.StateImageView;

/**
 * Represents an image cell
 * 
 */
public class ImageCell extends ChatItem {
    /**
     * The content
     */
    PhotoInfo item;

    /**
     * Creates a new image cell
     */
    public ImageCell(EventListener listener, PhotoInfo item) {
        setEventListener(listener);
        this.item = item;
        // No placeholder is set on this loader.
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.image_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        ImageViewHolder vh = (ImageViewHolder) holder;
        Context context = AppContext.getContext();
        LayoutParams lp = vh.photo.getLayoutParams();
        // Subtracts 24 dp from the bottom bar width, divides by the column count and adds 0.5
        // before the int cast. With a 1080 px bar, 24 dp as 72 px and 3 columns: (1080 - 72) / 3 =
        // 336, plus 0.5 is 336.5, cast to 336.
        int w = (int) ((PanelBounds.bottomBarRect.width() - com.lanvotec.util.ViewUtils
                .dpToPx(context, 24.0f))
                / ImagePickerPage.columnCount + 0.5);
        // Width and height are set to the same value, so each tile is square.
        lp.height = lp.width = w;
        // Set before the URL check, so a tile with a URL also starts from item.bitmap before the
        // scaled load is requested.
        vh.photo.setImageBitmap(item.bitmap);
        // A null URL means a local bitmap: FIT_XY stretches it to the square and the action button
        // is hidden.
        if (item.url == null) {
            vh.photo.setScaleType(ScaleType.FIT_XY);
            vh.actionButton.setVisibility(View.GONE);
        } else {
            vh.actionButton.setVisibility(View.VISIBLE);
            vh.photo.setScaleType(ScaleType.CENTER_CROP);
            String imageUrl = item.url;
            imageLoader.displayScaled(imageUrl, ImageSizes.gridSize,
                    ImageSizes.gridSize, vh.photo, !recycled);
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected ImageViewHolder initViewHolder(View view) {
        ImageViewHolder vh = new ImageViewHolder();
        vh.rootView = view;
        vh.photo = (ImageView) view.findViewById(IdRes.photo);
        vh.actionButton = (StateImageView) view.findViewById(IdRes.photo_action);
        return vh;
    }

    @Override
    protected void bindListeners(Object holder) {
        final ImageViewHolder vh = (ImageViewHolder) holder;
        vh.actionButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                ImageCell.this.dispatchEvent(0, item);
            }
        });
        vh.photo.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                ImageCell.this.dispatchEvent(1, item);
            }
        });
    }

    @Override
    public void release() {
        item = null;
        super.release();
    }
}
