/*
 * Shows a user row with avatar, nickname and gender badge. The constructor stores the listener and
 * the user and creates an ImageLoader if none exists yet. bindView fills the views cached in
 * UserHolder, and bindListeners sends avatar taps as event 1 and row taps as event 2 through
 * dispatchEvent. release clears the user; after that bindView returns early and the listeners
 * dispatch null.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.User;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;

public class UserCell2 extends ChatItem {

    protected User item;

    public UserCell2(EventListener listener, User individual) {
        setEventListener(listener);
        this.item = individual;
        // The loader is created only when imageLoader is still null at this point, with the
        // default avatar as placeholder.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this, ImageCacheManager.getInstance().getListCache());
            imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.userItem;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    protected void bindView(Object holder, boolean fromCache) {
        UserHolder unionHolder = (UserHolder) holder;
        if (item == null || holder == null)
            return;

        // An empty head URL falls back to the default avatar, decoded and made round by BitmapUtil
        // on every bind rather than going through the loader.
        if (!TextUtils.isEmpty(item.headUrl)) {
            imageLoader.displayCached(Toaster.resizeUrl(item.headUrl, ImageSizes.thumbSize, ImageSizes.thumbSize),
                    unionHolder.avatar, !fromCache);
        } else {
            Bitmap bitmap = BitmapUtil.createCircleBitmap(BitmapFactory.decodeResource(AppContext.getContext()
                    .getResources(),
                    DrawableRes.defaultAvatar));
            unionHolder.avatar.setImageBitmap(bitmap);
        }
        unionHolder.nameText.setText(item.nickname);
        // gender 2 shows the female badge and 1 the male badge; any other value sets resource 0,
        // which leaves a recycled badge empty.
        if (item.gender == 2) {
            unionHolder.badge.setImageResource(DrawableRes.genderFemale);
        } else if (item.gender == 1) {
            unionHolder.badge.setImageResource(DrawableRes.genderMale);
        } else {
            unionHolder.badge.setImageResource(0);
        }
    }

    @Override
    public Identifiable getItem() {
        // Returns null, not the user.
        return null;
    }

    protected UserHolder createHolder(View convertView) {
        UserHolder holder = new UserHolder();
        holder.avatar = (ImageView) convertView.findViewById(IdRes.avatar);
        holder.badge = (ImageView) convertView.findViewById(IdRes.genderBadge);
        holder.nameText = (TextView) convertView.findViewById(IdRes.nickname);
        holder.root = convertView;
        return holder;
    }

    @Override
    protected void bindListeners(Object holder) {
        UserHolder userHolder = (UserHolder) holder;
        userHolder.avatar.setOnClickListener(new UserAvatarListener(this));
        userHolder.root.setOnClickListener(new UserRootListener(this));
    }

    @Override
    public void release() {
        item = null;
        super.release();
    }
}
