/*
 * Renders one feed entry into a row with avatar, name, time, text, a quote block and image slots.
 * The entry is either a topic with an optional reply, or a bare entry with neither. The
 * constructor builds separate loaders for the avatar, for photos and for each reply image, plus
 * one listener slot per reply image. bindView sets the same views in several passes, and later
 * passes override earlier ones. bindListeners sends event code 2 with a reply image on image taps
 * and code 1 with the topic on row taps; release() clears the feed and releases the reply loaders.
 */
package com.elmetia.cell;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Feed;
import com.elmetia.model.PhotoInfo;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTNoScrollGridView;
import com.elmetia.widget.NoClickStateImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedCell extends ChatItem
{
	/**
	 * The entry being shown; after release() it is null, which makes bindView return at once.
	 */
	Feed feed;
	private boolean miniFeed;
	private long timestamp;
	/**
	 * One loader per reply image, sized in the constructor from feed.reply.images. It is null when
	 * the reply or its image list is null, and null again after release().
	 */
	private ImageLoader[] imageLoaders;
	private ImageLoader photoLoader;
	private ImageLoader avatarLoader;

	/**
	 * Per-index tap listeners for reply images, with the same length as imageLoaders and created
	 * lazily. When imageLoaders is null this stays null too, and bindListeners then loops zero
	 * times and never reads it.
	 */
	private View.OnClickListener[] imageClickListener;

	/**
	 * feed must not be null, since its reply field is read below.
	 */
	public FeedCell(Feed feed, EventListener l, long timestamp, boolean isMiniFeed)
	{
		this.timestamp = timestamp;
		miniFeed = isMiniFeed;
		this.feed = feed;
		setEventListener(l);

		ImageCacheManager.getInstance();
		imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
		photoLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		photoLoader.setPlaceholderResId(DrawableRes.imagePlaceholder);
		// Both the reply and its image list must exist. For example, three reply images give three
		// loaders and three empty listener slots.
		if ((feed.reply != null) && (feed.reply.images != null))
		{
			int size = feed.reply.images.size();
			imageLoaders = new ImageLoader[size];
			imageClickListener = new View.OnClickListener[size];
			for (int i = 0; i < size; i++)
			{
				ImageCacheManager.getInstance();
				imageLoaders[i] = new ImageLoader(this, ImageCacheManager.getListCache());

			}
		}
		avatarLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		avatarLoader.setPlaceholderResId(DrawableRes.defaultAvatar);
	}

	/**
	 * Caches one listener per image index; index must be below imageClickListener.length. The
	 * image is read from feed.reply.images when tapped, not when the listener is built.
	 */
	private View.OnClickListener getImageClickListener(FeedHolder holder, final int index)
	{
		if (imageClickListener[index] == null)
		{
			imageClickListener[index] = new ClickListener()
			{

				@Override
				public void onClicked(View view)
				{
					dispatchEvent(2, feed.reply.images.get(index));
				}
			};
		}
		return imageClickListener[index];
	}

	private View.OnClickListener clickListener;

	/**
	 * Built once and shared across binds; feed.topic is read at tap time, so an entry without a
	 * topic sends null.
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
					dispatchEvent(1, feed.topic);
				}
			};
		}
		return clickListener;
	}

	@Override
	protected int getLayoutId()
	{
		return LayoutRes.feedItem;
	}

	@Override
	protected Object createViewHolder(View itemView)
	{
		return createHolder(itemView);
	}

	@Override
	protected void bindView(Object holderObject, boolean fling)
	{
		final FeedHolder holder = (FeedHolder) holderObject;
		if (feed == null)
		{
			return;
		}
		Context ctx = AppContext.getContext();
		// Topic present: the hint, time, name and avatar come from the topic first, then from the
		// reply if one exists.
		if (feed.topic != null)
		{
			holder.quoteHint.setVisibility(0);
			holder.quoteHint.setText(AppContext.getContext().getResources().getString(StringRes.topicHint));
			// A createTime of 0 leaves the time text unchanged. The topic's value is scaled by
			// 1000 before formatting, while the reply's value below is passed unscaled and, when
			// non-zero, replaces it.
			if (feed.topic.createTime != 0)
			{
				holder.time.setText("" + Tools.formatTime(ctx, Long.valueOf(feed.topic.createTime).longValue() * 1000));
			}
			if ((feed.reply != null) && (feed.reply.createTime != 0))
			{
				holder.time.setText("" + Tools.formatTime(ctx, Long.valueOf(feed.reply.createTime).longValue()));
			}
			// feed.topic.creator must not be null whenever a topic is present.
			holder.name.setText(feed.topic.creator.nickname);
			if (!TextUtils.isEmpty(feed.topic.creator.headUrl))
			{
				avatarLoader.displayCached(Toaster.resizeUrl(feed.topic.creator.headUrl, ImageSizes.thumbSize,
						ImageSizes.thumbSize), holder.avatar, !fling);
			}
			else
			{
				holder.avatar.setImageResource(DrawableRes.defaultAvatar);
			}
			// A reply's author replaces the topic author's name and avatar. Both use avatarLoader
			// on the same view, so the reply's request is the later one.
			if ((feed.reply != null) && (feed.reply.creator != null))
			{
				holder.name.setText(feed.reply.creator.nickname);
				if (!TextUtils.isEmpty(feed.reply.creator.headUrl))
				{
					avatarLoader.displayCached(Toaster.resizeUrl(feed.reply.creator.headUrl,
							ImageSizes.thumbSize, ImageSizes.thumbSize), holder.avatar, !fling);
				}
				else
				{
					holder.avatar.setImageResource(DrawableRes.defaultAvatar);
				}
			}
		}
		else
		{
			// No topic: the time is feed.time scaled by 1000, the content shows the noContent
			// string, and the first row and grid are hidden (8 is View.GONE, 0 is View.VISIBLE).
			holder.time.setText("" + Tools.formatTime(ctx, Long.valueOf(feed.time).longValue() * 1000));
			holder.content.setEmojiText(AppContext.getContext().getResources().getString(StringRes.noContent));
			holder.imageRowOne.setVisibility(8);
			holder.gridOne.setVisibility(8);
		}
		int imageCount;

		// With a reply, topic images go to the first row (one image) or the first grid (several).
		// Without a reply, they go to the second row or second grid instead.
		if ((feed.topic != null) && (feed.topic.images != null) && (feed.topic.images.size() > 0))
		{
			feed.topic.images.get(0);
			if ((feed.topic.images == null ? 0 : feed.topic.images.size()) > 0)
			{
				// The cap only chooses between row and grid; the photos list passed on still holds
				// every topic image.
				imageCount = Math.min(feed.topic.images.size(), ImageSizes.maxImageCount);

				Resources rs = AppContext.getContext().getResources();
				// Width available for images: the bottom bar width less padding on both sides, the
				// avatar and its margin. For example, 720 − 2×16 − 48 − 8 = 632 px.
				int imageSixe = PanelBounds.bottomBarRect.width() - rs.getDimensionPixelSize(DimenRes.feedPadding) * 2
						- rs.getDimensionPixelSize(DimenRes.feedAvatarSize)
						- rs.getDimensionPixelSize(DimenRes.feedAvatarMargin);
				List photos = new ArrayList();
				for (int i = 0; i < feed.topic.images.size(); i++)
				{
					photos.add(feed.topic.images.get(i));
				}
				if (imageCount == 1)
				{
					// In the reply case, two more paddings come off the width: 632 − 32 = 600 px
					// in the example above.
					if ((feed.topic == null) || (feed.reply != null))
					{
						holder.gridOne.setVisibility(8);
						holder.imageRowOne.setVisibility(0);
						imageSixe -= rs.getDimensionPixelSize(DimenRes.feedPadding) * 2;
						PageUtils.showImages(photos, holder.imageRowOne, fling, imageSixe);
					}
					else
					{
						holder.gridTwo.setVisibility(8);
						holder.imageRowTwo.setVisibility(0);
						PageUtils.showImages(photos, holder.imageRowTwo, fling, imageSixe);
					}
				}
				else
				{
					if ((feed.topic == null) || (feed.reply != null))
					{
						holder.imageRowOne.setVisibility(8);
						holder.gridOne.setVisibility(0);
						imageSixe -= rs.getDimensionPixelSize(DimenRes.feedPadding) * 2;
						PageUtils.showImages(photos, holder.gridOne, fling, imageSixe);
					}
					else
					{
						holder.imageRowTwo.setVisibility(8);
						holder.gridTwo.setVisibility(0);
						PageUtils.showImages(photos, holder.gridTwo, fling, imageSixe);
					}
				}
				// Every path through this block and the one below sets the name's max width, so a
				// cap left over from an earlier bind is overwritten.
				holder.name.setMaxWidth(AppContext.getContext().getResources()
						.getDimensionPixelSize(DimenRes.nameMaxWidthWithImages));
			}
			else
			{
				holder.imageRowOne.setVisibility(8);
				holder.imageRowTwo.setVisibility(8);
				holder.gridOne.setVisibility(8);
				holder.gridTwo.setVisibility(8);
				holder.name.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.nameMaxWidth));
			}
		}
		else
		{

			holder.imageRowTwo.setVisibility(8);
			holder.imageRowOne.setVisibility(8);
			holder.gridOne.setVisibility(8);
			holder.gridTwo.setVisibility(8);
			holder.name.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.nameMaxWidth));
		}
		// A reply without a creator hides the content and the second image slots; otherwise its
		// trimmed text goes into the quote area.
		if (feed.reply != null)
		{
			if (feed.reply.creator == null)
			{
				holder.content.setVisibility(8);
				holder.imageRowTwo.setVisibility(8);
				holder.gridTwo.setVisibility(8);
			}
			else
			{
				holder.quoteContent.setVisibility(0);

				// reply.content must not be null here, because trim() is called on it.
				holder.quoteContent.setEmojiText(feed.reply.content.trim());
			}
			// Only the first URL is checked. If it is null or empty, the reply's image slots are
			// hidden even when later entries hold URLs.
			if ((feed.reply.images == null ? 0 : feed.reply.images.size()) > 0)
			{
				imageCount = Math.min(feed.reply.images.size(), ImageSizes.maxImageCount);
				String uri = (String) feed.reply.images.get(0);
				if ((uri == null) || ("".equals(uri)))
				{
					holder.imageRowTwo.setVisibility(8);
					holder.gridTwo.setVisibility(8);
					holder.name.setMaxWidth(AppContext.getContext().getResources()
							.getDimensionPixelSize(DimenRes.nameMaxWidth));
				}
				else
				{
					Resources rs = AppContext.getContext().getResources();
					// Same width formula as for topic images but without the extra paddings, since
					// in this block reply images go only to the second row or grid.
					int y = PanelBounds.bottomBarRect.width() - rs.getDimensionPixelSize(DimenRes.feedPadding) * 2
							- rs.getDimensionPixelSize(DimenRes.feedAvatarSize)
							- rs.getDimensionPixelSize(DimenRes.feedAvatarMargin);
					List photos = new ArrayList();
					for (int i = 0; i < feed.reply.images.size(); i++)
					{
						photos.add(feed.reply.images.get(i));
					}
					ArrayList<PhotoInfo> photo2s = new ArrayList<PhotoInfo>();
					for (int i = 0; i < feed.reply.images.size(); i++)
					{
						PhotoInfo info = new PhotoInfo();
						info.url = (String) feed.reply.images.get(i);
						photo2s.add(info);
					}

					if (imageCount == 1)
					{
						holder.gridTwo.setVisibility(8);
						holder.imageRowTwo.setVisibility(0);
						PageUtils.showImages(photos, holder.imageRowTwo, fling, y);
					}
					else
					{
						holder.imageRowTwo.setVisibility(8);
						holder.gridTwo.setVisibility(0);
						PageUtils.showImages(photos, holder.gridTwo, fling, y);
					}
					holder.name.setMaxWidth(AppContext.getContext().getResources()
							.getDimensionPixelSize(DimenRes.nameMaxWidthWithImages));
				}
			}
			else
			{
				holder.imageRowTwo.setVisibility(8);
				holder.gridTwo.setVisibility(8);
				holder.name.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.nameMaxWidth));
			}
		}

		int count = feed.topic == null ? 0 : feed.topic.replyCount;
		// One slot per reply image loader. The holder has exactly nine slots, so at most nine are
		// used.
		int imgsTagMax = imageLoaders == null ? 0 : Math.min(imageLoaders.length, holder.images.length);
		for (int i = 0; i < imgsTagMax; i++)
		{
			holder.images[i].setVisibility(0);
			imageLoaders[i].displayCached(Toaster.resizeUrl((String) feed.reply.images.get(i),
					ImageSizes.thumbSize, ImageSizes.thumbSize), holder.images[i], !fling);
		}
		// Hides the unused slots: with four reply images, slots 0 to 3 are shown and 4 to 8 are
		// hidden.
		for (int i = imgsTagMax; i < 9; i++)
		{
			holder.images[i].setVisibility(8);
		}

		// Topic pass: the quote area shows the topic text. If there is no text but there are
		// images, the quote is hidden and the first row or grid is re-shown; otherwise it shows
		// noContent. Main content and the quote layout are hidden here.
		if (feed.topic != null)
		{
			if (!TextUtils.isEmpty(feed.topic.content))
			{
				holder.quoteContent.setVisibility(0);
				holder.quoteContent.setEmojiText(feed.topic.content.trim());
			}
			else if ((feed.topic.images != null) && (feed.topic.images.size() > 0)
					&& (TextUtils.isEmpty(feed.topic.content)))
			{
				holder.quoteContent.setVisibility(8);
				if (Math.min(feed.topic.images.size(), ImageSizes.maxImageCount) == 1)
				{
					holder.imageRowOne.setVisibility(0);
				}
				else
				{
					holder.gridOne.setVisibility(0);
				}
			}
			else
			{
				holder.quoteContent.setEmojiText(AppContext.getContext().getResources().getString(StringRes.noContent));
			}
			holder.quoteLayout.setVisibility(8);
			holder.content.setVisibility(8);
			holder.quoteHint.setVisibility(0);
			holder.quoteHint.setText(AppContext.getContext().getResources().getString(StringRes.topicHint));
		}
		// Topic plus reply: the reply text replaces the quote, the topic text moves into the main
		// content, and the hint becomes replyHint, overriding the topic pass above.
		if ((feed.topic != null) && (feed.reply != null))
		{
			holder.quoteLayout.setVisibility(0);
			holder.content.setVisibility(0);
			holder.quoteContent.setVisibility(0);
			holder.quoteHint.setVisibility(0);
			holder.quoteContent.setEmojiText(feed.reply.content.trim());
			if (!TextUtils.isEmpty(feed.topic.content))
			{
				holder.content.setEmojiText(feed.topic.content.trim());
			}
			if (feed.topic.images != null && feed.topic.images.size() > 0)
			{
				if (Math.min(feed.topic.images.size(), ImageSizes.maxImageCount) == 1)
				{
					holder.imageRowOne.setVisibility(0);
				}
				else
				{
					holder.gridOne.setVisibility(0);
				}
			}
			else
			{
				holder.imageRowOne.setVisibility(8);
				holder.gridOne.setVisibility(8);
			}
			holder.quoteHint.setText(AppContext.getContext().getResources().getString(StringRes.replyHint));
			if (feed.reply.images != null && feed.reply.images.size() > 0)
			{
				// When the first reply URL is empty, the second slots stay as the earlier reply
				// pass left them.
				String uri = (String) feed.reply.images.get(0);
				if ((uri != null) && (!"".equals(uri)))
				{
					if (Math.min(feed.reply.images.size(), ImageSizes.maxImageCount) == 1)
					{
						holder.gridTwo.setVisibility(8);
						holder.imageRowTwo.setVisibility(0);
					}
					else
					{
						holder.imageRowTwo.setVisibility(8);
						holder.gridTwo.setVisibility(0);
					}
				}
			}
			else
			{
				holder.gridTwo.setVisibility(8);
				holder.imageRowTwo.setVisibility(8);
			}
		}
		// Runs last for any reply, so these visibility settings are final.
		if (feed.reply != null)
		{
			holder.quoteLayout.setVisibility(0);
			holder.quoteContent.setVisibility(0);
			holder.content.setVisibility(0);
			if ((feed.topic != null) && !TextUtils.isEmpty(feed.topic.content))
			{
				holder.content.setEmojiText(feed.topic.content.trim());
			}
			// The second row is shown by default, then hidden or swapped for the grid by the
			// creator and image checks below.
			holder.imageRowTwo.setVisibility(0);
			holder.quoteHint.setVisibility(0);
			holder.quoteHint.setText(AppContext.getContext().getResources().getString(StringRes.replyHint));
			// With no creator, the quote text and both second image slots end up hidden, while the
			// quote layout and main content stay visible.
			if (feed.reply.creator == null)
			{
				holder.imageRowTwo.setVisibility(8);
				holder.gridTwo.setVisibility(8);
				holder.quoteContent.setVisibility(8);
			}
			else
			{
				if (feed.reply.images != null && feed.reply.images.size() > 0)
				{
					if (Math.min(feed.reply.images.size(), ImageSizes.maxImageCount) == 1)
					{
						holder.gridTwo.setVisibility(8);
						holder.imageRowTwo.setVisibility(0);
					}
					else
					{
						holder.imageRowTwo.setVisibility(8);
						holder.gridTwo.setVisibility(0);
					}
				}
				else
				{
					holder.gridTwo.setVisibility(8);
					holder.imageRowTwo.setVisibility(8);
				}
				holder.quoteLayout.setVisibility(0);
				holder.quoteContent.setVisibility(0);
				holder.content.setVisibility(0);
				holder.quoteHint.setText(AppContext.getContext().getResources().getString(StringRes.replyHint));
			}
		}
	}

	@Override
	public Identifiable getItem()
	{
		return feed;
	}

	// create holder
	protected FeedHolder createHolder(View itemView)
	{
		// Adds nine image views to imageContainer, one per reply image slot, each filling its cell
		// with FIT_XY over a placeholder background. Calling this twice on the same view would add
		// nine more children.
		FeedHolder holder = new FeedHolder();
		holder.root = itemView;
		Context ctx = AppContext.getContext();
		holder.avatar = (ImageView) itemView.findViewById(IdRes.feedAvatar);
		holder.name = (TextView) itemView.findViewById(IdRes.feedName);
		holder.time = (TextView) itemView.findViewById(IdRes.feedTime);

		holder.content = (KTEmojiText) itemView.findViewById(IdRes.feedContent);
		holder.imageContainer = (ViewGroup) itemView.findViewById(IdRes.feedImageContainer);

		holder.imageRowOne = (ImageView) itemView.findViewById(IdRes.feedImageRowOne);
		holder.imageRowTwo = (ImageView) itemView.findViewById(IdRes.feedImageRowTwo);

		holder.gridOne = (KTNoScrollGridView) itemView.findViewById(IdRes.feedGridOne);
		holder.gridTwo = (KTNoScrollGridView) itemView.findViewById(IdRes.feedGridTwo);

		holder.footer = (LinearLayout) itemView.findViewById(IdRes.feedFooter);

		holder.quoteLayout = (RelativeLayout) itemView.findViewById(IdRes.feedQuoteLayout);
		holder.quoteBody = (RelativeLayout) itemView.findViewById(IdRes.feedQuoteBody);

		holder.quoteContent = (KTEmojiText) itemView.findViewById(IdRes.feedQuoteContent);
		holder.quoteHint = (TextView) itemView.findViewById(IdRes.feedQuoteHint);

		int textSize = ctx.getResources().getDimensionPixelSize(DimenRes.feedTextSize);
		holder.images = new ImageView[9];
		for (int i = 0; i < 9; i++)
		{
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			NoClickStateImageView image = new NoClickStateImageView(ctx);
			image.setBackgroundResource(DrawableRes.imagePlaceholder);

			int imageViewWidth = ctx.getResources().getDimensionPixelSize(DimenRes.feedImageSize);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageContainer.addView(image);
			holder.images[i] = image;
		}
		return holder;
	}

	@Override
	protected void bindListeners(Object holderObject)
	{
		FeedHolder holder = (FeedHolder) holderObject;
		// Uses the same slot count as bindView, so only slots showing a reply image get a tap
		// listener.
		int imgsTagMax = imageLoaders == null ? 0 : Math.min(imageLoaders.length, holder.images.length);
		for (int i = 0; i < imgsTagMax; i++)
		{
			holder.images[i].setOnClickListener(getImageClickListener(holder, i));
		}
		// A tap anywhere on the row sends the topic.
		holder.root.setOnClickListener(getClickListener());
	}

	@Override
	public void release()
	{
		// Clearing feed makes later bindView calls return early. Nulling imageLoaders after
		// releasing each loader lets a second release() skip the loop.
		feed = null;
		if (imageLoaders != null)
		{
			for (ImageLoader loader : imageLoaders)
			{
				loader.release();
			}
			imageLoaders = null;
		}
		super.release();
	}

}
