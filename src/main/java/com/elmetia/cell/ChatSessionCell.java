package com.elmetia.cell;

import android.view.View;

import com.elmetia.chat.KTChat;
import com.elmetia.chat.KTChatMessage;
import com.elmetia.chat.KTChatTarget;
import com.elmetia.core.AppContext;
import com.elmetia.core.Identifiable;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;

/**
 * A chat session in the session list: the other side's name, the last message and the number
 * of unread ones. A tap fires event 2 and a long press event 3, both with the target. Event 2
 * coming in (a new message) reads the session again and redraws the given row.
 */
public class ChatSessionCell extends ChatTargetCell {
	private KTChatMessage lastMessage;
	private int unread;
	private final Identifiable key = new Identifiable() {
		public String getKey() {
			return target == null ? null : target.getId();
		}
	};

	public ChatSessionCell(EventListener listener, KTChatTarget target, KTChatMessage lastMessage, int unread) {
		super(listener, target);
		this.lastMessage = lastMessage;
		this.unread = unread;
	}

	@Override
	protected void bindView(Object holder, boolean fromCache) {
		super.bindView(holder, fromCache);
		if (target == null || holder == null) {
			return;
		}
		String text = lastMessage != null && lastMessage.text != null ? lastMessage.text : "";
		((ChatTargetHolder) holder).actionText.setText(unread > 0 ? text + " (" + unread + ")" : text);
	}

	@Override
	public Identifiable getItem() {
		return key;
	}

	@Override
	protected void bindListeners(Object holder) {
		ChatTargetHolder h = (ChatTargetHolder) holder;
		ClickListener open = new ClickListener() {
			@Override
			public void onClicked(View v) {
				dispatchEvent(2, target);
			}
		};
		h.root.setOnClickListener(open);
		h.actionText.setOnClickListener(open);
		h.root.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				dispatchEvent(3, target);
				return true;
			}
		});
	}

	@Override
	public void onEvent(int event, int arg, Object data) {
		if (event == 2 && target != null) {
			lastMessage = KTChat.lastMessage(AppContext.getContext(), target);
			unread = KTChat.unreadMessageCount(AppContext.getContext(), target);
			if (data instanceof View) {
				getView((View) data, false);
			}
		}
	}
}
