package com.elmetia.cell;

import android.view.View;

import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.core.dialog.EventListener;

/**
 * A row of the chat session list: the target's name over its last message, and the unread count
 * on the action text (hidden at 0). A tap opens the session (event 2), a long press its menu
 * (event 3); both carry the target.
 */
public class ChatSessionCell extends ChatTargetCell {
    private final KTChatMessage lastMessage;
    private final int unreadCount;

    public ChatSessionCell(EventListener listener, KTChatTarget target, KTChatMessage lastMessage, int unreadCount) {
        super(listener, target);
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    @Override
    protected void bindView(Object holder, boolean fromCache) {
        super.bindView(holder, fromCache);
        if (target == null || holder == null)
            return;
        ChatTargetHolder chatHolder = (ChatTargetHolder) holder;
        if (lastMessage != null && lastMessage.text != null) {
            chatHolder.nameText.setText(target.displayName() + "\n" + lastMessage.text);
        }
        chatHolder.actionText.setText(String.valueOf(unreadCount));
        chatHolder.actionText.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void bindListeners(Object holder) {
        super.bindListeners(holder);
        ((ChatTargetHolder) holder).root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dispatchEvent(3, target);
                return true;
            }
        });
    }
}
