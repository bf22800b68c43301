/*
 * Shows one reply: author avatar and nickname, creation time, trimmed emoji text, a like count and
 * state, and attached images in either a single image view or a grid. Taps on the avatar dispatch
 * event 3 with the author, the more button event 6 with the reply, and the like bar event 5 or 2
 * depending on item.liked. onEvent records the last event in actionType and, for events 1 to 3,
 * asks the adapter to refresh this position. bindView reads actionType to decide whether the like
 * state refreshes, then clears it. The cell owns two image loaders that release frees.
 */
package com.elmetia.cell;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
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
import com.elmetia.login.KTLoginManager;
import com.elmetia.model.Reply;
import com.elmetia.model.User;
import com.elmetia.resources.DimenRes;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.post.TopicActions;
import com.elmetia.widget.LikeButton;
import com.elmetia.widget.KTEmojiText;
import com.elmetia.widget.KTNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a reply cell with its author info
 * 
 */
public class PostCell extends ChatItem {

    /**
     * UI events
     */
    private OnClickListener userClickListener, commentClickListener,
            countClickListener;
    /**
     * The reply being shown. release() sets it to null, and bindViewHolder then skips all binding.
     */
    Reply item;
    /**
     * Both loaders belong to this cell. release() releases them and sets them to null.
     */
    private ImageLoader avatarLoader, contentImageLoader;
    /**
     * Last event code received by onEvent; bindView treats 2 or 3 as a request to refresh the like
     * state and then resets it to 0.
     */
    private int actionType;

    /**
     * Creates a new reply cell
     * 
     * @param listener
     *            The listener to receive events from this item
     * @param item
     *            The {@code Reply} to bind
     */
    public PostCell(EventListener listener, Reply item) {
        setEventListener(listener);
        this.item = item;
        AppContext.getContext();
        ImageCacheManager.getInstance();
        // Avatars use the list cache with the default avatar placeholder; the content loader uses
        // the avatar cache with the default image placeholder.
        avatarLoader = new ImageLoader(this, ImageCacheManager.getListCache());
        avatarLoader.setPlaceholderResId(DrawableRes.default_avatar);
        ImageCacheManager.getInstance();
        contentImageLoader = new ImageLoader(this, ImageCacheManager.getAvatarCache());
        contentImageLoader.setPlaceholderResId(DrawableRes.default_image);
    }

    /**
     * Refresh the content of the cell
     */
    private void refreshContent() {
        // Does nothing while the cell has no adapter; otherwise refreshes this cell's own
        // position.
        if (getAdapter() != null) {
            getAdapter().refresh(getPosition());
        }
    }

    /**
     * Gets the more button click listener.
     * 
     * @return more button click listener
     */
    private OnClickListener getCommentClickListener() {
        if (commentClickListener == null) {
            commentClickListener = new ClickListener() {
                @Override
                public void onClicked(View v) {
                    // Dispatches event 6 with the whole reply.
                    PostCell.this.dispatchEvent(6,
                            item);
                }
            };
        }
        return commentClickListener;
    }

    /**
     * Gets user click listener.
     * 
     * @return user click listener
     */
    private OnClickListener getUserClickListener() {
        if (userClickListener == null) {
            userClickListener = new ClickListener() {
                @Override
                public void onClicked(View v) {
                    // Sends the reply's creator, not the reply, as the event data.
                    PostCell.this.dispatchEvent(3,
                            item.creator);
                }
            };
        }
        return userClickListener;
    }

    /**
     * Gets avatar click listener.
     * 
     * @return {@code OnClickListener}
     */
    private OnClickListener getAvatarClickListener() {
        // Returns the same instance getUserClickListener builds, creating it on the first call.
        if (userClickListener == null) {
            getUserClickListener();
        }
        return userClickListener;
    }

    /**
     * Gets like count click listener
     * 
     * @return {@code OnClickListener}
     */
    private OnClickListener getCountClickListener() {
        if (countClickListener == null) {
            countClickListener = createCountClickListener();
        }
        return countClickListener;
    }

    private ClickListener createCountClickListener() {
        return new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Reads item.liked at click time: liked above 0 dispatches 5, and 0 or less
                // dispatches 2.
                if (item.liked > 0) {
                    PostCell.this.dispatchEvent(5,
                            item);
                } else {
                    PostCell.this.dispatchEvent(2,
                            item);
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.reply_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        return initViewHolder(view);
    }

    @Override
    public void onEvent(int eventAction, int position, Object extraData) {
        // Stored for every event code, including codes the switch ignores.
        actionType = eventAction;
        switch (eventAction) {
        // Codes 1, 2 and 3 all refresh this row; only 2 and 3 also change how bindView sets the
        // like state.
        case 1:
            refreshContent();
            break;
        case 2:
        case 3:
            refreshContent();
            break;
        }
    }

    @Override
    protected void bindView(Object holder, boolean recycled) {
        PostViewHolder vh = (PostViewHolder) holder;
        if (item != null) {
            Context context = AppContext.getContext();
            boolean needRefresh = actionType == 3
                    || actionType == 2;
            // Reset here, so only the first bind after event 2 or 3 passes needRefresh as true.
            actionType = 0;
            vh.actionBar.setCount(item.likeCount);
            vh.actionBar.setLiked(context, item.liked > 0,
                    needRefresh);
            // update style
            TopicActions.applyStyle(context, vh.rootView, item.creator);
            vh.nameText.setText(item.creator.nickname);
            vh.timeText.setText("" + Tools.formatTime(context, item.createTime));
            vh.contentText.setEmojiText("" + item.content
                    .trim());
            // Whitespace-only content hides the text view, since for example "  " trims to length
            // 0.
            if (item.content.trim().length() == 0) {
                vh.contentText.setVisibility(View.GONE);
            } else {
                vh.contentText.setVisibility(View.VISIBLE);
            }
            User loginUser = KTLoginManager.getLoginUser();
            boolean blocked = loginUser != null
                    && loginUser.userId.equals(item.creator.userId);
            // A null or empty author headUrl sets the default avatar directly instead of starting
            // a load.
            if (!TextUtils.isEmpty(item.creator.headUrl)) {
                String url = Toaster.resizeUrl(item.creator.headUrl,
                        ImageSizes.thumbSize, ImageSizes.thumbSize);
                avatarLoader.displayCached(url, vh.avatar, !recycled);
            } else {
                vh.avatar.setImageResource(DrawableRes.default_avatar);
            }
            // A null image list counts as zero images and hides both image views.
            int imageNum = item.images == null ? 0 : item.images.size();
            if (imageNum > 0) {
                // The cap at maxImageCount only chooses between the single view and the grid;
                // imageList below still gets every image.
                imageNum = Math.min(item.images.size(),
                        ImageSizes.maxImageCount);
                Resources resources = AppContext.getContext().getResources();
                // Width available for images is the bottom bar width minus cell padding on both
                // sides and the content indent, for example 1080 - 2 * 32 - 96 = 920 px.
                int w = PanelBounds.bottomBarRect.width()
                        - resources.getDimensionPixelSize(DimenRes.cell_padding)
                        * 2
                        - resources.getDimensionPixelSize(DimenRes.content_indent);
                List imageList = new ArrayList();
                for (int i = 0; i < item.images.size(); i++) {
                    imageList.add(item.images.get(i));
                }
                // The first entry is cast to String; when it is empty, the single view shows the
                // default image instead of loading.
                String image0 = (String) item.images.get(0);
                // Exactly one image uses the single view; two or more go to the grid, so three
                // images with a cap of three or more give imageNum 3 and the grid.
                if (imageNum == 1) {
                    if (!TextUtils.isEmpty(image0)) {
                        vh.imageGrid.setVisibility(View.GONE);
                        vh.singleImage.setVisibility(View.VISIBLE);
                        PageUtils.showImages(imageList, vh.singleImage, false,
                                w);
                    } else {
                        vh.imageGrid.setVisibility(View.GONE);
                        vh.singleImage.setVisibility(View.VISIBLE);
                        vh.singleImage.setImageResource(DrawableRes.default_image);
                    }
                } else {
                    vh.singleImage.setVisibility(View.GONE);
                    vh.imageGrid.setVisibility(View.VISIBLE);
                    PageUtils.showImages(imageList, vh.imageGrid, false, w);
                }
            } else {
                vh.singleImage.setVisibility(View.GONE);
                vh.imageGrid.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Identifiable getItem() {
        return item;
    }

    protected PostViewHolder initViewHolder(View view) {
        PostViewHolder vh = new PostViewHolder();
        Context context = AppContext.getContext();
        vh.rootView = view;
        vh.avatar = (ImageView) view.findViewById(IdRes.avatar);
        vh.nameText = (TextView) view.findViewById(IdRes.title);
        vh.timeText = (TextView) view.findViewById(IdRes.time);
        vh.contentText = (KTEmojiText) view.findViewById(IdRes.content);
        vh.singleImage = (ImageView) view.findViewById(IdRes.single_image);
        vh.imageGrid = (KTNoScrollGridView) view.findViewById(IdRes.image_grid);
        vh.moreButton = (ImageView) view.findViewById(IdRes.more_button);
        vh.actionBar = new LikeButton(context, view.findViewById(IdRes.action_bar));
        vh.actionBar.setIcon(DrawableRes.like_icon);
        return vh;
    }

    @Override
    protected void bindListeners(Object holder) {
        PostViewHolder vh = (PostViewHolder) holder;
        // action listeners
        vh.moreButton.setOnClickListener(getCommentClickListener());
        vh.actionBar.getView().setOnClickListener(
                getCountClickListener());
        vh.avatar.setOnClickListener(getAvatarClickListener());
        if (item.images != null) {
            item.images.size();
        }
    }

    @Override
    public void release() {
        // The loaders are set to null after release, so calling release() again won't release them
        // twice.
        item = null;
        if (avatarLoader != null) {
            avatarLoader.release();
            avatarLoader = null;
        }
        if (contentImageLoader != null) {
            contentImageLoader.release();
            contentImageLoader = null;
        }
        // The base release runs last, after both loaders have been released.
        super.release();
    }
}
