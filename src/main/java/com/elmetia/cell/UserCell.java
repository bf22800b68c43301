/*
 * Shows one user with an avatar, the user's nickname as title, the nickname of a paired SNS user,
 * and a follow button. Follow state lives in followed, which starts false and turns true when
 * onEvent gets event 1. When that flag is set, bindView disables the button and shows the followed
 * text. bindListeners attaches the follow handler only while the flag is false. Avatar taps
 * dispatch event 2 and follow taps dispatch event 1, both with the user.
 */
package com.elmetia.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvotec.plugin.sns.KTSNSUser;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.User;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;

/**
 * Represents a user cell
 * 
 */
public class UserCell extends ChatItem {

    /**
     * The follow state
     */
    private boolean followed;

    /**
     * The content
     */
    User item;

    /**
     * The {@code KTSNSUser} object refers a user in SNS network
     */
    private KTSNSUser user;

    /**
     * Creates a new user cell
     */
    public UserCell(EventListener listener, User item, KTSNSUser user) {
        setEventListener(listener);
        this.item = item;
        this.user = user;
        // Avatar loader over the list cache, with the default avatar as its placeholder.
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.user_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    public void onEvent(int event, int position, Object extraData) {
        // Only event 1 changes state, and this method does not rebind; the button shows the change
        // on the next bindView and bindListeners.
        switch (event) {
        case 1:
            followed = true;
            break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        UserViewHolder vh = (UserViewHolder) holder;
        // Nothing is bound once release has cleared item.
        if (item != null && vh != null) {
            Context context = AppContext.getContext();
            if (!TextUtils.isEmpty(item.headUrl)) {
                String url = Toaster.resizeUrl(item.headUrl,
                        ImageSizes.thumbSize, ImageSizes.thumbSize);
                imageLoader.displayCached(url, vh.avatar, !recycled);
            } else {
                // A null or empty headUrl sets the default avatar directly instead of starting a
                // load.
                vh.avatar.setImageResource(DrawableRes.default_avatar);
            }
            vh.title.setText(item.nickname);
            // Reads the SNS user passed to the constructor; release sets it to null as well.
            vh.nickname.setText(user.getNickname());
            // Followed users get a disabled button with the followed text; others get an enabled
            // one with the follow text.
            vh.followButton.setEnabled(followed ? false : true);
            vh.followButton
                    .setText(context.getText(followed ? StringRes.followed
                            : StringRes.follow));
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected UserViewHolder initViewHolder(View view) {
        UserViewHolder vh = new UserViewHolder();
        vh.avatar = (ImageView) view.findViewById(IdRes.avatar);
        vh.title = (TextView) view.findViewById(IdRes.title);
        vh.nickname = (TextView) view.findViewById(IdRes.content);
        vh.followButton = (TextView) view.findViewById(IdRes.follow_button);
        return vh;
    }

    @Override
    protected void bindListeners(Object holder) {
        UserViewHolder vh = (UserViewHolder) holder;
        vh.avatar.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                UserCell.this.dispatchEvent(
                        2, item);
            }
        });
        // Decided when listeners are bound: once followed is true, the click handler is removed.
        if (!followed) {
            vh.followButton.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    UserCell.this.dispatchEvent(1,
                            item);
                }
            });
        } else {
            vh.followButton.setOnClickListener(null);
        }
    }

    @Override
    public void release() {
        item = null;
        user = null;
        super.release();
    }
}
