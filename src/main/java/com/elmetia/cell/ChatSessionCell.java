/*
 * Binds one chat session row: the target's name and avatar, the last message text or a fixed label
 * for voice and image, its time, and a badge with the unread count. The constructor takes the
 * starting message and count; onEvent with event 2 replaces both from KTChat and redraws the row
 * when the page passes its view. Taps and long presses on the whole row are passed up as events
 * with the target.
 */
package com.elmetia.cell;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetia.avatarcache.AvatarLoader;
import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.core.AppContext;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.ImageSizes;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.model.KeyProvider;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;
import com.elmetia.resources.StringRes;
import com.elmetia.tools.Toaster;
import com.elmetia.tools.Tools;
import com.elmetia.widget.KTEmojiText;

/**
 * A row of the session list: the user or group, its last message and the unread count. A tap fires
 * event 2 and a long press event 3, both with the target; event 2 from the page (with the row's
 * view, or null) reloads the last message and the count from the engine.
 */
public class ChatSessionCell extends ChatItem {
    /**
     * The target fixes the row's identity; lastMessage and unreadCount change when event 2
     * arrives.
     */
    private final KTChatTarget target;
    private final KeyProvider key;
    private KTChatMessage lastMessage;
    private int unreadCount;

    public ChatSessionCell(EventListener listener, final KTChatTarget target, KTChatMessage lastMessage, int unreadCount) {
        setEventListener(listener);
        this.target = target;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        // The key reports the target's id, so getItem identifies rows by the chat partner or group
        // rather than by this cell object.
        key = new KeyProvider(target) {
            @Override
            public String getKey() {
                return target.getId();
            }
        };
    }

    static class Holder {
        ImageView avatar;
        TextView name;
        KTEmojiText text;
        TextView time;
        TextView unread;
        View root;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.chat_session_item;
    }

    @Override
    protected Object createViewHolder(View view) {
        Holder holder = new Holder();
        holder.avatar = (ImageView) view.findViewById(IdRes.session_avatar);
        holder.name = (TextView) view.findViewById(IdRes.session_name);
        holder.text = (KTEmojiText) view.findViewById(IdRes.session_text);
        holder.time = (TextView) view.findViewById(IdRes.session_time);
        holder.unread = (TextView) view.findViewById(IdRes.session_unread);
        // The root is kept so bindListeners can put the click handlers on the whole row.
        holder.root = view;
        return holder;
    }

    @Override
    protected boolean isValidHolder(Object holder) {
        // onEvent relies on this check before it casts a view's tag back to Holder.
        return holder instanceof Holder;
    }

    @Override
    protected void bindView(Object object, boolean isFling) {
        Holder holder = (Holder) object;
        holder.name.setText(target.displayName());
        // An empty avatar string gives a null URL to AvatarLoader; otherwise the URL is resized to
        // an avatarSize square.
        String avatarUrl = TextUtils.isEmpty(target.avatar()) ? null
                : Toaster.resizeUrl(target.avatar(), ImageSizes.avatarSize, ImageSizes.avatarSize);
        holder.avatar.setImageBitmap(AvatarLoader.getAvatar(AppContext.getContext(), avatarUrl, true, false));
        // Clearing both texts keeps a reused row from showing the previous session's message.
        if (lastMessage == null) {
            holder.text.setText("");
            holder.time.setText("");
        } else {
            // Types 1 and 2 show fixed labels instead of their text; every other type goes through
            // the emoji text view.
            if (lastMessage.type == 1) {
                holder.text.setText(StringRes.chat_session_voice);
            } else if (lastMessage.type == 2) {
                holder.text.setText(StringRes.chat_session_image);
            } else {
                holder.text.setEmojiText(lastMessage.text);
            }
            holder.time.setText(Tools.formatTime(AppContext.getContext(), lastMessage.time));
        }
        holder.unread.setText(String.valueOf(unreadCount));
        // The count is always written, but the badge is shown only above zero.
        holder.unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindListeners(Object object) {
        View root = ((Holder) object).root;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outgoing tap uses event 2, the same number the page uses to ask this row to
                // refresh.
                dispatchEvent(2, target);
            }
        });
        root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dispatchEvent(3, target);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    @Override
    public void onEvent(int event, int arg, Object data) {
        super.onEvent(event, arg, data);
        if (event == 2) {
            lastMessage = KTChat.lastMessage(AppContext.getContext(), target);
            unreadCount = KTChat.unreadMessageCount(AppContext.getContext(), target);
            // The fields are reloaded even without a view; the redraw happens only for a non-null
            // view whose tag is this cell's Holder.
            View view = (View) data;
            if (view != null && isValidHolder(view.getTag())) {
                bindView(view.getTag(), false);
            }
        }
    }

    @Override
    public Identifiable getItem() {
        // Returns the key built in the constructor, whose key is the target's id.
        return key;
    }
}
