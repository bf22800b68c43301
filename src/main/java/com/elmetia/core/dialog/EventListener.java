package com.elmetia.core.dialog;

import com.elmetia.core.ChatItem;

/**
 * Receives the events a list cell reports (taps on its parts, selection changes).
 */
public interface EventListener {
	void onItemAction(ChatItem item, int event, Object data);
}
