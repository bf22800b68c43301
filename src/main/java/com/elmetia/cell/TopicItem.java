/*
 * Renders one topic in a list: author, a time or a sending marker, text held to ten lines unless
 * expanded, a single image or an image grid, the replies the topic carries, like, favorite and
 * reply counters, and a reward banner. createHolder caches the child views and counter widgets,
 * bindView fills them on each bind and then calls bindReplies, and bindListeners turns taps into
 * outgoing event codes sent through dispatchEvent. onEvent takes incoming codes that arm one-shot
 * animations, remove replies or refresh the expand button. release drops the topic and its image
 * loader.
 */
package com.elmetia.cell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.SysUtils;
import com.elmetia.core.AppContext;
import com.elmetia.core.BaseListPage;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Config;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.core.dialog.PageUtils;
import com.elmetia.core.dialog.PanelBounds;
import com.elmetia.image.ImageLoader;
import com.elmetia.imagecache.ImageCacheManager;
import com.elmetia.model.Reply;
import com.elmetia.model.Topic;
import com.elmetia.post.TopicActions;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.LikeButton;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTNoScrollGridView;
import com.elmetia.widget.TouchBlocker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A topic item view representation in the list.In the same time it also takes
 * responsibility of managing view resources and fill view model when it is
 * reclaimed.
 * 
 */
public class TopicItem extends ChatItem {

	/**
	 * Reused to build label strings dynamically.
	 */
	private static StringBuffer buffer = new StringBuffer(64);

	/**
	 * Set to the first image URL when bindView lays the topic's images out in a single column.
	 */
	String singleImageUrl;

	/** Animates the like widget on the next bind. */
	private boolean likeAnimated;

	/** Animates the favorite widget on the next bind. */
	private boolean favoriteAnimated;

	/**
	 * Every pre-draw listener added in bindListeners; passed to PageUtils.updateExpandButton on
	 * event 4.
	 */
	private Vector preDrawListeners;

	/**
	 * Supplies the expanded flag that chooses between the ten-line and the unlimited content
	 * height, and is passed to PageUtils.updateExpandButton.
	 */
	private BaseListPage listPage = new BaseListPage();

	/** Represents the topic information. */
	Topic topic;

	/** Created lazily by {@link #getExpandListener()}. */
	private View.OnClickListener expandListener;
	
	/**
	 * Shared by the topic avatar and every reply avatar, with the default avatar as its
	 * placeholder.
	 */
	private ImageLoader imageLoader;

	public TopicItem(EventListener target, Topic topic) {
		preDrawListeners = new Vector();
		setEventListener(target);
		this.topic = topic;
		imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
		imageLoader.setPlaceholderResId(DrawableRes.default_avatar);
	}

	/**
	 * Lazily creates the click listener of the content container.
	 * 
	 * @return
	 */
	private View.OnClickListener getExpandListener() {
		// Built once and reused, so every bind of this item attaches the same listener, which
		// dispatches event 1 with the topic.
		if (expandListener == null) {
			expandListener = new ClickListener() {

				@Override
				public void onClicked(View v) {
					TopicItem.this.dispatchEvent(1, topic);
				}
			};
		}
		return expandListener;
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.topic_item;
	}

	@Override
	public View getView(View convertView, boolean isFling) {
		View view = super.getView(convertView, isFling);
		// Marks that a view has been produced for this item, after the superclass has built or
		// reused it.
		viewCreated = true;
		return view;
	}

	@Override
	protected Object createViewHolder(View view) {
		return createHolder(view);
	}

	/**
	 * Incoming codes: 1 and 2 arm one-shot like and favorite animations for the next bind. 3
	 * removes replies whose id equals data. 4 refreshes the expand button of the view in data.
	 */
	@Override
	public void onEvent(int event, int arg, Object data) {
		switch (event) {
		default:
			break;
		case 1:
			likeAnimated = true;
			break;
		case 2:
			favoriteAnimated = true;
			break;
		case 3:
			if (topic.replies != null) {
				// data must be a Long; a null would throw on unboxing. Removing through the
				// iterator avoids ConcurrentModificationException, and every reply with that id is
				// removed, not just the first.
				Long id = (Long) data;
				Iterator iter = topic.replies.iterator();
				while (iter.hasNext()) {
					Reply rp = (Reply) iter.next();
					if (id.longValue() == rp.replyId) {
						iter.remove();
					}
				}
			}
			break;
		// data is the item's root view; its tag is read as the TopicHolder, and a null view or a
		// null tag is ignored.
		case 4:// 展开收起按钮状态更新
			if (topic != null) {
				View v = (View) data;
				if (v != null) {
					TopicHolder holder = (TopicHolder) v.getTag();
					if (holder != null) {
						PageUtils.updateExpandButton(holder.content, topic.content, holder.expandButton, listPage, preDrawListeners);
					}
				}
			}
			break;
		}

	}

	/**
	 * Fills reply items into the replies container.
	 * 
	 * @param h
	 * @param isFling
	 */
	public void bindReplies(TopicHolder h, boolean isFling) {
		// Reuses the container's existing children by position and inflates new ones only when
		// replies outnumber them: 5 children and 2 replies reuse two children and hide three,
		// while 2 children and 4 replies inflate two more. Inflation casts AppContext.getContext()
		// to Activity, so that context must be an Activity.
		h.replyWidget.setCount(topic.replyCount);
		h.moreRepliesText.setVisibility(View.GONE);
		if (topic.replies == null || topic.replies.isEmpty()) {
			h.repliesContainer.setVisibility(View.GONE);
			return;
		}
		h.repliesContainer.setVisibility(View.VISIBLE);
		int count = h.repliesContainer.getChildCount();
		int index = 0;
		for (Reply reply : (ArrayList<Reply>) topic.replies) {
			View repl;
			if (index < count) {
				repl = h.repliesContainer.getChildAt(index);
			} else {
				LayoutInflater lf = ((Activity) AppContext.getContext()).getLayoutInflater();
				repl = lf.inflate(LayoutRes.topic_reply_item, h.repliesContainer, false);
				h.repliesContainer.addView(repl);
			}
			// A null reply keeps its slot but hides it, so the replies after it still line up with
			// their child positions.
			if (reply != null) {
				repl.setVisibility(View.VISIBLE);
				int imageCount = reply.images == null ? 0 : reply.images.size();
				KTEmojiText text = (KTEmojiText) repl.findViewById(IdRes.reply_text);
				// A reply whose first image URL is non-empty gets a bracketed image tag in front
				// of its text, such as "[tag] hello"; the shared static buffer is cleared first
				// because other binds reuse it.
				boolean isPic = imageCount > 0 && !TextUtils.isEmpty((CharSequence) reply.images.get(0));
				if (isPic) {
					buffer.delete(0, buffer.length());
					text.setEmojiText(buffer.append('[').append(AppContext.getContext().getString(StringRes.image_tag)).append(']').append(' ').append(reply.content.trim()).toString());
				} else {
					text.setEmojiText(reply.content.trim());
				}
				ImageView avatar = (ImageView) repl.findViewById(IdRes.avatar);
				// reply.creator is read without a null check, so every non-null reply needs a
				// creator.
				if (!TextUtils.isEmpty(reply.creator.headUrl)) {
					imageLoader.displayCached(Toaster.resizeUrl(reply.creator.headUrl, Config.avatarSize, Config.avatarSize), avatar, !isFling);
				} else {
					avatar.setImageResource(DrawableRes.default_avatar);
				}
			} else {
				repl.setVisibility(View.GONE);
			}
			index++;
		}
		// Children beyond the reply count are left over from earlier binds and are hidden rather
		// than removed.
		int size = topic.replies.size();
		int childCount = h.repliesContainer.getChildCount();
		if (childCount > size) {
			for (int i = size; i < childCount; i++) {
				h.repliesContainer.getChildAt(i).setVisibility(View.GONE);
			}
		}

		// updates display of "more replies" if required
		if (topic.replyCount > 3) {
			// The text counts the replies beyond three, so a replyCount of 7 shows 4; with three
			// or fewer the text stays hidden.
			String totalText = Toaster.format(AppContext.getContext().getString(StringRes.more_replies), new Object[] { Integer.valueOf(topic.replyCount - 3) });
			h.moreRepliesText.setText(totalText);
			h.moreRepliesText.setVisibility(View.VISIBLE);
		} else {
			h.moreRepliesText.setVisibility(View.GONE);
		}

	}

	@Override
	protected void bindView(Object holder, boolean isFling) {
		TopicHolder topicHolder = (TopicHolder) holder;
		if (topic == null || topicHolder == null) {
			return;
		}
		Context ctx = AppContext.getContext();
		// While the topic is sending, the time slot shows the sending label in brackets in place
		// of a time.
		if (topic.sending) {
			buffer.delete(0, buffer.length());
			topicHolder.timeText.setText(buffer.append('[').append(ctx.getString(StringRes.sending_label)).append(']').toString());
		} else {
			// createTime holds seconds; multiplying by 1000L makes the millisecond product a long
			// even if createTime is an int.
			String time = String.valueOf(Tools.formatTime(ctx, topic.createTime * 1000L));
			topicHolder.timeText.setText(time);
		}
		// topic.content must be non-null; text that is empty after trimming hides the content view
		// and clears it.
		if (TextUtils.isEmpty(topic.content.trim())) {
			topicHolder.content.setText("");
			topicHolder.content.setVisibility(View.GONE);
		} else {
			topicHolder.content.setVisibility(View.VISIBLE);
			topicHolder.content.setEmojiText(topic.content.trim());
		}
		// With no creator, the style, nickname and avatar keep whatever an earlier bind left in
		// the recycled view.
		if (topic.creator != null) {
			TopicActions.applyStyle(ctx, topicHolder.contentContainer, topic.creator);
			topicHolder.nickname.setText(topic.creator.nickname);
			if (!TextUtils.isEmpty(topic.creator.headUrl)) {
				imageLoader.displayCached(Toaster.resizeUrl(topic.creator.headUrl, Config.avatarSize, Config.avatarSize), topicHolder.avatar, !isFling);
			} else {
				topicHolder.avatar.setImageResource(DrawableRes.default_avatar);
			}
		}

		int imageCount = topic.images == null ? 0 : topic.images.size();
		// Sets default visibility; the branch below switches to the single image view when only
		// one column is needed.
		if (imageCount > 0) {// 布局
			topicHolder.singleImage.setVisibility(View.GONE);
			topicHolder.imageGrid.setVisibility(View.VISIBLE);
		} else {
			topicHolder.singleImage.setVisibility(View.GONE);
			topicHolder.imageGrid.setVisibility(View.GONE);
		}

		if (imageCount > 0) {// 图片展示
			int columnCount = Math.min(topic.images.size(), Config.maxImageColumns);
			Resources res = AppContext.getContext().getResources();
			// Available width is the bottom bar width less twice the sum of item padding, content
			// indent and 3dp; for example 1080 px with 32 px, 96 px and 9 px (3dp at density 3)
			// gives 1080 - 2 × 137 = 806 px.
			int w = PanelBounds.bottomBarRect.width();
			int max = res.getDimensionPixelSize(DimenRes.item_padding);
			int padding = res.getDimensionPixelSize(DimenRes.content_indent);
			w -= (max + padding + SysUtils.dip2px(ctx, 3)) * 2;
			List imageList = new ArrayList();
			for (int i = 0; i < topic.images.size(); i++) {
				Object url = topic.images.get(i);
				imageList.add(url);
			}
			// One column occurs when the topic has one image or maxImageColumns is 1; that case
			// uses the single image view and shows a placeholder when the first URL is empty.
			if (columnCount == 1) {
				singleImageUrl = (String) topic.images.get(0);
				if (!TextUtils.isEmpty(singleImageUrl)) {
					PageUtils.showImages(imageList, topicHolder.singleImage, false, w);
				} else {
					topicHolder.singleImage.setImageResource(DrawableRes.image_placeholder);
				}
				topicHolder.singleImage.setVisibility(View.VISIBLE);
				topicHolder.imageGrid.setVisibility(View.GONE);
			} else {
				topicHolder.singleImage.setVisibility(View.GONE);
				topicHolder.imageGrid.setVisibility(View.VISIBLE);
				PageUtils.showImages(imageList, topicHolder.imageGrid, false, w);
			}
		}


		// 正文文本
		int line = listPage.expanded ? Integer.MAX_VALUE : 10;
		topicHolder.content.setMaxLines(line);
		bindReplies(topicHolder, isFling);

		// The animation flags armed by events 1 and 2 apply to this bind only and are cleared
		// right after it.
		topicHolder.likeWidget.setCount(topic.likeCount);
		topicHolder.likeWidget.setLiked(AppContext.getContext(), topic.liked, likeAnimated);
		likeAnimated = false;
		// favorite count
		topicHolder.favoriteWidget.setCount(topic.favoriteCount);
		topicHolder.favoriteWidget.setLiked(AppContext.getContext(), topic.favorited, favoriteAnimated);
		favoriteAnimated = false;
		// 悬赏状态
		if (topic.rewardState == 1) {// 悬赏中
			if (topic.reward != null && topic.reward.remaining > 0) {
				topicHolder.rewardContainer.setVisibility(View.VISIBLE);
				String rewardMsg = String.format(Toaster.format(ctx.getString(StringRes.reward_format), new Object[] { Toaster.formatCount(topic.rewardAmount + "", 3) }));
				topicHolder.rewardText.setText(rewardMsg);
			} else {
				topicHolder.rewardContainer.setVisibility(View.GONE);
			}
		} else {// 无悬赏
			topicHolder.rewardContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isValidHolder(Object holder) {
		return holder != null && holder instanceof TopicHolder;
	}

	@Override
	public Identifiable getItem() {
		return topic;
	}

	/**
	 * Reads topic.favoriteCount and topic.likeCount for the initial counts, so it must run while
	 * the topic is set; bindReplies fills in the reply counter later.
	 */
	protected TopicHolder createHolder(View view) {
		TopicHolder holder = new TopicHolder();
		holder.root = view;
		Context ctx = AppContext.getContext();

		holder.avatar = (ImageView) view.findViewById(IdRes.avatar);
		holder.nickname = (TextView) view.findViewById(IdRes.title);
		holder.timeText = (TextView) view.findViewById(IdRes.time);
		holder.moreButton = (ImageView) view.findViewById(IdRes.more);
		holder.content = (KTEmojiText) view.findViewById(IdRes.content);
		holder.expandButton = (TextView) view.findViewById(IdRes.expand);
		holder.singleImage = (ImageView) view.findViewById(IdRes.single_image);
		holder.imageGrid = (KTNoScrollGridView) view.findViewById(IdRes.image_grid);
		holder.contentContainer = (LinearLayout) view.findViewById(IdRes.content_container);

		View barItem = view.findViewById(IdRes.favorite_bar);
		holder.favoriteWidget = new LikeButton(ctx, barItem);
		holder.favoriteWidget.setIcon(DrawableRes.ic_favorite);
		holder.favoriteWidget.setCount(topic.favoriteCount);

		barItem = view.findViewById(IdRes.like_bar);
		holder.likeWidget = new LikeButton(ctx, barItem);
		holder.likeWidget.setIcon(DrawableRes.ic_like);
		holder.likeWidget.setCount(topic.likeCount);

		barItem = view.findViewById(IdRes.reply_bar);
		holder.replyWidget = new LikeButton(ctx, barItem);
		holder.replyWidget.setIcon(DrawableRes.ic_reply);

		holder.repliesContainer = (LinearLayout) view.findViewById(IdRes.replies);
		holder.moreRepliesText = (TextView) view.findViewById(IdRes.more_replies);

		holder.rewardContainer = (LinearLayout) view.findViewById(IdRes.reward_container);
		holder.rewardText = (TextView) view.findViewById(IdRes.reward_text);
		return holder;
	}

	@Override
	protected void bindListeners(Object holder) {
		// Outgoing codes are: 0 for the avatar, with the creator; 10 for the more button; 7 to
		// unfavorite an already favorited topic and 6 to favorite it; 5 to unlike a liked topic
		// and 4 to like it; 3 for reply; 1 for a content tap; and 11 on each pre-draw pass.
		TopicHolder topicHolder = (TopicHolder) holder;
		if (topicHolder != null) {
			topicHolder.avatar.setOnClickListener(new ClickListener() {
				@Override
				public void onClicked(View v) {
					TopicItem.this.dispatchEvent(0, topic.creator);
				}
			});

			topicHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicItem.this.dispatchEvent(10, topic);
				}
			});
			topicHolder.moreButton.setOnTouchListener(new TouchBlocker());

			topicHolder.favoriteWidget.getView().setOnClickListener(new ClickListener() {

				@Override
				public void onClicked(View v) {
					if (topic.favorited) {
						TopicItem.this.dispatchEvent(7, topic);
					} else {
						TopicItem.this.dispatchEvent(6, topic);
					}
				}
			});

			topicHolder.likeWidget.getView().setOnClickListener(new ClickListener() {

				@Override
				public void onClicked(View v) {
					if (topic.liked) {
						TopicItem.this.dispatchEvent(5, topic);
					} else {
						TopicItem.this.dispatchEvent(4, topic);
					}
				}
			});

			topicHolder.replyWidget.getView().setOnClickListener(new ClickListener() {

				@Override
				public void onClicked(View v) {
					TopicItem.this.dispatchEvent(3, topic);
				}
			});

			topicHolder.contentContainer.setOnClickListener(getExpandListener());
			topicHolder.contentContainer.setOnTouchListener(new TouchBlocker());
			
			ViewTreeObserver viewTreeObserver = topicHolder.content.getViewTreeObserver();
			// Returning true lets drawing go ahead; the event fires on every pre-draw pass while
			// the listener is attached, and each bindListeners call adds another listener to the
			// list.
			final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					dispatchEvent(11, topic);
					return true;
				}
			};
			viewTreeObserver.addOnPreDrawListener(onPreDrawListener);
			preDrawListeners.add(onPreDrawListener);
		}
	}

	@Override
	public void release() {
		// Clearing the topic makes later binds and event 4 return early; the loader is released
		// once and then nulled so that a second release skips it.
		topic = null;
		if (imageLoader != null) {
			imageLoader.release();
			imageLoader = null;
		}
		super.release();
	}

	/**
	 * It caches information of topic item.
	 * 
	 * 
	 */
	class TopicHolder {
		View root;
		ImageView avatar;
		TextView nickname;
		TextView timeText;
		ImageView moreButton;
		KTEmojiText content;
		TextView expandButton;
		ImageView singleImage;
		KTNoScrollGridView imageGrid;
		LinearLayout contentContainer;
		LinearLayout repliesContainer;
		TextView moreRepliesText;
		LikeButton likeWidget;
		LikeButton replyWidget;
		LikeButton favoriteWidget;
		TextView rewardText;
		LinearLayout rewardContainer;
	}
}
