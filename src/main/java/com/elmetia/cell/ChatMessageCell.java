package com.elmetia.cell;

import android.view.View;

import com.elmetia.chat.KTChatMessage;
import com.elmetia.core.dialog.ClickListener;
import com.elmetia.core.dialog.EventListener;
import com.elmetia.resources.DrawableRes;

/**
 * A message the logged-in user sent: the message row with its sending state beside it (sending,
 * or failed: a tap on the mark fires event 7 for resend or delete). The page tells it the send
 * result with events 0 (sent), 1 (failed) and 8 (voice handed to the engine), and with event 4
 * that it now starts a new time span.
 */
public class ChatMessageCell extends ChatMessageItem {
    private boolean timeShown;

    public ChatMessageCell(EventListener eventListener, KTChatMessage message, boolean showTime) {
        super(eventListener, message, showTime);
    }

    @Override
    public void onEvent(int event, int status, Object data) {
        if (event == 0 || event == 1 || event == 8) {
            message = (KTChatMessage) data;
        } else if (event == 4) {
            timeShown = true;
        }
        super.onEvent(event, status, data);
    }

    @Override
    protected void bindView(Object object, boolean isLoading) {
        super.bindView(object, isLoading);
        ViewHolder holder = (ViewHolder) object;
        if (timeShown && message.time > 0) {
            holder.timeText.setVisibility(View.VISIBLE);
        }
        if (message.status == 3 || message.status == 5) {
            holder.statusIcon.setImageResource(message.status == 5 ? DrawableRes.chat_status_failed : DrawableRes.chat_status_sending);
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners(Object object) {
        super.bindListeners(object);
        ((ViewHolder) object).statusIcon.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                if (message != null && message.status == 5) {
                    dispatchEvent(7, message);
                }
            }
        });
    }
}
