package com.elmetia.core;

import com.lanvotec.notification.AppEvent;
import com.lanvotec.notification.NotificationCenter;
import com.lanvotec.util.PreferenceUtil;

import org.json.JSONObject;

/**
 * New messages in the message box: takes the reply of the last-message query (data.count messages
 * newer than the id asked for, data.last_msg_id), keeps the newest id under kt_query_last_msgid
 * for the next query and sets the messages badge (UserStats bit 1).
 */
public class MessageCounter {
    private static final MessageCounter instance = new MessageCounter();

    public static MessageCounter getInstance() {
        return instance;
    }

    public void onQueryResult(boolean success, Object result, Object error) {
        if (!success || !(result instanceof JSONObject)) {
            return;
        }
        JSONObject data = ((JSONObject) result).optJSONObject("data");
        if (data == null) {
            return;
        }
        String lastId = data.optString("last_msg_id", null);
        if (lastId != null) {
            PreferenceUtil.putString(AppContext.getContext(), "kt_query_last_msgid", lastId);
        }
        UserStats.setFlag(1, data.optInt("count") > 0);
        AppEvent event = new AppEvent("kt.newmsgstatus.changed");
        event.arg1 = 1;
        event.arg2 = 1;
        NotificationCenter.postNotification(event);
    }
}
