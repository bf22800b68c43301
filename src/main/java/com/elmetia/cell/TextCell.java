/*
 * Shows one Topic as a row with the creator's avatar and nickname, up to 200 characters of its
 * text and a reply count. Tapping the avatar reports event 2001 with the creator through one
 * listener created lazily and reused across binds; tapping anywhere on the row reports event 2002
 * with the topic. The reply-count format string is read once in the constructor.
 */
package com.elmetia.cell;

import android.content.Context;
import android.text.TextUtils;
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
import com.elmetia.model.Topic;
import com.elmetia.resources.DrawableRes;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.widget.KTEmojiText;

public class TextCell extends ChatItem
{
    Topic item;
    private String countFormat;

    private View.OnClickListener clickListener;

    /**
     * The listener reads item when tapped, not when created, so reusing it across binds reports
     * the current creator.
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
                    dispatchEvent(2001, item.creator);
                }
            };
        }

        return clickListener;
    }

    /**
     * Sets nothing: item, imageLoader, countFormat and the event listener all stay unset.
     */
    public TextCell()
    {

    }

    public TextCell(Topic topic, EventListener listener)
    {
        this.item = topic;

        setEventListener(listener);

        final Context context = AppContext.getContext();

        ImageCacheManager.getInstance();
        imageLoader = new ImageLoader(this, ImageCacheManager.getListCache());
        imageLoader.setPlaceholderResId(DrawableRes.defaultAvatar);

        countFormat = context.getString(StringRes.replyCountFormat);
    }

    @Override
    protected int getLayoutId()
    {
        return LayoutRes.topicItem;
    }

    @Override
    protected Object createViewHolder(View view) {
        TextViewHolder holder = new TextViewHolder();
        holder.root = view;
        holder.avatar = (ImageView) view.findViewById(IdRes.itemAvatar);
        holder.name = (TextView) view.findViewById(IdRes.itemTitle);
        holder.content = (KTEmojiText) view.findViewById(IdRes.itemContent);
        holder.countText =(TextView) view.findViewById(IdRes.replyCount);
        return holder;
    }

    @Override
    protected void bindView(Object tag, boolean fling)
    {
        final TextViewHolder holder = (TextViewHolder) tag;

        // A topic without a creator is left unbound, so a reused row keeps its previous avatar,
        // name and text.
        if (item.creator == null) return;

        if (!TextUtils.isEmpty(item.creator.headUrl))
        {
            String icon = Toaster.resizeUrl(item.creator.headUrl, ImageSizes.IMAGE_SIZE, ImageSizes.IMAGE_SIZE);
            imageLoader.displayCached(icon, holder.avatar, fling ? false : true);
        } else
        {
            holder.avatar.setImageResource(DrawableRes.defaultAvatar);
        }

        holder.name.setText(item.creator.nickname);
        // content must not be null. It is trimmed and then cut to its first 200 characters; a
        // 250-character text shows characters 0 to 199.
        String content = item.content.trim();
        if(content.length()>200) content = content.substring(0, 200);//keep at most 200 characters
        holder.content.setEmojiText(content);
        // The empty check is on the untrimmed text, so whitespace-only content shows as empty
        // rather than as the bracketed hint.
        if(TextUtils.isEmpty(item.content))
            holder.content.setEmojiText("["+AppContext.getContext().getString(StringRes.emptyContentHint)+"]");

        // Without a format string, as after the no-argument constructor, the count text is left
        // unchanged.
        if (countFormat != null) holder.countText.setText(Toaster.format(countFormat, new Object[]{item.replyCount}));

        holder.avatar.setOnClickListener(getClickListener());
    }

    @Override
    public Identifiable getItem()
    {
        return item;
    }

    @Override
    protected void bindListeners(Object tag)
    {
        TextViewHolder holder = (TextViewHolder) tag;

        holder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dispatchEvent(2002, item);
            }
        });
    }

    @Override
    public void release()
    {
        item = null;

        countFormat = null;

        super.release();
    }
}
