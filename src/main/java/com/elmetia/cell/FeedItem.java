/*
 * Renders one Feed entry as a list cell whose layout depends on the entry's type string ("topic",
 * "reply", "like_topic", "like_reply") and on whether it has a topic, a reply, text and images.
 * createViewHolder builds a Holder through findViews. bindListeners wires taps that send events to
 * the host through dispatchEvent: 0 for the user, 1 for the topic and 2 for the first reply image.
 * bindView maps the Feed onto the holder's views in a fixed sequence of blocks, where each later
 * block can overwrite the visibility and text that earlier ones set. release drops the loaders,
 * the listener and the data.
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

public class FeedItem extends ChatItem {
    /**
     * Read by bindView and by the click listeners. release sets it to null, after which bindView
     * returns without touching any view.
     */
    Feed feed;
    EventListener host;
    /**
     * Built on the same list cache as avatarLoader but with the image placeholder instead of the
     * avatar one. Both loaders are released and nulled in release.
     */
    private ImageLoader gridLoader;
    private ImageLoader avatarLoader;
    /**
     * Created lazily by getClickListener and kept until release, so repeated bindListeners calls
     * attach the same instance to the row.
     */
    private View.OnClickListener clickListener;
	public FeedItem(EventListener host, Feed feed) {
		// Registers the host as the receiver of dispatchEvent calls; the host field keeps a second
		// reference that release clears.
		setEventListener(host);
		this.host = host;
		this.feed = feed;
		avatarLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		avatarLoader.setPlaceholderResId(DrawableRes.defaultAvatar);

		gridLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		gridLoader.setPlaceholderResId(DrawableRes.imagePlaceholder);
	}

	/**
	 * Returns the cached listener, creating it on first use. The topic is read from the field at
	 * tap time, not at creation, so a later change to feed is what gets dispatched.
	 */
	private View.OnClickListener getClickListener() {
		if (clickListener == null) {
			clickListener = new ClickListener() {
				@Override
				public void onClicked(View v) {
					dispatchEvent(1, feed.topic);
				}
			};
		}
		return clickListener;
	}


	@Override
	protected int getLayoutId() {
		return LayoutRes.feedItem;
	}

	/**
	 * View references found once by findViews and reused by bindView and bindListeners; owner
	 * records the cell that built the holder.
	 */
	class Holder {
		final FeedItem owner;
		View root;
		ImageView avatar;
		TextView nameView, timeView;
		KTEmojiText contentView;
		ImageView replyImage;
		ViewGroup imageContainer;
		/**
		 * Filled by findViews with nine thumbnails, which are also added to imageContainer.
		 */
		ImageView[] thumbs;
		ImageView topicImage;
		RelativeLayout quoteLayout;
		KTEmojiText quoteText;
		TextView label;
		KTNoScrollGridView replyGrid;
		KTNoScrollGridView topicGrid;
		RelativeLayout footer;

		Holder(FeedItem owner) {
			this.owner = owner;
		}
	}

	@Override
	protected Object createViewHolder(View view) {
		return findViews(view);
	}

	@Override
	protected void bindView(Object holder, boolean fast) {
        Holder h = (Holder) holder;
        // A released cell has a null feed, so binding it after release does nothing.
        if (feed == null || h == null) {
            return;
        }
		Context context = AppContext.getContext();

		h.footer.setVisibility(View.VISIBLE);
        // Two main paths: one for entries with a topic and one for entries without. After either
        // path, the shared tail that starts with the name and avatar applies type and text
        // overrides that win over both.
        if ( feed.topic != null) {
            // With createTime 0 the time text is left empty.
            if (feed.topic.createTime != 0) {
                // The shown time comes from feed.time, not from the topic's createTime, and is
                // scaled by 1000 before formatting, so a value of 60 is passed as 60000.
                h.timeView.setText("" + Tools.formatTime(context,
                        Long.valueOf(feed.time) * 1000));
            } else {
                h.timeView.setText("");
            }
			// With topic text, only the time, quote text and label stay visible. The quote text is
			// filled here only for type "topic"; for the other types it keeps its previous text
			// until later blocks set it. feed.type is dereferenced directly, so it must be
			// non-null.
			if(!TextUtils.isEmpty(feed.topic.content)){
				if(feed.type.equals("topic")){
					h.quoteText.setEmojiText(feed.topic.content.trim());
				}
				h.timeView.setVisibility(View.VISIBLE);
				h.contentView.setVisibility(View.GONE);
				h.replyImage.setVisibility(View.GONE);
				h.replyGrid.setVisibility(View.GONE);
				h.quoteLayout.setVisibility(View.GONE);
				h.quoteText.setVisibility(View.VISIBLE);
				h.label.setVisibility(View.VISIBLE);
			}else{
				h.timeView.setVisibility(View.VISIBLE);
				h.contentView.setVisibility(View.GONE);
				h.replyImage.setVisibility(View.GONE);
				h.replyGrid.setVisibility(View.GONE);
				h.quoteText.setVisibility(View.VISIBLE);
				h.label.setVisibility(View.VISIBLE);
				h.quoteLayout.setVisibility(View.GONE);
				// A topic with neither text nor images shows the empty-content string; a topic
				// with images hides the quote text so the images stand alone.
				if(feed.topic.images == null || feed.topic.images.size() <= 0){
					h.quoteText.setVisibility(View.VISIBLE);
					h.quoteText.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
				}else{
					h.quoteText.setVisibility(View.GONE);
				}
			}

			if(feed.reply != null){
				// Hidden whenever a reply exists; the reply block near the end shows it again when
				// the reply has text.
				h.quoteText.setVisibility(View.GONE);
				if(feed.reply.images != null && feed.reply.images.size() > 0){
					// Only the first URL is tested. If it is empty, none of the reply images are
					// shown, even if later entries are filled.
					if(!TextUtils.isEmpty((String) feed.reply.images.get(0))){
						Resources resources = AppContext.getContext().getResources();
						// Available width is the bottom bar width minus both horizontal paddings,
						// the avatar and the reply inset. For example, 1080 - 2*16 - 48 - 20 = 980
						// pixels.
						int imageWidth = PanelBounds.bottomBarRect.width()
								- resources.getDimensionPixelSize(DimenRes.feedHorizontalPadding) * 2
								- resources.getDimensionPixelSize(DimenRes.feedAvatarWidth)
								- resources.getDimensionPixelSize(DimenRes.feedReplyImageInset);
						// Copies every URL. The maxImageCount cap below only picks between the
						// single view and the grid.
						List urls = new ArrayList();
						for (int i = 0 ; i < feed.reply.images.size(); i++){
							Object imageUrl = feed.reply.images.get(i);
							urls.add(imageUrl);
						}
						// A count of 1 uses the single ImageView, and anything more uses the grid.
						// For example, 3 images go to the grid. like_reply entries draw reply
						// images in the reply views, and all other types draw them in the topic
						// views.
						int tmpSize = Math.min(feed.reply.images.size(), ImageSizes.maxImageCount);
						if("like_reply".equals(feed.type)){
							h.topicImage.setVisibility(View.GONE);
							h.topicGrid.setVisibility(View.GONE);
							if (tmpSize == 1) {
								h.replyGrid.setVisibility(View.GONE);
								h.replyImage.setVisibility(View.VISIBLE);
								PageUtils.showImages(urls, h.replyImage,
										fast, imageWidth);
							} else {
								h.replyImage.setVisibility(View.GONE);
								h.replyGrid.setVisibility(View.VISIBLE);
								PageUtils.showImages(urls, h.replyGrid,
										fast, imageWidth);
							}
						}else{
							if (tmpSize == 1) {
								h.topicGrid.setVisibility(View.GONE);
								h.topicImage.setVisibility(View.VISIBLE);
								PageUtils.showImages(urls, h.topicImage,
										fast, imageWidth);
							} else {
								h.topicImage.setVisibility(View.GONE);
								h.topicGrid.setVisibility(View.VISIBLE);
								PageUtils.showImages(urls, h.topicGrid,
										fast, imageWidth);
							}
						}
						// Attached whenever the first reply URL is non-empty, whichever view is
						// showing. A tap sends event 2 with that first URL.
						h.topicImage.setOnClickListener(new ClickListener() {
							@Override
							public void onClicked(View v) {
								dispatchEvent(2, feed.reply.images.get(0));
							}
						});
						// The name gets the narrower limit when images sit beside it and the wider
						// feedNameMaxWidth otherwise.
						h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidthWithImage));
					}else{
						h.topicImage.setVisibility(View.GONE);
						h.topicGrid.setVisibility(View.GONE);
						h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidth));
					}
				}else{
					h.topicImage.setVisibility(View.GONE);
					h.topicGrid.setVisibility(View.GONE);
					h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidth));
				}
			}

			// Runs after the reply block, so for types other than like_reply it can replace the
			// image views that block chose.
			if (feed.topic.images != null && feed.topic.images.size() > 0) {
				if(!TextUtils.isEmpty((String) feed.topic.images.get(0))){
					Resources resources = AppContext.getContext().getResources();
					// The same width rule as for replies, but with separate start and end insets
					// in place of the single reply inset.
					int imageWidth = PanelBounds.bottomBarRect.width()
							- resources.getDimensionPixelSize(DimenRes.feedHorizontalPadding) * 2
							- resources.getDimensionPixelSize(DimenRes.feedAvatarWidth)
							- resources.getDimensionPixelSize(DimenRes.feedTopicImageInsetStart)
							- resources.getDimensionPixelSize(DimenRes.feedTopicImageInsetEnd);
					List urls = new ArrayList();
					for (int i = 0 ; i < feed.topic.images.size(); i++){
						Object imageUrl = feed.topic.images.get(i);
						urls.add(imageUrl);
					}
					int tmpSize = Math.min(feed.topic.images.size(), ImageSizes.maxImageCount);
					// "topic" entries use the topic views. Other types, except like_reply, use the
					// reply views. like_reply leaves the image views as the reply block set them.
					if(feed.type.equals("topic")){
						if (tmpSize == 1) {
							h.topicGrid.setVisibility(View.GONE);
							h.topicImage.setVisibility(View.VISIBLE);
							PageUtils.showImages(urls, h.topicImage,
									fast, imageWidth);
						} else {
							h.topicImage.setVisibility(View.GONE);
							h.topicGrid.setVisibility(View.VISIBLE);
							PageUtils.showImages(urls, h.topicGrid,
									fast, imageWidth);
						}
					}else if(!feed.type.equals("like_reply")){
						if (tmpSize == 1) {
							h.replyGrid.setVisibility(View.GONE);
							h.replyImage.setVisibility(View.VISIBLE);
							PageUtils.showImages(urls, h.replyImage,
									fast, imageWidth);
						} else {
							h.replyImage.setVisibility(View.GONE);
							h.replyGrid.setVisibility(View.VISIBLE);
							PageUtils.showImages(urls, h.replyGrid,
									fast, imageWidth);
						}
					}
					h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidthWithImage));
				}else{
					// An empty first URL hides all four image views, including any that the reply
					// block had just shown.
					h.replyImage.setVisibility(View.GONE);
					h.topicImage.setVisibility(View.GONE);
					h.replyGrid.setVisibility(View.GONE);
					h.topicGrid.setVisibility(View.GONE);
					h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidth));
				}
			}else{
				h.topicImage.setVisibility(View.GONE);
				// like_reply keeps its reply views, because their visibility came from the reply
				// block above.
				if(!"like_reply".equals(feed.type)){
					h.replyImage.setVisibility(View.GONE);
					h.replyGrid.setVisibility(View.GONE);
				}
				h.topicGrid.setVisibility(View.GONE);
				h.nameView.setMaxWidth(AppContext.getContext().getResources().getDimensionPixelSize(DimenRes.feedNameMaxWidth));
			}

			// Type-specific adjustments for entries with a topic. They run after the image blocks,
			// so they can override those choices.
			if(feed.type.equals("topic")){
				h.quoteLayout.setVisibility(View.GONE);
				h.replyImage.setVisibility(View.GONE);
				h.replyGrid.setVisibility(View.GONE);
				h.contentView.setVisibility(View.GONE);
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedTopicLabel));
			}else if(feed.type.equals("reply")){
				h.quoteLayout.setVisibility(View.VISIBLE);
				h.quoteText.setVisibility(View.VISIBLE);
				h.contentView.setVisibility(View.VISIBLE);
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedReplyLabel));
				// A reply with one image shows the single topic view, and with several the topic
				// grid.
				if(feed.reply != null && feed.reply.images != null && feed.reply.images.size() > 0){
					int tmpSize = Math.min(feed.reply.images.size(), ImageSizes.maxImageCount);
					if (tmpSize == 1) {
						h.topicGrid.setVisibility(View.GONE);
						h.topicImage.setVisibility(View.VISIBLE);
					} else {
						h.topicImage.setVisibility(View.GONE);
						h.topicGrid.setVisibility(View.VISIBLE);
					}
				}
				if(feed.reply != null){
					if(feed.reply.images != null && feed.reply.images.size() > 0){
						// A reply with images hides the content line. A reply without images shows
						// the empty-content string and hides the quote.
						h.contentView.setVisibility(View.GONE);
						int tmpSize = Math.min(feed.reply.images.size(), ImageSizes.maxImageCount);
						if (tmpSize == 1) {
							h.topicGrid.setVisibility(View.GONE);
							h.topicImage.setVisibility(View.VISIBLE);
						} else {
							h.topicImage.setVisibility(View.GONE);
							h.topicGrid.setVisibility(View.VISIBLE);
						}
					}else {
						h.quoteText.setVisibility(View.GONE);
						h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}
				}
			}else if(feed.type.equals("like_topic")){
				h.quoteLayout.setVisibility(View.VISIBLE);
				h.topicImage.setVisibility(View.GONE);
				h.topicGrid.setVisibility(View.GONE);
				h.quoteText.setVisibility(View.GONE);
				h.contentView.setVisibility(View.VISIBLE);
				if(feed.topic != null){
					// Trimmed topic text if present; an empty string if only images exist;
					// otherwise the empty-content string.
					if(!TextUtils.isEmpty(feed.topic.content)){
						h.contentView.setEmojiText(feed.topic.content.trim());
					}else if(feed.topic.images != null && feed.topic.images.size() > 0){
						h.contentView.setEmojiText("");
					}else {
						h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}
					h.timeView.setVisibility(View.VISIBLE);
					h.label.setVisibility(View.VISIBLE);
				}
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedLikeTopicLabel));
			}
		}else{
			// Without a topic, the time is always formatted, and all image views and the quote
			// layout are hidden before the per-type branches run.
			h.timeView.setText("" + Tools.formatTime(context,
					Long.valueOf(feed.time) * 1000));
			h.replyImage.setVisibility(View.GONE);
			h.replyGrid.setVisibility(View.GONE);
			h.topicImage.setVisibility(View.GONE);
			h.topicGrid.setVisibility(View.GONE);
			h.quoteLayout.setVisibility(View.GONE);
			if(feed.type.equals("topic")){
				h.quoteText.setVisibility(View.VISIBLE);
				if(feed.topic != null){
					if(feed.topic.images == null || feed.topic.images.size() <= 0){
						h.quoteText.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}else{
						h.quoteText.setVisibility(View.GONE);
					}
				}else {
					h.quoteText.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
				}
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedTopicLabel));
			}else if(feed.type.equals("reply")){
				h.quoteLayout.setVisibility(View.VISIBLE);
				h.quoteText.setVisibility(View.GONE);
				h.contentView.setVisibility(View.VISIBLE);
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedReplyLabel));
				if(feed.topic != null){
					if(feed.reply.images == null || feed.reply.images.size() <= 0){
						h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}else{
						h.contentView.setVisibility(View.GONE);
					}
				}else {
					h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
				}
			}else if(feed.type.equals("like_topic")){
				h.quoteLayout.setVisibility(View.VISIBLE);
				h.quoteText.setVisibility(View.GONE);
				h.contentView.setVisibility(View.VISIBLE);
				if(feed.topic != null){
					if(feed.topic.images == null || feed.topic.images.size() <= 0){
						h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}else{
						h.contentView.setVisibility(View.GONE);
					}
					h.timeView.setVisibility(View.VISIBLE);
					h.label.setVisibility(View.VISIBLE);
				}else {
					h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
				}
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedLikeTopicLabel));
			}else if(feed.type.equals("like_reply")){
				// Shows the content line, filled with the empty-content string when the reply is
				// missing or has no images.
				h.quoteLayout.setVisibility(View.VISIBLE);
				h.topicImage.setVisibility(View.GONE);
				h.quoteText.setVisibility(View.GONE);
				h.contentView.setVisibility(View.VISIBLE);
				if(feed.reply != null){
					if(feed.reply.images == null || feed.reply.images.size() <= 0){
						h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					}else{
						h.contentView.setVisibility(View.GONE);
					}
				}else {
					h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
				}
				h.timeView.setVisibility(View.VISIBLE);
				h.label.setVisibility(View.VISIBLE);
				h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedLikeReplyLabel));
			}
		}
		// Shared tail for both paths. feed.user is dereferenced directly, so it must be non-null.
		h.nameView.setText(feed.user.nickname);
		if (!TextUtils.isEmpty(feed.user.headUrl)) {
			// The head URL is resized to a square of avatarSize on each side; an empty URL falls
			// back to the default avatar drawable.
			avatarLoader
					.displayCached(Toaster.resizeUrl(feed.user.headUrl,
							ImageSizes.avatarSize, ImageSizes.avatarSize), h.avatar,
							!fast);
		} else {
			h.avatar.setImageResource(DrawableRes.defaultAvatar);
		}
		// For like_reply this block overrides both paths above: the quote layout is shown, the
		// topic image views are hidden, and the content shows the trimmed reply text or the
		// empty-content string.
		if(feed.type.equals("like_reply")){
			h.quoteLayout.setVisibility(View.VISIBLE);
			h.topicImage.setVisibility(View.GONE);
			h.topicGrid.setVisibility(View.GONE);
			h.quoteText.setVisibility(View.GONE);
			h.contentView.setVisibility(View.VISIBLE);
			if(feed.reply != null){
				if(!TextUtils.isEmpty(feed.reply.content)){
					h.contentView.setEmojiText(feed.reply.content.trim());
				}else {
					h.contentView.setEmojiText(AppContext.getContext().getResources().getString(StringRes.emptyContent));
					h.timeView.setVisibility(View.VISIBLE);
					h.label.setVisibility(View.VISIBLE);
				}
			}
			h.label.setText(AppContext.getContext().getResources().getString(StringRes.feedLikeReplyLabel));
		}
		// Empty topic text always hides the quote, even when an earlier block showed it.
		if(feed.topic != null){
			if(TextUtils.isEmpty(feed.topic.content)){
				h.quoteText.setVisibility(View.GONE);
			}
		}
		// The final word on text. The quote shows the trimmed reply text, and the content line
		// shows the trimmed topic text. For example, a like_reply with reply "hi" and topic "post"
		// first gets "hi" as content, which is then replaced by "post", while the quote shows
		// "hi".
		if(feed.reply != null){
			if(TextUtils.isEmpty(feed.reply.content)){
				h.quoteText.setVisibility(View.GONE);
			}else{
				h.quoteText.setVisibility(View.VISIBLE);
				h.quoteText.setEmojiText(feed.reply.content.trim());
			}

			// Without a topic, contentView keeps what the earlier branches set.
			if(feed.topic != null && TextUtils.isEmpty(feed.topic.content)){
				h.contentView.setVisibility(View.GONE);
			}else if(feed.topic != null){
				h.contentView.setVisibility(View.VISIBLE);
				h.contentView.setEmojiText(feed.topic.content.trim());
			}
		}
	}

	@Override
	public Identifiable getItem() {
		return feed;
	}

	/**
	 * Looks up each view by id, then builds nine fixed-size thumbnails into imageContainer. Every
	 * call adds nine more children to the container it is given.
	 */
	protected Holder findViews(View v) {
		Holder holder = new Holder(this);
		holder.root = v;
		Context context = AppContext.getContext();
		holder.avatar = (ImageView) v.findViewById(IdRes.avatar);
		holder.nameView = (TextView) v.findViewById(IdRes.feedName);
		holder.timeView = (TextView) v.findViewById(IdRes.feedTime);
		holder.contentView = (KTEmojiText) v.findViewById(IdRes.feedContent);
		holder.imageContainer = (ViewGroup) v.findViewById(IdRes.feedImageContainer);
		holder.replyImage = (ImageView) v.findViewById(IdRes.feedReplyImage);
		holder.topicImage = (ImageView) v.findViewById(IdRes.feedTopicImage);
		holder.quoteLayout = (RelativeLayout) v.findViewById(IdRes.feedQuoteLayout);
		holder.quoteText = (KTEmojiText) v.findViewById(IdRes.feedQuoteText);
		holder.label = (TextView) v.findViewById(IdRes.feedLabel);
		holder.footer = (RelativeLayout) v.findViewById(IdRes.feedFooter);
		holder.replyGrid = (KTNoScrollGridView) v.findViewById(IdRes.feedReplyGrid);
		holder.topicGrid = (KTNoScrollGridView) v.findViewById(IdRes.feedTopicGrid);

		// Each thumbnail is a size×size square with margin p on every side, so it takes size + 2p
		// per row. For example, 60 + 2*4 = 68 pixels.
		int size = context.getResources()
				.getDimensionPixelSize(DimenRes.feedThumbnailSize);
		holder.thumbs = new ImageView[9];
		for (int i = 0; i < 9; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			final ImageView thumb = new NoClickStateImageView(context);
			thumb.setBackgroundResource(DrawableRes.imagePlaceholder);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int p = context.getResources().getDimensionPixelSize(DimenRes.feedThumbnailMargin);
			lp.setMargins(p, p, p, p);
			thumb.setLayoutParams(lp);

			holder.imageContainer.addView(thumb);
			holder.thumbs[i] = thumb;
		}
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		Holder h = (Holder) holder;
        // A null holder is skipped, so no listeners are attached.
        if (h != null) {
            // An avatar tap sends event 0 with the feed's user, read at tap time.
            h.avatar.setOnClickListener(new ClickListener() {
                @Override
                public void onClicked(View v) {
                    dispatchEvent(0, feed.user);
                }
            });
            h.root.setOnClickListener(getClickListener());
        }
	}

	@Override
	public void release() {
		// The listener and loaders are dropped before the data. Each loader is released and then
		// nulled, so a second release call skips them.
		clickListener = null;
		if (avatarLoader != null) {
			avatarLoader.release();
			avatarLoader = null;
		}
		if (gridLoader != null) {
			gridLoader.release();
			gridLoader = null;
		}
		host = null;
		feed = null;
		super.release();
	}

}
