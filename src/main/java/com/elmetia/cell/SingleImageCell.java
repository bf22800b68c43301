/*
 * Shows one user as a row with a resized image, nickname and count, and reports a tap on the image
 * or the row as event code 1 with the user. The constructor stores the user and builds the
 * inherited image loader on the shared list cache, with the default avatar as placeholder.
 * bindView fills the holder from the user. release() clears the user and releases the loader,
 * after which bindView leaves the row unchanged.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

public class SingleImageCell extends ChatItem
{
	User model;

	public SingleImageCell(EventListener l, final User model, final int position)
	{
		setEventListener(l);
		this.model = model;
		imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
	}

	private View.OnClickListener clickListener;

	/**
	 * Built once and attached to both the image and the root view, so either tap sends the same
	 * event.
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
					// Reads the model field when clicked, not when the listener was built, so it
					// sees whatever release() has left there.
					dispatchEvent(1, model);
				}
			};
		}
		return clickListener;
	}

	@Override
	protected int getLayoutId()
	{
		return LayoutRes.singleImageItem;
	}

	@Override
	protected Object createViewHolder(View itemView)
	{
		return createHolder(itemView);
	}

	@Override
	protected void bindView(Object holderObject, boolean fling)
	{
		SingleImageHolder holder = (SingleImageHolder) holderObject;
		// A released cell, with a null model, leaves the row's views unchanged.
		if (model != null)
		{
			String s = model.description;
			if (s != null)
			{
				"".equals(s);
			}
			// Concatenating with an empty string turns the count into text for setText.
			holder.count.setText("" + model.count);
			holder.title.setText(model.nickname);
			if (!TextUtils.isEmpty(model.headUrl))
			{
				// The image is resized to a square of itemImageSize on each side; the last
				// argument is true only when the list is not flinging.
				imageLoader.displayCached(Toaster.resizeUrl(model.headUrl, ImageSizes.itemImageSize,
						ImageSizes.itemImageSize), holder.image, !fling);
			}
			else
			{
				holder.image.setImageResource(DrawableRes.defaultAvatar);
			}
		}
	}

	@Override
	public Identifiable getItem()
	{
		return model;
	}

	protected SingleImageHolder createHolder(View itemView)
	{
		SingleImageHolder holder = new SingleImageHolder();
		holder.root = itemView;

		holder.image = (ImageView) itemView.findViewById(IdRes.itemImage);
		holder.title = (TextView) itemView.findViewById(IdRes.itemTitle);
		holder.count = (TextView) itemView.findViewById(IdRes.itemCount);
		return holder;
	}

	@Override
	protected void bindListeners(Object holderObject)
	{
		SingleImageHolder holder = (SingleImageHolder) holderObject;
		View.OnClickListener l = getClickListener();
		holder.image.setOnClickListener(l);
		holder.root.setOnClickListener(l);
	}

	@Override
	public void release()
	{
		// The null check lets release() run more than once without failing on the released imageLoader.
		model = null;
		if (imageLoader != null)
		{
			imageLoader.release();
			imageLoader = null;
		}
		super.release();
	}
}
