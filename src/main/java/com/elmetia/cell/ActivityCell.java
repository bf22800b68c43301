/*
 * Shows one user in an activity list: nickname, a time formatted from lastLikeMillis, a resized
 * avatar and an optional badge. The constructor stores the user, the visit time and the badge
 * flag, and builds an image loader over the list cache. The base ChatItem works with the layout
 * id, the holder that initViewHolder fills, bindListeners and bindView. bindView writes the user
 * into those views, and a row click dispatches event 1 with the user. release clears the user
 * before the base release.
 */
package com.elmetia.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.UserStats;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.User;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;

public class ActivityCell extends ChatItem {

    User item;
    private OnClickListener clickListener;
    /**
     * Compared with item.lastLikeDate in bindView to decide whether the badge shows.
     */
    private long lastVisitTime;
    /**
     * When false, bindView does not touch the badge visibility at all.
     */
    private boolean showBadge;

    public ActivityCell(User item, EventListener listener,
            long lastVisitTime, boolean showBadge) {
        this.lastVisitTime = lastVisitTime;
        this.showBadge = showBadge;
        setEventListener(listener);
        this.item = item;
        ImageCacheManager.getInstance();
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
    }

    /**
     * Gets the cell click listener.
     * 
     * @return cell click listener
     */
    private OnClickListener getClickListener() {
        // Created on first use and then kept, so every bind reuses one listener; it reads item
        // when clicked, not when created.
        if (clickListener == null) {
            clickListener = new ClickListener() {
                @Override
                public void onClicked(View v) {
                    ActivityCell.this.dispatchEvent(
                            1,
                            item);
                }
            };
        }
        return clickListener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        ActivityViewHolder vh = (ActivityViewHolder) holder;
        if (item != null) {
            Context context = AppContext.getContext();
            vh.titleText.setText(item.nickname);
            // The badge needs a logged-in user, showBadge and flag 16, and without the flag it is
            // hidden. For lastLikeDate 5000 and lastVisitTime 3000 the difference is 2000, so it
            // shows; equal values give 0 and hide it.
            if (KTLoginManager.isLoggedIn() && showBadge) {
                if (UserStats.hasFlag(16)) {
                    boolean hasNew = item.lastLikeDate
                            - lastVisitTime > 0;
                    vh.badge.setVisibility(hasNew ? View.VISIBLE
                            : View.GONE);
                } else {
                    vh.badge.setVisibility(View.GONE);
                }
            }
            vh.countText.setText("" + Tools.formatTime(context,
                    item.lastLikeMillis));
            // A null or empty headUrl sets the default avatar directly instead of starting a load.
            if (!TextUtils.isEmpty(item.headUrl)) {
                String url = Toaster.resizeUrl(item.headUrl,
                        ImageSizes.thumbSize, ImageSizes.thumbSize);
                // The last argument is true only for a freshly created view, not a recycled one.
                imageLoader.displayCached(url, vh.avatar, !recycled);
            } else {
                vh.avatar.setImageResource(DrawableRes.default_avatar);
            }
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected ActivityViewHolder initViewHolder(View view) {
        ActivityViewHolder vh = new ActivityViewHolder();
        vh.rootView = view;
        AppContext.getContext();
        vh.badge = (ImageView) view.findViewById(IdRes.badge);
        vh.avatar = (ImageView) view.findViewById(IdRes.avatar);
        vh.titleText = (TextView) view.findViewById(IdRes.title);
        vh.countText = (TextView) view.findViewById(IdRes.time);
        return vh;
    }

    @Override
    protected void bindListeners(Object holder) {
        ActivityViewHolder vh = (ActivityViewHolder) holder;
        vh.rootView.setOnClickListener(getClickListener());
    }

    @Override
    public void release() {
        // With item null, bindView skips all binding and the click listener dispatches null as its
        // data.
        item = null;
        super.release();
    }
}
