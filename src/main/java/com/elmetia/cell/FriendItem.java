/*
 * Shows one User as a list cell with an avatar and a nickname. Tapping the row logs a stats event
 * and sends event 1 with the user to the host.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.analytics.StatsTracker;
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
import com.elmetia.tools.Toaster;
import com.lanvotec.util.bitmap.ImageCache;

public class FriendItem extends ChatItem {

	protected User friend;

	/**
	 * The imageLoader field comes from ChatItem. It is built on the shared list cache, with the
	 * default avatar as the placeholder.
	 */
	public FriendItem(EventListener host, User u) {
		setEventListener(host);
		friend = u;
		ImageCacheManager.getInstance();
		ImageCache cache = ImageCacheManager.getListCache();
		imageLoader = new ImageLoader(this, cache);
		imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.friendItem;
	}

	class Holder {
		ImageView avatar;
		TextView nameView;
		View root;
	}

	@Override
	protected Object createViewHolder(View view) {
		return findViews(view);
	}

	@Override
	protected void bindView(Object holder, boolean fast) {
		Holder h = (Holder) holder;
        // A null friend, including after release, leaves the views untouched.
        if (friend == null || h == null) {
            return;
        }
		if (!TextUtils.isEmpty(friend.headUrl)) {
			// Requests a square avatar of avatarSize on each side; the third argument is the
			// negation of fast.
			imageLoader.displayCached(Toaster.resizeUrl(friend.headUrl, ImageSizes.avatarSize, ImageSizes.avatarSize), h.avatar, !fast);
		} else {
			h.avatar.setImageResource(DrawableRes.defaultAvatar);
		}
		h.nameView.setText(friend.nickname);

	}

	@Override
	public Identifiable getItem() {
		// Returns null, so this cell exposes no Identifiable to the list.
		return null;
	}

	protected Holder findViews(View v) {
		Holder holder = new Holder();
		holder.avatar = (ImageView) v.findViewById(IdRes.avatar);
		holder.nameView = (TextView) v.findViewById(IdRes.nickname);
		holder.root = v;
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		Holder h = (Holder) holder;
		h.root.setOnClickListener(new ClickListener() {
			@Override
			public void onClicked(View v) {
				// The stats event is logged before the dispatch, so it is recorded even if the
				// host ignores the event.
				StatsTracker.logPrimaryEvent(AppContext.getContext(),
						"elmetia_community_friend_detail", null);
				dispatchEvent(1, friend);
			}
		});
	}

	@Override
	public void release() {
		// Clears the user before the base class releases its own resources.
		friend = null;
		super.release();
	}

}
