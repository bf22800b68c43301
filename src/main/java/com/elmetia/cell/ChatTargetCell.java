/*
 * Renders one chat target as a list row. The constructor stores the listener and the target, and
 * createViewHolder caches the row's views in a ChatTargetHolder. bindView writes the target's
 * display name. bindListeners wires the action text and the whole row to listeners that report
 * back through dispatchEvent.
 */
package com.elmetia.cell;

import android.view.View;
import android.widget.TextView;

import com.elmetia.chat.KTChatTarget;
import com.elmetia.core.ChatItem;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.resources.IdRes;
import com.elmetia.resources.LayoutRes;

public class ChatTargetCell extends ChatItem {

    protected KTChatTarget target;

    public ChatTargetCell(EventListener listener, KTChatTarget target) {
        setEventListener(listener);
        this.target = target;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.chatTargetItem;
    }

    @Override
    protected Object createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    protected void bindView(Object holder, boolean fromCache) {
        ChatTargetHolder chatHolder = (ChatTargetHolder) holder;
        // The cast above accepts null, so the check can follow it; once release has cleared the
        // target, a recycled view keeps the name it last showed.
        if (target == null || holder == null)
            return;
        chatHolder.nameText.setText(target.displayName());

    }

    @Override
    public Identifiable getItem() {
        // Returns null rather than the target, so callers get no Identifiable for this row.
        return null;
    }

    protected ChatTargetHolder createHolder(View convertView) {
        ChatTargetHolder holder = new ChatTargetHolder();
        holder.nameText = (TextView) convertView.findViewById(IdRes.targetName);
        holder.actionText = (TextView) convertView.findViewById(IdRes.targetAction);
        holder.root = convertView;
        return holder;
    }

    @Override
    protected void bindListeners(Object holder) {
        final ChatTargetHolder chatHolder = (ChatTargetHolder) holder;
        // Both listeners read cell.target when clicked, not when attached, so a click after
        // release sends null.
        chatHolder.actionText.setOnClickListener(new ChatTargetNameListener(this));
        chatHolder.root.setOnClickListener(new ChatTargetRootListener(this));
    }

    @Override
    public void release() {
        // Cleared before super.release so the cell drops its reference to the target.
        target = null;
        super.release();
    }
}
