/*
 * Shows one user's avatar in a list row and reports a tap on it as event code 0 carrying the user.
 * The constructor stores the user and sets up the inherited image loader on the shared list cache,
 * with the default avatar as placeholder. The base class supplies the holder from createViewHolder
 * and then passes it to bindView and bindListeners. bindView loads a resized thumbnail or falls
 * back to the default bitmap. After release() drops the user, bindView draws nothing and getItem
 * returns null.
 */
package com.elmetia.cell;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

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

public class AvatarCell2 extends ChatItem
{
	User model;

	public AvatarCell2(EventListener l, final User model)
	{
		setEventListener(l);
		this.model = model;
		ImageCacheManager.getInstance();
		imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
	}

	private View.OnClickListener clickListener;

	/**
	 * Built on first use and then reused for every bind, so repeated bindListeners calls share one
	 * instance.
	 */
	private View.OnClickListener getClickListener()
	{
		if (clickListener == null)
		{
			clickListener = new ClickListener()
			{

				@Override
				public void onClicked(View view)
				{
					// Reads the model field when clicked, so it reflects release() clearing it.
					dispatchEvent(0, model);
				}

			};
		}
		return clickListener;
	}

	@Override
	protected int getLayoutId()
	{
		return LayoutRes.avatarItem;
	}

	@Override
	protected Object createViewHolder(View itemView)
	{
		return createHolder(itemView);
	}

	@Override
	protected void bindView(Object holderObject, boolean fling)
	{
		AvatarCell2Holder holder = (AvatarCell2Holder) holderObject;
		// With no user, for example after release(), the avatar view is left as it was.
		if (model != null)
		{
			if (!TextUtils.isEmpty(model.headUrl))
			{
				// The URL is resized to a square of thumbSize on each side before loading; the
				// last argument is true only when the list is not flinging.
				imageLoader.displayCached(Toaster.resizeUrl(model.headUrl, ImageSizes.thumbSize,
						ImageSizes.thumbSize), holder.avatar, !fling);
			}
			else
			{
				// The cast requires defaultAvatar to be a bitmap drawable; any other drawable type
				// throws ClassCastException here.
				BitmapDrawable drawable = (BitmapDrawable) AppContext.getContext().getResources()
						.getDrawable(DrawableRes.defaultAvatar);

				Bitmap bitmap = drawable.getBitmap();
				holder.avatar.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public Identifiable getItem()
	{
		return model;
	}

	protected AvatarCell2Holder createHolder(View itemView)
	{
		AvatarCell2Holder holder = new AvatarCell2Holder();
		holder.root = itemView;

		holder.avatar = (ImageView) itemView.findViewById(IdRes.itemImage);

		return holder;
	}

	@Override
	protected void bindListeners(Object holderObject)
	{
		AvatarCell2Holder holder = (AvatarCell2Holder) holderObject;
		View.OnClickListener l = getClickListener();
		holder.avatar.setOnClickListener(l);
	}

	@Override
	public void release()
	{
		model = null;
		super.release();
	}
}
