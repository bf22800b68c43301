/*
 * Shows a pending friend request as a list cell with an avatar, the requester's nickname, a fixed
 * subtitle and an always-visible action view. Taps on the action view, avatar and row dispatch
 * events to the host, which decides what each means.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.FriendRequest;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.lanvotec.util.bitmap.ImageCache;

/**
 * Cell for a FriendRequest wrapping a User. Events: 1 with the entry on an action tap, 3 with the
 * inner user on an avatar tap, 4 with the entry on a long press.
 */
public class UserItem extends ChatItem {

	/**
	 * The entry to display. Its inner user may be null, and bindView guards for that.
	 */
	protected FriendRequest user;

	public UserItem(FriendRequest u, EventListener host) {
		setEventListener(host);
		user = u;
		ImageCacheManager.getInstance();
		ImageCache cache = ImageCacheManager.getListCache();
		// The imageLoader field comes from ChatItem. It is built on the shared list cache, with
		// the default avatar as the placeholder.
		imageLoader = new ImageLoader(this, cache);
		imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.userItem;
	}

	class Holder {
		ImageView avatar;
		TextView nameView;
		TextView subtitleView;
		TextView actionView;
		View root;
	}

	@Override
	protected Object createViewHolder(View view) {
		return findViews(view);
	}

	@Override
	protected void bindView(Object holder, boolean fast) {
		Holder h = (Holder) holder;
		if (user == null || h == null) {
			return;
		}
		// Falls back to the default avatar both when the inner user is missing and when its head
		// URL is empty.
		if (user.user != null && !Toaster.isEmpty(user.user.headUrl)) {
			imageLoader.displayCached(Toaster.resizeUrl(user.user.headUrl,ImageSizes.avatarSize,ImageSizes.avatarSize), h.avatar, !fast);
		} else {
			h.avatar.setImageResource(DrawableRes.defaultAvatar);
		}
		// The name is only set when an inner user exists; otherwise the view keeps whatever text
		// it already had.
		if (user.user != null) {
			h.nameView.setText(user.user.nickname);
		}
		// setText with a resource id loads that string, so every request shows the same subtitle.
		h.subtitleView.setText(StringRes.userItemSubtitle);
		AppContext.getContext();
	}

	@Override
	public Identifiable getItem() {
		return user;
	}

	protected Holder findViews(View v) {
		Holder holder = new Holder();
		holder.avatar = (ImageView) v.findViewById(IdRes.avatar);
		holder.nameView = (TextView) v.findViewById(IdRes.nickname);
		holder.subtitleView = (TextView) v.findViewById(IdRes.subtitle);
		holder.actionView = (TextView) v.findViewById(IdRes.action);
		// Forced visible at lookup, since bindView never changes its visibility.
		holder.actionView.setVisibility(View.VISIBLE);
		holder.root = v;
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		Holder h = (Holder) holder;
		h.actionView.setOnClickListener(new ClickListener() {

			@Override
			public void onClicked(View v) {
				dispatchEvent(1, user);
			}
		});

		h.avatar.setOnClickListener(new ClickListener() {

			@Override
			public void onClicked(View v) {
				// Sends the inner user, not the request, and reads it at tap time.
				dispatchEvent(3, user.user);
			}
		});

		h.root.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dispatchEvent(4, user);
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});

	}

	@Override
	public void release() {
		// Clears the request before the base class releases its own resources.
		user = null;
		super.release();
	}

}
