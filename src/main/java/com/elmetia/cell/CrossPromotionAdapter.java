/*
 * Shows one AppInfo as a promotion row with an icon and two text lines. Taps on the icon or the
 * side button log an analytics event and open the item's download URL. It builds on AvatarCell:
 * the constructor sets up an ImageLoader on the shared list cache, and bindViews builds the holder
 * for both createViewHolder and initViewHolder. bindListeners points both click targets at
 * openMoreGames. The position passed in is used only to tag the logged event.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.analytics.StatsTracker;
import com.elmetia.core.AppContext;
import com.elmetia.core.ImageSizes;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.AppInfo;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.TouchBlocker;

import java.util.HashMap;

public class CrossPromotionAdapter extends AvatarCell {
    /**
     * Row index captured at construction; this class never updates it, so the logged position is
     * where the row was created.
     */
    private int position;
    public CrossPromotionAdapter(AppInfo item, int position) {
        super(item);
        this.position = position;
        // Icons load through the shared list cache, with default_icon set as the placeholder.
        imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.default_icon);

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.cross_promotion_cell;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return bindViews(convertView);
    }

    @Override
    protected void bindView(Object holder, boolean fling) {
        CrossPromotionViewHolder h = (CrossPromotionViewHolder) holder;
        if (item == null || h == null) {
            return;
        }

        // Null or empty icon URLs skip loading; otherwise a LIST_SIZE square variant is requested,
        // and the third argument is false while the list is flinging.
        if (item.iconUrl != null && !"".equals(item.iconUrl)) {
            imageLoader.displayCached(Toaster.resizeUrl(item.iconUrl,
                    ImageSizes.LIST_SIZE, ImageSizes.LIST_SIZE), h.avatar, !fling);
        }
        // Concatenating with "" shows a null title as the text "null" instead of throwing.
        h.countView.setText("" + item.title);
        h.rankView.setText("" + item.subtitle);
    }

    protected CrossPromotionViewHolder bindViews(View anchor) {
        AppContext.getContext();
        CrossPromotionViewHolder holder = new CrossPromotionViewHolder(this);
        holder.avatar = (ImageView) anchor.findViewById(IdRes.promo_icon);
        holder.countView = (TextView) anchor.findViewById(IdRes.promo_count);
        holder.rankView = (TextView) anchor.findViewById(IdRes.promo_rank);
        holder.dismissView = (ImageView) anchor.findViewById(IdRes.promo_button);
        return holder;
    }

    @Override
    protected void bindListeners(Object obj) {
        CrossPromotionViewHolder holder = (CrossPromotionViewHolder) obj;
        // A null holder gets no listeners rather than throwing.
        if (holder != null) {
            // The side button and the icon both end in openMoreGames; the button also gets a
            // TouchBlocker touch listener next to its click listener.
            holder.dismissView.setOnClickListener(new CrossPromotionDismissClickListener(this));
            holder.dismissView.setOnTouchListener(new TouchBlocker());
            holder.avatar.setOnClickListener(new CrossPromotionIconClickListener(this));
        }
    }

    @Override
    protected AvatarViewHolder initViewHolder(View anchor) {
        // Lets AvatarCell's creation path also produce a CrossPromotionViewHolder.
        return bindViews(anchor);
    }

    /**
     * Does nothing once item is null; otherwise logs a primary event with download=browser and
     * at=<position>, e.g. at=4 for a row created at index 4, then opens downloadUrl.
     */
    public void openMoreGames() {
        if(item != null){
            HashMap<String , String> prop = new HashMap<String , String>();
            prop.put("download","browser");
            prop.put("at","" + position);
            StatsTracker.logPrimaryEvent(AppContext.getContext(),"elmetia_cross_promotion_more_game",prop);
            Toaster.openUrl(item.downloadUrl);
        }
    }

}
